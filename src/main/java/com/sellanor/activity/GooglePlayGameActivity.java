package com.sellanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.sellanor.SellanorParam;
import com.sellanor.ThirdAccountApi;

/**
 * Signs in to Play Games, reports the player id through notifyGoogleLogin, signs out, then returns
 * to the game's activity.
 */
public class GooglePlayGameActivity extends Activity implements GoogleApiClient.OnConnectionFailedListener,
View.OnClickListener, GoogleApiClient.ConnectionCallbacks {
	private static final String TAG = "GooglePlayGameActivity";
	public static GooglePlayGameActivity instance = null;

	private GoogleApiClient mGoogleApiClient;
	private static final int RC_SIGN_IN = 9001;
	private boolean mResolvingConnectionFailure = false;
	private boolean mAutoStartSignInflow = true;
	private boolean mSignInClicked = false;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(Games.API).addScope(Games.SCOPE_GAMES)
		.addOnConnectionFailedListener(this).build();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Connects on every start because onStop disconnects.
		mGoogleApiClient.connect();
	}

	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		System.out.println("google:onActivityResult");
		System.out.println("google:" + requestCode + ":" + responseCode
				+ ":");
		switch (requestCode) {
		// This is the result of the resolution started in onConnectionFailed. RESULT_OK retries
		// the connection, and any other code reports an empty login and finishes.
		case RC_SIGN_IN:
			// The resolution has ended, so the guard in onConnectionFailed no longer drops new
			// failures.
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (responseCode == RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				try {
					ThirdAccountApi.getInstance().setErrorMessage("google:" + requestCode + ":" + responseCode
							+ ":");
				} catch (Exception ep) {
				}
				ThirdAccountApi.getInstance().notifyGoogleLogin("");
				finish();
			}
			break;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		Log.d(TAG, "onConnectionFailed:" + connectionResult);

		// Failures are dropped while a resolution is running, so only one sign-in flow is open at
		// a time.
		if (mResolvingConnectionFailure) {
			System.out.println("onConnectionFailed return");
			return;
		}
		try {
			ThirdAccountApi.getInstance().setErrorMessage("google:" + connectionResult.getErrorMessage());
		} catch (Exception ep) {
		}

		// The auto-start flag is cleared here, so the automatic resolution is tried only once per
		// instance. Later failures report an empty login and finish.
		if (mSignInClicked || mAutoStartSignInflow) {
			mAutoStartSignInflow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = true;
			System.out.println("google onConnectionFailed:11");
			if (!BaseGameUtils.resolveConnectionFailure(
					GooglePlayGameActivity.this, mGoogleApiClient,
					connectionResult, RC_SIGN_IN, "R.string.signin_other_error")) {
				// The resolution did not start, so the flag is reset and later failures are
				// handled again. Without a resolution nothing connects again, so the empty login
				// is reported now; otherwise BaseGameUtils has connected again.
				mResolvingConnectionFailure = false;
				System.out.println("google onConnectionFailed:22");
				if (!connectionResult.hasResolution()) {
					ThirdAccountApi.getInstance().notifyGoogleLogin("");
					finish();
				}
			} else {
				System.out.println("google onConnectionFailed:66");
			}
		} else {
			ThirdAccountApi.getInstance().notifyGoogleLogin("");
			finish();
		}
		updateUI(false);
	}

	private void updateUI(boolean isSignedIn)
	{

	}

	@Override
	public void onClick(View v){
	}
	@Override
	public void onConnected(Bundle connectionHint) {

		updateUI(true);
		try {
			System.out.println("google:" + Games.getAppId(mGoogleApiClient));
			System.out.println("google:" + Games.getCurrentAccountName(mGoogleApiClient));
			System.out.println("google:" + Games.Players.getCurrentPlayer(
					mGoogleApiClient).getPlayerId());
			System.out.println("google:" + Games.Players.getCurrentPlayer(
					mGoogleApiClient).toString());
			// Only the player id is reported. Signing out right after makes each launch sign in
			// again.
			ThirdAccountApi.getInstance().notifyGoogleLogin(Games.Players.getCurrentPlayer(
					mGoogleApiClient).getPlayerId());
			Games.signOut(mGoogleApiClient);

		} catch (Exception ep) {
			try {
				ThirdAccountApi.getInstance().setErrorMessage("google:" + ep.getLocalizedMessage());
			} catch (Exception es) {
			}
			// An empty string tells the caller that the player could not be read.
			ThirdAccountApi.getInstance().notifyGoogleLogin("");
		}

		try {

			// return to the game activity after a short delay
			final Runnable returnToGame = new Runnable()
			{
				@Override
				public void run()
				{
					Intent i = new Intent(GooglePlayGameActivity.this,SellanorParam.getInstance().getActivity().getClass());
					startActivity(i);
					GooglePlayGameActivity.this.finish();
				}
			};
			// Runs after 3000 ms whether or not the id was read, unless onStop cancels it first
			// (onStart connects again, and a new connection posts it anew). It starts a new
			// instance of the stored activity's class, then closes this one.
			handler.postDelayed(returnToGame, 3000);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is reconnected right away.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		handler.removeCallbacksAndMessages(null);

		if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected())
		{
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A finished screen is not kept reachable through the static field.
		if (instance == this) {
			instance = null;
		}
	}

}
