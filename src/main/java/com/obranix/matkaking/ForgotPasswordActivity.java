/*
 * Drives a three-step password reset: a mobile-number form, an OTP card and a new-password card,
 * swapped by visibility. handleSendOtp, handleVerifyOtp and handleResetPassword check the input,
 * lock their button, show the loading overlay and call ApiService. The static callback classes
 * then run on the UI thread, write the shared fields (currentMobileNumber, apiToken, currentOtp,
 * isOtpSent, isOtpVerified) and reveal the next card. A reset needs a successful send and then a
 * verify that returns a token; when the server reports no OTP is needed, the send chains that
 * verify itself. A monkey image and a hands overlay move with field focus and password visibility,
 * and back navigation steps one card back before leaving.
 */
package com.obranix.matkaking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every step's state lives in these fields, and the nested static callbacks read and write them
 * directly through their activity reference rather than through methods.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText mobileEditText, otpEditText, newPasswordEditText, confirmPasswordEditText;
    private ImageView newPasswordVisibilityToggle, confirmPasswordVisibilityToggle, monkeyImage, handsImage;
    private Button sendOtpButton, verifyOtpButton, resetPasswordButton;
    private TextView resendOtpLink, loginLink, otpMobileDisplay, updateMobileLink;
    private CardView backButton;
    
    /**
     * Track what each password toggle currently shows; both start false (hidden) and are flipped
     * only by the toggle methods.
     */
    private boolean isNewPasswordVisible = false;
    private boolean isConfirmPasswordVisible = false;
    /**
     * Becomes true only in showOtpVerificationCard; it gates handleResendOtp and tells
     * onBackPressed whether the password card was reached through the OTP card or through the
     * bypass.
     */
    private boolean isOtpSent = false;
    /**
     * Set true by either verify callback once a token is stored; handleResetPassword refuses to
     * call the API while it is false, and every way back to an earlier card clears it.
     */
    private boolean isOtpVerified = false;
    /**
     * Filled from the first non-empty of api_token, token, session or session_token in a verify
     * response and sent to updatePassword as the session token; nulled when the flow restarts.
     */
    private String apiToken; // Store api_token from verifyForgotOTP
    /**
     * Set to the digits-only number only after a send succeeds, so a failed send leaves the
     * previous value; verify and resend use it instead of re-reading the text field.
     */
    private String currentMobileNumber; // Store mobile number for resend/change
    /**
     * Holds the code that passed verification and is passed to updatePassword; handleResendOtp
     * also writes it before a resend, and restarting clears it.
     */
    private String currentOtp; // Store OTP for update password
    
    /**
     * Last countdown started by startResendTimer; cancelled on verify success, on restart and in
     * onDestroy so ticks stop writing to the resend link.
     */
    private CountDownTimer resendTimer;
    
    // API Service
    private ApiService apiService;
    /**
     * Overlay shown before each request and hidden by the matching callback; null checks guard
     * every use, and onDestroy releases it.
     */
    private LoadingOverlay loadingHelper;
    private AuthManager authManager;
    
    // Layout containers for OTP verification
    private LinearLayout forgotPasswordForm;
    /**
     * The flow moves between these containers by toggling visibility: forgotPasswordForm for the
     * number, otpVerificationCard for the code, newPasswordCard for the new password.
     */
    private CardView otpVerificationCard;
    private CardView newPasswordCard;


    /**
     * Passes the context returned by LocaleHelper.setLocale to the base class before any resource
     * lookup, so this screen's text and layouts come from that context.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    /**
     * Services are fetched before the views are wired, and the views must be found before the
     * focus and click listeners are attached, because both of those methods dereference the view
     * fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        
        // Initialize API service and loading helper
        apiService = ApiService.getInstance(this);
        loadingHelper = new LoadingOverlay(this);
        authManager = AuthManager.getInstance(this);
        
        initializeViews();
        setupMonkeyAnimation();
        setClickListeners();
    }

    /**
     * Looks up every view, loads the open-eye image and binds the two password toggles; the card
     * containers are found last, which works because nothing reads them until a listener fires.
     */
    private void initializeViews() {
        // Form inputs
        mobileEditText = findViewById(R.id.mobile_edit_text);
        otpEditText = findViewById(R.id.otp_edit_text);
        newPasswordEditText = findViewById(R.id.new_password_edit_text);
        confirmPasswordEditText = findViewById(R.id.confirm_password_edit_text);
        
        // Visibility toggles
        newPasswordVisibilityToggle = findViewById(R.id.new_password_visibility_toggle);
        confirmPasswordVisibilityToggle = findViewById(R.id.confirm_password_visibility_toggle);
        
        // Monkey animation elements
        monkeyImage = findViewById(R.id.monkey_image);
        handsImage = findViewById(R.id.hands_image);
        
        // Buttons
        sendOtpButton = findViewById(R.id.send_otp_button);
        verifyOtpButton = findViewById(R.id.verify_otp_button);
        resetPasswordButton = findViewById(R.id.reset_password_button);
        
        // Links
        resendOtpLink = findViewById(R.id.resend_otp_link);
        loginLink = findViewById(R.id.login_link);
        otpMobileDisplay = findViewById(R.id.otp_mobile_display);
        updateMobileLink = findViewById(R.id.update_mobile_link);
        
        // Navigation
        backButton = findViewById(R.id.back_button);
        
        // Load initial monkey GIF
        loadMonkeyGif("monkey.gif");
        
        // Position hands image after layout
        if (handsImage != null) {
            // Posted so it runs after layout, when getHeight is measured; read earlier, the height
            // would still be 0 and the hands would not move. Bringing them to front keeps them
            // drawn over sibling views.
            handsImage.post(() -> {
                handsImage.bringToFront();
                handsImage.setTranslationY(handsImage.getHeight() * 1.1f); // Start lowered (eye open)
            });
        }
        
        // Set up visibility toggle listeners
        newPasswordVisibilityToggle.setOnClickListener(v -> toggleNewPasswordVisibility());
        confirmPasswordVisibilityToggle.setOnClickListener(v -> toggleConfirmPasswordVisibility());
        
        // Layout containers
        forgotPasswordForm = findViewById(R.id.forgot_password_form);
        otpVerificationCard = findViewById(R.id.otp_verification_card);
        newPasswordCard = findViewById(R.id.new_password_card);
    }

    /**
     * Only gaining focus moves the hands; losing focus does nothing, so the pose follows whichever
     * of the four fields was focused last, unless a visibility toggle changed it since.
     */
    private void setupMonkeyAnimation() {
        // When mobile/OTP fields are focused, hands move to OPEN position
        mobileEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Hands open (move down to reveal eye)
                openEye();
            }
        });
        
        otpEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Hands open (move down to reveal eye)
                openEye();
            }
        });
        
        // When password fields are focused, hands are CLOSED
        newPasswordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                closeEye();
            }
        });
        
        confirmPasswordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                closeEye();
            }
        });
    }

    /**
     * Each listener only forwards to a handler; the handlers do their own checks and button
     * locking.
     */
    private void setClickListeners() {
        // Back button - same handling as the system back key
        backButton.setOnClickListener(v -> {
            // Routed through onBackPressed so the on-screen arrow steps back card by card exactly
            // like the system key.
            onBackPressed();
        });
        
        // Send OTP Button
        sendOtpButton.setOnClickListener(v -> handleSendOtp());
        
        // Verify OTP Button
        verifyOtpButton.setOnClickListener(v -> handleVerifyOtp());
        
        // Reset Password Button
        resetPasswordButton.setOnClickListener(v -> handleResetPassword());
        
        // Resend OTP
        resendOtpLink.setOnClickListener(v -> handleResendOtp());
        
        // Change Mobile/Update Mobile link
        updateMobileLink.setOnClickListener(v -> handleUpdateMobile());
        
        // Login link
        loginLink.setOnClickListener(v -> navigateToLogin());
    }

    /**
     * Flips the new-password field between masked and visible text and keeps the monkey in step:
     * visible text opens the eye, masked text closes it. The two toggles keep separate flags, so
     * each field can be shown on its own.
     */
    private void toggleNewPasswordVisibility() {
        if (isNewPasswordVisible) {
            // Hide password
            newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newPasswordVisibilityToggle.setImageResource(R.drawable.ic_visibility_off);
            isNewPasswordVisible = false;
            // Password hidden, hands are CLOSED
            closeEye();
        } else {
            // Show password
            newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            newPasswordVisibilityToggle.setImageResource(R.drawable.ic_visibility);
            isNewPasswordVisible = true;
            // Password is visible, hands are OPEN
            openEye();
        }
        // Move cursor to end
        newPasswordEditText.setSelection(newPasswordEditText.getText().length());
    }
    
    /**
     * Same as the new-password toggle but for the confirmation field and its own flag; whichever
     * toggle was tapped last decides the monkey pose.
     */
    private void toggleConfirmPasswordVisibility() {
        if (isConfirmPasswordVisible) {
            // Hide password
            confirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordVisibilityToggle.setImageResource(R.drawable.ic_visibility_off);
            isConfirmPasswordVisible = false;
            // Password hidden, hands are CLOSED
            closeEye();
        } else {
            // Show password
            confirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            confirmPasswordVisibilityToggle.setImageResource(R.drawable.ic_visibility);
            isConfirmPasswordVisible = true;
            // Password is visible, hands are OPEN
            openEye();
        }
        // Move cursor to end
        confirmPasswordEditText.setSelection(confirmPasswordEditText.getText().length());
    }

    /**
     * Checks the typed number, reduces it to digits, locks the Send button and starts the send
     * request; everything after that happens in SendOtpCallback, which receives the digits so it
     * can store them only if the server accepts them.
     */
    private void handleSendOtp() {
        // Hide keyboard
        hideKeyboard();
        
        String mobile = mobileEditText.getText().toString().trim();
        
        if (TextUtils.isEmpty(mobile)) {
            mobileEditText.setError("Mobile number is required");
            mobileEditText.requestFocus();
            return;
        }
        
        // Validate mobile number (10 digits starting with 6-9)
        if (!isValidMobileNumber(mobile)) {
            mobileEditText.setError("Please enter a valid 10-digit mobile number");
            mobileEditText.requestFocus();
            return;
        }
        // Send and keep the digits that were validated
        mobile = mobile.replaceAll("[^0-9]", "");
        
        // Debug logging
        Log.d("ForgotPassword", "=== SEND OTP REQUEST START ===");
        Log.d("ForgotPassword", "Mobile Number: " + mobile);
        Log.d("ForgotPassword", "Mobile Length: " + mobile.length());
        Log.d("ForgotPassword", "Is Valid Mobile: " + isValidMobileNumber(mobile));
        
        // Disable button and show loading
        sendOtpButton.setEnabled(false);
        // From here the button stays disabled until SendOtpCallback, the bypass error path, a back
        // step or the change-number link re-enables it, so repeated taps cannot queue more sends.
        sendOtpButton.setText("Sending...");
        if (loadingHelper != null) {
            loadingHelper.showWithMessage("Sending OTP...", false);
        }
        
        // Call API to send forgot password OTP
        apiService.sendForgotOtp(mobile, new SendOtpCallback(this, mobile));
    }

    /**
     * Validate mobile number: 10 digits starting with 6-9
     */
    private boolean isValidMobileNumber(String mobile) {
        // Remove any non-digit characters
        String cleaned = mobile.replaceAll("[^0-9]", "");
        
        // Check: exactly 10 digits and starts with 6, 7, 8, or 9
        if (cleaned.length() == 10) {
            // Only the digits count: "98765 43210" cleans to 9876543210 and passes, while "+91
            // 9876543210" cleans to 919876543210, twelve digits, and fails; an all-symbol string
            // cleans to "" and fails on length.
            char firstDigit = cleaned.charAt(0);
            return firstDigit >= '6' && firstDigit <= '9';
        }
        return false;
    }

    /**
     * Checks the entered code and sends it with the stored number to verifyForgotOtp;
     * VerifyOtpCallback then stores the token and the code and opens the password card.
     */
    private void handleVerifyOtp() {
        // Hide keyboard
        hideKeyboard();
        
        // The number used below comes from currentMobileNumber, set by the earlier successful
        // send, not from the mobile field, which is hidden while this card is shown.
        String otp = otpEditText.getText().toString().trim();
        
        if (TextUtils.isEmpty(otp)) {
            otpEditText.setError("OTP is required");
            otpEditText.requestFocus();
            return;
        }
        
        // Validate OTP - must be exactly 4 characters
        if (otp.length() != 4) {
            // The length test counts characters after trimming, so "12345" and "123" are rejected
            // here, while any four characters, letters included, pass on to the server.
            otpEditText.setError("Please enter a valid 4-digit OTP");
            otpEditText.requestFocus();
            return;
        }
        
        // Disable button and show loading
        verifyOtpButton.setEnabled(false);
        verifyOtpButton.setText("Verifying...");
        // Overlay and button state are restored in VerifyOtpCallback's finally block or in its
        // onError, whichever runs.
        if (loadingHelper != null) {
            loadingHelper.showWithMessage("Verifying OTP...", false);
        }
        
        // Call API to verify forgot password OTP
        apiService.verifyForgotOtp(currentMobileNumber, otp, new VerifyOtpCallback(this, otp));
    }

    /**
     * Returns to the number form and clears what the send and verify steps produced, so the next
     * send starts fresh; currentMobileNumber is left as is and is overwritten by the next
     * successful send.
     */
    private void handleUpdateMobile() {
        // Go back to initial mobile number entry
        otpVerificationCard.setVisibility(View.GONE);
        forgotPasswordForm.setVisibility(View.VISIBLE);
        
        // Clear OTP field
        otpEditText.setText("");
        
        // Reset all states
        isOtpSent = false;
        isOtpVerified = false;
        apiToken = null;
        currentOtp = null;
        
        // Cancel any active timer
        if (resendTimer != null) {
            // Without this the old countdown would keep rewriting the resend link text after it is
            // reset below.
            resendTimer.cancel();
        }
        
        // Reset buttons
        sendOtpButton.setEnabled(true);
        sendOtpButton.setText("Send OTP");
        resendOtpLink.setEnabled(true);
        resendOtpLink.setText("Resend OTP");
        
        // Focus on mobile field for user to enter correct number
        mobileEditText.requestFocus();
        Toast.makeText(this, "Please enter correct mobile number", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks the two new-password fields locally, confirms that a token from a verify step is
     * held, then calls updatePassword; ResetPasswordCallback finishes the flow.
     */
    private void handleResetPassword() {
        // Hide keyboard
        hideKeyboard();
        
        // Both values are trimmed, so leading or trailing spaces are never part of the sent
        // password, and "  abc  " counts as three characters in the length rule.
        String newPassword = newPasswordEditText.getText().toString().trim();
        String confirmPassword = confirmPasswordEditText.getText().toString().trim();
        
        // Validate new password
        if (TextUtils.isEmpty(newPassword)) {
            newPasswordEditText.setError("New password is required");
            newPasswordEditText.requestFocus();
            return;
        }
        
        // Example: "12345" stops here; "123456" passes on to the match check.
        if (newPassword.length() < 6) {
            newPasswordEditText.setError("Password must be at least 6 characters");
            newPasswordEditText.requestFocus();
            return;
        }
        
        // Validate confirm password
        if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordEditText.setError("Please confirm your password");
            confirmPasswordEditText.requestFocus();
            return;
        }
        
        // Check if passwords match
        if (!newPassword.equals(confirmPassword)) {
            confirmPasswordEditText.setError("Passwords do not match");
            confirmPasswordEditText.requestFocus();
            return;
        }
        
        // Check if OTP was verified
        if (!isOtpVerified || apiToken == null || apiToken.isEmpty()) {
            // Guards the API call: without a verified OTP and a non-empty token the request is not
            // sent and the user is told to verify first.
            Log.e("ForgotPassword", "Cannot update password - OTP not verified or api_token missing");
            Log.e("ForgotPassword", "isOtpVerified: " + isOtpVerified);
            Log.e("ForgotPassword", "apiToken is null: " + (apiToken == null));
            Log.e("ForgotPassword", "apiToken isEmpty: " + (apiToken != null && apiToken.isEmpty()));
            Toast.makeText(this, "Please verify OTP first", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Debug logging
        Log.d("ForgotPassword", "=== Update Password Debug Info ===");
        Log.d("ForgotPassword", "Mobile: " + currentMobileNumber);
        Log.d("ForgotPassword", "Session Token Length: " + apiToken.length());
        Log.d("ForgotPassword", "Current OTP: " + (currentOtp != null ? "SET" : "NULL"));
        Log.d("ForgotPassword", "New Password Length: " + newPassword.length());
        Log.d("ForgotPassword", "================================");
        
        // Disable button and show loading
        resetPasswordButton.setEnabled(false);
        // updatePassword gets the token as the session and currentOtp, which holds the verified
        // code on the normal path; the bypass callback does not assign currentOtp.
        resetPasswordButton.setText("Resetting...");
        if (loadingHelper != null) {
            loadingHelper.showWithMessage("Resetting Password...", false);
        }
        
        // Call API to update password
        // Use api_token from verifyForgotOTP as session token
        apiService.updatePassword(newPassword, apiToken, currentOtp, new ResetPasswordCallback(this));
    }

    /**
     * Requests a new code for the stored number; besides the countdown disabling the link, this
     * method does nothing unless a code was sent and not yet verified.
     */
    private void handleResendOtp() {
        // Hide keyboard
        hideKeyboard();
        
        if (isOtpSent && !isOtpVerified) {
            // Placeholder OTP; replaced by the entered OTP once verified
            currentOtp = String.format("%06d", (int)(Math.random() * 1000000));
            
            // Disable resend and show loading state
            resendOtpLink.setEnabled(false);
            // ResendOtpCallback either starts a new countdown, which keeps the link locked, or
            // restores the link text for another try.
            resendOtpLink.setText("Resending...");
            if (loadingHelper != null) {
                loadingHelper.showWithMessage("Resending OTP...", false);
            }
            
            // Call API to resend forgot password OTP
            apiService.sendForgotOtp(currentMobileNumber, new ResendOtpCallback(this));
        }
    }

    /**
     * Switches from the number form to the OTP card; the only caller is SendOtpCallback after a
     * successful send that requires an OTP.
     */
    private void showOtpVerificationCard() {
        // Hide initial form
        forgotPasswordForm.setVisibility(View.GONE);
        // Show OTP verification card
        otpVerificationCard.setVisibility(View.VISIBLE);
        
        // Display mobile number
        if (currentMobileNumber != null && !currentMobileNumber.isEmpty()) {
            // The stored number is ten digits without a country code, so the display adds the +91
            // prefix, e.g. "Mobile: +91 9876543210".
            otpMobileDisplay.setText("Mobile: +91 " + currentMobileNumber);
        }
        
        // Set only here and cleared by the restart paths; resend and back navigation read it.
        isOtpSent = true;
    }

    /**
     * Hides only the OTP card; the bypass path, which comes from the number form, hides the form
     * itself first.
     */
    private void showNewPasswordCard() {
        // Hide OTP verification card
        otpVerificationCard.setVisibility(View.GONE);
        // Show new password card
        newPasswordCard.setVisibility(View.VISIBLE);
    }

    /**
     * Locks the resend link and counts down from 60 seconds, updating its label once per second;
     * the label is set before start so it shows the countdown at once.
     */
    private void startResendTimer() {
        // Start 60-second countdown
        resendOtpLink.setEnabled(false);
        resendOtpLink.setText("Resend (60s)");
        
        // 60000 ms in total with a tick every 1000 ms; each call overwrites resendTimer, so only
        // the newest timer can be cancelled through the field.
        resendTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 42,700 ms left shows "Resend (42s)".
                int seconds = (int) (millisUntilFinished / 1000);
                resendOtpLink.setText("Resend (" + seconds + "s)");
            }
            
            @Override
            public void onFinish() {
                // Only the end of the countdown reopens the link here; its text becomes "Resend",
                // while the reset paths use "Resend OTP".
                resendOtpLink.setEnabled(true);
                resendOtpLink.setText("Resend");
            }
        }.start();
    }

    /**
     * Shows the open-eye image and slides the hands down, clear of the eye, over one second.
     */
    private void openEye() {
        // Switch to monkey.gif (eye open state)
        loadMonkeyGif("monkey.gif");
        
        // Hands animate DOWN to reveal the eye
        if (handsImage != null) {
            float openPosition;
            // Before layout the height is 0, so a fixed offset is used; once measured, a 200 px
            // tall hands image moves down 220 px.
            if (handsImage.getHeight() > 0) {
                // Move hands down by 1.1x their height
                openPosition = handsImage.getHeight() * 1.1f;
            } else {
                // Fallback if height is not available yet
                openPosition = 121f;
            }
            // The interpolator eases both ends of the one-second move.
            handsImage.animate()
                    .translationY(openPosition)
                    .setDuration(1000)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    /**
     * Shows the password-pose image and slides the hands back to translation 0, their laid-out
     * position.
     */
    private void closeEye() {
        // Switch to monkey_pwd.gif
        loadMonkeyGif("monkey_pwd.gif");
        
        // Hands animate UP (closeEye) to hide eye when password is focused
        if (handsImage != null) {
            // Hands move back to their untranslated position
            handsImage.animate()
                    .translationY(0f)
                    .setDuration(1000)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    /**
     * Loads an asset GIF through Glide into the monkey view; nothing happens when monkeyImage is
     * null.
     */
    private void loadMonkeyGif(String gifName) {
        if (monkeyImage != null) {
            try {
                // Load from assets folder
                String gifPath = "file:///android_asset/" + gifName;
                // Only an exception thrown while building the request reaches the catch below;
                // failures Glide reports later during loading do not bring up the fallback image.
                Glide.with(this)
                        .load(gifPath)
                        .into(monkeyImage);
            } catch (Exception e) {
                // Fallback to static image
                monkeyImage.setImageResource(R.drawable.welcome_icon);
            }
        }
    }
    
    /**
     * Needs a focused view to get a window token; with nothing focused it returns without hiding
     * anything.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Opens the login screen and closes this one; CLEAR_TOP removes activities above an existing
     * login instance in the task.
     */
    private void navigateToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
    
    /**
     * Extract error message from errors object (can be JSONObject or JSONArray)
     * Returns the first error value from the errors object
     */
    private String extractErrorMessage(JSONObject response) {
        // Pulls one message out of "errors" in whichever shape it comes: for
        // {"errors":{"mobile":["The selected mobile is invalid."]}} it returns that first string,
        // for an array the first element, for a plain string the string itself, and otherwise, or
        // on a parse failure, "".
        try {
            if (response.has("errors")) {
                Object errorsObj = response.get("errors");
                if (errorsObj instanceof JSONObject) {
                    JSONObject errorsJson = (JSONObject) errorsObj;
                    // Get first key's first value
                    JSONArray keys = errorsJson.names();
                    // Only the first name returned by names() is read; an empty errors object
                    // yields no names and falls through to the empty result.
                    if (keys != null && keys.length() > 0) {
                        String firstKey = keys.getString(0);
                        Object value = errorsJson.get(firstKey);
                        if (value instanceof JSONArray) {
                            JSONArray valueArray = (JSONArray) value;
                            if (valueArray.length() > 0) {
                                return valueArray.getString(0);
                            }
                        } else if (value instanceof String) {
                            return (String) value;
                        }
                    }
                } else if (errorsObj instanceof JSONArray) {
                    JSONArray errorsArray = (JSONArray) errorsObj;
                    if (errorsArray.length() > 0) {
                        return errorsArray.getString(0);
                    }
                } else if (errorsObj instanceof String) {
                    return (String) errorsObj;
                }
            }
        } catch (JSONException e) {
            Log.e("ForgotPassword", "Error extracting error message from errors object", e);
        }
        // The empty string signals that nothing was found; SendOtpCallback then falls back to the
        // error and message fields.
        return "";
    }
    
    /**
     * Steps back one card at a time, undoing the state of the card left behind; only from the
     * number form does it reach the default behavior.
     */
    @Override
    public void onBackPressed() {
        // If showing new password card, go back to OTP verification
        if (newPasswordCard.getVisibility() == View.VISIBLE) {
            // From the password card it returns to the OTP card when a code was sent, or to the
            // number form when the card was reached through the bypass.
            newPasswordCard.setVisibility(View.GONE);
            if (isOtpSent) {
                otpVerificationCard.setVisibility(View.VISIBLE);
                // The OTP is verified again from here; the countdown was stopped, so resend is open
                isOtpVerified = false;
                resendOtpLink.setEnabled(true);
                resendOtpLink.setText("Resend OTP");
            } else {
                forgotPasswordForm.setVisibility(View.VISIBLE);
                // Reset all states
                isOtpVerified = false;
                apiToken = null;
                currentOtp = null;
                // The bypass left Send locked while it was pending
                sendOtpButton.setEnabled(true);
                sendOtpButton.setText("Send OTP");
            }
            return;
        }
        
        // If showing OTP verification, go back to mobile number entry
        if (otpVerificationCard.getVisibility() == View.VISIBLE) {
            // Leaving the OTP card resets the same state as the change-number link, so the next
            // send starts from scratch.
            otpVerificationCard.setVisibility(View.GONE);
            forgotPasswordForm.setVisibility(View.VISIBLE);
            // Reset OTP state
            isOtpSent = false;
            isOtpVerified = false;
            apiToken = null;
            currentOtp = null;
            // Cancel timer
            if (resendTimer != null) {
                resendTimer.cancel();
            }
            // Reset buttons
            sendOtpButton.setEnabled(true);
            sendOtpButton.setText("Send OTP");
            resendOtpLink.setEnabled(true);
            resendOtpLink.setText("Resend OTP");
            // Returning here keeps the default handling, which would close the screen, from also
            // running.
            return;
        }
        
        // Default back handling
        super.onBackPressed();
    }

    /**
     * Stops the countdown so it no longer updates views of a destroyed screen, and releases the
     * overlay.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }
    
    // Callback classes for API responses
    
    /**
     * Callback for send OTP API response
     */
    static class SendOtpCallback implements ApiService.ApiCallback {
        /**
         * Handles the first request. On success it records the number, then either opens the OTP
         * card with a countdown or, when the server says no OTP is needed, chains a verify call
         * through SendOtpBypassCallback; on failure it picks the most specific error text and maps
         * unregistered-number messages to a field error.
         */
        private final ForgotPasswordActivity forgotPasswordActivity;
        /**
         * The digits-only number that was sent, kept so the activity adopts it only after the
         * server accepts it.
         */
        private final String mobileNumber;
        
        SendOtpCallback(ForgotPasswordActivity activity, String mobileNumber) {
            this.forgotPasswordActivity = activity;
            this.mobileNumber = mobileNumber;
        }
        
        /**
         * Moves to the UI thread with runOnUiThread because every branch touches views and shows
         * toasts.
         */
        @Override
        public void onSuccess(JSONObject response) {
            forgotPasswordActivity.runOnUiThread(() -> handleResponse(response, mobileNumber));
        }

        static void invokeHandleResponse(SendOtpCallback callback, JSONObject response, String mobileNumber) {
            callback.handleResponse(response, mobileNumber);
        }

        private void handleResponse(JSONObject response, String mobileNumber) {
            // Set when a verify request is chained; the finally block then leaves the overlay and
            // the locked button for SendOtpBypassCallback to resolve.
            boolean bypassStarted = false;
            try {
                // Debug logging
                Log.d("ForgotPassword", "=== SEND OTP API RESPONSE RECEIVED ===");
                Log.d("ForgotPassword", "Full Response: " + response.toString());
                
                // getBoolean throws when "success" is absent or not a boolean, which lands in the
                // catch below and shows the generic failure.
                boolean success = response.getBoolean("success");
                Log.d("ForgotPassword", "Response Success: " + success);
                
                if (success) {
                    // Stored before branching, because both the bypass and the OTP card need the
                    // number.
                    forgotPasswordActivity.currentMobileNumber = mobileNumber;
                    
                    // Check if OTP is required based on response
                    boolean otpRequired = response.optBoolean("otp_required", true);
                    
                    // If OTP not required, proceed directly to password reset
                    if (!otpRequired) {
                        // An absent otp_required counts as true, so only an explicit false takes
                        // this path; the chained verify call sends an empty OTP.
                        Log.d("ForgotPassword", "OTP not required, proceeding to password reset");
                        
                        // Update loading message
                        if (forgotPasswordActivity.loadingHelper != null) {
                            forgotPasswordActivity.loadingHelper.updateMessage("Verifying...");
                        }
                        
                        // Call verifyForgotOTP with empty OTP
                        forgotPasswordActivity.apiService.verifyForgotOtp(mobileNumber, "", 
                                new SendOtpBypassCallback(this));
                        // The return still runs the finally block, which reads this flag.
                        bypassStarted = true;
                        return;
                    }
                    
                    // Normal path: the code is on its way, so the OTP card is shown and the resend
                    // countdown starts.
                    Toast.makeText(forgotPasswordActivity, "OTP sent to " + mobileNumber, Toast.LENGTH_SHORT).show();
                    
                    // Show OTP verification card
                    forgotPasswordActivity.forgotPasswordForm.setVisibility(View.GONE);
                    forgotPasswordActivity.showOtpVerificationCard();
                    
                    // Start resend timer
                    forgotPasswordActivity.startResendTimer();
                    
                    Log.d("ForgotPassword", "OTP sent successfully to: " + mobileNumber);
                } else {
                    // Log the full response for debugging
                    Log.e("ForgotPassword", "=== SEND OTP FAILED ===");
                    Log.e("ForgotPassword", "Response Success: false");
                    Log.e("ForgotPassword", "Full Response: " + response.toString());
                    
                    // Check for error message in different possible fields
                    String errorMsg = response.optString("error", "");
                    // Order for the message: the errors object first, then "error", then
                    // "message", then "Failed to send OTP".
                    if (errorMsg.isEmpty()) {
                        errorMsg = response.optString("message", "");
                    }
                    
                    // Extract from errors object (can be JSONObject or JSONArray)
                    String errorsError = forgotPasswordActivity.extractErrorMessage(response);
                    Log.e("ForgotPassword", "Error Field: " + response.optString("error", ""));
                    Log.e("ForgotPassword", "Message Field: " + response.optString("message", ""));
                    Log.e("ForgotPassword", "Extracted Error from errors object: " + errorsError);
                    Log.e("ForgotPassword", "Mobile Number: " + mobileNumber);
                    Log.e("ForgotPassword", "=========================");
                    
                    // Use extracted error from errors object if available, otherwise fallback to other fields
                    if (!errorsError.isEmpty()) {
                        errorMsg = errorsError;
                    } else if (errorMsg.isEmpty()) {
                        errorMsg = "Failed to send OTP";
                    }
                    
                    // Check for error type and set appropriate message and field error
                    String errorMsgLower = errorMsg.toLowerCase();
                    // Matching is on lowercase substrings, so "User not found" and "The selected
                    // mobile is invalid." both count, as does any message containing both
                    // "invalid" and "mobile".
                    boolean isMobileInvalid = errorMsgLower.contains("selected mobile is invalid") ||
                                             errorMsgLower.contains("user not found") ||
                                             errorMsgLower.contains("mobile is invalid") ||
                                             (errorMsgLower.contains("invalid") && errorMsgLower.contains("mobile"));
                    
                    // Replaces the server text with a fixed message and marks the mobile field.
                    if (isMobileInvalid) {
                        // Set user-friendly message for invalid mobile number
                        errorMsg = "This mobile number is not registered. Please check and try again.";
                        // Also set field error for better UI feedback
                        forgotPasswordActivity.mobileEditText.setError("Mobile number not registered");
                        forgotPasswordActivity.mobileEditText.requestFocus();
                    }
                    
                    Toast.makeText(forgotPasswordActivity, errorMsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.e("ForgotPassword", "=== JSON PARSING ERROR ===");
                Log.e("ForgotPassword", "Error parsing send OTP response", e);
                Log.e("ForgotPassword", "Response String: " + (response != null ? response.toString() : "null"));
                Log.e("ForgotPassword", "Mobile Number: " + mobileNumber);
                Log.e("ForgotPassword", "Exception Message: " + e.getMessage());
                Log.e("ForgotPassword", "Exception Stack Trace:", e);
                Log.e("ForgotPassword", "===========================");
                Toast.makeText(forgotPasswordActivity, "Failed to send OTP", Toast.LENGTH_LONG).show();
            } finally {
                // Hide loading and reset button state, unless the bypass callback resolves them
                if (forgotPasswordActivity.loadingHelper != null && !bypassStarted) {
                    // Runs after success, failure and parse errors alike, except while the bypass
                    // is pending.
                    forgotPasswordActivity.loadingHelper.hideIfShown();
                }
                
                // Reset button only if on initial form (not OTP verification)
                if (forgotPasswordActivity.forgotPasswordForm.getVisibility() == View.VISIBLE && !bypassStarted) {
                    // After a normal success the form is gone, so Send stays disabled until a back
                    // step or the change-number link re-enables it.
                    forgotPasswordActivity.sendOtpButton.setEnabled(true);
                    forgotPasswordActivity.sendOtpButton.setText("Send OTP");
                }
            }
        }
        
        /**
         * Request-level failure; the form is still showing, so the button is reopened.
         */
        @Override
        public void onError(String error) {
            forgotPasswordActivity.runOnUiThread(() -> handleError(error, mobileNumber));
        }

        static void invokeHandleError(SendOtpCallback callback, String error, String mobileNumber) {
            callback.handleError(error, mobileNumber);
        }

        /**
         * Shows the error with a prefix, hides the overlay and unlocks Send so the user can retry
         * with the same or another number.
         */
        private void handleError(String error, String mobileNumber) {
            // Log the error for debugging
            Log.e("ForgotPassword", "=== SEND OTP API ERROR ===");
            Log.e("ForgotPassword", "Error Message: " + error);
            Log.e("ForgotPassword", "Mobile Number: " + mobileNumber);
            Log.e("ForgotPassword", "Error occurred in ApiService callback");
            Log.e("ForgotPassword", "===========================");
            
            // Show custom error message
            String customError = "Failed to send OTP: " + error;
            Toast.makeText(forgotPasswordActivity, customError, Toast.LENGTH_LONG).show();
            
            if (forgotPasswordActivity.loadingHelper != null) {
                forgotPasswordActivity.loadingHelper.hideIfShown();
            }
            // Re-enable button on error
            forgotPasswordActivity.sendOtpButton.setEnabled(true);
            forgotPasswordActivity.sendOtpButton.setText("Send OTP");
        }
    }
    
    /**
     * Callback for OTP bypass case - verifyForgotOTP called when OTP is not required
     */
    private static class SendOtpBypassCallback implements ApiService.ApiCallback {
        /**
         * Finishes the bypass started by SendOtpCallback: it reads the token from the verify
         * response and goes straight from the number form to the password card, or restores the
         * form on any failure. It reaches the activity through the wrapped SendOtpCallback.
         */
        private final SendOtpCallback sendOtpCallback;
        
        SendOtpBypassCallback(SendOtpCallback callback) {
            this.sendOtpCallback = callback;
        }
        
        @Override
        public void onSuccess(JSONObject response) {
            sendOtpCallback.forgotPasswordActivity.runOnUiThread(() -> handleSuccess(response));
        }
        
        @Override
        public void onError(String error) {
            sendOtpCallback.forgotPasswordActivity.runOnUiThread(() -> handleError(error));
        }
        
        /**
         * Shared failure path for request errors, absent tokens and unsuccessful responses; this
         * is where the overlay is hidden and Send reopened, since SendOtpCallback left both for
         * this class.
         */
        private void handleError(String error) {
            ForgotPasswordActivity forgotPasswordActivity = sendOtpCallback.forgotPasswordActivity;
            Log.e("ForgotPassword", "Verify OTP error: " + error);
            Toast.makeText(forgotPasswordActivity, "Failed to verify OTP: " + error, Toast.LENGTH_LONG).show();
            
            if (forgotPasswordActivity.loadingHelper != null) {
                forgotPasswordActivity.loadingHelper.hideIfShown();
            }
            // Show form again on error
            forgotPasswordActivity.forgotPasswordForm.setVisibility(View.VISIBLE);
            forgotPasswordActivity.sendOtpButton.setEnabled(true);
            forgotPasswordActivity.sendOtpButton.setText("Send OTP");
        }
        
        private void handleSuccess(JSONObject response) {
            ForgotPasswordActivity forgotPasswordActivity = sendOtpCallback.forgotPasswordActivity;
            try {
                boolean success = response.getBoolean("success");
                if (success) {
                    // Store api_token if available
                    forgotPasswordActivity.apiToken = response.optString("api_token", "");
                    if (forgotPasswordActivity.apiToken.isEmpty()) {
                        forgotPasswordActivity.apiToken = response.optString("token", "");
                    }
                    if (forgotPasswordActivity.apiToken.isEmpty()) {
                        forgotPasswordActivity.apiToken = response.optString("session", "");
                    }
                    if (forgotPasswordActivity.apiToken.isEmpty()) {
                        forgotPasswordActivity.apiToken = response.optString("session_token", "");
                    }
                    // The password card needs the token; without it the user starts over
                    if (forgotPasswordActivity.apiToken.isEmpty()) {
                        // Without a token handleResetPassword would refuse, so the form is
                        // restored instead of opening a card that cannot finish.
                        handleError("Session token not received. Please try again.");
                        return;
                    }
                    
                    // isOtpSent is not set on this path, which makes a back step from the password
                    // card return to the number form.
                    forgotPasswordActivity.isOtpVerified = true;
                    Log.d("ForgotPassword", "OTP bypassed, api_token received");
                    
                    // Hide loading overlay
                    if (forgotPasswordActivity.loadingHelper != null) {
                        forgotPasswordActivity.loadingHelper.hideIfShown();
                    }
                    
                    // Hide form and show new password card
                    forgotPasswordActivity.forgotPasswordForm.setVisibility(View.GONE);
                    forgotPasswordActivity.showNewPasswordCard();
                } else {
                    // Unsuccessful response: the "error" text if present, else "Invalid OTP".
                    handleError(response.optString("error", "Invalid OTP"));
                }
            } catch (JSONException e) {
                // A parse failure restores the same state as handleError, with a generic message.
                Log.e("ForgotPassword", "Error in verify OTP", e);
                Toast.makeText(forgotPasswordActivity, "Failed to verify OTP", Toast.LENGTH_LONG).show();
                // Hide loading overlay on error
                if (forgotPasswordActivity.loadingHelper != null) {
                    forgotPasswordActivity.loadingHelper.hideIfShown();
                }
                // Show form again on error
                forgotPasswordActivity.forgotPasswordForm.setVisibility(View.VISIBLE);
                forgotPasswordActivity.sendOtpButton.setEnabled(true);
                forgotPasswordActivity.sendOtpButton.setText("Send OTP");
            }
        }
    }
    
    /**
     * Callback for verify OTP API response
     */
    static class VerifyOtpCallback implements ApiService.ApiCallback {
        /**
         * Handles the verify response: stores the token and the verified code, opens the password
         * card and stops the countdown; on any failure the user stays on the OTP card to retry.
         */
        private final ForgotPasswordActivity forgotPasswordActivity;
        /**
         * The code as typed, kept so it is stored only after the server accepts it.
         */
        private final String otp;
        
        VerifyOtpCallback(ForgotPasswordActivity activity, String otp) {
            this.forgotPasswordActivity = activity;
            this.otp = otp;
        }
        
        @Override
        public void onSuccess(JSONObject response) {
            forgotPasswordActivity.runOnUiThread(() -> handleResponse(response, otp));
        }

        static void invokeHandleResponse(VerifyOtpCallback callback, JSONObject response, String otp) {
            callback.handleResponse(response, otp);
        }

        private void handleResponse(JSONObject response, String otp) {
            try {
                // optBoolean here only feeds the log; the getBoolean below still throws to the
                // catch when the field is absent.
                Log.d("ForgotPassword", "verifyForgotOTP Response success: " + response.optBoolean("success"));
                
                if (response.getBoolean("success")) {
                    // Get api_token from response (required for updatePassword)
                    forgotPasswordActivity.apiToken = response.optString("api_token", "");
                    // Same key order as the bypass: api_token, token, session, then session_token;
                    // the first non-empty one wins.
                    if (forgotPasswordActivity.apiToken.isEmpty()) {
                        forgotPasswordActivity.apiToken = response.optString("token", "");
                    }
                    if (forgotPasswordActivity.apiToken.isEmpty()) {
                        forgotPasswordActivity.apiToken = response.optString("session", "");
                    }
                    if (forgotPasswordActivity.apiToken.isEmpty()) {
                        forgotPasswordActivity.apiToken = response.optString("session_token", "");
                    }
                    
                    // Store api_token - required for updatePassword
                    if (forgotPasswordActivity.apiToken == null || forgotPasswordActivity.apiToken.isEmpty()) {
                        Log.e("ForgotPassword", "api_token not received in verifyForgotOTP response");
                        Log.e("ForgotPassword", "Full verifyForgotOTP response: " + response.toString());
                        Toast.makeText(forgotPasswordActivity, "Error: Session token not received. Please try again.", Toast.LENGTH_LONG).show();
                        // Reset button and hide loading (finally block will also execute)
                        forgotPasswordActivity.verifyOtpButton.setEnabled(true);
                        forgotPasswordActivity.verifyOtpButton.setText("Verify OTP");
                        return; // finally block will hide loading
                    }
                    
                    // Flag and code are set only after a token is in place, so this path never
                    // marks the OTP verified without one.
                    forgotPasswordActivity.isOtpVerified = true;
                    
                    // Store OTP for password reset
                    forgotPasswordActivity.currentOtp = otp;
                    
                    // Debug: Log the received api_token
                    Log.d("ForgotPassword", "api_token received (length: " + 
                            forgotPasswordActivity.apiToken.length() + ")");
                    
                    // The password card opens while the countdown is stopped just after, both on
                    // the same UI-thread pass.
                    Toast.makeText(forgotPasswordActivity, "OTP verified successfully", Toast.LENGTH_SHORT).show();
                    
                    // Show new password card
                    forgotPasswordActivity.showNewPasswordCard();
                    
                    // Stop timer
                    if (forgotPasswordActivity.resendTimer != null) {
                        // Stopping the countdown leaves the resend link disabled; the back step
                        // from the password card reopens it.
                        forgotPasswordActivity.resendTimer.cancel();
                    }
                    
                    Log.d("ForgotPassword", "OTP verified successfully for: " + forgotPasswordActivity.currentMobileNumber);
                } else {
                    // Wrong or expired code: the OTP card stays up and the user can retry.
                    String errorMsg = response.optString("error", "Invalid OTP");
                    Toast.makeText(forgotPasswordActivity, errorMsg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.e("ForgotPassword", "Error parsing verify OTP response", e);
                Toast.makeText(forgotPasswordActivity, "Failed to verify OTP", Toast.LENGTH_LONG).show();
            } finally {
                // Always hide loading and reset button state
                if (forgotPasswordActivity.loadingHelper != null) {
                    // The verify button is restored on every outcome, including the early return
                    // above, so another attempt is possible.
                    forgotPasswordActivity.loadingHelper.hideIfShown();
                }
                forgotPasswordActivity.verifyOtpButton.setEnabled(true);
                forgotPasswordActivity.verifyOtpButton.setText("Verify OTP");
            }
        }
        
        /**
         * Request-level failure leaves the OTP card in place and unlocks verification.
         */
        @Override
        public void onError(String error) {
            forgotPasswordActivity.runOnUiThread(() -> {
                Log.e("ForgotPassword", "Verify OTP error: " + error);
                Toast.makeText(forgotPasswordActivity, "Failed to verify OTP: " + error, Toast.LENGTH_LONG).show();
                if (forgotPasswordActivity.loadingHelper != null) {
                    forgotPasswordActivity.loadingHelper.hideIfShown();
                }
                forgotPasswordActivity.verifyOtpButton.setEnabled(true);
                forgotPasswordActivity.verifyOtpButton.setText("Verify OTP");
            });
        }
    }
    
    /**
     * Callback for reset/update password API response
     */
    private static class ResetPasswordCallback implements ApiService.ApiCallback {
        /**
         * Handles the password update: on success it logs the user out, clears stored session data
         * and saved credentials and goes to login; on failure it unlocks the button for another
         * try.
         */
        private final ForgotPasswordActivity forgotPasswordActivity;
        
        ResetPasswordCallback(ForgotPasswordActivity activity) {
            this.forgotPasswordActivity = activity;
        }
        
        @Override
        public void onSuccess(JSONObject response) {
            forgotPasswordActivity.runOnUiThread(() -> {
                try {
                    // getBoolean throws when "success" is absent, ending in the catch with the
                    // generic failure message.
                    if (response.getBoolean("success")) {
                        // Get success message from API response
                        String message = response.optString("message", "Password reset successfully!");
                        
                        Toast.makeText(forgotPasswordActivity, message, Toast.LENGTH_SHORT).show();
                        
                        Log.d("ForgotPassword", "Password updated successfully for: " + forgotPasswordActivity.currentMobileNumber);
                        
                        // Clear any existing session/login state before redirecting to login
                        Log.d("ForgotPassword", "=== CLEARING SESSION STATE ===");
                        
                        // Clear AuthManager login state
                        if (forgotPasswordActivity.authManager != null && forgotPasswordActivity.authManager.isLoggedIn()) {
                            // Only a logged-in session is ended; otherwise this step is skipped.
                            forgotPasswordActivity.authManager.logout();
                            Log.d("ForgotPassword", "User session cleared");
                        }
                        
                        // Clear session token from SharedPreferences
                        SharedPreferences sharedPreferences = forgotPasswordActivity.getSharedPreferences("user_session", Context.MODE_PRIVATE);
                        // Removes the stored token and marks the user logged out in the
                        // "user_session" preferences, apart from what AuthManager.logout does.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("session_token");
                        editor.putBoolean("is_logged_in", false);
                        // apply writes in the background, so the navigation below does not wait
                        // for the disk.
                        editor.apply();
                        Log.d("ForgotPassword", "Session token removed from SharedPreferences");
                        
                        // Clear saved credentials to prevent auto-login
                        // This forces user to log in with new password
                        Log.d("ForgotPassword", "=== CLEARING SAVED CREDENTIALS ===");
                        Log.d("ForgotPassword", "Preventing auto-login - user must log in manually with new password");
                        
                        // Clear saved credentials to disable auto-login
                        CredentialManager credentialManager = CredentialManager.getInstance(forgotPasswordActivity);
                        // With saved credentials cleared, the login screen has nothing to sign in
                        // with automatically and the user types the new password.
                        credentialManager.clearCredentials();
                        Log.d("ForgotPassword", "Credentials cleared - auto-login disabled");
                        
                        Log.d("ForgotPassword", "============================");
                        
                        // Hide loading overlay BEFORE navigating
                        if (forgotPasswordActivity.loadingHelper != null) {
                            // Hidden before navigating, while this activity still exists.
                            forgotPasswordActivity.loadingHelper.hideIfShown();
                        }
                        
                        // Navigate to login screen
                        forgotPasswordActivity.navigateToLogin();
                    } else {
                        // Order for the message: "error", then "msg", then the default text.
                        String errorMsg = response.optString("error", "");
                        if (errorMsg.isEmpty()) {
                            errorMsg = response.optString("msg", "Failed to reset password");
                        }
                        // Covers a "msg" key that exists but is empty: for
                        // {"success":false,"msg":""} optString returns "" rather than its default,
                        // and this line supplies the text.
                        if (errorMsg.isEmpty()) {
                            errorMsg = "Failed to reset password";
                        }
                        
                        Log.e("ForgotPassword", "Update password failed: " + errorMsg);
                        
                        // Show error message - do NOT navigate to login on failure
                        Toast.makeText(forgotPasswordActivity, errorMsg, Toast.LENGTH_LONG).show();
                        
                        // Log full response for debugging
                        Log.e("ForgotPassword", "Full response: " + response.toString());
                        
                        // Hide loading overlay so the user can retry
                        if (forgotPasswordActivity.loadingHelper != null) {
                            forgotPasswordActivity.loadingHelper.hideIfShown();
                        }
                        
                        // Unblock button on failure - allow user to retry
                        forgotPasswordActivity.resetPasswordButton.setEnabled(true);
                        // The password card stays on screen with its inputs, so the user can retry
                        // with the same token.
                        forgotPasswordActivity.resetPasswordButton.setText("Reset Password");
                    }
                } catch (JSONException e) {
                    Log.e("ForgotPassword", "Error parsing update password response", e);
                    Toast.makeText(forgotPasswordActivity, "Failed to reset password", Toast.LENGTH_LONG).show();
                    
                    // Hide loading overlay on error
                    if (forgotPasswordActivity.loadingHelper != null) {
                        forgotPasswordActivity.loadingHelper.hideIfShown();
                    }
                    
                    // Unblock button on error
                    forgotPasswordActivity.resetPasswordButton.setEnabled(true);
                    forgotPasswordActivity.resetPasswordButton.setText("Reset Password");
                }
            });
        }
        
        @Override
        public void onError(String error) {
            forgotPasswordActivity.runOnUiThread(() -> {
                Log.e("ForgotPassword", "Update password error: " + error);
                Toast.makeText(forgotPasswordActivity, "Failed to reset password: " + error, Toast.LENGTH_LONG).show();
                if (forgotPasswordActivity.loadingHelper != null) {
                    forgotPasswordActivity.loadingHelper.hideIfShown();
                }
                // Unblock button on error - allow user to retry
                forgotPasswordActivity.resetPasswordButton.setEnabled(true);
                forgotPasswordActivity.resetPasswordButton.setText("Reset Password");
            });
        }
    }
    
    /**
     * Callback for resend OTP API response
     */
    private static class ResendOtpCallback implements ApiService.ApiCallback {
        /**
         * Handles a resend: success restarts the 60-second countdown, failure reopens the link.
         * The OTP card, the token and the verified flag are left as they are.
         */
        private final ForgotPasswordActivity forgotPasswordActivity;
        
        ResendOtpCallback(ForgotPasswordActivity activity) {
            this.forgotPasswordActivity = activity;
        }
        
        @Override
        public void onSuccess(JSONObject response) {
            forgotPasswordActivity.runOnUiThread(() -> {
                // Read by the finally block to decide whether the link is reopened.
                boolean timerStarted = false;
                try {
                    if (response.getBoolean("success")) {
                        Toast.makeText(forgotPasswordActivity, "OTP resent to " + forgotPasswordActivity.currentMobileNumber, Toast.LENGTH_SHORT).show();
                        
                        // Restart timer
                        forgotPasswordActivity.startResendTimer();
                        timerStarted = true;
                        
                        Log.d("ForgotPassword", "OTP resent successfully to: " + forgotPasswordActivity.currentMobileNumber);
                    } else {
                        Toast.makeText(forgotPasswordActivity, response.optString("error", "Failed to resend OTP"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e("ForgotPassword", "Error parsing resend OTP response", e);
                    Toast.makeText(forgotPasswordActivity, "Failed to resend OTP", Toast.LENGTH_LONG).show();
                } finally {
                    // Always hide loading
                    if (forgotPasswordActivity.loadingHelper != null) {
                        forgotPasswordActivity.loadingHelper.hideIfShown();
                    }
                    // A new countdown keeps the link locked until it ends; otherwise the
                    // link is re-enabled so the user can try again.
                    if (!timerStarted) {
                        forgotPasswordActivity.resendOtpLink.setEnabled(true);
                        forgotPasswordActivity.resendOtpLink.setText("Resend OTP");
                    }
                }
            });
        }
        
        /**
         * Request-level failure: the link is reopened with its default text so the user can retry.
         */
        @Override
        public void onError(String error) {
            forgotPasswordActivity.runOnUiThread(() -> {
                Log.e("ForgotPassword", "Resend OTP error: " + error);
                Toast.makeText(forgotPasswordActivity, "Failed to resend OTP: " + error, Toast.LENGTH_LONG).show();
                if (forgotPasswordActivity.loadingHelper != null) {
                    forgotPasswordActivity.loadingHelper.hideIfShown();
                }
                forgotPasswordActivity.resendOtpLink.setEnabled(true);
                forgotPasswordActivity.resendOtpLink.setText("Resend OTP");
            });
        }
    }
    
}
