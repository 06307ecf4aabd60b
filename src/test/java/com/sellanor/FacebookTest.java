/*
 * Robolectric tests that drive the SDK's Facebook paths through real Facebook SDK classes:
 * SellanorAD start-up and events, referral reporting from an inbound app link, the share and
 * invite calls, and the results of the FacebookLoginActivity and SellanorFacebookShare screens.
 * setUp builds a plain host activity, grants it network and phone-state permissions, initialises
 * Sellanor with it, and routes every notification from ThirdAccountApi into the reported field.
 * The screen tests then read that field, so each of them runs after that initialisation and
 * listener wiring.
 */
package com.sellanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.sellanor.activity.FacebookLoginActivity;
import com.sellanor.activity.SellanorFacebookShare;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Facebook and AppsFlyer through the real packages. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * This is the value SellanorAD.onCreate(game) and SellanorParam.getFacebook() are expected to
     * give when no keys are passed. It is also reused as the application id of the access token
     * built below.
     */
    private static final String APP_ID = "1000000000000089";
    /**
     * Holds the last string passed to ThirdAccountApi's notify listener. Null means nothing has
     * been reported yet, which TestSupport.await relies on to keep waiting.
     */
    private final AtomicReference<String> reported = new AtomicReference<>();
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE);
        Sellanor.getInstance().init(game, "g3", "device-fb");
        ThirdAccountApi.getInstance().setFacecebookNotifyListener(reported::set);
    }

    @Test
    public void sellanorAdStartsWithTheManifestsKeysOrTheGivenOnes() {
        assertEquals(APP_ID, SellanorAD.onCreate(game));
        assertEquals(APP_ID, SellanorParam.getInstance().getFacebook());
        SellanorAD.onResume(game);
        SellanorAD.purchase(game, "US$4.99");
        SellanorAD.customEvents(game, "level_up");
        SellanorAD.activate(game);
        SellanorAD.onPause(game);
        // The five-argument form is expected to return the id it is given, not the one the first
        // call returned.
        assertEquals("2000000000000001", SellanorAD.onCreate(game, "2000000000000001", "key2", "", ""));
    }

    @Test
    public void fbInitOnCreateReportsTheReferralCodeOfAnInboundAppLink() {
        Bundle appLinkData = new Bundle();
        appLinkData.putString("target_url", "https://games.example/play?referral=AB12");
        Intent inbound = new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", appLinkData);
        Activity linked = Robolectric.buildActivity(Activity.class, inbound).setup().get();
        Sellanor.getInstance().init(linked, "g3", "device-fb");
        AtomicReference<String> code = new AtomicReference<>();
        // The callback's first argument is the referral. The test expects it to be the referral
        // query parameter of target_url inside the al_applink_data extra of the launching intent.
        Fb.getInstance().fbInitOnCreate((referral, promotion) -> code.set(referral));
        assertEquals("AB12", code.get());
    }

    @Test
    public void fbShareOpensFacebooksShareScreenAndInviteNeedsTheApp() {
        SellanorAD.onCreate(game);
        // Under Robolectric the invite is expected to start no activity, while the share call
        // below opens FacebookActivity.
        Fb.getInstance().startInvite("AB12", "", "");
        assertNull(shadowOf(game).getNextStartedActivity());
        Fb.getInstance().fbShare("title", "descr", "", "https://games.example/share");
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void facebookLoginReportsEmptyWhenCancelled() {
        FacebookLoginActivity screen = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        // Peeking leaves the request queued. The result is then delivered for that same intent, so
        // the screen's onActivityResult runs as after a cancelled login.
        Intent login = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        shadow.receiveResult(login, Activity.RESULT_CANCELED, null);
        // A cancel is expected to report the empty string and to leave the error message checked
        // on the next line.
        assertEquals("", reported.get());
        assertEquals("facebook:user cancel", ThirdAccountApi.getInstance().getErrorMessage());
        assertTrue(screen.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void facebookLoginReportsEmptyWhenItsProfileRequestFails() throws Exception {
        FacebookLoginActivity screen = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
        // Reaches the private callback by reflection, so a successful login can be fed in without
        // the Facebook screen.
        Field callback = FacebookLoginActivity.class.getDeclaredField("facebookCallback");
        callback.setAccessible(true);
        // Logged in, but this machine has no network, so the profile request fails.
        AccessToken token = new AccessToken("token", APP_ID, "123", null, null, null, null, null);
        ((FacebookCallback<LoginResult>) callback.get(screen)).onSuccess(new LoginResult(token, null, null));
        // The profile request runs asynchronously, so await keeps running the main looper until
        // the empty report arrives.
        assertEquals("", TestSupport.await(reported::get));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookShareReportsStatusOneWhenCancelled() {
        SellanorAD.onCreate(game);
        ThirdAccountApi.getInstance().setLinkContent(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://games.example/share")).build());
        SellanorFacebookShare screen = Robolectric.buildActivity(SellanorFacebookShare.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        Intent share = shadow.peekNextStartedActivityForResult().intent;
        // Builds a protocol result intent for the share request that carries
        // FacebookOperationCanceledException. The share callback therefore sees a cancel rather
        // than a missing result.
        Intent cancelled = NativeProtocol.createProtocolResultIntent(share, null, new FacebookOperationCanceledException());
        shadow.receiveResult(share, Activity.RESULT_CANCELED, cancelled);
        // A cancelled share is reported as JSON with status 1 and message cancel, unlike the
        // cancelled login, which reports an empty string.
        assertEquals("{\"status\":\"1\",\"message\":\"cancel\"}", reported.get());
        assertTrue(screen.isFinishing());
    }
}
