package com.elletor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.Session;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches the game as the launcher does; every test of the project runs in this one sandbox. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    ActivityController<? extends UFO_D3P> controller;
    UFO_D3P game;

    @Before
    public void forgetTheLastTestsFacebookSession() {
        // The active session is static, so a session opened by one test would otherwise still be
        // open in the next.
        Session.setActiveSession(null);
    }

    UFO_D3P launch() {
        return launch(UFO_D3P.class);
    }

    <T extends UFO_D3P> T launch(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).create().start().resume().visible();
        controller = c;
        game = c.get();
        // Lets the work that create and resume posted run before the test looks at the game.
        idle();
        return c.get();
    }

    /** What a stand-in or the game logged under tag in this test, one call a line. */
    static String log(String tag) {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) s.append(item.msg).append('\n');
        return s.toString();
    }

    /** Runs the main looper until done holds, while background tasks and the stand-ins answer. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of a 10 ms sleep give background threads about 5 seconds before the assert
        // fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
