/*
 * Collects a four-digit code through four separate inputs and moves on to WelcomeActivity once
 * every field has text. Text watchers on the fields move focus between them and re-check the
 * verify button after every edit. A 30-second CountDownTimer keeps the resend link disabled and
 * shows the time left. Resending restarts that timer and clears the fields; the timer is cancelled
 * in onDestroy, and back navigation returns to SignupActivity.
 */
package com.obranix.matkaking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class VerificationActivity extends AppCompatActivity {

    private EditText digit1;
    private EditText digit2;
    private EditText digit3;
    private EditText digit4;
    private EditText[] digitInputs;
    private Button verifyButton;
    private TextView resendText;
    private TextView timerText;
    private CountDownTimer countDownTimer;

    @Override
    public void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.setLocale becomes the base, so layouts and
        // resources inflated later resolve through it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        
        // Views must be looked up before the listener and timer setup below, which all dereference
        // these fields.
        initializeViews();
        setupOTPInputs();
        setClickListeners();
        startResendTimer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Navigate to signup page when back button/gesture is pressed
        Intent intent = new Intent(VerificationActivity.this, SignupActivity.class);
        // super.onBackPressed() has already finished this activity, so this opens a fresh
        // SignupActivity rather than returning to an existing one.
        startActivity(intent);
        finish();
    }

    private void initializeViews() {
        digit1 = findViewById(R.id.digit_1);
        digit2 = findViewById(R.id.digit_2);
        digit3 = findViewById(R.id.digit_3);
        digit4 = findViewById(R.id.digit_4);
        
        // The array order sets both the focus chain in setupOTPInputs and the digit order of the
        // code built in handleVerification.
        digitInputs = new EditText[]{digit1, digit2, digit3, digit4};
        
        verifyButton = findViewById(R.id.verify_button);
        resendText = findViewById(R.id.resend_text);
        timerText = findViewById(R.id.timer_text);
    }

    private void setupOTPInputs() {
        for (int i = 0; i < digitInputs.length; i++) {
            // A final copy of the loop index is kept so that each watcher knows its own slot.
            final int position = i;
            
            digitInputs[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Move focus to the next field on input, to the previous one on deletion
                    if (s.length() == 1 && position < digitInputs.length - 1) {
                        // For example, typing into the second field (index 1) moves focus to index
                        // 2, while the last field keeps focus.
                        digitInputs[position + 1].requestFocus();
                    } else if (s.length() == 0 && position > 0) {
                        digitInputs[position - 1].requestFocus();
                    }
                    
                    // This runs on every edit, so the button tracks the fields even when text is
                    // cleared programmatically.
                    updateVerifyButton();
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
    }

    private void updateVerifyButton() {
        boolean allFieldsFilled = true;
        for (EditText digitInput : digitInputs) {
            if (digitInput.getText().toString().trim().isEmpty()) {
                allFieldsFilled = false;
                break;
            }
        }
        
        verifyButton.setEnabled(allFieldsFilled);
        // When the button is disabled it is drawn at half opacity as a visual cue.
        verifyButton.setAlpha(allFieldsFilled ? 1.0f : 0.5f);
    }

    private void setClickListeners() {
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleVerification();
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleResendCode();
            }
        });
    }

    private void handleVerification() {
        StringBuilder otpCode = new StringBuilder();
        for (EditText digitInput : digitInputs) {
            otpCode.append(digitInput.getText().toString().trim());
        }
        
        // Fields are trimmed before joining, so "1", "2", "", "4" gives "124", whose length is 3,
        // and nothing happens.
        if (otpCode.length() == 4) {
            navigateToWelcome();
        }
    }

    private void handleResendCode() {
        startResendTimer();
        
        // Clear all input fields
        for (EditText digitInput : digitInputs) {
            // Each clear fires onTextChanged with an empty string, which pulls focus back one
            // field and disables the verify button.
            digitInput.setText("");
        }
        // Clearing the fields leaves focus on an earlier field, not necessarily the first one, so
        // focus is set on the first field explicitly afterwards.
        digit1.requestFocus();
    }

    private void startResendTimer() {
        // The link stays disabled until onFinish, so clicks cannot start a second timer while this
        // one is running.
        resendText.setEnabled(false);
        resendText.setAlpha(0.5f);
        
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the time, so 12,700 ms left shows as "00:12", and %02d
                // pads 5 to "05".
                long seconds = millisUntilFinished / 1000;
                timerText.setText(String.format("Request a new code in 00:%02d", seconds));
            }

            @Override
            public void onFinish() {
                resendText.setEnabled(true);
                resendText.setAlpha(1.0f);
                timerText.setText("Didn't receive any code? Resend Again");
            }
        }.start();
    }

    private void navigateToWelcome() {
        Intent intent = new Intent(VerificationActivity.this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Cancelling stops onTick and onFinish from updating views after the activity is gone.
            countDownTimer.cancel();
        }
    }
}
