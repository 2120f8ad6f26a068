/*
 * Exercises the app's two screens under Robolectric. A fresh MainActivity is built before each
 * test. SettingsActivity is reached by clicking the settings button and building an activity from
 * the intent that MainActivity started for a result. The helpers stand in for the host:
 * openSettings keeps that intent and its controller, backToMain hands the settings result back to
 * the same MainActivity, and idle lets delayed posts from the ad classes run. MainActivity's
 * private fields generator and interstitialAd are read by reflection, and equations are judged
 * with EquationTest.check.
 */
package com.dorrelio.solveforx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.g;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Rebuilt by start() before every test, so counts and settings begin at their defaults.
     */
    private MainActivity main;
    /**
     * Kept from the last openSettings(), because backToMain must pass the same intent to
     * receiveResult.
     */
    private Intent settingsIntent;
    /**
     * Controller of the last settings screen opened, used to take it through pause, stop and
     * destroy.
     */
    private ActivityController<SettingsActivity> settingsController;

    @Before
    public void start() {
        // Set before MainActivity is built, so its views start in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Throws NoSuchFieldException if MainActivity declares no field of that name.
     */
    private Object mainField(String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(main);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void press(Activity activity, int keyCode) {
        // Sent through the activity, which passes keys on to its window and the focused view.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Puts text into a field, focuses it and presses Enter. */
    private static void enter(Activity activity, int id, String text) {
        // Unlike Play.type, the text is set directly, so only the Enter key reaches a key
        // listener.
        EditText field = activity.findViewById(id);
        field.setText(text);
        field.requestFocus();
        press(activity, KeyEvent.KEYCODE_ENTER);
    }

    private void answer(String text) {
        enter(main, R.id.editTextUserAnswer, text);
    }

    /**
     * idle(0) runs only what is already due; idle(1) also runs posts delayed up to a second, such
     * as the rewarded video's load.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The title of the newest answer dialog (a stand-in ad may show above it). */
    private static TextView answerTitle() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The loop has no end test: it needs at least one answer dialog among the shown dialogs,
        // and every dialog it passes must be an AlertDialog. The interstitial dialog has no custom
        // title, so it is skipped.
        for (int i = shown.size() - 1; ; i--) {
            View title = shadowOf((AlertDialog) shown.get(i)).getCustomTitleView();
            if (title != null) {
                return (TextView) title;
            }
        }
    }

    private static String message() {
        // Reads the reason a settings value was refused, which that screen shows as the message of
        // its newest dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The interstitial stand-in showing now, or null. */
    private static AlertDialog showingAd() {
        // Needs at least one AlertDialog shown. The interstitial is told apart by "interstitial"
        // in its message, so an answer dialog or a closed ad gives null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence text = shadowOf(dialog).getMessage();
        return dialog.isShowing() && text != null && text.toString().contains("interstitial") ? dialog : null;
    }

    private SettingsActivity openSettings() {
        // The click must start SettingsActivity for a result; the started intent is taken from
        // MainActivity and built into a real settings screen.
        main.findViewById(R.id.buttonSettings).performClick();
        settingsIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        settingsController = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup();
        return settingsController.get();
    }

    private void backToMain(SettingsActivity settings) {
        // The settings screen must already be finishing, as after a valid save or Back; its result
        // code and intent then reach MainActivity together with the intent that opened it.
        assertTrue(settings.isFinishing());
        shadowOf(main).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    /** Enter in the terms field, or in the largest-number field while terms are locked. */
    private static void save(SettingsActivity settings, String max, String terms) {
        ((EditText) settings.findViewById(R.id.editTextMaxNumber)).setText(max);
        // While terms are locked, the disabled terms field refuses focus, so Enter reaches
        // whichever field already had it.
        enter(settings, R.id.editTextTerms, terms);
    }

    private SettingsActivity watchVideo() {
        SettingsActivity settings = openSettings();
        // After one second the rewarded video has loaded, so the watch button is enabled and its
        // click shows the video and grants the reward at once.
        idle(1);
        settings.findViewById(R.id.btn_watch).performClick();
        return settings;
    }

    private void checkNextEquations(int terms, int max) throws Exception {
        ProblemGenerator generator = (ProblemGenerator) mainField("generator");
        boolean reachesMax = false;
        // Thirty equations in a row must each fit the settings, and at least one must contain a
        // number above 10 exactly when max is above 10.
        for (int i = 0; i < 30; i++) {
            String problem = generator.nextProblem();
            EquationTest.check(problem, generator.getUnknown(), terms, max);
            // Matches a whole number from 11 to 99: 2–9 followed by any digit, or 1 followed by
            // 1–9. So "12" and "12²" count, but "10" does not.
            reachesMax |= problem.matches(".*\\b([2-9]\\d|1[1-9])\\b.*");
        }
        // With max 10 no number may pass 10; with max 20 or 50, the test expects 30 equations to
        // go above 10 at least once.
        assertEquals(max > 10, reachesMax);
    }

    @Test
    public void mainScreenOpensOnANewEquation() throws Exception {
        // The first equation follows the defaults that the settings screen also shows: 5 terms,
        // numbers up to 10.
        EquationTest.check(text(main, R.id.textViewProblem), ((ProblemGenerator) mainField("generator")).getUnknown(), 5, 10);
        assertEquals("0", text(main, R.id.textViewCorrectCount));
        assertEquals("0", text(main, R.id.textViewWrongCount));
        assertEquals("", text(main, R.id.editTextUserAnswer));
        assertEquals("Settings", text(main, R.id.buttonSettings));
        // The interstitial is loaded as the screen opens; g's load succeeds at once.
        assertTrue(((g) mainField("interstitialAd")).a());
    }

    @Test
    public void answersAreRightWrongOrNotANumber() {
        String problem = text(main, R.id.textViewProblem);
        // Neither an empty answer nor letters count as wrong.
        for (String notANumber : new String[] {"", "abc"}) {
            answer(notANumber);
            assertEquals("Please enter a number.", answerTitle().getText().toString());
            assertEquals("0", text(main, R.id.textViewWrongCount));
        }
        int wrong = 0;
        // Guesses 0, 1, 2, … until the dialog says Good job; each wrong guess must raise the wrong
        // count by one and keep the equation. As check() keeps the unknown at 1 or above, the
        // guess 0 is always wrong, so wrong ends above 0.
        for (int guess = 0; !answerTitle().getText().toString().equals("Good job."); guess++) {
            answer(String.valueOf(guess));
            if (text(main, R.id.textViewWrongCount).equals(String.valueOf(wrong + 1))) {
                wrong++;
                assertEquals("Try again.", answerTitle().getText().toString());
                assertEquals(Color.RED, answerTitle().getCurrentTextColor());
                assertEquals(problem, text(main, R.id.textViewProblem));
                assertEquals("0", text(main, R.id.textViewCorrectCount));
            }
        }
        assertTrue(wrong > 0);
        assertEquals(Color.GREEN, answerTitle().getCurrentTextColor());
        assertEquals("1", text(main, R.id.textViewCorrectCount));
        assertEquals(String.valueOf(wrong), text(main, R.id.textViewWrongCount));
        assertEquals("", text(main, R.id.editTextUserAnswer));
        // A right answer clears the field and brings a new equation; this expects the next
        // equation's text to differ.
        assertFalse(problem.equals(text(main, R.id.textViewProblem)));
    }

    @Test
    public void settingsScreenShowsTheCurrentValuesWithTermsLocked() {
        SettingsActivity settings = openSettings();
        // The defaults show, the terms field is locked and greyed, and the watch button waits for
        // the video, which loads after a second.
        assertEquals("10", text(settings, R.id.editTextMaxNumber));
        assertEquals("5", text(settings, R.id.editTextTerms));
        assertFalse(settings.findViewById(R.id.editTextTerms).isEnabled());
        assertEquals(Color.parseColor("#A0A0A0"), ((TextView) settings.findViewById(R.id.textViewTerms)).getCurrentTextColor());
        assertTrue(settings.findViewById(R.id.adView).isShown());
        assertEquals("Loading Video", text(settings, R.id.btn_watch));
        idle(1);
        assertEquals("Watch Video", text(settings, R.id.btn_watch));
        assertTrue(settings.findViewById(R.id.btn_watch).isEnabled());

        // Closed before its video has loaded, the screen hears no more from the ad.
        settings = openSettings();
        press(settings, KeyEvent.KEYCODE_BACK);
        settingsController.pause().stop().destroy();
        idle(1);
        assertEquals("Loading Video", text(settings, R.id.btn_watch));
    }

    @Test
    public void savedSettingsShapeTheNextEquationsAndBackKeepsThem() throws Exception {
        SettingsActivity settings = openSettings();
        save(settings, "50", "5");
        backToMain(settings);
        checkNextEquations(5, 50);

        settings = openSettings();
        assertEquals("50", text(settings, R.id.editTextMaxNumber));
        ((EditText) settings.findViewById(R.id.editTextMaxNumber)).setText("10");
        // Back leaves without saving: the 10 typed here is dropped, so the next equations and the
        // next settings screen still use 50.
        press(settings, KeyEvent.KEYCODE_BACK);
        backToMain(settings);
        checkNextEquations(5, 50);
        assertEquals("50", text(openSettings(), R.id.editTextMaxNumber));
    }

    @Test
    public void settingsChecksEachValue() {
        SettingsActivity settings = watchVideo();
        // Each row holds the largest number, the terms and the expected message. Both bounds are
        // tested at each end: 9 and 51 are refused for max, 2 and 7 for terms, while 10 with 3
        // passes below.
        String[][] refused = {
                {"9", "5", "Maximum must be between 10 to 50."},
                {"51", "5", "Maximum must be between 10 to 50."},
                {"10", "2", "Terms must be between 3-6."},
                {"50", "7", "Terms must be between 3-6."},
                {"", "5", "Please enter a number."},
                {"20", "a", "Please enter a number."}};
        for (String[] values : refused) {
            // Terms are unlocked by watchVideo, so Enter reaches the terms field and both values
            // are checked.
            save(settings, values[0], values[1]);
            assertEquals(values[2], message());
            assertFalse(settings.isFinishing());
        }
        save(settings, "10", "3");
        Intent result = shadowOf(settings).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The values come back as int extras "terms" and "maxNumber"; the default 0 would reveal a
        // missing one.
        assertEquals(3, result.getIntExtra("terms", 0));
        assertEquals(10, result.getIntExtra("maxNumber", 0));
    }

    @Test
    public void rewardUnlocksTermsAndTurnsAdsOffForGood() throws Exception {
        SettingsActivity settings = watchVideo();
        // The reward unlocks terms, hides the offer and takes the banner out of the layout, so
        // findViewById gives null.
        assertTrue(settings.findViewById(R.id.editTextTerms).isEnabled());
        assertEquals(Color.WHITE, ((TextView) settings.findViewById(R.id.textViewTerms)).getCurrentTextColor());
        assertEquals(View.GONE, settings.findViewById(R.id.btn_watch).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.txtVideo).getVisibility());
        assertNull(settings.findViewById(R.id.adView));
        save(settings, "20", "6");
        backToMain(settings);
        checkNextEquations(6, 20);

        // A new settings screen still shows the unlock, so the reward lasts beyond one visit.
        settings = openSettings();
        assertTrue(settings.findViewById(R.id.editTextTerms).isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.btn_watch).getVisibility());
        assertNull(settings.findViewById(R.id.adView));
        // 200 wrong answers with no interstitial, where about 10 would show at one in 20.
        for (int i = 0; i < 200; i++) {
            answer("0");
            assertNull(showingAd());
        }
    }

    @Test
    public void failedVideoLoadStartsAnotherLoad() {
        SettingsActivity settings = openSettings();
        idle(1);
        // Calls the screen's failure callback directly with error code 3, because reward.b never
        // fails a load; the screen must start a new load, which finishes a second later.
        settings.a_(3);
        assertEquals("Loading Video", text(settings, R.id.btn_watch));
        idle(1);
        assertEquals("Watch Video", text(settings, R.id.btn_watch));
    }

    @Test
    public void interstitialShowsAboutOnceIn20AndReloadsWhenClosed() throws Exception {
        int shown = 0;
        // 300 answers of "0", always wrong; at one in 20, about 15 ads are expected, and 1 to 50
        // leaves room for chance.
        for (int i = 0; i < 300; i++) {
            answer("0");
            AlertDialog ad = showingAd();
            if (ad != null) {
                shown++;
                g before = (g) mainField("interstitialAd");
                // OK dismisses the ad dialog, whose dismiss listener calls the screen's a_2.c();
                // after idle(0) the screen must hold a new, loaded g.
                ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle(0);
                assertNotSame(before, mainField("interstitialAd"));
                assertTrue(((g) mainField("interstitialAd")).a());
            }
        }
        assertTrue("shown " + shown, shown >= 1 && shown <= 50);
    }
}
