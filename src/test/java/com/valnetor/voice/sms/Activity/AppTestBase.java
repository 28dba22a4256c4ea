package com.valnetor.voice.sms.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.TimeUnit;

/** What the screens' tests share: open a screen, let the main looper run, see what it started. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    // Frames come as the clock moves, as on a device: else the Start screen's endless bounce keeps
    // the looper busy forever. So a drawn screen's messages wait for the next frame: idle(FRAME).
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    static final long FRAME = 100;

    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle(FRAME);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    // The screen (class name) that the activity started last, or null.
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static FastSave saved() {
        return FastSave.getInstance();
    }
}
