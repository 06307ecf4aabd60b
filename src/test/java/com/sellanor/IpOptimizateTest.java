/*
 * Robolectric tests of IpOptimizate's IP list, vote and blacklist, using loopback addresses and
 * the ip.json that SdkServer serves. After each test, TestSupport.server() votes the shared
 * server's address again. This keeps later tests from being left on an address that has just been
 * blacklisted.
 */
package com.sellanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellanor.network.optimize.IpOptimizate;
import com.sellanor.network.optimize.ServiceRecommondUtil;
import com.sellanor.optimizate.ip.IpAsyncDo;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fastest server, over loopback addresses and the stand-in server's IP config. */
@RunWith(RobolectricTestRunner.class)
public class IpOptimizateTest {
    private static final String URL = "http://203.0.113.10/game/sdk/server.php";
    private final IpOptimizate ip = IpOptimizate.getInstance();

    @After
    public void pointBackAtTheServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void initPingsItsListThenTakesTheServedConfig() throws Exception {
        TestSupport.server();
        // Turning open off first lets the last assertion show that running the queued tasks
        // switched it back on.
        IpAsyncDo.getInstance().setOpen(false);
        ip.init("127.0.0.2;127.0.0.3");
        assertEquals("127.0.0.2;127.0.0.3", ServiceRecommondUtil.getInstance().getIpList());
        // The list given to init stays in place until the queued AsyncTasks have run. After that,
        // the list from the served ip.json replaces it.
        TestSupport.drainAsyncTasks();
        assertEquals("127.0.0.4;127.0.0.5", ServiceRecommondUtil.getInstance().getIpList());
        assertTrue(IpAsyncDo.getInstance().isOpen());
    }

    @Test
    public void execVotesTheFastestThenBlacklistsItWhenItDoesNotAnswer() {
        ServiceRecommondUtil.getInstance().setIpList("127.0.0.6;127.0.0.7");
        AtomicReference<String> heard = new AtomicReference<>();
        AtomicReference<String> replaced = new AtomicReference<>();
        ip.exec(comm -> {
            // Urlreplace is read inside the callback, while the vote is fresh and before the self
            // checks have blacklisted the voted address.
            replaced.set(ip.Urlreplace(URL));
            heard.set(comm);
        });
        String voted = TestSupport.await(heard::get);
        // Either listed address may win the vote, depending on which answers first.
        assertTrue(voted.matches("127\\.0\\.0\\.[67]"));
        assertEquals(URL.replace("203.0.113.10", voted), replaced.get());

        // Nothing serves on port 80 of these addresses, so their self check blacklists them.
        TestSupport.drainAsyncTasks();
        assertTrue(ip.getBlackIp("127.0.0.6") && ip.getBlackIp("127.0.0.7"));
        // With both addresses blacklisted, Urlreplace leaves the URL unchanged. setVoteIp with a
        // blacklisted address leaves the vote empty.
        assertEquals(URL, ip.Urlreplace(URL));
        ip.setVoteIp("127.0.0.6");
        assertEquals("", ip.getVoteIp());
    }
}
