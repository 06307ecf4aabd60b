/*
 * Wraps the Facebook SDK for the activity held in SellanorParam. startInvite and fbShare build
 * content and show a dialog only when the SDK says it can. fbInitOnCreate starts the SDK and
 * reports a referral code to a stored InviteDataListener. Referral codes travel as the "referral"
 * query parameter, which startInvite writes into invite links and fbInitOnCreate reads back from
 * the inbound or deferred app link. fbInitOnCreate must run before anything calls
 * getInvitelistener, which returns null until then.
 */
package com.sellanor;

import android.net.Uri;
import android.util.Log;

import bolts.AppLinks;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.sellanor.listener.InviteDataListener;

/**
 * Facebook invites, link shares and referral lookup for the activity held in SellanorParam, kept as
 * one shared instance.
 */
public class Fb {
	/**
	 * Holder idiom: the class loader creates FB once, on the first getInstance call, without
	 * explicit locking.
	 */
	private static final class InstanceHolder{
		static final Fb FB = new Fb();
	}
	
	public static Fb getInstance(){
		return InstanceHolder.FB;
	}
	
	private InviteDataListener invitelistener = null;
	
	public InviteDataListener getInvitelistener() {
		return invitelistener;
	}

	
	public String protoCode = "";
	
	
	/**
	 * link and img must not be null, since isEmpty is called on them. A non-empty link gets
	 * protoCode appended as is, so link "L?referral=" with code "42" yields "L?referral=42". An
	 * empty link falls back to the built-in page, with protoCode as its referral parameter.
	 */
	public void startInvite(String protoCode,String link,String img){
		if (!link.isEmpty() && !link.equals("")) {
			link = link + protoCode;
		}
		else {
			link = "https://www.games-portal.example/server/url/fb_cod_link.php?referral=" + protoCode;
		}
		if (img.isEmpty() || img.equals("")) {
			img = "https://www.games-portal.example/server/url/fb_cod_link.jpg";
		}
		// When the invite dialog cannot be shown, nothing is displayed and no result is reported.
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
			        .setApplinkUrl(link)
			        .setPreviewImageUrl(img)
			        .build();
			AppInviteDialog.show(SellanorParam.getInstance().getActivity(), content);
		}
	}
	
	public void fbShare(String title,String descr,String image,String link){
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			// An empty image string leaves the preview image null instead of parsing an empty Uri.
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
			        .setContentUrl(Uri.parse(link))
			        .setContentTitle(title)
			        .setContentDescription(descr)
			        .setImageUrl(image.isEmpty() ? null : Uri.parse(image))
			        .build();
			ShareDialog shareDialog = new ShareDialog(SellanorParam.getInstance().getActivity());
			shareDialog.show(linkContent);
		}
	}
	
	/**
	 * Call after Sellanor.init, since the activity comes from SellanorParam. The listener is stored
	 * first because both branches report through it, and the deferred branch reports later from a
	 * callback.
	 */
	public void fbInitOnCreate(InviteDataListener listener){
		this.invitelistener = listener;
		
		FacebookSdk.sdkInitialize(SellanorParam.getInstance().getActivity().getApplicationContext());
		AppEventsLogger.activateApp(SellanorParam.getInstance().getActivity().getApplication());
		
		// Reads the app link that launched the activity. When present, its referral parameter is
		// reported at once with an empty promotion code; that parameter is null if the link lacks
		// it.
		Uri targetUrl =
		        AppLinks.getTargetUrlFromInboundIntent(SellanorParam.getInstance().getActivity(), SellanorParam.getInstance().getActivity().getIntent());
		if (targetUrl != null) {
		    Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
		    String referralCode = targetUrl.getQueryParameter("referral");
			Log.i("Activity", "Referral Code: " + referralCode);
			Fb.getInstance().getInvitelistener().result(referralCode,"");
		}
		else {
			// With no inbound link, the deferred install link is fetched asynchronously. A null
			// appLinkData or a missing target URI makes the calls throw, and the catch then
			// reports two empty strings.
			AppLinkData.fetchDeferredAppLinkData(SellanorParam.getInstance().getActivity(), 
			        new AppLinkData.CompletionHandler() {
			            @Override
			            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
			                //process applink data
			            	try {
			            		String promotionCode = appLinkData.getPromotionCode();
				            	String targetUri = appLinkData.getTargetUri().getQueryParameter("referral");
				            	
							    Log.i("Activity", "Referral Code: " + targetUri);

				            	Fb.getInstance().getInvitelistener().result(targetUri,promotionCode);
							} catch (Exception e) {
								Fb.getInstance().getInvitelistener().result("","");
							}
			            }
			    });
		}
	}

}
