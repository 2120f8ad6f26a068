/*
 * Runs the settings screen that MainActivity opens for a result. onCreate reads terms, maximum,
 * showAd and enableTerms from the starting intent, fills the two inputs and requests a banner.
 * When showAd is true it loads a rewarded ad behind the watch button; otherwise it hides the video
 * controls and removes the banner. Unless enableTerms is set, the terms input is greyed out and
 * takes no keys, and the reward callback a(...) unlocks it. Pressing Enter checks both inputs and,
 * on success, returns the four values as RESULT_OK extras and closes.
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
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;

public class SettingsActivity extends Activity implements com.google.android.gms.ads.reward.c {
    private AdView bannerAd;
    private LinearLayout adsContainer;
    /**
     * Filled from the intent in onCreate, and overwritten with the typed values only on a
     * successful Enter.
     */
    GameSettings settings = new GameSettings();
    EditText termsInput;
    EditText maxNumberInput;
    private TextView videoStatusView;
    private Button watchButton;
    private com.google.android.gms.ads.reward.b rewardedAd;
    /**
     * These start as the values MainActivity sent. The reward callback changes both, and they go
     * back only through the RESULT_OK intent built in onKeyUp.
     */
    private boolean showAd;
    private boolean enableTerms;
    private TextView termsLabel;
    /**
     * The terms input's own key listener, saved before onCreate sets it to null so that
     * enableTermsInput can put it back.
     */
    private KeyListener termsKeyListener;

    /**
     * The button stays disabled with the loading text until k_ enables it again and sets "Watch
     * Video".
     */
    private void loadRewardedAd() {
        watchButton.setEnabled(false);
        // Set the button text to loading.
        watchButton.setText("Loading Video");
        rewardedAd.a(getString(R.string.rewarded_ad_unit_id),
                new c_2.a().a());
    }

    /**
     * GONE removes the views from the layout, so they take up no space.
     */
    private void hideVideoControls() {
        watchButton.setVisibility(Button.GONE);
        videoStatusView.setVisibility(TextView.GONE);
    }

    /**
     * Unlocks the terms input and removes the ad views at once. The new flags reach MainActivity
     * only if the user then submits with Enter, because leaving any other way returns
     * RESULT_CANCELED.
     */
    @Override
    public void a(com.google.android.gms.ads.reward.a rewardItem) {
        enableTerms = true;
        showAd = false;
        watchButton.setEnabled(false);
        enableTermsInput();
        hideVideoControls();
        removeBannerAd();
    }

    public void showErrorDialog(String result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(result);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    /**
     * Any error code leads straight to a new load request, which disables the button again.
     */
    @Override
    public void a_(int errorCode) {
        // Try loading the video again.
        loadRewardedAd();
    }

    @Override
    public void d() {

    }

    @Override
    public void j_() {

    }

    /**
     * Undoes the disabled state set at the end of onCreate, restoring the saved key listener and
     * white text in place of grey.
     */
    public void enableTermsInput() {
        termsInput.setEnabled(true);
        termsInput.setFocusable(true);
        termsInput.setClickable(true);
        termsInput.setFocusable(true);
        termsInput.setFocusableInTouchMode(true);
        termsInput.setTextColor(Color.WHITE);
        termsLabel.setTextColor(Color.WHITE);
        termsInput.setKeyListener(termsKeyListener);
    }

    /**
     * Re-enables the button that loadRewardedAd disabled.
     */
    @Override
    public void k_() {
        watchButton.setEnabled(true);
        watchButton.setText("Watch Video");

    }

    /**
     * Detaches the banner view from its container, both after a reward and when onCreate starts
     * with showAd false. bannerAd still refers to the view, which onDestroy calls c() on.
     */
    public void removeBannerAd() {
        adsContainer = findViewById(R.id.adsContainer);

        View adView = findViewById(R.id.adView);
        adsContainer.removeView(adView);
    }

    @Override
    public void l_() {

    }

    @Override
    public void m_() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_settings);

        maxNumberInput = findViewById(R.id.editTextMaxNumber);
        termsInput = findViewById(R.id.editTextTerms);
        watchButton = findViewById(R.id.btn_watch);
        videoStatusView = findViewById(R.id.txtVideo);
        termsLabel = findViewById(R.id.textViewTerms);

        // The banner request goes out before showAd is checked; when showAd is false, the banner
        // is removed further down.
        bannerAd = findViewById(R.id.adView);
        c_2 adRequest = new c_2.a()
                .a();
        bannerAd.a(adRequest);

        Intent data = getIntent();
        // The defaults apply only when an extra is absent; showSettings in MainActivity sends all
        // four.
        settings.setTerms(data.getIntExtra("terms", 3));
        settings.setMaxNumber(data.getIntExtra("maxNumber", 10));
        showAd = data.getBooleanExtra("showAd", true);
        enableTerms = data.getBooleanExtra("enableTerms", false);

        maxNumberInput.setText(String.valueOf(settings.getMaxNumber()));
        termsInput.setText(String.valueOf(settings.getTerms()));

        rewardedAd = h.a(this);
        rewardedAd.a(this);
        // Captured before the disabling block below replaces it with null; enableTermsInput relies
        // on this saved value.
        termsKeyListener = termsInput.getKeyListener();


        if (showAd) {
            loadRewardedAd();
            watchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays the ad when a() returns true. Otherwise it requests the ad again, and
                    // the button goes back to loading.
                    if (rewardedAd.a()) {
                        rewardedAd.b();
                    } else {
                        loadRewardedAd();
                    }
                }
            });
        } else {
            hideVideoControls();
            removeBannerAd();
        }


        // Disabled, unfocusable, without a key listener and greyed out, so the field cannot be
        // edited until enableTermsInput runs.
        if (!enableTerms) {
            termsInput.setEnabled(false);
            termsInput.setFocusable(false);
            termsInput.setClickable(false);
            termsInput.setKeyListener(null);
            termsInput.setTextColor(Color.parseColor("#A0A0A0"));
            termsLabel.setTextColor(Color.parseColor("#A0A0A0"));
        }
    }

    @Override
    protected void onDestroy() {
        // The rewarded ad outlives this screen, so it must let go of it as its listener.
        rewardedAd.c(this);
        bannerAd.c();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                try {
                    if (Integer.parseInt(maxNumberInput.getText().toString()) < 10 && Integer.parseInt(termsInput.getText().toString()) < 10 || Integer.parseInt(maxNumberInput.getText().toString()) > 50) {
                        showErrorDialog("Maximum must be between 10 to 50.");
                        // Each error branch leaves the screen open and moves focus and the soft
                        // keyboard to the field to correct.
                        maxNumberInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(maxNumberInput, InputMethodManager.SHOW_IMPLICIT);
                    } else if (Integer.parseInt(termsInput.getText().toString()) > 6 && Integer.parseInt(maxNumberInput.getText().toString()) > 2 || Integer.parseInt(termsInput.getText().toString()) < 3) {
                        showErrorDialog("Terms must be between 3-6.");
                        termsInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(termsInput, InputMethodManager.SHOW_IMPLICIT);
                    } else if (Integer.parseInt(termsInput.getText().toString()) <= 10 && Integer.parseInt(termsInput.getText().toString()) > 2 && Integer.parseInt(maxNumberInput.getText().toString()) > 2) {

                        // The inputs are parsed again here, after passing the checks above.
                        settings.setMaxNumber(Integer.parseInt(maxNumberInput.getText().toString()));
                        settings.setTerms(Integer.parseInt(termsInput.getText().toString()));

                        Intent output = new Intent();

                        // These keys match the ones MainActivity's onActivityResult reads. showAd
                        // and enableTerms carry any change made by the reward.
                        output.putExtra("terms", settings.getTerms());
                        output.putExtra("maxNumber", settings.getMaxNumber());
                        output.putExtra("showAd", showAd);
                        output.putExtra("enableTerms", enableTerms);

                        // RESULT_OK is what makes MainActivity apply the values, and finish then
                        // returns to it.
                        setResult(RESULT_OK, output);

                        finish();
                    } else {
                        showErrorDialog("Terms must be between 3-6 and Maximum must be between 10 - 50.");
                        maxNumberInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(maxNumberInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                } catch (NumberFormatException e) {
                    // Reached when either input is empty or not an integer; focus goes to the
                    // maximum field whichever input failed.
                    showErrorDialog("Please enter a number.");
                    maxNumberInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(maxNumberInput, InputMethodManager.SHOW_IMPLICIT);
                }
                // Enter is consumed in every case, and the screen stays open unless the values
                // were accepted.
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
