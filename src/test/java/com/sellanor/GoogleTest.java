/*
 * Robolectric tests for GooglePlayGameActivity and GooglePay. setUp initialises Sellanor with a
 * plain host activity and routes ThirdAccountApi's notifications into reported. tearDown resets
 * Games.signInOnDevice and OpenIabHelper.setPaysForTest; both are set through static calls, so a
 * signed-in player or a paying store from one test would otherwise carry into the next. The pay
 * test also takes the shared SdkServer from TestSupport, which records the orders it checks.
 */
package com.sellanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.sellanor.activity.GooglePlayGameActivity;
import com.sellanor.google.GooglePay;
import com.sellanor.server.SdkServer;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The Play Games login screen and the in-app purchase. */
@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
    private final AtomicReference<String> reported = new AtomicReference<>();
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Sellanor.getInstance().init(game, "g4", "device-g");
        ThirdAccountApi.getInstance().setFacecebookNotifyListener(reported::set);
    }

    @After
    public void tearDown() {
        Games.signInOnDevice(null);
        OpenIabHelper.setPaysForTest(false);
    }

    @Test
    public void signedInPlayerIsReportedThenTheGameComesBack() {
        Games.signInOnDevice("player-42");
        GooglePlayGameActivity screen = Robolectric.buildActivity(GooglePlayGameActivity.class).setup().get();
        assertEquals("player-42", reported.get());
        // The screen is expected to start the game again only after a delay. Idling the main
        // looper for three seconds runs that delayed start before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(game.getClass().getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAPlayerTheSignInStartsAndItsCancelReportsEmpty() {
        GooglePlayGameActivity screen = Robolectric.buildActivity(GooglePlayGameActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        // get removes the request from the queue. Its request code is reused in the expected error
        // message below.
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SIGN_IN", signIn.intent.getAction());
        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", reported.get());
        // The error message joins google, the request code and the result code 0 (RESULT_CANCELED)
        // with colons, and ends with an empty last part here.
        assertEquals("google:" + signIn.requestCode + ":0:", ThirdAccountApi.getInstance().getErrorMessage());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSignInThatStillGivesNoPlayerReportsEmpty() {
        GooglePlayGameActivity screen = Robolectric.buildActivity(GooglePlayGameActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        // RESULT_OK while no player is signed in on the device is still expected to report empty.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("", reported.get());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payIsRefusedUnpaidAndRecordedByTheServerWhenPaid() throws Exception {
        SdkServer server = TestSupport.server();
        GooglePay pay = GooglePay.getInstance();
        pay.init(game);
        pay.initProduct(Collections.singletonList("gem_10"), "com.google.play");
        SellanorPay order = SellanorPay.getInstance();
        order.setProduct("gem_10");
        order.setExtraData("role-7");
        order.setRoleName("Hero");
        order.setSid("s1");
        order.setCode("g4");
        order.setUid("555");
        AtomicReference<String> answer = new AtomicReference<>();
        order.setPurchaseResultListener(r -> answer.set(r.getJson()));

        // Without setPaysForTest(true), the purchase is expected to answer status 999 and post
        // nothing. This is checked by the role name Hero appearing in no recorded order.
        pay.pay();
        assertTrue(answer.get().contains("\"status\":\"999\""));
        assertTrue(server.orders.values().stream().noneMatch(o -> "Hero".equals(o.get("role_name"))));

        // Cleared so that the await below waits for the paid answer rather than returning the
        // refused one.
        answer.set(null);
        OpenIabHelper.setPaysForTest(true);
        pay.pay();
        // The paid purchase answers only after its server round trip, hence the await.
        String json = TestSupport.await(answer::get);
        assertTrue(json, json.contains("\"status\":\"1\""));
        // Pulls the orderId value out of the answer JSON. SdkServer keys its orders by the orderId
        // found in the posted original_json, so this id finds the stored request fields.
        String orderId = json.replaceAll(".*\"orderId\":\"([^\"]+)\".*", "$1");
        Map<String, String> recorded = server.orders.get(orderId);
        assertEquals("555", recorded.get("uid"));
        assertEquals("Hero", recorded.get("role_name"));
        // The extra data set on the order is expected inside the original_json that the SDK posts.
        assertTrue(recorded.get("original_json").contains("role-7"));
    }
}
