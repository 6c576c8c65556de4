package com.elletor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launches the game as the launcher does; every test of the project runs in this one sandbox. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    ActivityController<? extends UFO_D3P> controller;
    UFO_D3P game;

    UFO_D3P launch() {
        return launch(UFO_D3P.class);
    }

    <T extends UFO_D3P> T launch(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).create().start().resume().visible();
        controller = c;
        game = c.get();
        idle();
        return c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
