package com.elletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

public class CoreTest extends GameTest {
    /** The game with its engine calls recorded instead of going to the native engine. */
    public static class Engine extends UFO_D3P {
        final List<String> calls = new ArrayList<String>();
        Runnable whileSending;
        @Override public void InitializeNativeOverlord(int w, int h, AssetManager a) { calls.add("init " + w + "x" + h); }
        @Override public void StepNativeOverlord() { calls.add("step"); }
        @Override public void SetSwitchStates(int id, float x, float y, float z, float w) {
            if (x != 0 || w != 0) calls.add("switch " + id + " " + x + "," + y + " " + w);
        }
        @Override public void SetSwitchStatesAccelerometer(int id, float x, float y, float z, float w) {
            calls.add("accel " + id + " " + x + "," + y + "," + z + " " + w);
        }
        @Override public void SetMotions(int count, byte[] c, long[] t, float[] p) {
            if (whileSending != null) whileSending.run();
            for (int i = 0; i < count; i++) calls.add("motion " + c[i * 2] + " " + c[i * 2 + 1] + " " + p[i * 2] + "," + p[i * 2 + 1]);
        }
    }

    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getReturnType() == String.class ? "" : method.getReturnType() == int.class ? 0 : null);

    static GLSurfaceView.Renderer renderer(UFO_D3P game) throws Exception {
        Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
        f.setAccessible(true);
        return (GLSurfaceView.Renderer) f.get(game.Gles2View);
    }

    static MotionEvent touch(int action, long time, float... idXY) {
        int n = idXY.length / 3;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = (int) idXY[i * 3];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idXY[i * 3 + 1];
            coords[i].y = idXY[i * 3 + 2];
        }
        return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static String stack() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < UFO_D3P.m_MotionCount; i++) {
            s.append(UFO_D3P.m_MotionCommand[i * 2]).append(':').append(UFO_D3P.m_MotionCommand[i * 2 + 1]).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void launchBuildsTheFullScreenFrameAfterTheNotificationSdkIsSetUp() {
        launch();
        assertTrue(log("Konect").startsWith("initialize("));
        assertTrue(log("Konect").contains("setupNotifications()"));
        assertTrue(game._frame_layout.getChildAt(0) instanceof GLES2VIEW);
        assertTrue(((ViewGroup) game._frame_layout.getChildAt(1)).getChildAt(0) instanceof WebView);
        assertEquals(View.GONE, ((ViewGroup) game._frame_layout.getChildAt(1)).getChildAt(0).getVisibility());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(game._frame_layout, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void eachFrameHandsTouchesAndMotionsToTheEngineAndClearsTheStack() throws Exception {
        Engine e = launch(Engine.class);
        GLSurfaceView.Renderer r = renderer(e);
        r.onSurfaceChanged(GL, 640, 480);
        e.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 0, 10, 20));
        r.onDrawFrame(GL);
        assertEquals(Arrays.asList("init 640x480", "switch 0 10.0,20.0 1.0", "motion 2 0 10.0,20.0", "step"), e.calls);
        assertEquals("", stack());
        e.calls.clear();
        r.onDrawFrame(GL); // an id not touched this frame has its last motion pushed again
        assertEquals(Arrays.asList("switch 0 10.0,20.0 1.0", "motion 4 0 10.0,20.0", "step"), e.calls);
    }

    @Test
    public void aTouchArrivingWhileAFrameSendsItsMotionsGoesToTheNextFrame() throws Exception {
        Engine e = launch(Engine.class);
        Thread ui = new Thread(() -> e.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 0, 10, 20)));
        e.whileSending = () -> {
            ui.start();
            try {
                ui.join(300);
            } catch (InterruptedException x) {
                throw new AssertionError(x);
            }
        };
        renderer(e).onDrawFrame(GL);
        ui.join();
        e.whileSending = null;
        renderer(e).onDrawFrame(GL);
        assertTrue(e.calls.contains("motion 2 0 10.0,20.0"));
    }

    @Test
    public void touchesFillTheTouchTableAndTheMotionStack() {
        launch();
        assertTrue(game.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 0, 10, 20)));
        game.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 0, 11, 21, 1, 30, 40));
        game.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 3, 0, 12, 22, 1, 31, 41));
        game.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 4, 0, 12, 22, 1, 32, 42));
        assertEquals("2:0 4:0 2:1 3:0 4:1 4:0 1:1", stack());
        assertEquals(Arrays.asList(12f, 22f, 0f, 1f, 32f, 42f, 0f, 0f), table(0, 8));
        game.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 5, 0, 13, 23));
        assertTrue(stack().endsWith("2:0 1:0"));
        assertEquals(0f, game.TouchTable[3], 0);
    }

    @Test
    public void pointerIdsFromTenAreNotRecordedAndAFullStackDropsItsOldest() {
        launch();
        assertFalse(game.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 10, 50, 60)));
        assertEquals("", stack());
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f), table(40, 44));
        for (int t = 1; t <= UFO_D3P.c_MotionStackSize + 1; t++) game.onTouchEvent(touch(MotionEvent.ACTION_MOVE, t, 0, t, t));
        assertEquals(UFO_D3P.c_MotionStackSize, UFO_D3P.m_MotionCount);
        assertEquals(2, UFO_D3P.m_MotionTimeOffset[0]);
        assertEquals(UFO_D3P.c_MotionStackSize + 1, UFO_D3P.m_MotionTimeOffset[UFO_D3P.c_MotionStackSize - 1]);
    }

    private List<Float> table(int from, int to) {
        List<Float> l = new ArrayList<Float>();
        for (int i = from; i < to; i++) l.add(game.TouchTable[i]);
        return l;
    }

    @Test
    public void backKeySetsItsFlagAndVolumeKeysStepTheMusicStream() {
        launch();
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1f, game.TouchTable[43], 0);
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(0f, game.TouchTable[43], 0);
        assertEquals("2:10 1:10", stack());

        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals("2:10 1:10", stack());
    }

    @Test
    public void theAccelerometerIsRegisteredOnResumeAndGoesToTheEngineAsSwitchThree() {
        ActivityController<Engine> c = Robolectric.buildActivity(Engine.class).create();
        Engine e = c.get();
        SensorManager sensors = (SensorManager) e.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        assertFalse(shadowOf(sensors).hasListener(e));
        c.start().resume();
        assertTrue(shadowOf(sensors).hasListener(e, accelerometer));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).build());
        assertEquals(Arrays.asList("accel 3 1.0,2.0,3.0 0.0"), e.calls);
        c.pause();
        assertFalse(shadowOf(sensors).hasListener(e));
        c.resume();
        assertTrue(shadowOf(sensors).hasListener(e, accelerometer));
    }

    @Test
    public void theLinksPageShowsHidesAndSendsPlayStoreLinksToTheMarket() {
        launch();
        WebView web = (WebView) ((ViewGroup) game._frame_layout.getChildAt(1)).getChildAt(0);
        assertEquals(View.GONE, web.getVisibility());
        game.ShowWebPopup();
        idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        game.HideWebPopup();
        idle();
        assertEquals(View.GONE, web.getVisibility());

        game.Web("https://example.com/");
        assertEquals("https://example.com/", shadowOf(game).getNextStartedActivity().getDataString());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://example.com/other", null);
        assertNull(shadowOf(game).getNextStartedActivity());
        client.onPageStarted(web, "https://play.google.com/store/apps/details?id=com.example.game", null);
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.game", market.getDataString());

        client.onReceivedError(web, -2, "host lookup", "http://links.example/apps/links_android.html");
        game.ShowWebPopup();
        idle();
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void editBoxShowsTitleMessageFieldAndButtons() {
        launch();
        game.EditBox_Start("Name", "Your name?", "OK", "Cancel");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Name", shadowOf(dialog).getTitle());
        assertEquals("Your name?", shadowOf(dialog).getMessage());
        assertTrue(shadowOf(dialog).getView() instanceof EditText);
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
    }

    private AlertDialog alert(String title, String message, String yes, String neutral, String no, boolean edit) {
        game.AlertDilaog_Start(title, message, yes, neutral, no, edit);
        idle();
        assertFalse(game.AlertDilaog_IsFinish());
        assertEquals(-1, game.AlertDilaog_GetSelect());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void alertDialogReportsTheButtonPressedAndTheText() {
        launch();
        AlertDialog dialog = alert("Title", "Message", "Yes", "Later", "No", true);
        ((EditText) shadowOf(dialog).getView()).setText("typed");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.AlertDilaog_IsFinish());
        assertEquals(0, game.AlertDilaog_GetSelect());
        assertEquals("typed", game.AlertDialog_GetString());

        alert("Title", "Message", "Yes", "Later", "No", false).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(1, game.AlertDilaog_GetSelect());
        alert("Title", "Message", "Yes", "Later", "No", false).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, game.AlertDilaog_GetSelect());
        assertEquals("", game.AlertDialog_GetString());

        alert("Title", "Message", "Yes", "Later", "No", false).onBackPressed();
        idle();
        assertTrue(game.AlertDilaog_IsFinish());
        assertEquals(-1, game.AlertDilaog_GetSelect());
    }

    @Test
    public void alertDialogLeavesOutEmptyPartsAndCountsNoAsNeutralWithoutOne() {
        launch();
        AlertDialog dialog = alert("", "", "", "", "No", false);
        assertTrue(TextUtils.isEmpty(shadowOf(dialog).getTitle()));
        assertTrue(TextUtils.isEmpty(shadowOf(dialog).getMessage()));
        assertNull(shadowOf(dialog).getView());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(game.AlertDilaog_IsFinish());
        assertEquals(1, game.AlertDilaog_GetSelect());
    }

    @Test
    public void testTextBoxBecomesTheContentUntilFinished() {
        launch();
        game.TestTextBox_Start();
        EditText box = game.m_TestTextBox;
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) == box);
        game.TestTextBox_Finish();
        assertNull(game.m_TestTextBox);
    }

    @Test
    public void deviceInfoDescribesThisAppAndDevice() {
        launch();
        assertEquals(game.getFilesDir().getAbsolutePath(), game.GetFilesDir());
        assertEquals(35, game.GetAndroidApiLevel());
        assertTrue(game.GetInstalledApps().contains("com.d3p.ikemencollectionen\u0001UFO_D3P\u0001"));
        assertTrue(game.GetInstalledApps().endsWith("\u0001"));
        assertEquals("com.d3p.ikemencollectionen", game.GetPackageName());
        assertEquals("1.0", game.GetVersionString());
        assertEquals(Locale.getDefault().getCountry(), game.GetLocale());
        assertEquals(Locale.getDefault().getLanguage(), game.GetLanguage());
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, game.GetWidth());
        assertEquals(game.getResources().getDisplayMetrics().heightPixels, game.GetHeight());
    }

    @Test
    public void windowFlagsFollowTheEngineAndFinishEndsTheActivity() {
        launch();
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        game.ShowStatusBar(true);
        idle();
        assertEquals(0, game.getWindow().getAttributes().flags & flags);
        game.ShowStatusBar(false);
        game.EnableKeepScreenOn(true);
        idle();
        assertEquals(flags | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                game.getWindow().getAttributes().flags & (flags | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        game.EnableKeepScreenOn(false);
        idle();
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        game.Finish();
        idle();
        assertTrue(game.isFinishing());
    }
}
