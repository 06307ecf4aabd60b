/*
 * Runs a Facebook login that asks for the email permission and passes the result to
 * ThirdAccountApi. onCreate initializes the SDK, registers facebookCallback with a CallbackManager
 * and starts the login. The login screen's result comes back through onActivityResult, which hands
 * it to the CallbackManager and so to facebookCallback. On success a Graph "me" request fetches
 * the email, then notifyFacebookLogin gets "userId,email", the SDK is logged out and the activity
 * finishes. Cancel and error report an empty string instead.
 */
package com.sellanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sellanor.SellanorParam;
import com.sellanor.ThirdAccountApi;
import com.sellanor.listener.FacebookNotifyListener;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginActivity extends FragmentActivity {
	private Activity activity = null;
	private FacebookNotifyListener facebookNotifyListener;

	/**
	 * Created in onCreate and used by onActivityResult, so it must exist before any login result
	 * arrives.
	 */
	CallbackManager callbackManager;
	protected AccessTokenTracker accessTokenTracker;

	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);
		activity = this;
		System.out.println("facebook:oncreate:" + SellanorParam.getInstance().getFacebook());

		FacebookSdk.sdkInitialize(getApplicationContext());
		System.out.println("facebook id" + FacebookSdk.getApplicationId());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
		// The login starts as soon as the activity is created, and its result arrives later
		// through onActivityResult.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
	}

	/**
	 * Assigned when the instance is built, before onCreate runs, so it is already non-null when
	 * onCreate registers it.
	 */
	private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {
			System.out.println("facebook:onSuccess");
			System.out.println("login login success");
			System.out.println(loginResult.toString());
			Profile.fetchProfileForCurrentAccessToken();
			// the profile is fetched asynchronously and may not be available yet
			if (Profile.getCurrentProfile() != null) {
				System.out.println("----id-----" + Profile.getCurrentProfile().getId());
			}

			// Kept final so the Graph callback, which runs later on completion of the request, can
			// still read it.
			final String userID = loginResult.getAccessToken().getUserId();

			GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(),
					new GraphRequest.GraphJSONObjectCallback() {
				@Override
				public void onCompleted(JSONObject json, GraphResponse response) {
					// When the Graph request reports an error, it ends the login as onError does.
					if (response.getError() == null) {

						// 取得資訊
						String email = "";
						try {

							// optString returns an empty string when the field is missing, so a
							// user id "123" with no email gives the bind result "123,".
							email = json.optString("email");
						} catch (Exception e) {
						}

						System.out.println(email);
						String bindResult = userID + "," + email;
						System.out.println("facebook:" + bindResult);
						ThirdAccountApi.getInstance().notifyFacebookLogin(bindResult);
						// Clears the SDK's login state once the result has been passed on.
						LoginManager.getInstance().logOut();
						finish();
					} else {
						onError(response.getError().getException());
					}
				}
			});

			Bundle parameters = new Bundle();
			// request the facebook id and the email
			parameters.putString("fields", "id,email");
			graphRequest.setParameters(parameters);
			graphRequest.executeAsync();
			System.out.println(userID);

		}

		@Override
		public void onCancel() {
			try {
				ThirdAccountApi.getInstance().setErrorMessage("facebook:user cancel");
			} catch (Exception e) {
			}
			System.out.println("login cancel");
			System.out.println("facebook:onCancel");
			// An empty string is how the cancel, error and failed-dispatch paths here signal that
			// no login happened.
			ThirdAccountApi.getInstance().notifyFacebookLogin("");
			finish();
		}

		@Override
		public void onError(FacebookException error) {
			System.out.println(error.getCause());
			LoginManager.getInstance().logOut();
			try {
				ThirdAccountApi.getInstance().setErrorMessage("facebook:" + error.getLocalizedMessage());
			} catch (Exception e) {
			}
			error.printStackTrace();
			System.out.println("facebook:onError");
			ThirdAccountApi.getInstance().notifyFacebookLogin("");
			finish();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("facebook:destroy");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Dispatches the login result to facebookCallback; if that throws, an empty login is
			// reported and the SDK is logged out.
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception ep) {
			ThirdAccountApi.getInstance().notifyFacebookLogin("");
			LoginManager.getInstance().logOut();
		}
		System.out.println("facebook:onActivityResult");
	}

	public FacebookNotifyListener getFacebookNotifyListener() {
		return facebookNotifyListener;
	}

	public void setFacebookNotifyListener(FacebookNotifyListener facebookNotifyListener) {
		this.facebookNotifyListener = facebookNotifyListener;
	}

}
