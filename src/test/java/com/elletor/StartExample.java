/*
 * Launches the game through create, start, resume and visible, then drains the main looper. It
 * prints the content view tree depth first, one line per view with its class name and whether it
 * is visible, indented two more spaces per level.
 */
package com.elletor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the game as the launcher would and prints what it shows: mvn test -Dtest=StartExample */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        UFO_D3P game = Robolectric.buildActivity(UFO_D3P.class).create().start().resume().visible().get();
        // Idling lets tasks posted during startup run before the tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        print(game.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName()
                + (view.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
