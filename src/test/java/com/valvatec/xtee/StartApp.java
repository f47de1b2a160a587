/*
 * Starts the launcher activity under Robolectric and follows every activity it starts. Each next
 * screen is built from the intent that started it, until a screen starts nothing more. It then
 * gives the app one wait, plus up to 50 more while no dialog has been recorded. Last, it prints
 * the visible text of the final screen, followed by that of a dialog if one is still showing. The
 * printed order is a depth-first walk of each view tree, so texts appear in layout order.
 */
package com.valvatec.xtee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvatec.xtee.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the backend stand-in, runs the launcher as a new user would,
 * follows it to the screen it opens and prints the texts shown there (and on an open dialog).
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        Activity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity screen = welcome;
        // getNextStartedActivity consumes the queued intent, so each pass sees only what the
        // screen just built started. Passing the intent to buildActivity lets that screen read its
        // extras. The loop ends at the first screen that starts nothing, and screen holds that
        // one.
        while (next != null) {
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            next = shadowOf(screen).getNextStartedActivity();
        }
        waitFor(() -> true);
        // Stops as soon as any dialog has been recorded. A screen that never opens one costs all
        // 50 waits.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            waitFor(() -> true);
        }
        System.out.println("== Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only one still showing is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must name its component explicitly. An unknown class name fails the run
            // as IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // Returning here skips the whole subtree, so nothing under a hidden or gone container is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Any TextView subclass, such as a button or edit field, prints
        // its text too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
