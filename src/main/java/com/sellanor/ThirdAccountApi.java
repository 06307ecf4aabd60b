/*
 * A process-wide relay for the third-party screens. They leave share content or an error message
 * here and report login results through notifyFacebookLogin and notifyGoogleLogin. Both of those
 * go to the single listener held by SellanorCache.
 */
package com.sellanor;

import com.facebook.share.model.ShareLinkContent;
import com.sellanor.listener.FacebookNotifyListener;
import com.sellanor.optimizate.sync.SellanorCache;

/**
 * What the third-party screens (Facebook login, Play Games login, Facebook share) report to. The
 * listener is the one that SellanorCache holds, so either setter reaches these screens.
 */
public class ThirdAccountApi {
    private ShareLinkContent linkContent;
    private String errorMessage = "";

    private static final class InstanceHolder {
        static final ThirdAccountApi THIRD_ACCOUNT_API = new ThirdAccountApi();
    }

    public static ThirdAccountApi getInstance() {
        return InstanceHolder.THIRD_ACCOUNT_API;
    }

    /**
     * There is no field here: both accessors go straight to SellanorCache, so the two classes
     * always see the same listener.
     */
    public FacebookNotifyListener getFacecebookNotifyListener() {
        return SellanorCache.getInstance().getFacecebookNotifyListener();
    }

    public void setFacecebookNotifyListener(FacebookNotifyListener facecebookNotifyListener) {
        SellanorCache.getInstance().setFacecebookNotifyListener(facecebookNotifyListener);
    }

    public ShareLinkContent getLinkContent() {
        return linkContent;
    }

    public void setLinkContent(ShareLinkContent linkContent) {
        this.linkContent = linkContent;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** "userId,email", or "" when there is no login. */
    public void notifyFacebookLogin(String result) {
        // A listener must be set first, because the string is passed on with no null check.
        getFacecebookNotifyListener().result(result);
    }

    /** The player id, or "" when there is no login. */
    public void notifyGoogleLogin(String result) {
        // Goes to the same listener as notifyFacebookLogin.
        getFacecebookNotifyListener().result(result);
    }
}
