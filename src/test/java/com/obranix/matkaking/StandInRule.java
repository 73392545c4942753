package com.obranix.matkaking;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts a fresh server stand-in per test and points the app at it through matkaking.host. */
public class StandInRule extends ExternalResource {
    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port, so parallel runs don't clash.
        server = StandInServer.start(0);
        System.setProperty("matkaking.host", server.getHostRoot());
    }

    @Override
    protected void after() {
        server.stop();
        // Cleared so a host set during the test doesn't reach the next one.
        System.clearProperty("matkaking.host");
    }

    public StandInServer server() {
        return server;
    }

    /** Idles the main looper (where Volley answers) until done holds, for at most about 10 s. */
    public static void await(BooleanSupplier done) {
        // 1000 rounds of a 10 ms sleep: about 10 s, plus the looper work.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("Timed out waiting for the app");
    }
}
