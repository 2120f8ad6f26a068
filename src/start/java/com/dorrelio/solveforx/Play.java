/*
 * Turns lines of text into input for the running app and prints its views back. main runs the one
 * JUnit test, whose loop hands each line to step(), which clicks a dialog button, presses keys or
 * taps a view. settle() then lets the main looper run and moves activities on or off the stack,
 * and show() prints the result. The stack of activity controllers and the stack of intents that
 * started them for a result change together, so the n-th request belongs to the (n+1)-th activity.
 * Keys always go to window(): the showing dialog's window if there is one, else the top
 * activity's.
 */
package com.dorrelio.solveforx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host here (README): opens the launcher activity in touch
 * mode, as on a phone, plays the host's part between the activities, reads the user's lines from
 * standard input and prints what the screen shows after each step. The app's own System.out goes to
 * target/app.log.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    /**
     * Taken when Play is built, before run() points System.out at the log, so what show() prints
     * still reaches the console.
     */
    private final PrintStream screen = System.out;
    /**
     * The activities opened so far, root first; the last one is the screen on top.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * One intent per start made for a result, so always one fewer than activities; the last one
     * goes back to the caller along with the closed activity's result.
     */
    private final List<Intent> requests = new ArrayList<>();

    /**
     * Runs the test outside a test task and exits with 0 only when it passed; each failure's stack
     * trace goes to standard error.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Play.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // From here the app's own prints go to the log, flushed at each println so a line lands
        // before the next step.
        System.setOut(new PrintStream(new FileOutputStream("target/app.log"), true));
        // Set before the activity is built, so its views come up in touch mode as on a phone, and
        // only views focusable in touch mode take focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent names the activity class, which start() loads by name.
        start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop ends at the end of standard input; every line, known command or not, is
        // followed by settle() and a fresh printout.
        for (String line; (line = in.readLine()) != null; ) {
            screen.println("> " + line);
            step(line);
            settle();
            show();
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        // The component's class must be an Activity on the classpath, or asSubclass throws;
        // setup() takes the new activity through create, start and resume and makes it visible.
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        activities.add(Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup());
    }

    private Activity top() {
        // The stack is never empty once run() has started the launcher activity, because settle()
        // never pops the last one.
        return activities.get(activities.size() - 1).get();
    }

    /** The dialog showing on top, or null. */
    private static Dialog dialog() {
        // The list may still hold dialogs that were dismissed, oldest first, so scanning from the
        // end finds the newest one that still shows.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The window on top, which gets the keys: a showing dialog's, else the activity's. */
    private Window window() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow() : top().getWindow();
    }

    private void press(int keyCode) {
        // window() is asked again for the up event, so if the down event closes a dialog, the up
        // goes to the window beneath.
        window().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Replaces what the focused field holds by key presses, as a keyboard would. */
    private void type(String text) {
        // The focus is read once, before any key is sent, and only an EditText is cleared; with no
        // focused field the keys still go to the window.
        View focused = window().getDecorView().findFocus();
        if (focused instanceof EditText) {
            // Moving to the end lets each delete remove the character before the cursor: a field
            // holding "12" is emptied by two deletes.
            press(KeyEvent.KEYCODE_MOVE_END);
            for (int i = ((EditText) focused).length(); i > 0; i--) {
                press(KeyEvent.KEYCODE_DEL);
            }
        }
        // The virtual keyboard map turns each character into its down and up events, with shift
        // where needed, so key listeners see typed keys rather than a setText.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            window().getCallback().dispatchKeyEvent(key);
        }
    }

    private void step(String line) {
        // Looked up once, before the command acts, so a tap is judged against the dialog that was
        // showing when the line was read.
        Dialog dialog = dialog();
        if (line.equals("ok")) {
            // Only an AlertDialog offers a positive button here; any other showing dialog is
            // reported as none.
            if (dialog instanceof AlertDialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                screen.println("No dialog is showing.");
            }
        } else if (line.equals("back")) {
            press(KeyEvent.KEYCODE_BACK);
        } else if (line.startsWith("tap ")) {
            String name = line.substring(4).trim();
            // The name is an id resource name in the app's package; getIdentifier gives 0 for an
            // unknown name. Only the top activity is searched, so views inside a dialog can't be
            // tapped.
            int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
            View view = id == 0 ? null : top().findViewById(id);
            // isShown also checks the parents, so a view under a GONE parent counts as absent.
            if (view == null || !view.isShown()) {
                screen.println("No view named " + name + " on this screen.");
            } else if (dialog != null) {
                // A tap outside a showing dialog closes it, as on a phone.
                dialog.cancel();
            } else if (view.isEnabled()) {
                // A field takes focus before its click, so a later typed line goes into it; a
                // button not focusable in touch mode leaves focus where it was. A disabled view is
                // silently ignored.
                if (view.isFocusableInTouchMode()) {
                    view.requestFocus();
                }
                view.performClick();
            }
        } else if (line.startsWith("type ")) {
            // Fills the focused field without Enter, so nothing is submitted.
            type(line.substring(5));
        } else {
            // Any other line is an answer: it replaces the focused field's text and is sent with
            // Enter, so an empty line clears the field and presses Enter.
            type(line);
            press(KeyEvent.KEYCODE_ENTER);
        }
    }

    /** The host's part: time passes, a started activity opens, a finished one hands back its result. */
    private void settle() throws ClassNotFoundException {
        // One second of looper time runs posts delayed by up to 1000 ms, such as reward.b's video
        // load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityController<? extends Activity> current = activities.get(activities.size() - 1);
        // Reading the next start consumes it, so each start is followed once; only starts made for
        // a result are followed.
        IntentForResult started = shadowOf(current.get()).getNextStartedActivityForResult();
        if (started != null) {
            // The caller is paused and stopped before the new activity is set up, as when it is
            // covered.
            current.pause().stop();
            requests.add(started.intent);
            start(started.intent);
        } else if (current.get().isFinishing() && activities.size() > 1) {
            activities.remove(current);
            current.pause().stop().destroy();
            ActivityController<? extends Activity> caller = activities.get(activities.size() - 1);
            // Restart, result, then resume: Android delivers onActivityResult before onResume.
            caller.restart();
            // The request taken off the stack is the intent that started the closed activity.
            shadowOf(caller.get()).receiveResult(requests.remove(requests.size() - 1),
                    shadowOf(current.get()).getResultCode(), shadowOf(current.get()).getResultIntent());
            caller.resume();
        }
        // Runs whatever the lifecycle steps above posted, without letting more time pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show() {
        // Prints a header with the top activity's class, then its views, then the top dialog's
        // views if one shows.
        screen.println("== " + top().getClass().getSimpleName() + " ==");
        print(top().getWindow().getDecorView());
        Dialog dialog = dialog();
        if (dialog != null) {
            screen.println("-- dialog --");
            print(dialog.getWindow().getDecorView());
        }
        screen.println();
    }

    /** Prints the text of each visible view in order: a field in [ ], * before the focused one. */
    private void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // Only views with a positive id get a name; a view without an id (View.NO_ID, -1) prints
        // bare text.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
        // Order matters: an EditText is also a TextView, so it is tested first; a TextView with no
        // text prints nothing and is not searched further.
        if (view instanceof EditText) {
            screen.println((view.isFocused() ? "* " : "  ") + name + "[" + ((EditText) view).getText() + "]"
                    + (view.isEnabled() ? "" : " (locked)"));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            screen.println("  " + name + ((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof AdView) {
            screen.println("  " + name + "(stand-in banner ad)");
        } else if (view instanceof ViewGroup) {
            // Children print depth first, in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
