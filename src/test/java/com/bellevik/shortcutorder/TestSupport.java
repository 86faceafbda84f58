package com.bellevik.shortcutorder;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellevik.stub.CompanyServerStub;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: the server stand-in, waiting for network answers, finding views by text. */
public final class TestSupport {

    /** The company server stand-in, running and back at its data file's state. */
    public static CompanyServerStub server() {
        CompanyServerStub server = CompanyServerStub.start();
        server.reset();
        return server;
    }

    /** Idles the main looper until the condition holds: network answers arrive from a worker thread. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Clicks after xUtils' 300 ms quick-click window (wall clock), then runs what the click posted. */
    public static void click(View view) throws Exception {
        Thread.sleep(310);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /** The first shown view under root whose text equals text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static void collectTexts(View root, StringBuilder out) {
        if (!root.isShown()) {
            return;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collectTexts(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }
}
