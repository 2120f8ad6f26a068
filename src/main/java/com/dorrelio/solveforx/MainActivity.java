/*
 * Runs the quiz screen. onCreate sets up a GameSettings with 5 terms and a maximum of 10, hands it
 * to a ProblemGenerator and shows the first problem. Pressing Enter compares the typed number with
 * the generator's unknown, updates the right or wrong counter and shows a result dialog, and moves
 * on to a new problem only after a correct answer. showSettings sends the current values to
 * SettingsActivity, and onActivityResult writes what comes back into the same GameSettings object.
 * After answers and on return from settings, maybeShowAd may show the interstitial, and each load
 * request creates a fresh one.
 */
package com.dorrelio.solveforx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;

import java.util.Random;

public class MainActivity extends Activity {
    /**
     * Reassigned on every loadInterstitial call, so showInterstitial always acts on the latest
     * instance.
     */
    private g interstitialAd;
    private ProblemGenerator generator;
    private TextView problemView;
    private TextView correctCountView;
    private TextView wrongCountView;
    private GameSettings settings;
    private EditText answerInput;
    private int correctCount = 0;
    private int wrongCount = 0;
    private boolean showAd;
    private final int adChance = 20;// the larger the number, the less likely an ad will show
    private boolean enableTerms;


    /**
     * Builds a new instance with the unit id from resources. Its listener's c() calls
     * loadInterstitial, which swaps in yet another new instance and requests it.
     */
    private g createInterstitialAd() {
        g ad = new g(this);
        ad.a(getString(R.string.interstitial_ad_unit_id));
        ad.a(new a_2() {
            @Override
            public void c() {
                loadInterstitial();
            }
        });
        return ad;
    }

    /**
     * Calls b() only when the current instance exists and its a() returns true. Otherwise nothing
     * is shown and a new instance is loaded for a later call.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
        } else {
            loadInterstitial();
        }
    }


    private void loadInterstitial() {
        // Create a new interstitial and load the ad.
        interstitialAd = createInterstitialAd();
        c_2 adRequest = new c_2.a()
                .c("android_studio:ad_template").a();
        interstitialAd.a(adRequest);
    }

    private void updateProblemView() {
        problemView.setText(generator.nextProblem());
    }

    public void showResultDialog(String result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView title = new TextView(this);
        title.setText(result);
        title.setTextSize(30);

        // The colour is picked by exact text, so "Please enter a number." and any other text keep
        // the default colour.
        if (result.equals("Good job.")) {
            title.setTextColor(Color.GREEN);
        }

        if (result.equals("Try again.")) {
            title.setTextColor(Color.RED);
        }

        title.setGravity(Gravity.CENTER_HORIZONTAL);

        builder.setCustomTitle(title);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    public void maybeShowAd() {
        if (showAd) {
            Random r = new Random();
            // nextInt(20) gives 0 to 19, so adNumber runs from 1 to 20 and only 1 shows the ad: a
            // 1 in 20 chance per call while showAd is true.
            int adNumber = r.nextInt(adChance) + 1;
            if (adNumber == 1) {
                showInterstitial();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the settings screen without submitting gives RESULT_CANCELED and keeps the
        // current settings. The defaults apply only when an extra is absent.
        if (resultCode != RESULT_CANCELED) {
            settings.setTerms(data.getIntExtra("terms", 5));
            settings.setMaxNumber(data.getIntExtra("maxNumber", 10));
            showAd = data.getBooleanExtra("showAd", true);
            enableTerms = data.getBooleanExtra("enableTerms", false);
            // The generator was built with this same settings object, so this keeps the same
            // reference. The new values apply from the next problem, and the one on screen stays.
            generator.setSettings(settings);
        }
        // Runs whether the settings were submitted or cancelled.
        maybeShowAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        enableTerms = false;
        showAd = true;
        interstitialAd = createInterstitialAd();
        // Start loading the ad now so that it is ready when it is needed.
        loadInterstitial();

        //setup counter labels
        correctCountView = findViewById(R.id.textViewCorrectCount);
        wrongCountView = findViewById(R.id.textViewWrongCount);
        correctCountView.setText(String.valueOf(correctCount));
        wrongCountView.setText(String.valueOf(wrongCount));

        //setup problem view
        problemView = findViewById(R.id.textViewProblem);

        answerInput = findViewById(R.id.editTextUserAnswer);

        // The generator keeps this object rather than copying its values. pickNumbers needs the
        // maximum to be at least the term count, which 10 and 5 meet.
        settings = new GameSettings();
        settings.setMaxNumber(10);
        settings.setTerms(5);
        generator = new ProblemGenerator(settings);
        updateProblemView();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                try {
                    // Parsing as a double lets input such as 7.0 match an unknown of 7. Empty or
                    // non-numeric text throws and goes to the catch, which leaves both counters
                    // unchanged.
                    if (Double.parseDouble(answerInput.getText().toString()) == generator.getUnknown()) {
                        showResultDialog("Good job.");
                        correctCount++;
                        correctCountView.setText(String.valueOf(correctCount));
                        answerInput.setText("");
                        maybeShowAd();
                        // A new problem comes only after a correct answer; a wrong answer leaves
                        // the same problem and the typed text in place.
                        updateProblemView();
                    } else {
                        wrongCount++;
                        wrongCountView.setText(String.valueOf(wrongCount));
                        showResultDialog("Try again.");
                        maybeShowAd();
                    }
                } catch (NumberFormatException e) {
                    showResultDialog("Please enter a number.");
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(answerInput, InputMethodManager.SHOW_IMPLICIT);
                // Enter is consumed here; every other key goes to the default handling.
                return true;

            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    public void showSettings(View view) {
        Intent settingsActivity = new Intent(this, SettingsActivity.class);

        //pass in current values to settings activity
        settingsActivity.putExtra("terms", settings.getTerms());
        settingsActivity.putExtra("maxNumber", settings.getMaxNumber());
        settingsActivity.putExtra("showAd", showAd);
        settingsActivity.putExtra("enableTerms", enableTerms);

        // onActivityResult acts on resultCode alone, not on this request code.
        startActivityForResult(settingsActivity, 1);
    }

}
