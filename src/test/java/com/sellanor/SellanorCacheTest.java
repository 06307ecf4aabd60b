/*
 * Robolectric tests of SellanorCache's account calls against the shared SdkServer: creating and
 * logging into e-mail accounts, binding, switching login, revoking the bind, the version check,
 * and the answer when the server is down. setUp points the SDK at that server and initialises the
 * cache with game code g2, version 1.0.89 and sid ad3. Several requests send those values, and the
 * server checks or echoes them. The call helper turns each callback-style request into a blocking
 * call returning the first non-null answer.
 */
package com.sellanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sellanor.api.LoginUtil;
import com.sellanor.optimizate.sync.SellanorCache;
import com.sellanor.response.BaseResponse;
import com.sellanor.response.LoginResponse;
import com.sellanor.response.VersionCheckResponse;
import com.sellanor.server.SdkServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account API of SellanorCache, as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class SellanorCacheTest {
    private final SellanorCache cache = SellanorCache.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        cache.init(game, "g2");
        cache.setVersion("1.0.89");
        cache.setSid("ad3");
    }

    /** Makes one call and waits for its answer. */
    private static <T> T call(Consumer<Consumer<T>> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        // The request gets answer::set as its listener. await then runs the main looper until the
        // listener has stored a non-null answer, and fails after 60 seconds if it never does.
        request.accept(answer::set);
        return TestSupport.await(answer::get);
    }

    private String isBind(String uid) {
        // Passes the device id from SellanorParam, because SdkServer tracks binds by the posted
        // device_id rather than by uid.
        BaseResponse r = call(l -> cache.isBind(SellanorParam.getInstance().getDeviceId(), "g2", uid, l::accept));
        return r.getStatus();
    }

    @Test
    public void createUserThenLoginKeepsTheLoginParameters() {
        LoginResponse created = call(l -> cache.createUser("ad3", "cy@example.com", "pw3", l::accept));
        assertEquals("1", created.getStatus());
        // A second createUser with the same e-mail is refused with status 0, whatever password it
        // carries.
        assertEquals("0", call(l -> cache.createUser("ad3", "cy@example.com", "other", (LoginResponse r) -> l.accept(r.getStatus()))));

        LoginResponse wrong = call(l -> cache.login("ad3", "cy@example.com", "nope", l::accept));
        assertEquals("0", wrong.getStatus());

        LoginResponse ok = call(l -> cache.login("ad3", "cy@example.com", "pw3", l::accept));
        assertEquals(created.getUid(), ok.getUid());
        assertEquals(ok.getUid(), LoginUtil.getInstance().getUid());
        assertEquals("ad3", LoginUtil.getInstance().getSid());
        // LoginUtil's parameter map is expected to hold the login_auth and t of the answer.
        // SdkServer fills these with a fresh random login_auth and the current time in seconds.
        assertTrue(ok.getJson().contains(LoginUtil.getParamMap().get("login_auth")));
        assertTrue(LoginUtil.getParamMap().containsKey("t"));

        // The longer createUser overload also sends device id, version, sid and code. It still
        // creates an account, so a new e-mail gives status 1.
        String deviceForm = call(l -> cache.createUser("dev-9", "1.0.89", "ad3", "g2", "di@example.com", "pw4",
                (LoginResponse r) -> l.accept(r.getStatus())));
        assertEquals("1", deviceForm);
    }

    @Test
    public void bindSwitchLoginAndRevokeBind() {
        assertEquals("0", isBind("700"));
        assertEquals("1", call(l -> cache.bind("ed@example.com", "pw5", "email", "g2", "ad3", "700", "", r -> l.accept(r.getStatus()))));
        assertEquals("1", isBind("700"));
        // The same e-mail and password cannot be bound to a second uid: SdkServer keeps one uid
        // per e-mail and answers 0.
        assertEquals("0", call(l -> cache.bind("ed@example.com", "pw5", "email", "g2", "ad3", "701", "", r -> l.accept(r.getStatus()))));

        // Switching with the bound e-mail and password is expected to log in as the uid it was
        // bound to.
        assertEquals("700", call(l -> cache.switchLogin("ed@example.com", "pw5", "ad3", "700", "", "email", r -> l.accept(r.getUid()))));

        // The bind is removed by device id, so isBind answers 0 again afterwards.
        assertEquals("1", call(l -> cache.revokeBind("x", "g2", "700", "email", r -> l.accept(r.getStatus()))));
        assertEquals("0", isBind("700"));
    }

    @Test
    public void versionCheckComparesWithTheServersVersion() {
        VersionCheckResponse fromParam = call(l -> cache.versionCheck(l::accept));
        assertEquals(TestSupport.SERVER_VERSION, fromParam.getVersion());
        // Without a version argument the cache sends its own 1.0.89. That is below SERVER_VERSION
        // 1.0.90 at the third part (89 < 90), so update is 1. Passing SERVER_VERSION itself
        // compares equal and gives 0.
        assertEquals("1", fromParam.getUpdate());
        assertEquals("0", call(l -> cache.versionCheck(TestSupport.SERVER_VERSION, "g2", r -> l.accept(r.getUpdate()))));
    }

    @Test
    public void aStoppedServerEndsInTheEmptyAnswerAfterTheFallback() throws Exception {
        // Port 0 lets the system pick a free port. Stopping the server right after pointAt leaves
        // the SDK voted onto a port where nothing answers.
        SdkServer down = new SdkServer(0, "1");
        TestSupport.pointAt(down);
        down.stop();
        try {
            BaseResponse r = call(l -> cache.isBind("d", "g2", "1", l::accept));
            // Even after every try fails, the listener is still called, with an empty JSON and
            // status rather than null.
            assertEquals("", r.getJson());
            assertEquals("", r.getStatus());
        } finally {
            // Re-points the SDK at the shared server even when an assertion fails, so later tests
            // do not inherit the dead port.
            TestSupport.server();
        }
    }
}
