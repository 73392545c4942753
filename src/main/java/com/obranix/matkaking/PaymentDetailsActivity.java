/*
 * Shows a user's saved payout details (bank account plus UPI and wallet ids) and lets them edit
 * and resubmit them behind an OTP check. onCreate reads the session, binds views, starts in
 * display mode and fetches the saved details through ApiService; a successful load fills the
 * editable form and rebuilds the masked display text from templates captured in initializeViews.
 * Saving validates the form, asks the server to send an OTP to the stored mobile number, then
 * updates either directly or after the user enters the code in a dialog. Every network callback
 * moves its work back to the UI thread with runOnUiThread before touching views or the shared
 * LoadingOverlay.
 */
package com.obranix.matkaking;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

public class PaymentDetailsActivity extends AppCompatActivity {
    /**
     * Log tag shared by every log line in this screen.
     */
    private static final String TAG = "PaymentDetailsActivity";
    
    private ImageView backButton;
    private TextView bankNameEditText;
    private LinearLayout bankSelectionContainer;
    private EditText accountNumberEditText;
    private EditText ifscCodeEditText;
    private EditText accountHolderNameEditText;
    private EditText branchNameEditText;
    private Button saveButton;
    private Button editButton;
    private View paymentDetailsForm;
    private View paymentDetailsDisplay;
    private TextView bankDetailsContent;
    private EditText upiEditText;
    private EditText phonepeEditText;
    private EditText paytmEditText;
    private EditText gpayEditText;
    private TextView upiDetailsContent;
    // The display texts as the layout gives them, with the "---" placeholders still in place
    private String bankDetailsTemplate;
    /**
     * Captured once, before any setText, so showPaymentDetails can always fill the placeholders
     * afresh; reading the view's text later would return already-filled content with no "---" left
     * to replace.
     */
    private String upiDetailsTemplate;

    /**
     * Set from the loaded bank name, from the form text when editing begins, and from a bank
     * picked in the dialog.
     */
    private String selectedBankName = "";
    /**
     * IFSC prefix of the bank picked in the dialog; it is copied into the IFSC field only when
     * that field is empty.
     */
    private String selectedIfscPrefix = "";
    
    private ApiService apiService;
    private AuthManager authManager;
    private LoadingOverlay loadingHelper;
    /**
     * Read once in getSessionData; every API call in this screen sends this copy.
     */
    private String sessionToken;
    /**
     * Numeric user id sent with the load and update calls.
     */
    private int userId;
    
    // Last values loaded from the server
    private String currentUpi = "";
    private String currentPhonepe = "";
    private String currentPaytm = "";
    private String currentGpay = "";
    
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        
        // Initialize services
        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        loadingHelper = new LoadingOverlay(this);
        
        // Runs before the views are bound; if the token is missing it calls finish(), but the rest
        // of onCreate still runs, and the load below then returns early on the same token check.
        getSessionData();
        
        initializeViews();
        setClickListeners();
        setupBottomNavigation();

        // Starts in display mode with both buttons hidden; the load result then decides between
        // the form and the masked display.
        if (paymentDetailsForm != null) {
            paymentDetailsForm.setVisibility(View.GONE);
        }
        if (paymentDetailsDisplay != null) {
            paymentDetailsDisplay.setVisibility(View.VISIBLE);
        }
        if (editButton != null) {
            editButton.setVisibility(View.GONE);
        }
        if (saveButton != null) {
            saveButton.setVisibility(View.GONE);
        }
        
        // Load payment details from API
        loadPaymentDetailsFromApi();
    }

    @Override
    public void onBackPressed() {
        goBackToFunds();
    }

    private void initializeViews() {
        backButton = findViewById(R.id.back_button);
        bankNameEditText = findViewById(R.id.bank_name_edit_text);
        bankSelectionContainer = findViewById(R.id.bank_selection_container);
        accountNumberEditText = findViewById(R.id.account_number_edit_text);
        ifscCodeEditText = findViewById(R.id.ifsc_code_edit_text);
        accountHolderNameEditText = findViewById(R.id.account_holder_name_edit_text);
        branchNameEditText = findViewById(R.id.branch_name_edit_text);
        saveButton = findViewById(R.id.save_button);
        editButton = findViewById(R.id.edit_button);
        paymentDetailsForm = findViewById(R.id.payment_details_form);
        paymentDetailsDisplay = findViewById(R.id.payment_details_display);
        bankDetailsContent = findViewById(R.id.bank_details_content);
        upiEditText = findViewById(R.id.upi_edit_text);
        phonepeEditText = findViewById(R.id.phonepe_edit_text);
        paytmEditText = findViewById(R.id.paytm_edit_text);
        gpayEditText = findViewById(R.id.gpay_edit_text);
        upiDetailsContent = findViewById(R.id.upi_details_content);
        // The layout's initial texts become the templates; they must still hold the "---"
        // placeholders that showPaymentDetails searches for.
        bankDetailsTemplate = bankDetailsContent != null ? bankDetailsContent.getText().toString() : "";
        upiDetailsTemplate = upiDetailsContent != null ? upiDetailsContent.getText().toString() : "";
    }

    private void setClickListeners() {
        // None of these views are null-checked here, unlike in most other methods, so the layout
        // must provide all of them.
        backButton.setOnClickListener(v -> goBackToFunds());
        bankSelectionContainer.setOnClickListener(v -> showBankSelectionDialog());

        // Edit button click listener
        editButton.setOnClickListener(v -> enableEditing());
        
        // Save button click listener
        saveButton.setOnClickListener(v -> {
            // Hides the keyboard first, then validates and, if the input passes, starts the OTP
            // flow.
            hideKeyboard();
            savePaymentDetails();
        });
    }

    private void setupBottomNavigation() {
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navChart = findViewById(R.id.nav_chart);

        navMyBid.setOnClickListener(v -> goToMyBids());
        navFund.setOnClickListener(v -> goToFunds());
        navPassbook.setOnClickListener(v -> goToPassbook());
        navHome.setOnClickListener(v -> goToHome());
        // Only the chart tab is optional; the other four nav views must exist in the layout.
        if (navChart != null) {
            navChart.setOnClickListener(v -> goToMarketChart());
        }
    }
    
    private void getSessionData() {
        sessionToken = authManager.getSessionToken();
        
        try {
            // The signed-in user's id, as sign-in and sign-up saved it
            userId = Integer.parseInt(authManager.getUserId());
            
            Log.d(TAG, "Using userId=" + userId);
        } catch (Exception e) {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric id, so
            // either case ends up here.
            Log.e(TAG, "Error getting user ID", e);
            userId = 1; // Fallback
        }
        
        // A null or empty token closes the screen with a message.
        if (sessionToken == null || sessionToken.isEmpty()) {
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    
    /**
     * Also called after a successful OTP update to refresh what the screen shows.
     */
    private void loadPaymentDetailsFromApi() {
        if (apiService == null || sessionToken == null || sessionToken.isEmpty()) {
            Log.e(TAG, "API service or session token not available");
            return;
        }
        
        if (loadingHelper != null) {
            // An overlay still up from an earlier step is hidden first and then shown again with
            // this message.
            if (loadingHelper.isVisible()) loadingHelper.hideIfShown();
            loadingHelper.showWithMessage("Loading payment details...", false);
            Log.d(TAG, "Loading shown");
        }
        
        Log.d(TAG, "Loading withdraw details via API for userId=" + userId);
        
        // Fetch the saved withdraw details
        apiService.getWithdrawDetails(sessionToken, userId, new ApiService.ApiCallback() {
            // The callback may arrive off the main thread, so all view work below runs inside
            // runOnUiThread.
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    if (loadingHelper != null) {
                        loadingHelper.hideIfShown();
                    }
                    
                    try {
                        Log.d(TAG, "getWithdrawDetails RESPONSE=" + response);
                        
                        JSONObject dataObj = null;
                        if (response.has("data")) {
                            dataObj = response.getJSONObject("data");
                        } else if (response.has("bank_details")) {
                            dataObj = response.getJSONObject("bank_details");
                        }
                        
                        if (dataObj != null) {
                            // Parse bank fields
                            String bank = dataObj.optString("bank", "");           // Bank name
                            // Missing keys become empty strings through the optString defaults,
                            // which the emptiness checks further down depend on.
                            String acno = dataObj.optString("acno", "");           // Account number  
                            String ifsc = dataObj.optString("ifsc", "");           // IFSC code
                            String name = dataObj.optString("name", "");           // Account holder name
                            String branch = dataObj.optString("branch", "");       // Branch name
                            
                            // Fill bank form fields
                            if (bankNameEditText != null) bankNameEditText.setText(bank);
                            // The form is filled even when the display is shown, so pressing Edit
                            // later starts from the saved values.
                            if (accountNumberEditText != null) accountNumberEditText.setText(acno);
                            if (ifscCodeEditText != null) ifscCodeEditText.setText(ifsc);
                            if (accountHolderNameEditText != null) accountHolderNameEditText.setText(name);
                            if (branchNameEditText != null) branchNameEditText.setText(branch);
                            
                            // Kept in step with the loaded bank name.
                            selectedBankName = bank;
                            
                            // Parse UPI fields
                            String upi = dataObj.optString("upi", "");             // UPI ID
                            // Wallet fields follow the same optString pattern as the bank fields.
                            String phonepe = dataObj.optString("phonepe", "");     // PhonePe
                            String paytm = dataObj.optString("paytm", "");         // Paytm
                            String gpay = dataObj.optString("gpay", "");           // Google Pay
                            
                            // Remember the loaded values
                            currentUpi = upi;
                            // Only written here; the display and the form take their values from
                            // the local strings in this callback.
                            currentPhonepe = phonepe;
                            currentPaytm = paytm;
                            currentGpay = gpay;
                            
                            // Fill UPI form fields (for potential editing)
                            if (upiEditText != null) upiEditText.setText(upi);
                            // Wallet ids go into the form unmasked; only the display text masks
                            // them.
                            if (phonepeEditText != null) phonepeEditText.setText(phonepe);
                            if (paytmEditText != null) paytmEditText.setText(paytm);
                            if (gpayEditText != null) gpayEditText.setText(gpay);
                            
                            // Check what details are available
                            boolean hasBankDetails = !bank.isEmpty() || !acno.isEmpty();
                            // Bank details count as present when the bank name or the account
                            // number is non-empty; an IFSC alone does not count, for example.
                            boolean hasUpiDetails = !upi.isEmpty() || !phonepe.isEmpty() || !paytm.isEmpty() || !gpay.isEmpty();
                            
                            // With nothing saved the empty form is shown; with anything saved the
                            // masked summary and the Edit button are shown.
                            if (!hasBankDetails && !hasUpiDetails) {
                                showPaymentForm();
                            } else {
                                showPaymentDetails(bank, acno, ifsc, name, branch, upi, phonepe, paytm, gpay);
                            }
                        } else {
                            showPaymentForm();
                        }
                        
                    } catch (Exception e) {
                        // A data value that is not a JSON object makes getJSONObject throw, and
                        // the screen falls back to the form.
                        Log.e(TAG, "Error parsing getWithdrawDetails", e);
                        showPaymentForm();
                    } finally {
                        // The overlay was already hidden at the top of this runnable; the finally
                        // block hides it again whichever branch ran.
                        if (loadingHelper != null) {
                            loadingHelper.hideIfShown();
                        }
                    }
                });
            }
            
            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    // Any load failure leaves the user in the form, which still holds whatever the
                    // fields contained before.
                    if (loadingHelper != null) loadingHelper.hideIfShown();
                    Log.e(TAG, "getWithdrawDetails ERROR=" + error);
                    showPaymentForm();
                });
            }
        });
    }
    
    private void goBackToFunds() {
        Intent intent = new Intent(this, FundsActivity.class);
        // REORDER_TO_FRONT brings an existing funds activity forward instead of stacking a new
        // one, and finish() then removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
    
    private void enableEditing() {
        // Keep the current bank name when entering edit mode
        if (bankNameEditText != null && bankNameEditText.getText() != null) {
            // The form fields already hold the loaded values, so edit mode opens prefilled.
            selectedBankName = bankNameEditText.getText().toString();
        }
        
        // Show the payment form for editing
        showPaymentForm();
    }
    
    private void hideKeyboard() {
        try {
            // Find the currently focused view
            View currentFocus = getCurrentFocus();
            // When the window reports no focus, the form fields are checked in order and the first
            // one with focus is used.
            if (currentFocus == null) {
                // If no view is focused, try to find an EditText and use it
                if (accountNumberEditText != null && accountNumberEditText.hasFocus()) {
                    currentFocus = accountNumberEditText;
                } else if (ifscCodeEditText != null && ifscCodeEditText.hasFocus()) {
                    currentFocus = ifscCodeEditText;
                } else if (accountHolderNameEditText != null && accountHolderNameEditText.hasFocus()) {
                    currentFocus = accountHolderNameEditText;
                } else if (branchNameEditText != null && branchNameEditText.hasFocus()) {
                    currentFocus = branchNameEditText;
                } else if (upiEditText != null && upiEditText.hasFocus()) {
                    currentFocus = upiEditText;
                } else if (phonepeEditText != null && phonepeEditText.hasFocus()) {
                    currentFocus = phonepeEditText;
                } else if (paytmEditText != null && paytmEditText.hasFocus()) {
                    currentFocus = paytmEditText;
                } else if (gpayEditText != null && gpayEditText.hasFocus()) {
                    currentFocus = gpayEditText;
                }
            }
            
            // With no focused view there is no window token to pass, and the keyboard is left as
            // it is.
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The token of any view in this window is enough for the input method manager;
                    // flags 0 hides unconditionally. Any exception is only logged.
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error hiding keyboard", e);
        }
    }

    private void goToMyBids() {
        Intent intent = new Intent(PaymentDetailsActivity.this, MyBidsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void goToFunds() {
        Intent intent = new Intent(PaymentDetailsActivity.this, FundsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void goToPassbook() {
        Intent intent = new Intent(PaymentDetailsActivity.this, PassbookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void goToHome() {
        Intent intent = new Intent(PaymentDetailsActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the other tabs, this one does not call finish(), so this screen stays on the back
     * stack beneath the chart.
     */
    private void goToMarketChart() {
        Intent intent = new Intent(PaymentDetailsActivity.this, MarketChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * The picked bank always replaces the name, but its IFSC prefix is written only into an empty
     * IFSC field, so a code the user already typed survives a later bank change.
     */
    private void showBankSelectionDialog() {
        new BankSelectionDialog(this, bankOption -> {
            selectedBankName = bankOption.getName();
            selectedIfscPrefix = bankOption.getIfscPrefix();
            bankNameEditText.setText(selectedBankName);
            if (ifscCodeEditText.getText().toString().trim().isEmpty()) {
                ifscCodeEditText.setText(selectedIfscPrefix);
            }
        }).show();
    }
    
    private void savePaymentDetails() {
        // Get bank form data
        String bankName = bankNameEditText != null ? bankNameEditText.getText().toString().trim() : "";
        // All inputs are trimmed, so a field holding only spaces counts as empty.
        String accountNumber = accountNumberEditText != null ? accountNumberEditText.getText().toString().trim() : "";
        String ifscCode = ifscCodeEditText != null ? ifscCodeEditText.getText().toString().trim() : "";
        String accountHolder = accountHolderNameEditText != null ? accountHolderNameEditText.getText().toString().trim() : "";
        String branchName = branchNameEditText != null ? branchNameEditText.getText().toString().trim() : "";
        
        // Get UPI form data
        String upi = upiEditText != null ? upiEditText.getText().toString().trim() : "";
        String phonepe = phonepeEditText != null ? phonepeEditText.getText().toString().trim() : "";
        String paytm = paytmEditText != null ? paytmEditText.getText().toString().trim() : "";
        String gpay = gpayEditText != null ? gpayEditText.getText().toString().trim() : "";
        
        // Check if any bank field is filled
        boolean hasAnyBankField = !bankName.isEmpty() || !accountNumber.isEmpty() || !ifscCode.isEmpty() ||
                                  !accountHolder.isEmpty() || !branchName.isEmpty();
        
        // Check if all bank fields are filled
        boolean hasBankDetails = !bankName.isEmpty() && !accountNumber.isEmpty() && !ifscCode.isEmpty() &&
                                 !accountHolder.isEmpty() && !branchName.isEmpty();
        
        // Check if UPI details are provided
        boolean hasUpiDetails = !upi.isEmpty() || !phonepe.isEmpty() || 
                               !paytm.isEmpty() || !gpay.isEmpty();
        
        // Validate bank details - ALL must be provided if any bank field is filled
        if (hasAnyBankField && !hasBankDetails) {
            // Bank details are all-or-nothing: typing only an IFSC code makes hasAnyBankField true
            // and hasBankDetails false, so the save stops here.
            showToast("All bank details (Bank Name, Account Number, Account Holder Name, IFSC Code, Branch Name) are required");
            return;
        }
        
        // Must provide either bank details or UPI details
        if (!hasBankDetails && !hasUpiDetails) {
            // With every field empty, neither path qualifies and this message is shown; wallet ids
            // alone are enough to pass.
            showToast("Please provide either bank details or UPI/Wallet details");
            return;
        }
        
        // The length checks apply only when a full bank set is given, so a wallet-only save skips
        // them.
        if (hasBankDetails) {
            // Validate account number format
            if (accountNumber.length() < 9 || accountNumber.length() > 18) {
                // Length is counted in characters after trimming: 8 fails, 9 through 18 pass, and
                // 19 fails.
                showToast("Account number must be between 9-18 digits");
                return;
            }
            
            // Validate IFSC format
            if (ifscCode.length() != 11) {
                // IFSC must be exactly 11 characters; its content is not checked here.
                showToast("IFSC code must be 11 characters");
                return;
            }
        }
        
        // Nothing has been sent yet; the validated values travel on to the OTP step as parameters
        // rather than being stored in fields.
        Log.d(TAG, "Attempting to UPDATE payment details - Bank: " + hasBankDetails + ", UPI: " + hasUpiDetails);
        
        // Request an OTP before updating
        promptForOtpAndSubmit(accountNumber, accountHolder, ifscCode, bankName, branchName, upi, phonepe, paytm, gpay);
    }
    
    /**
     * Requests an OTP for the stored mobile number, then either updates at once or opens the OTP
     * dialog, based on the server's reply.
     */
    private void promptForOtpAndSubmit(String accountNumber,
                                       String accountHolder,
                                       String ifscCode,
                                       String bankName,
                                       String branchName,
                                       String upi,
                                       String phonepe,
                                       String paytm,
                                       String gpay) {
        String mobile = authManager != null ? authManager.getMobileNumber() : null;
        if (mobile == null || mobile.isEmpty()) {
            showToast("Mobile number not found for OTP");
            return;
        }
        if (loadingHelper != null) {
            if (loadingHelper.isVisible()) loadingHelper.hideIfShown();
            loadingHelper.showWithMessage("Sending OTP...", false);
        }
        Log.d(TAG, "Sending OTP for withdraw details update to mobile=" + mobile);
        // Call API helper to send OTP
        apiService.sendWithdrawDetailsOtp(mobile, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    Log.d(TAG, "sendOTP RESPONSE=" + response);
                    if (loadingHelper != null) {
                        loadingHelper.hideIfShown();
                    }
                    try {
                        // The default is true, so only an explicit false in the reply skips the
                        // OTP dialog; a reply without the key still asks for a code.
                        boolean otpRequired = response.optBoolean("otp_required", true);
                        if (!otpRequired) {
                            // OTP not required - proceed to update directly
                            Log.d(TAG, "OTP not required, proceeding to update payment details");
                            if (loadingHelper != null) {
                                loadingHelper.showWithMessage("Updating payment details...", false);
                            }
                            // Empty strings are sent as null, in the same argument order as the
                            // OTP path, with null in the OTP slot.
                            apiService.updateWithdrawDetails(
                                    sessionToken,
                                    userId,
                                    null, // No OTP needed
                                    upi.isEmpty() ? null : upi,
                                    accountNumber.isEmpty() ? null : accountNumber,
                                    accountHolder.isEmpty() ? null : accountHolder,
                                    branchName.isEmpty() ? null : branchName,
                                    ifscCode.isEmpty() ? null : ifscCode,
                                    bankName.isEmpty() ? null : bankName,
                                    phonepe.isEmpty() ? null : phonepe,
                                    paytm.isEmpty() ? null : paytm,
                                    gpay.isEmpty() ? null : gpay,
                                    new ApiService.ApiCallback() {
                                        @Override
                                        public void onSuccess(JSONObject updateResponse) {
                                            runOnUiThread(() -> {
                                                if (loadingHelper != null) {
                                                    loadingHelper.hideIfShown();
                                                }
                                                showToast("Payment details updated successfully");
                                                // This path closes the screen on success, while the
                                                // OTP path reloads the details and stays open.
                                                finish();
                                            });
                                        }
                                        
                                        @Override
                                        public void onError(String error) {
                                            runOnUiThread(() -> {
                                                if (loadingHelper != null) {
                                                    loadingHelper.hideIfShown();
                                                }
                                                showToast("Failed to update: " + error);
                                            });
                                        }
                                    });
                        } else {
                            // OTP required - show custom OTP dialog
                            showCustomOtpDialog(accountNumber, accountHolder, ifscCode, bankName, branchName,
                                              upi, phonepe, paytm, gpay);
                        }
                    } catch (Exception e) {
                        // If reading the reply throws, the OTP dialog is shown anyway.
                        Log.e(TAG, "Error parsing OTP response", e);
                        // Default to showing OTP dialog
                        showCustomOtpDialog(accountNumber, accountHolder, ifscCode, bankName, branchName,
                                          upi, phonepe, paytm, gpay);
                    }
                });
            }
            
            @Override
            public void onError(String error) {
                // A failed send leaves the form with the user's input in place, so Save can simply
                // be pressed again.
                runOnUiThread(() -> {
                    if (loadingHelper != null) {
                        loadingHelper.hideIfShown();
                    }
                    Log.e(TAG, "sendOTP ERROR=" + error);
                    showToast("Failed to send OTP: " + error);
                });
            }
        });
    }
    
    private void showCustomOtpDialog(String accountNumber,
                                     String accountHolder,
                                     String ifscCode,
                                     String bankName,
                                     String branchName,
                                     String upi,
                                     String phonepe,
                                     String paytm,
                                     String gpay) {
        // Inflated with no parent; the AlertDialog below becomes its container.
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_otp_verification, null);
        
        TextView titleView = dialogView.findViewById(R.id.dialog_otp_title);
        TextView messageView = dialogView.findViewById(R.id.dialog_otp_message);
        EditText otpInput = dialogView.findViewById(R.id.dialog_otp_input);
        TextView cancelButton = dialogView.findViewById(R.id.dialog_otp_cancel);
        TextView verifyButton = dialogView.findViewById(R.id.dialog_otp_verify);
        
        // Update the message with mobile number
        String mobileNumber = authManager != null ? authManager.getMobileNumber() : null;
        // The message is rewritten only when a mobile number is stored; otherwise the layout's own
        // text stays. For example, 1234567890 is shown as 12****90.
        if (mobileNumber != null && !mobileNumber.isEmpty()) {
            messageView.setText("OTP sent to " + maskMobileNumber(mobileNumber));
        }
        
        AlertDialog.Builder builder = 
            new AlertDialog.Builder(this);
        builder.setView(dialogView);
        // Cancelling or tapping outside closes the dialog without an update, and the form keeps
        // its values.
        builder.setCancelable(true);
        
        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            // The transparent window background leaves only the inflated layout's own background
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        
        // The submitted values are the ones captured when Save was pressed; edits made after that
        // are not included.
        verifyButton.setOnClickListener(v -> {
            String otp = otpInput.getText().toString().trim();
            
            if (otp.isEmpty()) {
                showToast("Please enter OTP");
                return;
            }
            
            // Exactly 4 characters after trimming passes; this check does not test whether they
            // are digits.
            if (otp.length() != 4) {
                showToast("Please enter 4 digit OTP");
                return;
            }
            
            // The dialog closes before the request; after a failed update the user has to press
            // Save again, which sends a fresh OTP and opens a new dialog.
            dialog.dismiss();
            
            if (loadingHelper != null) {
                if (loadingHelper.isVisible()) loadingHelper.hideIfShown();
                loadingHelper.showWithMessage("Updating payment details...", false);
            }
            
            // Only the OTP's length is logged, never the code itself.
            Log.d(TAG, "Submitting updateWithdrawDetails with OTP length=" + otp.length());
            
            // Call updateWithdrawDetails API with OTP
            apiService.updateWithdrawDetails(
                sessionToken,
                userId,
                otp,
                upi.isEmpty() ? null : upi,
                accountNumber.isEmpty() ? null : accountNumber,
                accountHolder.isEmpty() ? null : accountHolder,
                branchName.isEmpty() ? null : branchName,
                ifscCode.isEmpty() ? null : ifscCode,
                bankName.isEmpty() ? null : bankName,
                phonepe.isEmpty() ? null : phonepe,
                paytm.isEmpty() ? null : paytm,
                gpay.isEmpty() ? null : gpay,
                new ApiService.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        runOnUiThread(() -> {
                            Log.d(TAG, "updateWithdrawDetails RESPONSE=" + response);
                            if (loadingHelper != null) {
                                loadingHelper.hideIfShown();
                            }
                            
                            // The screen stays open and reloads, so the display shows what the
                            // server now holds.
                            showToast("Payment details updated successfully");
                            
                            // Refresh the display
                            loadPaymentDetailsFromApi();
                        });
                    }
                    
                    @Override
                    public void onError(String error) {
                        runOnUiThread(() -> {
                            if (loadingHelper != null) {
                                loadingHelper.hideIfShown();
                            }
                            Log.e(TAG, "updateWithdrawDetails ERROR=" + error);
                            
                            showToast("Update failed: " + error);
                        });
                    }
                });
        });
        
        dialog.show();
    }
    
    /**
     * Rebuilds both summary texts from the captured templates on every call, so repeated loads
     * never stack values on top of earlier ones. A placeholder is replaced only when its value is
     * non-empty and the template contains the exact "Label: ---" text; otherwise that line keeps
     * "---".
     */
    private void showPaymentDetails(String bankName, String accountNumber, String ifscCode, 
                                   String accountHolder, String branchName, 
                                   String upi, String phonepe, String paytm, String gpay) {
        if (paymentDetailsForm != null) paymentDetailsForm.setVisibility(View.GONE);
        if (paymentDetailsDisplay != null) paymentDetailsDisplay.setVisibility(View.VISIBLE);
        if (editButton != null) editButton.setVisibility(View.VISIBLE);
        if (saveButton != null) saveButton.setVisibility(View.GONE);
        
        // Update bank details content with masking
        if (bankDetailsContent != null) {
            // For example, account 123456789012 appears as ****9012.
            String currentContent = bankDetailsTemplate;
            
            if (!bankName.isEmpty()) {
                currentContent = currentContent.replaceFirst("Bank Name: ---", "Bank Name: " + bankName);
            }
            if (!accountNumber.isEmpty()) {
                String maskedAccount = maskAccountNumber(accountNumber);
                currentContent = currentContent.replaceFirst("Account Number: ---", "Account Number: " + maskedAccount);
            }
            if (!ifscCode.isEmpty()) {
                currentContent = currentContent.replaceFirst("IFSC Code: ---", "IFSC Code: " + ifscCode);
            }
            if (!accountHolder.isEmpty()) {
                currentContent = currentContent.replaceFirst("Account Holder: ---", "Account Holder: " + accountHolder);
            }
            if (!branchName.isEmpty()) {
                currentContent = currentContent.replaceFirst("Branch: ---", "Branch: " + branchName);
            }
            
            // IFSC, holder name and branch appear unmasked; only the account number is masked.
            bankDetailsContent.setText(currentContent);
        }
        
        // Update UPI details content with masking
        if (upiDetailsContent != null) {
            // The UPI id and every wallet id go through maskUpiId, so ids with and without "@" are
            // both handled there.
            String currentContent = upiDetailsTemplate;
            
            if (!upi.isEmpty()) {
                String maskedUpi = maskUpiId(upi);
                currentContent = currentContent.replaceFirst("UPI ID: ---", "UPI ID: " + maskedUpi);
            }
            if (!phonepe.isEmpty()) {
                String maskedPhonepe = maskUpiId(phonepe);
                currentContent = currentContent.replaceFirst("PhonePe Number: ---", "PhonePe Number: " + maskedPhonepe);
            }
            if (!paytm.isEmpty()) {
                String maskedPaytm = maskUpiId(paytm);
                currentContent = currentContent.replaceFirst("Paytm Number: ---", "Paytm Number: " + maskedPaytm);
            }
            if (!gpay.isEmpty()) {
                String maskedGpay = maskUpiId(gpay);
                currentContent = currentContent.replaceFirst("GPay Number: ---", "GPay Number: " + maskedGpay);
            }
            
            upiDetailsContent.setText(currentContent);
        }
    }
    
    /**
     * The form and the display are both left visible here, and Save replaces Edit.
     */
    private void showPaymentForm() {
        if (paymentDetailsForm != null) paymentDetailsForm.setVisibility(View.VISIBLE);
        if (paymentDetailsDisplay != null) paymentDetailsDisplay.setVisibility(View.VISIBLE);
        if (editButton != null) editButton.setVisibility(View.GONE);
        if (saveButton != null) saveButton.setVisibility(View.VISIBLE);
    }
    
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Keeps only the last four characters, so 123456789 becomes ****6789; at four characters or
     * fewer nothing is revealed.
     */
    private String maskAccountNumber(String accountNumber) {
        // Mask account number: show only last 4 digits
        if (accountNumber.length() <= 4) {
            return "****";
        }
        return "****" + accountNumber.substring(accountNumber.length() - 4);
    }
    
    /**
     * Keeps the first two and last two characters, for example 1234567890 becomes 12****90.
     */
    private String maskMobileNumber(String mobile) {
        // Mask mobile number: show first 2 and last 2 digits
        if (mobile == null || mobile.length() < 4) {
            // Null and lengths 0 to 3 return the fixed mask.
            return "****";
        }
        // After the check above, this catches only a length of exactly 4, which also returns the
        // fixed mask.
        if (mobile.length() <= 4) {
            return "****";
        }
        // The middle is always four asterisks whatever the real length, so the length of the
        // number is hidden.
        return mobile.substring(0, 2) + "****" + mobile.substring(mobile.length() - 2);
    }
    
    /**
     * Masks a UPI id or wallet number; the result depends on length and on whether it holds
     * exactly one "@".
     */
    private String maskUpiId(String upiId) {
        // Mask UPI ID: show first 2 and last 2 characters with asterisks in between
        if (upiId == null || upiId.isEmpty()) {
            // Null or empty input returns the fixed mask.
            return "****";
        }
        
        // Ids of four characters or fewer reveal nothing.
        if (upiId.length() <= 4) {
            return "****";
        }
        
        // For UPI IDs with @ symbol (like example@upi), preserve the domain
        if (upiId.contains("@")) {
            // split drops trailing empty pieces, so "abcd@" yields one part and "a@b@c" yields
            // three; both fall through to the rules without "@".
            String[] parts = upiId.split("@");
            if (parts.length == 2) {
                String username = parts[0];
                String domain = parts[1];
                
                // A name of one or two characters is hidden completely, for example "ab@upi"
                // becomes "****@upi".
                if (username.length() <= 2) {
                    return "****@" + domain;
                }
                
                // Only the first two characters of the name stay, for example "abcdef@upi" becomes
                // "ab****@upi"; the domain is kept in full.
                String maskedUsername = username.substring(0, 2) + "****";
                return maskedUsername + "@" + domain;
            }
        }
        
        // For UPI IDs without @ symbol (like 0000000000)
        if (upiId.length() <= 6) {
            // Five- or six-character ids keep only their last two characters, for example "123456"
            // becomes "****56".
            return "****" + upiId.substring(upiId.length() - 2);
        }
        
        // Show first 2 and last 2 characters, mask the middle with asterisks
        String start = upiId.substring(0, 2);
        String end = upiId.substring(upiId.length() - 2);
        // Seven or more characters keep two at each end and between three and four asterisks:
        // "1234567" becomes "12***67", and "9876543210" becomes "98****10".
        int maskLength = Math.min(upiId.length() - 4, 4); // Max 4 asterisks
        
        StringBuilder maskedMiddle = new StringBuilder();
        for (int i = 0; i < maskLength; i++) {
            maskedMiddle.append("*");
        }
        
        // Longer ids are shortened, since the middle never holds more than four asterisks.
        return start + maskedMiddle.toString() + end;
    }
}
