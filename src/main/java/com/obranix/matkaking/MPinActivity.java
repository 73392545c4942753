/*
 * Runs the screen where a user sets a new four-digit M-PIN or changes an existing one, first
 * asking the server whether a PIN exists and then switching between a set mode and an update mode.
 * Setup runs in a fixed order: views, then the API and auth singletons, then the skip flag from
 * the intent, then the status request whose result PinStatusCallback applies back through the
 * static accessors. Set and update share validation steps and send through updateMpinViaHome with
 * SetPinCallback or UpdatePinCallback. showProgress(true) stays on until those callbacks call
 * invokeHideProgress. Focusing a field or toggling PIN visibility swaps the monkey GIF and slides
 * the hands image up or down.
 */
package com.obranix.matkaking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

public class MPinActivity extends AppCompatActivity {

    private EditText currentPinEditText, newPinEditText, confirmPinEditText;
    private Button updatePinButton, setPinButton;
    private TextView pinStatusText;
    private ProgressBar progressBar;
    private ImageView backButton;
    private ImageView monkeyImage;
    private ImageView handsImage;
    private View setPinContainer;
    private View updatePinContainer;

    private ImageView currentPinVisibilityToggle;
    private ImageView newPinVisibilityToggle;
    private ImageView confirmPinVisibilityToggle;

    private ApiService apiService;
    private AuthManager authManager;
    private boolean isPinSet = false;
    /**
     * Taken from the intent extra "skip_current_pin"; when true, updatePinStatusUI shows set mode
     * even if a PIN exists, so no current PIN is asked for.
     */
    private boolean skipCurrentPin = false;

    /**
     * False means the matching field is masked; each toggle method flips its own flag and chooses
     * the input type from it.
     */
    private boolean isCurrentPinVisible = false;
    private boolean isNewPinVisible = false;
    private boolean isConfirmPinVisible = false;

    @Override
    public void attachBaseContext(Context context) {
        // The locale is applied to the base context before the activity is attached, so every
        // getString call on this screen resolves in the chosen language.
        super.attachBaseContext(LocaleHelper.setLocale(context));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin);

        initializeViews();
        initializeApiService();

        // Read before checkPinStatus so the flag is already set when the status result reaches
        // updatePinStatusUI.
        skipCurrentPin = getIntent().getBooleanExtra("skip_current_pin", false);

        checkPinStatus();
        setupMonkeyAnimation();
        setClickListeners();
        setupBottomNavigation();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        // REORDER_TO_FRONT brings an existing home activity forward instead of stacking a new one,
        // and finish() then drops this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        currentPinEditText = findViewById(R.id.current_pin_edittext);
        newPinEditText = findViewById(R.id.new_pin_edittext);
        confirmPinEditText = findViewById(R.id.confirm_pin_edittext);

        currentPinVisibilityToggle = findViewById(R.id.current_pin_visibility_toggle);
        newPinVisibilityToggle = findViewById(R.id.new_pin_visibility_toggle);
        confirmPinVisibilityToggle = findViewById(R.id.confirm_pin_visibility_toggle);

        monkeyImage = findViewById(R.id.monkey_image);
        handsImage = findViewById(R.id.hands_image);

        updatePinButton = findViewById(R.id.update_pin_button);
        setPinButton = findViewById(R.id.set_pin_button);
        pinStatusText = findViewById(R.id.pin_status_text);
        progressBar = findViewById(R.id.progress_bar);

        setPinContainer = findViewById(R.id.set_pin_container);
        updatePinContainer = findViewById(R.id.update_pin_container);

        // Starts with the open-eye GIF; closeEye and openEye swap it later.
        loadMonkeyGif("monkey.gif");

        if (handsImage != null) {
            // Posted so it runs after layout, when getHeight() is real; the hands are pushed down
            // by 110% of their height (a 100 px image moves 110 px) and drawn above the monkey.
            handsImage.post(new Runnable() {
                @Override
                public void run() {
                    handsImage.bringToFront();
                    handsImage.setTranslationY(handsImage.getHeight() * 1.1f);
                }
            });
        }

        currentPinVisibilityToggle.setOnClickListener(v -> toggleCurrentPinVisibility());
        newPinVisibilityToggle.setOnClickListener(v -> toggleNewPinVisibility());
        confirmPinVisibilityToggle.setOnClickListener(v -> toggleConfirmPinVisibility());
    }

    private void initializeApiService() {
        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
    }

    private void checkPinStatus() {
        // A dead session returns before showProgress, so the buttons stay enabled and the layout
        // keeps its default mode.
        if (!authManager.isLoggedIn() || !authManager.isSessionValid()) {
            showToast(getString(R.string.session_expired));
            return;
        }

        String sessionToken = authManager.getSessionToken();
        if (sessionToken == null || sessionToken.isEmpty()) {
            showToast(getString(R.string.session_token_not_available));
            return;
        }

        showProgress(true);
        String savedMpin = authManager.getMpin();
        // The locally saved PIN is sent with zero numeric arguments; PinStatusCallback hides the
        // progress and applies the server status, or the local status if the call fails.
        apiService.getHome(sessionToken, savedMpin, 0, 0.0, new PinStatusCallback(this));
    }

    private void checkLocalPinStatus() {
        // Fallback that trusts only the stored PIN, used when the server check fails or returns an
        // unusable response.
        boolean localPinStatus = authManager.hasMpin();
        updatePinStatusUI(localPinStatus);
    }

    private void updatePinStatusUI(boolean isSet) {
        isPinSet = isSet;

        // Update mode only when a PIN exists and the skip flag is off. Every other case shows set
        // mode, and isSet true with skip true only changes the status text to orange.
        if (isSet && !skipCurrentPin) {
            pinStatusText.setText(getString(R.string.mpin_currently_set));
            pinStatusText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_dark));
            currentPinEditText.setVisibility(View.VISIBLE);
            updatePinButton.setVisibility(View.VISIBLE);
            if (updatePinContainer != null) updatePinContainer.setVisibility(View.VISIBLE);
            setPinButton.setVisibility(View.GONE);
            if (setPinContainer != null) setPinContainer.setVisibility(View.GONE);
        } else {
            pinStatusText.setText(getString(R.string.mpin_not_set));
            pinStatusText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
            currentPinEditText.setVisibility(View.GONE);
            updatePinButton.setVisibility(View.GONE);
            if (updatePinContainer != null) updatePinContainer.setVisibility(View.GONE);
            setPinButton.setVisibility(View.VISIBLE);
            if (setPinContainer != null) setPinContainer.setVisibility(View.VISIBLE);
            if (skipCurrentPin && isSet) {
                pinStatusText.setText(getString(R.string.verified_set_new_mpin));
                pinStatusText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_orange_dark));
            }
        }
    }

    private void setupMonkeyAnimation() {
        // Any PIN field gaining focus covers the eyes, whatever that field's visibility flag is.
        currentPinEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) closeEye();
        });
        newPinEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) closeEye();
        });
        confirmPinEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) closeEye();
        });
    }

    private void loadMonkeyGif(String gifAssetName) {
        if (monkeyImage != null) {
            try {
                Glide.with(this)
                        .load("file:///android_asset/" + gifAssetName)
                        .into(monkeyImage);
            } catch (Exception e) {
                monkeyImage.setImageResource(R.drawable.welcome_icon);
            }
        }
    }

    private void closeEye() {
        loadMonkeyGif("monkey_pwd.gif");
        if (handsImage != null) {
            // Translation 0 returns the hands to their layout position over one second, covering
            // the eyes.
            handsImage.animate()
                    .translationY(0f)
                    .setDuration(1000)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    private void openEye() {
        loadMonkeyGif("monkey.gif");
        if (handsImage != null) {
            // A height of 0 means the view is not measured yet, so the fixed 121 is used in place
            // of 110% of the height.
            float openY = handsImage.getHeight() > 0 ? handsImage.getHeight() * 1.1f : 121f;
            handsImage.animate()
                    .translationY(openY)
                    .setDuration(1000)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    private void setClickListeners() {
        if (backButton != null) backButton.setOnClickListener(this::goHomeFromButton);
        setPinButton.setOnClickListener(this::invokeSetNewPin);
        updatePinButton.setOnClickListener(this::invokeUpdatePin);
    }

    private void setupBottomNavigation() {
        // Navigation items are looked up by id and null-checked, so a layout without one of them
        // just leaves it unwired.
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navChart = findViewById(R.id.nav_chart);

        if (navMyBid != null) navMyBid.setOnClickListener(this::navigateToRateData);
        if (navFund != null) navFund.setOnClickListener(this::navigateToFunds);
        if (navPassbook != null) navPassbook.setOnClickListener(this::navigateToPassbook);
        if (navHome != null) navHome.setOnClickListener(this::goHomeFromNav);
        if (navChart != null) navChart.setOnClickListener(this::navigateToMarketChart);
    }

    private void setNewPin() {
        // Both inputs are trimmed, so surrounding spaces neither fail the digit check nor break
        // the match.
        String pin = newPinEditText.getText().toString().trim();
        String confirmPin = confirmPinEditText.getText().toString().trim();

        // Checks run in order and the first failure shows a toast and stops, e.g. "12a4" fails the
        // digit rule and "1234" against "1243" fails the match.
        if (pin.isEmpty() || confirmPin.isEmpty()) {
            showToast(getString(R.string.please_fill_all_fields));
            return;
        }
        // Exactly four ASCII digits, so "123" or "12345" are rejected.
        if (!pin.matches("^[0-9]{4}$")) {
            showToast(getString(R.string.mpin_must_be_4_digits));
            return;
        }
        if (!pin.equals(confirmPin)) {
            showToast(getString(R.string.pins_do_not_match));
            return;
        }
        if (!authManager.isLoggedIn() || !authManager.isSessionValid()) {
            showToast(getString(R.string.session_expired));
            return;
        }

        String sessionToken = authManager.getSessionToken();
        if (sessionToken == null || sessionToken.isEmpty()) {
            showToast(getString(R.string.session_token_not_available));
            return;
        }

        showProgress(true);
        // Progress disables both buttons until SetPinCallback hides it; the PIN goes into the
        // callback so it stores the value that was sent.
        apiService.updateMpinViaHome(sessionToken, pin, "0", new SetPinCallback(this, pin));
    }

    /**
     * Same steps as setNewPin, plus a local check of the current PIN. Only the new PIN is checked
     * for format, since the current one only has to match the stored PIN.
     */
    private void updatePin() {
        String currentPin = currentPinEditText.getText().toString().trim();
        String newPin = newPinEditText.getText().toString().trim();
        String confirmPin = confirmPinEditText.getText().toString().trim();

        if (currentPin.isEmpty() || newPin.isEmpty() || confirmPin.isEmpty()) {
            showToast(getString(R.string.please_fill_all_fields));
            return;
        }
        if (!newPin.matches("^[0-9]{4}$")) {
            showToast(getString(R.string.mpin_must_be_4_digits));
            return;
        }
        if (!newPin.equals(confirmPin)) {
            showToast(getString(R.string.new_pins_do_not_match));
            return;
        }
        if (!authManager.isLoggedIn() || !authManager.isSessionValid()) {
            showToast(getString(R.string.session_expired));
            return;
        }
        // The current PIN is verified locally by AuthManager before any request is made, so a
        // wrong PIN never reaches the server.
        if (!authManager.verifyMpin(currentPin)) {
            showToast(getString(R.string.current_pin_incorrect));
            return;
        }

        String sessionToken = authManager.getSessionToken();
        if (sessionToken == null || sessionToken.isEmpty()) {
            showToast(getString(R.string.session_token_not_available));
            return;
        }

        showProgress(true);
        // UpdatePinCallback later stores newPin through updateMpin rather than setMpin.
        apiService.updateMpinViaHome(sessionToken, newPin, "0", new UpdatePinCallback(this, newPin));
    }

    private void toggleCurrentPinVisibility() {
        if (isCurrentPinVisible) {
            // Masking the digits closes the monkey's eyes, and revealing them opens the eyes.
            currentPinEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | 
                    android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            currentPinVisibilityToggle.setImageResource(R.drawable.ic_visibility_off);
            isCurrentPinVisible = false;
            closeEye();
        } else {
            currentPinEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
            currentPinVisibilityToggle.setImageResource(R.drawable.ic_visibility);
            isCurrentPinVisible = true;
            openEye();
        }
        // Puts the cursor back at the end after the input type change, so typing continues after
        // the last digit.
        currentPinEditText.setSelection(currentPinEditText.getText().length());
    }

    /**
     * Same toggle pattern as the current-PIN field, driven by isNewPinVisible.
     */
    private void toggleNewPinVisibility() {
        if (isNewPinVisible) {
            newPinEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | 
                    android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            newPinVisibilityToggle.setImageResource(R.drawable.ic_visibility_off);
            isNewPinVisible = false;
            closeEye();
        } else {
            newPinEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
            newPinVisibilityToggle.setImageResource(R.drawable.ic_visibility);
            isNewPinVisible = true;
            openEye();
        }
        newPinEditText.setSelection(newPinEditText.getText().length());
    }

    /**
     * Same toggle pattern again, driven by isConfirmPinVisible.
     */
    private void toggleConfirmPinVisibility() {
        if (isConfirmPinVisible) {
            confirmPinEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | 
                    android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            confirmPinVisibilityToggle.setImageResource(R.drawable.ic_visibility_off);
            isConfirmPinVisible = false;
            closeEye();
        } else {
            confirmPinEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
            confirmPinVisibilityToggle.setImageResource(R.drawable.ic_visibility);
            isConfirmPinVisible = true;
            openEye();
        }
        confirmPinEditText.setSelection(confirmPinEditText.getText().length());
    }

    private void clearFields() {
        // Called through invokeClearFields by both result callbacks after a PIN is stored.
        currentPinEditText.setText("");
        newPinEditText.setText("");
        confirmPinEditText.setText("");
    }

    private void saveWalletAmount(double amount) {
        AppConfig.getInstance(this).setWalletAmount(amount);
    }

    /**
     * Null or non-numeric stored text throws inside the try and yields 0.0.
     */
    private double getCurrentWalletAmount() {
        try {
            String walletStr = AppConfig.getInstance(this).getWalletAmount();
            return Double.parseDouble(walletStr);
        } catch (Exception e) {
            return 0.0;
        }
    }

    private void showProgress(boolean show) {
        // Shared by set and update, so while a request is pending neither button can start
        // another.
        if (progressBar != null) progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (setPinButton != null) setPinButton.setEnabled(!show);
        if (updatePinButton != null) updatePinButton.setEnabled(!show);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // Accessors used by the API callback classes
    public static void applyPinStatus(MPinActivity activity, boolean isSet) {
        // These static accessors let the callback classes in this package reach the private
        // members of the activity they were created with.
        activity.updatePinStatusUI(isSet);
    }

    public static AuthManager getAuthManager(MPinActivity activity) {
        // Callbacks use this AuthManager to read, store, update or clear the saved PIN.
        return activity.authManager;
    }

    public static void refreshLocalPinStatus(MPinActivity activity) {
        activity.checkLocalPinStatus();
    }

    public static void invokeClearFields(MPinActivity activity) {
        activity.clearFields();
    }

    public static void invokeSaveWalletAmount(MPinActivity activity, double amount) {
        activity.saveWalletAmount(amount);
    }

    public static void invokeHideProgress(MPinActivity activity) {
        activity.showProgress(false);
    }

    public static void invokeShowToast(MPinActivity activity, String message) {
        activity.showToast(message);
    }

    private void invokeUpdatePin(View v) {
        updatePin();
    }

    private void invokeSetNewPin(View v) {
        setNewPin();
    }

    private void navigateToRateData(View v) {
        // Each navigation handler opens its target with REORDER_TO_FRONT and then finishes this
        // screen, the same way the back handler returns home.
        Intent intent = new Intent(this, RateDataActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void navigateToFunds(View v) {
        Intent intent = new Intent(this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void navigateToPassbook(View v) {
        Intent intent = new Intent(this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void goHomeFromNav(View v) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void navigateToMarketChart(View v) {
        Intent intent = new Intent(this, MarketChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void goHomeFromButton(View v) {
        // The toolbar back button takes the same route as onBackPressed and the home navigation
        // item.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}
