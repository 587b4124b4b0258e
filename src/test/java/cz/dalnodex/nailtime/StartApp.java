/*
 * Runs the app under Robolectric against a local BackendServer loaded with a sample data file. The
 * server URL reaches the app through the nailtime.baseUrl property. The test creates MapsActivity,
 * then repeatedly builds whatever activity the finishing screen started, lets the main looper
 * settle and prints the visible texts, including an open dialog. On the login screen it can fill
 * the form from system properties and tap the login button, so the loop moves on to the screen
 * opened after signing in.
 */
package cz.dalnodex.nailtime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import cz.dalnodex.nailtime.activities.LoginActivity;
import cz.dalnodex.nailtime.activities.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the backend stand-in with the sample data, points the app at
 * it and launches the launcher activity as Android does, printing each screen. With -Dlogin and
 * -Dpassword it then signs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads the port system property and gives 0 when the property is unset
        // or not a number.
        BackendServer backend = new BackendServer(Integer.getInteger("port", 0), "stubs/backend-data.json");
        // Must be set before any screen runs, because the app takes its base URL from this
        // property.
        System.setProperty("nailtime.baseUrl", backend.getUrl());

        // Only create is run here: that is enough to see whether the first screen finishes and
        // starts another.
        Activity screen = Robolectric.buildActivity(MapsActivity.class).create().get();
        // Follows at most three hand-offs and stops as soon as the current screen stays open.
        // Example: the map finishes and starts login; login signs in and finishes; the map is
        // built again, printed, and ends the loop by staying open.
        for (int step = 0; step < 3 && screen.isFinishing(); step++) {
            // A finishing screen is expected to have started another; without one, next is null
            // and the run fails here.
            Intent next = shadowOf(screen).getNextStartedActivity();
            Class<?> type = Class.forName(next.getComponent().getClassName());
            // setup runs create, start and resume and makes the window visible, so the printout
            // shows what a user would see.
            screen = Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup().get();
            settle();
            print(screen);
            // Signs in only when -Dlogin is given; if -Dpassword is missing, the password field
            // gets empty text.
            if (screen instanceof LoginActivity && System.getProperty("login") != null) {
                ((EditText) screen.findViewById(R.id.editTextUserName)).setText(System.getProperty("login"));
                ((EditText) screen.findViewById(R.id.editTextPassword)).setText(System.getProperty("password"));
                ((CheckBox) screen.findViewById(R.id.checkBoxAgreement)).setChecked(true);
                // The button is found by its label, not by id.
                click(screen.getWindow().getDecorView(), screen.getString(R.string.login));
                // Lets the login reply arrive and LoginActivity finish, so the loop condition
                // moves on to the next screen.
                settle();
            }
        }
    }

    /**
     * Depth-first walk of the view tree that clicks every Button whose text equals the label, not
     * only the first match.
     */
    private static void click(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * About one second in all: 50 rounds that run the queued main-looper tasks and sleep 20 ms.
     * The sleep gives replies from the HTTP threads time to be posted and run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        // The latest dialog of the whole run, printed only while it is still showing. It is not
        // tied to this screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // Subtrees that are INVISIBLE or GONE are skipped entirely.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons, EditTexts and CheckBoxes are TextViews and print here. Empty text falls
            // back to the hint in brackets, a CheckBox shows [x] or [ ], and newlines become
            // spaces to keep one line per view.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(view.getClass().getSimpleName()
                    + (view instanceof CheckBox ? (((CheckBox) view).isChecked() ? " [x] " : " [ ] ") : ": ")
                    + shown.replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
