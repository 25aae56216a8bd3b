/*
 * Launches Main, lets it run for three seconds and prints the visible view tree as an indented
 * outline, plus the latest dialog if one is still showing. It then takes the activity down and
 * reports whether its process was marked as killed. print walks the decor view depth first, adding
 * two spaces of indent per level.
 */
package com.cyvonor.jokes;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvonor.jokes.controller.Main;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start command, not a test: launches Main against the backend stand-in and prints what its
 * screen shows, then stops and leaves it. Run with -Dtest=ShowMain.
 */
public class ShowMain extends Harness {
    @Test
    public void show() throws Exception {
        ActivityController<Main> controller = startMain();
        // time for the offer-wall switch, the banner ad and the update check
        pump(3000);
        // The decor view is the window's root, so the walk covers the whole layout, including
        // anything added outside the content view.
        print(controller.get().getWindow().getDecorView(), "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        // Pause and stop run before destroy so the activity passes through the normal lifecycle
        // order.
        controller.pause().stop();
        controller.destroy();
        // ShadowProcess records kill calls instead of ending the JVM, so this shows whether Main's
        // teardown asked to kill its own process.
        System.out.println("process ended: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private static void print(View view, String indent) {
        // Returning here also skips every child, so nothing inside a hidden group is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        if (view instanceof TextView) {
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        } else if (view instanceof SeekBar) {
            SeekBar bar = (SeekBar) view;
            System.out.println(indent + name + ": " + bar.getProgress() + " of " + bar.getMax());
        } else if (view instanceof ImageView || view.getId() > 0 && !(view instanceof ViewGroup)) {
            System.out.println(indent + name + (view.getBackground() != null ? " (image)" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
