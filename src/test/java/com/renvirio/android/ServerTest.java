package com.renvirio.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvirio.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Runs the app against the stand-in server on 127.0.0.1; NetRequest reads its address from the
 * renvirio.server property.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        if (sServer == null) {
            sServer = new StandInServer();
            sServer.start(0);
        }
        System.setProperty("renvirio.server", sServer.getUrl());
    }

    /**
     * Lets the main looper run the results that the background tasks post, until the condition
     * holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
