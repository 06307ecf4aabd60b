/*
 * Robolectric tests of the Sellanor facade as a game calls it: direct and cached login, the login
 * and Register screens, switching user, binding, the server list, and the play log, all against
 * the shared SdkServer. setUp points the SDK at the server and initialises Sellanor with game code
 * g1, debug on, version 1.0.89 and sid ad7. Screens are checked through the host activity's
 * shadow, whose started intents nextStarted consumes one at a time. submit fills a screen's e-mail
 * and password fields and clicks a button.
 */
package com.sellanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sellanor.activity.Register;
import com.sellanor.activity.login;
import com.sellanor.deadzone.R;
import com.sellanor.response.BindResponse;
import com.sellanor.response.ServerResponse;
import com.sellanor.response.UserResponse;
import com.sellanor.server.SdkServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start, log in, bind, server list and play log, as a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class SellanorTest {
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Sellanor.getInstance().init(game, "g1");
        Sellanor.getInstance().setDebug("1");
        Sellanor.getInstance().setVersion("1.0.89");
        Sellanor.getInstance().setSid("ad7");
    }

    private UserResponse doLogin() {
        AtomicReference<UserResponse> user = new AtomicReference<>();
        // The answer arrives after a server round trip, so await runs the main looper until the
        // listener has stored it.
        Sellanor.getInstance().doLogin(user::set);
        return TestSupport.await(user::get);
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each started screen can be read
        // once. Null means nothing was started.
        return shadowOf(game).getNextStartedActivity();
    }

    /** Fills the screen's two fields and presses its button. */
    private static <T extends Activity> T submit(Class<T> screen, Intent intent, String email, String password, int button) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) activity.findViewById(R.id.sellanor_email)).setText(email);
        ((EditText) activity.findViewById(R.id.sellanor_password)).setText(password);
        // The click runs the screen's handler at once. Any server answer comes later, so callers
        // await their own listener.
        activity.findViewById(button).performClick();
        return activity;
    }

    @Test
    public void newDeviceLogsInDirectlyThenFromCacheUntilTheNextInit() {
        UserResponse first = doLogin();
        assertEquals("1", first.getStatus());
        // A device without a bind is expected to log in without opening any screen, and its answer
        // echoes the sid set in setUp.
        assertTrue(first.getJson().contains("\"sid\":\"ad7\""));
        assertNull(nextStarted());

        UserResponse cached = doLogin();
        // The second doLogin is expected to return the stored answer, with identical JSON.
        assertEquals(first.getJson(), cached.getJson());

        // A new init ends the cached session. The device keeps the same guest uid, but SdkServer
        // hands out a new random token on each login.
        Sellanor.getInstance().init(game, "g1");
        UserResponse again = doLogin();
        assertEquals(first.getUid(), again.getUid());
        assertNotEquals(first.getToken(), again.getToken());
    }

    @Test
    public void boundDeviceLogsInOnTheLoginScreen() {
        // A separate device id keeps this bind away from the device the other tests log in with.
        Sellanor.getInstance().init(game, "g1", "device-bound");
        AtomicReference<BindResponse> bound = new AtomicReference<>();
        SellanorApi.getInstance().bind("ann@example.com", "pw1", "email", "g1", "ad7", "555", "", bound::set);
        assertEquals("1", TestSupport.await(bound::get).getStatus());

        AtomicReference<UserResponse> user = new AtomicReference<>();
        Sellanor.getInstance().doLogin(user::set);
        // With the device bound, doLogin opens the login screen instead of answering. That start
        // follows the bind check's answer, hence the await.
        Intent loginScreen = TestSupport.await(this::nextStarted);
        assertEquals(login.class.getName(), loginScreen.getComponent().getClassName());

        login wrong = submit(login.class, loginScreen, "ann@example.com", "nope", R.id.sellanor_login_button);
        // A wrong password answers status 0 and still finishes the screen.
        assertEquals("0", TestSupport.await(user::get).getStatus());
        assertTrue(wrong.isFinishing());

        // Cleared so the next await waits for the second answer rather than returning the first.
        user.set(null);
        submit(login.class, loginScreen, "ann@example.com", "pw1", R.id.sellanor_login_button);
        assertEquals("555", TestSupport.await(user::get).getUid());
    }

    @Test
    public void cachedLoginWithoutItsUserDataAnswersEmpty() {
        // Stores a token and uid under the cached-login preference keys but removes the stored
        // user JSON. The cached path is then expected to answer with an empty JSON.
        game.getSharedPreferences("sellanor_share_key", 0).edit().putString("sellanor_share_token", "t1")
                .putString("sellanor_share_uid", "555").remove("sellanor_share_user_json").commit();
        assertEquals("", doLogin().getJson());
    }

    @Test
    public void switchUserOpensTheLoginScreen() {
        Sellanor.getInstance().switchUser(user -> { });
        assertEquals(login.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bindUserBindsThroughTheRegisterScreen() {
        AtomicReference<BindResponse> bound = new AtomicReference<>();
        Sellanor.getInstance().bindUser("901", bound::set);
        Intent registerScreen = nextStarted();
        assertEquals(Register.class.getName(), registerScreen.getComponent().getClassName());

        Register empty = submit(Register.class, registerScreen, "bo@example.com", "", R.id.sellanor_bind_button);
        // An empty password shows the sellanor_empty_field toast. It keeps the screen open and
        // never calls the listener.
        assertEquals(game.getString(R.string.sellanor_empty_field), ShadowToast.getTextOfLatestToast());
        assertTrue(!empty.isFinishing() && bound.get() == null);

        submit(Register.class, registerScreen, "bo@example.com", "pw2", R.id.sellanor_bind_button);
        assertEquals("901", TestSupport.await(bound::get).getUid());
        AtomicReference<String> isBind = new AtomicReference<>();
        // SdkServer records binds by device id, so isBind for this device confirms that the
        // Register screen bound it.
        SellanorApi.getInstance().isBind(SellanorParam.getInstance().getDeviceId(), r -> isBind.set(r.getStatus()));
        assertEquals("1", TestSupport.await(isBind::get));
    }

    @Test
    public void serversListsTheServersOfTheServer() {
        AtomicReference<List<Object>> servers = new AtomicReference<>();
        Sellanor.getInstance().servers("555", (list, json) -> servers.set(list));
        List<Object> list = TestSupport.await(servers::get);
        // Two entries are expected from the server list, each parsed into a ServerResponse.
        assertEquals(2, list.size());
        assertTrue(((ServerResponse) list.get(0)).getName().startsWith("S"));
    }

    @Test
    public void playlogReachesTheServerWithTheSid() {
        int before = server.playlogs.size();
        Sellanor.getInstance().playlog("555", "ad9");
        // Waits only for an entry past the count taken before, so play logs from earlier tests are
        // ignored. The sid is expected to be playlog's second argument, not the ad7 from setUp.
        Map<String, String> log = TestSupport.await(() -> server.playlogs.size() > before ? server.playlogs.get(before) : null);
        assertEquals("555", log.get("uid"));
        assertEquals("ad9", log.get("sid"));
        assertEquals("g1", log.get("code"));
    }
}
