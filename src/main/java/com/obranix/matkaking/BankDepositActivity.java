/*
 * Shows the bank and UPI details passed in the launching intent and lets the user copy them. The
 * user can attach a payment screenshot and enter a transaction ID or note, then send a manual
 * deposit request to the server. Control runs from the Submit button through a validating
 * confirmation dialog to submitPaymentRequest, which encodes any selected image as base64 and
 * calls ApiService.createManualPaymentRequest with a PaymentRequestCallback. The image path runs
 * pickImage, then checkImagePermission, then either the picker or a permission request whose
 * answer opens the picker in onRequestPermissionsResult. The isSubmitting flag, submitBtn and
 * loadingHelper are package-visible because the callback resets them when the request finishes.
 */
package com.obranix.matkaking;

import a.b.c.ImageEncoder;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class BankDepositActivity extends AppCompatActivity {
    private static final String TAG = "BankDeposit";
    /**
     * Request code for the image chooser; onActivityResult accepts a result only when it carries
     * this code together with RESULT_OK and non-null data.
     */
    private static final int REQUEST_IMAGE_PICK = 1001;
    /**
     * Tags the image-read permission request made in checkImagePermission and checked in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_IMAGE_PERMISSION = 1002;
    /**
     * Package-visible so PaymentRequestCallback can hide the overlay when the API answers;
     * submitPaymentRequest hides any overlay already visible before showing its own message.
     */
    LoadingOverlay loadingHelper;

    // Views
    private ImageView headerBack;
    private TextView headerTitle, headerWallet;
    private TextView bankDetailsText, amountDisplay;
    private TextView upiIdText;
    private Button copyBankBtn, copyUpiBtn, uploadImageBtn;
    /**
     * Package-visible so the callback can re-enable it and restore its label after the request
     * ends.
     */
    Button submitBtn;
    private Spinner spinnerDepositMode;
    private EditText transactionIdInput, noteInput;
    private ImageView uploadedImage;

    // Data
    private String[] depositModes = {"manual_bank", "manual_bank", "manual_bank", "manual_bank"}; // Only bank transfer (manual payment)
    private String[] depositModeLabels = {"Bank Transfer", "NEFT", "IMPS", "RTGS"};
    /**
     * Read from the "amount" extra and left at 0 when the extra is absent; the display then shows
     * "₹ 0" and submitPaymentRequest refuses any value of 0 or below.
     */
    private double depositAmount = 0;
    private int paymentDetailId = 0; // payment_detail_id passed in the intent
    /**
     * Both strings are overwritten from the intent in onCreate and become null when the extra is
     * missing, which is why every use checks for null before isEmpty.
     */
    private String bankDetails = "";
    private String upiId = "";

    // Services and Managers
    private AuthManager authManager;
    private ApiService apiService;
    /**
     * Stops a second request while one is in flight. It is set true only once validation passes,
     * and both callback paths clear it.
     */
    boolean isSubmitting = false;

    // Image selection
    private Uri selectedImageUri = null;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale chosen by LocaleHelper before any resources load,
        // so the layout and strings resolve in that language.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_deposit);

        // Get data from intent
        depositAmount = getIntent().getDoubleExtra("amount", 0);
        paymentDetailId = getIntent().getIntExtra("payment_detail_id", 0);
        bankDetails = getIntent().getStringExtra("bank_details");
        upiId = getIntent().getStringExtra("upi_id");

        // Initialize services
        authManager = AuthManager.getInstance(this);
        apiService = ApiService.getInstance(this);
        // Created before any listener is set, so it already exists by the time a tap can reach
        // submitPaymentRequest.
        loadingHelper = new LoadingOverlay(this);

        UiHelper.applyEdgeToEdge(this);

        // Must run before setupClickListeners, which dereferences the view fields assigned here
        // without null checks.
        initViews();

        setupClickListeners();

        // Display payment details
        displayPaymentDetails();
    }

    private void initViews() {
        headerBack = findViewById(R.id.header_back);
        headerTitle = findViewById(R.id.header_title);
        headerWallet = findViewById(R.id.header_wallet);
        bankDetailsText = findViewById(R.id.bank_details_text);
        copyBankBtn = findViewById(R.id.copy_bank_btn);
        upiIdText = findViewById(R.id.upi_id_text);
        copyUpiBtn = findViewById(R.id.copy_upi_btn);
        amountDisplay = findViewById(R.id.amount_display);
        spinnerDepositMode = findViewById(R.id.spinner_deposit_mode);
        transactionIdInput = findViewById(R.id.transaction_id_input);
        noteInput = findViewById(R.id.note_input);
        uploadImageBtn = findViewById(R.id.upload_image_btn);
        uploadedImage = findViewById(R.id.uploaded_image);
        submitBtn = findViewById(R.id.submit_btn);

        // Set header title
        headerTitle.setText("Bank Transfer Payment");

        // Set amount
        if (depositAmount > 0) {
            // %.0f rounds to a whole rupee, e.g. 1500.6 shows as "₹ 1501"; zero or negative
            // amounts fall to the else branch and show "₹ 0".
            amountDisplay.setText("₹ " + String.format("%.0f", depositAmount));
        } else {
            amountDisplay.setText("₹ 0");
        }

        // Runs after the fields are bound because it sets the adapter on spinnerDepositMode.
        setupDepositModeSpinner();

        // Setup wallet balance
        updateWalletBalance();
    }

    private void setupClickListeners() {
        headerBack.setOnClickListener(this::finishScreen);

        copyBankBtn.setOnClickListener(this::copyBankDetails);

        // Among these listeners only the UPI copy button is null-checked, so a layout without it
        // still gets the other listeners.
        if (copyUpiBtn != null) {
            copyUpiBtn.setOnClickListener(this::copyUpiId);
        }

        uploadImageBtn.setOnClickListener(this::pickImage);

        submitBtn.setOnClickListener(this::onSubmitPressed);
    }

    private void finishScreen(View v) {
        finish();
    }

    private void displayPaymentDetails() {
        // Display bank details
        if (bankDetails != null && !bankDetails.isEmpty() && bankDetailsText != null) {
            // The copy button is made visible only when there is text to copy and is hidden in the
            // else branch.
            bankDetailsText.setText(bankDetails);
            if (copyBankBtn != null)
                copyBankBtn.setVisibility(View.VISIBLE);
            Log.d(TAG, "[ManualPayment] Bank details displayed (length: " + bankDetails.length() + " chars)");
        } else {
            if (copyBankBtn != null)
                copyBankBtn.setVisibility(View.GONE);
            Log.d(TAG, "[ManualPayment] Bank details not available");
        }

        // Display UPI ID
        if (upiId != null && !upiId.isEmpty() && upiIdText != null) {
            upiIdText.setText(upiId);
            if (copyUpiBtn != null)
                copyUpiBtn.setVisibility(View.VISIBLE);
            Log.d(TAG, "[ManualPayment] UPI ID displayed: " + upiId);
        } else {
            if (copyUpiBtn != null)
                copyUpiBtn.setVisibility(View.GONE);
        }
    }

    private void copyBankDetails(View v) {
        if (bankDetails != null && !bankDetails.isEmpty()) {
            // Setting the primary clip replaces whatever the clipboard held; nothing is copied and
            // no toast appears when the details are null or empty.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Bank Details", bankDetails);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Bank details copied to clipboard", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "[ManualPayment] Bank details copied");
        }
    }

    private void copyUpiId(View v) {
        if (upiId != null && !upiId.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("UPI ID", upiId);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "UPI ID copied to clipboard", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "[ManualPayment] UPI ID copied: " + upiId);
        }
    }

    private void pickImage(View v) {
        Log.d(TAG, "[ManualPayment] Upload image button clicked");

        // When permission is missing, checkImagePermission requests it and returns false, so the
        // picker is opened later from onRequestPermissionsResult instead of here.
        if (checkImagePermission()) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Wrapping the ACTION_PICK intent in a chooser lets the user choose which app supplies
            // the image; the answer comes back to onActivityResult under REQUEST_IMAGE_PICK.
            Intent chooser = Intent.createChooser(intent, "Select Image");
            startActivityForResult(chooser, REQUEST_IMAGE_PICK);
        }
    }

    private boolean checkImagePermission() {
        String permission;
        
        // For Android 13+ (API 33+), use READ_MEDIA_IMAGES
        // For older versions, use READ_EXTERNAL_STORAGE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        
        // Check if permission is granted
        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            
            // Request permission
            ActivityCompat.requestPermissions(this,
                    new String[] { permission },
                    REQUEST_IMAGE_PERMISSION);
            // Returning false stops pickImage; the user's answer to the request arrives
            // asynchronously in onRequestPermissionsResult under REQUEST_IMAGE_PERMISSION.
            return false;
        }
        return true;
    }

    private void onSubmitPressed(View v) {
        // Submission always passes through the confirmation dialog; submitPaymentRequest is called
        // only from its positive button.
        showConfirmDialog();
    }

    private void setupDepositModeSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                depositModeLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDepositMode.setAdapter(adapter);
        // Position 0 is "Bank Transfer"; the same index is later read from both depositModeLabels
        // and depositModes.
        spinnerDepositMode.setSelection(0); // Bank Transfer selected by default
    }

    private void showConfirmDialog() {
        // Check if at least one field is filled (transaction ID, note, or image)
        String transactionId = transactionIdInput.getText().toString().trim();
        // This check looks only at whether a URI was picked; submitPaymentRequest repeats it after
        // encoding, where an image that fails to encode no longer counts.
        String note = noteInput.getText().toString().trim();

        if (transactionId.isEmpty() && note.isEmpty() && selectedImageUri == null) {
            Toast.makeText(this, "Please provide at least one: Transaction ID, Note, or Payment Screenshot",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Build dialog message
        StringBuilder message = new StringBuilder();
        message.append("Confirm Payment Request\n\n");
        message.append("Amount: ₹ ").append(String.format("%.0f", depositAmount)).append("\n");
        // The spinner position indexes the label array directly, e.g. position 2 prints "IMPS".
        message.append("Payment Method: ").append(depositModeLabels[spinnerDepositMode.getSelectedItemPosition()])
                .append("\n");

        if (!transactionId.isEmpty()) {
            message.append("Transaction ID: ").append(transactionId).append("\n");
        }

        if (!note.isEmpty()) {
            message.append("Note: ").append(note).append("\n");
        }

        message.append("Payment Screenshot: ").append(selectedImageUri != null ? "Uploaded" : "Not uploaded")
                .append("\n\n");
        message.append("Do you want to submit this payment request?");

        // Use AlertDialog.Builder for bank deposit confirmation
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Payment Request");
        builder.setMessage(message.toString());

        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the Submit button leads here; Cancel just closes the dialog and leaves the
                // inputs and the selected image in place.
                submitPaymentRequest();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        // Show dialog first
        dialog.show();

        // Then set colors after dialog is shown
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.primary_color));
        // AlertDialog creates its buttons during show(), so getButton would return null before
        // that call; that is why the colors are set afterwards.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.text_secondary));
    }

    private void submitPaymentRequest() {
        // Check if already submitting
        if (isSubmitting) {
            // A tap while a request is pending is dropped here, since the flag is cleared only by
            // the callback or by a later validation failure.
            Log.w(TAG, "[ManualPayment] Already submitting, ignoring duplicate request");
            return;
        }

        Log.d(TAG, "[ManualPayment] ========== SUBMIT BANK TRANSFER PAYMENT REQUEST START ==========");

        if (depositAmount <= 0) {
            // Returns before isSubmitting is set, leaving the button enabled with its normal
            // label, e.g. when the intent carried no amount.
            isSubmitting = false;
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
                submitBtn.setText("Submit Payment Request");
            }
            Toast.makeText(this, "Invalid deposit amount", Toast.LENGTH_SHORT).show();
            return;
        }

        // Set submitting state and disable button immediately
        isSubmitting = true;
        // Flag and button change before the image is encoded and the API is called, so any later
        // tap finds isSubmitting set.
        if (submitBtn != null) {
            submitBtn.setEnabled(false);
            submitBtn.setText("Submitting...");
        }

        double amount = depositAmount;
        int selectedModePosition = spinnerDepositMode.getSelectedItemPosition();
        // Always use "manual_bank" for bank transfer (manual payment only)
        String depositMode = depositModes[selectedModePosition]; // Will be "manual_bank" for all modes
        Log.d(TAG, "[ManualPayment] Selected deposit mode: " + depositMode);

        String transactionId = transactionIdInput.getText().toString().trim();
        String note = noteInput.getText().toString().trim();

        // Convert image to base64 if selected
        String base64Image = null;
        // ImageEncoder turns the chosen URI into base64 text; when it returns null, base64Image
        // stays null and the request goes out without an image.
        if (selectedImageUri != null) {
            base64Image = ImageEncoder.encodeToBase64(selectedImageUri, this);
            if (base64Image != null) {
                Log.d(TAG, "[ManualPayment] Image converted, base64 length: " + base64Image.length());
                // Base64 stores 3 bytes in every 4 characters, so length*3/4 estimates the raw
                // size; integer division then floors to KB, e.g. 4096 characters give 3072 bytes,
                // logged as 3 KB.
                Log.d(TAG, "[ManualPayment] Approximate image size: ~" + (base64Image.length() * 3 / 4) / 1024 + " KB");
            }
        }

        // Validate: at least one field must be provided
        if (transactionId.isEmpty() && note.isEmpty() && base64Image == null) {
            // Reached when the only input was an image that failed to encode; the submitting state
            // is undone before returning so the user can try again.
            isSubmitting = false;
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
                submitBtn.setText("Submit Payment Request");
            }
            Toast.makeText(this, "Please provide at least one: Transaction ID, Note, or Payment Screenshot",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Get session token
        String sessionToken = authManager.getSessionToken();
        // Without a token the request is not sent: the submitting state is reset and the user is
        // asked to log in, while this screen stays open.
        if (sessionToken == null) {
            isSubmitting = false;
            if (submitBtn != null) {
                submitBtn.setEnabled(true);
                submitBtn.setText("Submit Payment Request");
            }
            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Show the loading overlay
        if (loadingHelper != null) {
            // An overlay that is still visible is hidden first, so showWithMessage starts from a
            // hidden state.
            if (loadingHelper.isVisible()) {
                loadingHelper.hideIfShown();
            }
            loadingHelper.showWithMessage("Submitting payment request...", false);
            Log.d(TAG, "[ManualPayment] Loading shown");
        } else {
            Log.e(TAG, "[ManualPayment] LoadingHelper is null!");
        }

        // Call API
        Log.d(TAG, "[ManualPayment] Calling createPaymentRequest API");
        // Empty transaction ID and note are sent as null rather than empty strings; the callback
        // clears isSubmitting, re-enables the button and hides the overlay on both success and
        // error.
        apiService.createManualPaymentRequest(
                sessionToken,
                amount,
                depositMode, // Will be "manual_bank" for bank transfer
                transactionId.isEmpty() ? null : transactionId,
                base64Image,
                note.isEmpty() ? null : note,
                new PaymentRequestCallback(this));
    }

    private void updateWalletBalance() {
        if (headerWallet != null) {
            // Skipped when the layout has no header wallet view.
            UiHelper.showWalletBalance(headerWallet, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_IMAGE_PERMISSION) {
            // An empty grantResults array, which Android delivers when the request is cancelled,
            // is treated as a denial; on a grant the picker is built the same way as in pickImage.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, proceed with image picker
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Intent chooser = Intent.createChooser(intent, "Select Image");
                startActivityForResult(chooser, REQUEST_IMAGE_PICK);
            } else {
                Toast.makeText(this, "Permission denied. Cannot access images.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_PICK && resultCode == RESULT_OK && data != null) {
            // Only a RESULT_OK answer with data reaches here; a cancelled pick leaves the previous
            // URI and preview untouched.
            selectedImageUri = data.getData();
            if (selectedImageUri != null) {
                // The preview appears only for a non-null URI; the same URI is encoded later at
                // submit time.
                uploadedImage.setImageURI(selectedImageUri);
                uploadedImage.setVisibility(View.VISIBLE);
                Log.d(TAG, "[ManualPayment] Image selected: " + selectedImageUri.toString());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the wallet balance each time the screen returns to the foreground, not only
        // when it is created.
        updateWalletBalance();
    }
}
