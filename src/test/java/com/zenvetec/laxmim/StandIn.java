/*
 * Base class for Robolectric tests. Before each test it starts a StandInServer on a free port,
 * points the app at it through the "laxmim.server" system property and grants POST_NOTIFICATIONS
 * to the application. After the test it stops the server. Subclasses call logIn to store a
 * session, waitFor to run the main looper until a reply has been handled, and count to see which
 * requests reached the server.
 */
package com.zenvetec.laxmim;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.zenvetec.laxmim.storage.ShareprefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test runs the app against a fresh stand-in server on a free port, notifications allowed. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandIn {

    static final String TOKEN = "tok-ravi-7f3a";
    static final String MOBILE = "9876543210";

    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("laxmim.server", server.url());
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void logIn() {
        // TOKEN has to equal some user's "token" in the server's data.json, because the server
        // looks each token up in that list and rejects any token it does not find.
        ShareprefManager.setExamData("TOKEN", TOKEN, app());
        ShareprefManager.setExamData("USERNAME", MOBILE, app());
    }

    /** Runs the main thread's due tasks until the condition holds, as replies come in. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is five seconds of wall time. Each pass runs the main looper's due tasks, then
        // sleeps 10 ms so the server thread and any background threads can reply.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition has failed on that pass, so a
            // condition that comes true on the last pass still succeeds. fail throws
            // AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** How many requests so far hold this text. */
    long count(String call) {
        // The server thread adds to this synchronized list while a test reads it, and streaming
        // over such a list needs its lock held by hand. Matching is by substring, so count("chat")
        // would count every chat call.
        synchronized (server.calls) {
            return server.calls.stream().filter(c -> c.contains(call)).count();
        }
    }
}
