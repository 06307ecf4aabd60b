/*
 * Shares a link on Facebook through the SDK's share dialog and reports the outcome as JSON to the
 * listener held by ThirdAccountApi. onCreate sets the app id from SellanorParam, initializes the
 * SDK, registers a callback and shows the dialog with ThirdAccountApi's link content. The dialog's
 * result returns through onActivityResult to that callback. Each outcome stores a status and
 * message in ErrorHandler, passes its toJson() to the listener and finishes the activity.
 */
package com.sellanor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sellanor.SellanorParam;
import com.sellanor.ThirdAccountApi;
import com.sellanor.response.ErrorHandler;

public class SellanorFacebookShare extends FragmentActivity {

	private CallbackManager callbackManager;
	private SellanorFacebookShare activity;
	/**
	 * Status codes stored in ErrorHandler: "1" for cancel, "2" for error and "3" for success.
	 */
	private static String CANCEL_STATUS = "1";
	private static String ERROR_STATUS = "2";
	private static String SUCCESS_STATUS = "3";

	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);
		activity = this;
		System.out.println("facebook:oncreate:" + SellanorParam.getInstance().getFacebook());
		// Without a configured Facebook app id, nothing is initialized, no dialog is shown and an
		// error is reported.
		if (SellanorParam.getInstance().getFacebook() != null) {
			// The app id is set before sdkInitialize so the SDK starts with the configured id.
			FacebookSdk.setApplicationId(SellanorParam.getInstance().getFacebook());
			FacebookSdk.sdkInitialize(activity.getApplicationContext());

			callbackManager = CallbackManager.Factory.create();
			FacebookDialogBase<ShareContent, Sharer.Result> shareDialog = new ShareDialog(activity);

			// Registered before the dialog is shown so the share result has a callback to reach.
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

				@Override
				public void onCancel() {
					// cancelled by user
					ErrorHandler.getInstance().setError(CANCEL_STATUS, "cancel");
					ThirdAccountApi.getInstance().getFacecebookNotifyListener()
					.result(ErrorHandler.getInstance().toJson());
					SellanorFacebookShare.this.finish();
				}

				@Override
				public void onError(FacebookException error) {
					ErrorHandler.getInstance().setError(ERROR_STATUS, error.getLocalizedMessage());
					ThirdAccountApi.getInstance().getFacecebookNotifyListener()
					.result(ErrorHandler.getInstance().toJson());
					SellanorFacebookShare.this.finish();
				}

				@Override
				public void onSuccess(Sharer.Result result) {
					ErrorHandler.getInstance().setError(SUCCESS_STATUS, "");
					ThirdAccountApi.getInstance().getFacecebookNotifyListener()
					.result(ErrorHandler.getInstance().toJson());
					SellanorFacebookShare.this.finish();

				}
			});

			// The dialog is only shown when link sharing is supported. Otherwise no callback runs,
			// so the error is reported below.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				shareDialog.show(ThirdAccountApi.getInstance().getLinkContent());
				// Returning here skips the error report below; the registered callback finishes
				// the activity once the dialog ends.
				return;
			}

		}

		ErrorHandler.getInstance().setError(ERROR_STATUS, "facebook share unavailable");
		ThirdAccountApi.getInstance().getFacecebookNotifyListener().result(ErrorHandler.getInstance().toJson());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// callbackManager is only set when an app id was configured, which is also the only case
		// in which the dialog is shown.
		callbackManager.onActivityResult(requestCode, resultCode, data);

		System.out.println("share facebook");
	}

}
