/*
 * Runs one whole start against a fresh CloudServer: StartTest.launchAndAgree passes the consent
 * panel, the activity its returned intent names is built, and the visible text of that screen is
 * printed. The finally block stops the server even when the start fails.
 */
package com.ml.cloudEye4AIPlusEN;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;

/** The start: the host's part only. Starts the stand-in cloud server and the app, agrees, prints the screen that opens. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        CloudServer server = CloudServer.start();
        try {
            Intent next = StartTest.launchAndAgree();
            // The intent names its target only as a class name, so the class is loaded by
            // reflection and narrowed to Activity before it is built.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth first; a hidden view returns at once, so nothing below it is printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Falls back to the hint when the text is empty; String.valueOf makes a missing hint
            // "null", which the next check drops.
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            if (!shown.isEmpty() && !"null".equals(shown)) {
                System.out.println("  " + shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
