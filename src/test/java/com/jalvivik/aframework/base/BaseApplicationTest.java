/*
 * Checks BaseApplication's foreground and background notices. A listener collecting Booleans is
 * added, then two activities are started and stopped in turn. One false has arrived by the time a
 * is stopped while b still runs. Stopping b, the last started activity, adds true, and restarting
 * a adds false, so true marks going to the background and false coming back.
 */
package com.jalvivik.aframework.base;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** BaseApplication tells its StateChangeListeners when the app comes to the foreground and goes to the background. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void listenersHearForegroundAndBackgroundSteps() {
        List<Boolean> steps = new ArrayList<>();
        BaseApplication.instance().addListener(steps::add);
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).create().start();
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).create().start();
        a.stop();
        assertEquals(Arrays.asList(false), steps);
        b.stop();
        assertEquals(Arrays.asList(false, true), steps);
        a.restart();
        assertEquals(Arrays.asList(false, true, false), steps);
        // Tears both activities down after the checks.
        a.stop().destroy();
        b.destroy();
    }
}
