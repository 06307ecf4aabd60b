/*
 * Helpers shared by all the tests. server() starts one SdkServer on a free loopback port and votes
 * its address through pointAt. pointAt then drains the AsyncTask queue, so the work started by the
 * vote finishes before the test goes on. await polls a supplier while running the main looper, and
 * turns a value that never arrives into a test failure.
 */
package com.sellanor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sellanor.network.optimize.IpOptimizate;
import com.sellanor.server.SdkServer;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** The stand-in server that the tests share, and waiting for the SDK's asynchronous answers. */
final class TestSupport {
    static final String SERVER_VERSION = "1.0.90";
    /**
     * Static, so every test in the JVM shares the same server and its accounts, binds, play logs
     * and orders. This is why tests count play logs from a starting size.
     */
    private static SdkServer server;

    /** Starts the server once and points the SDK at it, after the vote's self check has run. */
    static SdkServer server() throws IOException {
        if (server == null) {
            server = new SdkServer(0, SERVER_VERSION);
        }
        pointAt(server);
        return server;
    }

    static void pointAt(SdkServer s) {
        // Voting host:port of the loopback server makes the SDK build its request URLs against
        // that port.
        IpOptimizate.getInstance().setVoteIp("127.0.0.1:" + s.getPort());
        drainAsyncTasks();
    }

    /** Waits until every AsyncTask queued so far (pings, config, self checks) has run. */
    static void drainAsyncTasks() {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countdown runs
        // only after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            done.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the value arrives. */
    static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 60000;
        T got;
        while ((got = value.get()) == null) {
            // Idling lets callbacks posted to the main thread run between polls, which is where
            // the SDK's listeners are called.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop and the test.
                fail("no answer in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return got;
    }
}
