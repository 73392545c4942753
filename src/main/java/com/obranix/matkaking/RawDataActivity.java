/*
 * Lets a logged-in user pick one of many backend calls from a dropdown, fill a shared set of input
 * fields, send the call through ApiService and read the JSON reply as pretty-printed text.
 * Choosing an endpoint stores its key in selectedApiEndpoint and changes which filter panels and
 * filter-type options are shown. Opening the screen or pressing Load runs loadRawData and then
 * callSelectedApi, which reads the fields, shows a request preview built by displayRequestData and
 * calls the matching ApiService method with a per-endpoint callback object. Package-private
 * bridges let other classes pass a reply to displayRawData or an error to handleApiError;
 * displayRawData rewrites date-named fields to dd-MM-yyyy, fills the response view and hides the
 * loading overlay. The last preview and response text sit in two string fields that the share
 * buttons join into one plain-text message.
 */
package com.obranix.matkaking;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all state in instance fields and does its view work on the main thread. Network calls go
 * to ApiService with callback objects that receive this activity. The package-private methods
 * further down are how code outside this class can push a reply or an error into the views.
 */
public class RawDataActivity extends AppCompatActivity {

    private static final String TAG = "RawDataActivity";

    // UI Components
    private TextView rawDataTextView;
    /**
     * Shows the preview built by displayRequestData. Unlike requestDataContent, this view keeps
     * the unmasked session token and M-PIN.
     */
    private TextView requestDataTextView;
    /**
     * Both share buttons start disabled in setClickListeners. displayRawData enables them after a
     * reply is shown, and clearData disables them again.
     */
    private Button btnShareWhatsapp;
    private Button btnShareText;
    private Button btnLoadData;
    private Button btnClearData;

    // API Endpoint dropdown
    private Spinner spinnerApiEndpoint;
    /**
     * updateFilterTypeOptions replaces this list whenever the endpoint changes. Depending on
     * selectedApiEndpoint, the same selection is a ledger type, a result type, a win/loss/pending
     * set, a UPI app or a deposit mode.
     */
    private Spinner spinnerFilterType;
    /**
     * Read into currentPage on each load. An empty field leaves currentPage at its last value
     * instead of resetting it.
     */
    private EditText editPageNumber;
    // Additional filter inputs with headers
    private EditText editMpin;
    /**
     * The hash field is shared across endpoints. It carries the hash for home2 and get_config, the
     * payment id for cancel and both direct UPI calls, the UTR for create-payment-request, the
     * email for update-profile, the UPI id for withdraw-details-update, the idea text for
     * submit-idea and the selected-games list for starline-bet-history. The M-PIN field above
     * likewise carries the OTP for withdraw-details-update and the name for update-profile.
     */
    private EditText editHash;
    /**
     * Parsed as an integer for home2. For starline-bet-history it is turned into the fresh-markets
     * flag instead.
     */
    private EditText editNotifications;

    // Transaction type spinner for filtering
    private Spinner spinnerTransactionType;

    // Per-page, date and withdrawal amount inputs
    private EditText editPerPage;
    /**
     * Besides the start of the date range for the passbook-style calls, this field is the single
     * date for result-history. The picker fills both date fields in yyyy-MM-dd form.
     */
    private EditText editDateFrom;
    private EditText editDateTo;
    /**
     * This amount field also feeds the gateway calls, Direct UPI start and the manual payment
     * request, where it is parsed as a double.
     */
    private EditText editWithdrawAmount;

    // Filter containers for dynamic show/hide
    private LinearLayout filterContainer;
    /**
     * updateFilterVisibility hides all of these containers and then shows only some of them on
     * each endpoint change.
     */
    private LinearLayout additionalFilters;
    private LinearLayout notificationFilter;
    private LinearLayout passbookFilters;
    private LinearLayout dateFilters;
    private LinearLayout withdrawFilters;

    // Managers
    private ApiService apiService;
    private AuthManager authManager;

    // Data storage
    private String rawDataContent = "";
    /**
     * displayRequestData sets this to the preview with the session and M-PIN masked, or to an
     * error text; clearData empties it. The share methods leave out the request section when it is
     * empty.
     */
    private String requestDataContent = "";
    /**
     * Must be one of the keys in the endpointValues array. callSelectedApi, updateFilterVisibility
     * and displayRequestData each switch on this value, and a key they do not list falls into
     * their default branches.
     */
    private String selectedApiEndpoint = "home2"; // Default endpoint
    /**
     * Holds the value of the filter-type spinner. updateFilterTypeOptions also sets it directly,
     * so it matches the first option of a newly installed list.
     */
    private String selectedFilterType = "all"; // Default filter type
    /**
     * callSelectedApi turns all into a null transaction type, and the preview leaves out
     * transaction_type for it.
     */
    private String selectedTransactionType = "all"; // Default transaction type

    // Pagination for passbook
    private int currentPage = 1;
    /**
     * Kept between loads. An empty per-page field reuses the last accepted value, while zero,
     * negative numbers or non-numbers fall back to 20.
     */
    private int perPage = 20;
    /**
     * Parsed from the stored user id in onCreate, with 1 as the fallback. It is sent as the user
     * parameter by the history, deposit and withdrawal calls.
     */
    private int userId = 0; // Set in onCreate
    /**
     * Created in onCreate and released in onDestroy. The null checks elsewhere guard against use
     * before it exists.
     */
    private LoadingOverlay loadingHelper;

    /**
     * Passes the base context through LocaleHelper before handing it to the superclass, so this
     * screen's resources resolve against the context that helper returns.
     */
    @Override
    public void attachBaseContext(Context base) {
        Context context = LocaleHelper.setLocale(base);
        super.attachBaseContext(context);
    }

    /**
     * Order matters here. Managers and the overlay are created before the views, and views and
     * listeners are set up before loadRawData, because callSelectedApi reads both the input fields
     * and loadingHelper. The user id is resolved before the automatic load so the first request
     * carries it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raw_data);

        // Initialize managers first
        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        loadingHelper = new LoadingOverlay(this);

        setupToolbar();
        initializeViews();
        setClickListeners();

        // Initialize userId from the stored user id; user 1 is the fallback when none is stored or
        // it is not a number
        try {
            // Example: a stored value of 42 gives userId 42, and null or an empty string gives 1.
            // A non-numeric value such as abc throws NumberFormatException, which the catch also
            // turns into 1.
            String storedUserId = authManager.getUserId();
            if (storedUserId != null && !storedUserId.isEmpty()) {
                userId = Integer.parseInt(storedUserId);
                Log.d(TAG, "Using stored user ID: " + userId);
            } else {
                userId = 1; // Default fallback
                Log.d(TAG, "No user ID found, using default: " + userId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting user ID", e);
            userId = 1; // Default fallback
        }

        // Auto-load data when activity starts
        loadRawData();
    }

    /**
     * Installs the layout toolbar as the action bar; the null check covers the case where no
     * action bar results. Enabling home-as-up sends the toolbar arrow to onSupportNavigateUp.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Raw API Data");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0f);
        }
    }

    /**
     * Finds every view before the spinner setup calls at the end. Those calls attach listeners
     * that read and change these fields, including updateFilterVisibility, which touches every
     * filter container.
     */
    private void initializeViews() {
        rawDataTextView = findViewById(R.id.raw_data_text);
        requestDataTextView = findViewById(R.id.request_data_text);
        btnShareWhatsapp = findViewById(R.id.btn_share_whatsapp);
        btnShareText = findViewById(R.id.btn_share_text);
        btnLoadData = findViewById(R.id.btn_load_data);
        btnClearData = findViewById(R.id.btn_clear_data);

        // API Endpoint dropdown
        spinnerApiEndpoint = findViewById(R.id.spinner_api_endpoint);
        spinnerFilterType = findViewById(R.id.spinner_filter_type);
        editPageNumber = findViewById(R.id.edit_page_number);
        // Additional filter inputs with headers
        editMpin = findViewById(R.id.edit_mpin);
        editHash = findViewById(R.id.edit_hash);
        editNotifications = findViewById(R.id.edit_notifications);

        // Transaction type, per-page, date and withdrawal amount inputs
        spinnerTransactionType = findViewById(R.id.spinner_transaction_type);
        editPerPage = findViewById(R.id.edit_per_page);
        editDateFrom = findViewById(R.id.edit_date_from);
        editDateTo = findViewById(R.id.edit_date_to);
        editWithdrawAmount = findViewById(R.id.edit_withdraw_amount);

        // Filter containers
        filterContainer = findViewById(R.id.filter_container);
        additionalFilters = findViewById(R.id.additional_filters);
        notificationFilter = findViewById(R.id.notification_filter);
        passbookFilters = findViewById(R.id.passbook_filters);
        dateFilters = findViewById(R.id.date_filters);
        withdrawFilters = findViewById(R.id.withdraw_filters);

        // Setup API endpoint dropdown
        setupApiEndpointSpinner();

        // Setup filter spinner
        setupFilterSpinner();

        // Setup transaction type spinner
        setupTransactionTypeSpinner();
    }

    /**
     * The share buttons start disabled so nothing can be shared until displayRawData has shown a
     * reply. The date fields open a picker when tapped.
     */
    private void setClickListeners() {
        // Initially disable share buttons until data is loaded
        btnShareWhatsapp.setEnabled(false);
        btnShareText.setEnabled(false);

        btnShareWhatsapp.setOnClickListener(v -> shareToWhatsApp());
        btnShareText.setOnClickListener(v -> shareAsText());

        // Load data button - calls selected API
        btnLoadData.setOnClickListener(v -> loadRawData());

        // Clear data button
        btnClearData.setOnClickListener(v -> clearData());

        // Setup date picker listeners
        setupDatePickerListeners();
    }

    /**
     * Checks login first. When the user is not logged in it shows a toast and finishes, so the
     * auto-load in onCreate closes this screen at once for a logged-out user.
     */
    private void loadRawData() {
        Log.d(TAG, "Starting loadRawData()");

        if (!authManager.isLoggedIn()) {
            Log.e(TAG, "User not logged in");
            Toast.makeText(this, "Please login first", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Call the selected API based on dropdown selection
        callSelectedApi();
    }

    /**
     * Reads every input the current endpoint may need and normalises the numeric ones. It then
     * shows the loading overlay and the request preview, and calls the ApiService method for
     * selectedApiEndpoint with a new callback bound to this activity.
     */
    private void callSelectedApi() {
        // A missing token stops every endpoint except get_config before the overlay is shown, so
        // nothing needs hiding on that early return.
        String sessionToken = authManager.getSessionToken();

        // For get_config API, session token is optional
        if (!selectedApiEndpoint.equals("get_config") && (sessionToken == null || sessionToken.isEmpty())) {
            Log.e(TAG, "Session token is null or empty");
            Toast.makeText(this, "Session token not available", Toast.LENGTH_SHORT).show();
            return;
        }

        // Parse page number from input field
        try {
            // Worked values: 3 gives page 3, and 0 or -2 give 1. abc gives 1 and rewrites the
            // field to 1, and an empty field keeps the previous currentPage.
            String pageText = editPageNumber.getText().toString();
            if (!pageText.isEmpty()) {
                currentPage = Integer.parseInt(pageText);
                if (currentPage < 1) {
                    currentPage = 1;
                }
            }
        } catch (NumberFormatException e) {
            currentPage = 1;
            editPageNumber.setText("1");
        }

        // Get additional filter values
        String mpin = editMpin.getText().toString().trim();
        String hash = editHash.getText().toString().trim();
        String notifications = editNotifications.getText().toString();
        int newNotification = 0;
        try {
            if (!notifications.isEmpty()) {
                newNotification = Integer.parseInt(notifications);
            }
        } catch (NumberFormatException e) {
            newNotification = 0;
        }

        // Parse per_page from input field
        try {
            // Same shape as the page parse, with 20 as the fallback: 50 gives 50, 0 gives 20, and
            // xyz gives 20 and resets the field. An empty field keeps the last perPage.
            String perPageText = editPerPage.getText().toString();
            if (!perPageText.isEmpty()) {
                perPage = Integer.parseInt(perPageText);
                if (perPage < 1) {
                    perPage = 20;
                }
            }
        } catch (NumberFormatException e) {
            perPage = 20;
            editPerPage.setText("20");
        }

        // Get date filters
        String dateFrom = editDateFrom.getText().toString().trim();
        // The date strings go to the history calls exactly as typed or picked, empty strings
        // included.
        String dateTo = editDateTo.getText().toString().trim();
        // "all" sends no transaction type, as the preview shows
        String transactionType = selectedTransactionType.equals("all") ? null : selectedTransactionType;

        // Show loading dialog
        loadingHelper.showWithMessage("Loading " + selectedApiEndpoint + " data...", true);
        rawDataTextView.setText("Loading " + selectedApiEndpoint + " data...");
        // displayRequestData runs after the page and per-page parsing above, so the preview shows
        // the normalised currentPage. It also runs before the call is made, so the preview is
        // visible even if the call fails.
        requestDataTextView.setText("Preparing request...");

        // Display request data before making API call
        displayRequestData(selectedApiEndpoint, sessionToken);

        // Call the selected API
        switch (selectedApiEndpoint) {
            case "home2":
                // home2 passes the trimmed M-PIN and hash as typed, empty strings included.
                apiService.getHome2Data(sessionToken, mpin, hash, new Home2Callback(this));
                break;
            case "starline":
                apiService.postStarline(sessionToken, new StarlineCallback(this));
                break;
            case "jackpot":
                apiService.postJackpot(sessionToken, new JackpotCallback(this));
                break;
            case "passbook":
                // The passbook-style calls share one parameter list: userId, page, per-page,
                // filter type, the nullable transaction type and the two date strings.
                apiService.getPassbook(sessionToken, userId, currentPage, perPage, selectedFilterType,
                        transactionType, dateFrom, dateTo, new PassbookCallback(this));
                break;
            case "passbook2":
                apiService.getPassbook2(sessionToken, userId, currentPage, perPage, selectedFilterType,
                        transactionType, dateFrom, dateTo, new Passbook2Callback(this));
                break;
            case "bet-history":
                apiService.getBetHistory(sessionToken, userId, currentPage, perPage, selectedFilterType,
                        transactionType, dateFrom, dateTo, new BetHistoryCallback(this));
                break;
            case "starline-bet-history":
                // Optional params: selected_games (Hash) and FRESH_DATA (Notifications, on unless set to
                // a number other than 1)
                boolean onlyWin = false;
                // Maps the filter type onto three status flags. Example: win+pending sets onlyWin
                // and onlyPending and leaves onlyLoss false. all sets all three, and any value not
                // listed leaves all three false.
                boolean onlyLoss = false;
                boolean onlyPending = false;
                if (selectedFilterType.equals("all")) {
                    onlyWin = true;
                    onlyLoss = true;
                    onlyPending = true;
                } else if (selectedFilterType.equals("win")) {
                    onlyWin = true;
                } else if (selectedFilterType.equals("loss")) {
                    onlyLoss = true;
                } else if (selectedFilterType.equals("pending")) {
                    onlyPending = true;
                } else if (selectedFilterType.equals("win+loss")) {
                    onlyWin = true;
                    onlyLoss = true;
                } else if (selectedFilterType.equals("win+pending")) {
                    onlyWin = true;
                    onlyPending = true;
                } else if (selectedFilterType.equals("loss+pending")) {
                    onlyLoss = true;
                    onlyPending = true;
                }
                // An empty hash field becomes null, so no game selection is passed.
                String selectedGamesValue = editHash.getText().toString().trim();
                if (selectedGamesValue.isEmpty()) {
                    selectedGamesValue = null;
                }
                // Worked values: empty keeps true, 1 gives true, and 0 or 5 give false. A
                // non-number such as x keeps true because the parse throws before the assignment
                // and the exception is ignored.
                boolean fetchFreshMarkets = true;
                try {
                    String noti = editNotifications.getText().toString();
                    if (!noti.isEmpty()) {
                        fetchFreshMarkets = Integer.parseInt(noti) == 1;
                    }
                } catch (NumberFormatException ignored) {
                }
                // This endpoint uses currentPage but not perPage, the date fields or the
                // transaction type.
                apiService.getStarlineBidHistory(sessionToken, userId, currentPage,
                        selectedGamesValue,
                        onlyWin, onlyLoss, onlyPending, fetchFreshMarkets,
                        new StarlineBetHistoryCallback(this));
                break;
            case "jackpot-bet-history":
                apiService.getJackpotBetHistory(sessionToken, userId, currentPage, perPage, selectedFilterType,
                        transactionType, dateFrom, dateTo, new JackpotBetHistoryCallback(this));
                break;
            case "result-history":
                // Get date and type parameters
                String resultDate = editDateFrom.getText().toString().trim();
                // An empty date falls back to today in yyyy-MM-dd, using the device default
                // locale. The preview works out the same default on its own.
                if (resultDate.isEmpty()) {
                    // Use today's date as default
                    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            .format(new Date());
                    resultDate = today;
                }
                String resultType = selectedFilterType;
                // The result-history options are main, starline and jackpot, but onNothingSelected
                // can still set all, so all is mapped to main.
                if (resultType.equals("all")) {
                    resultType = "main"; // Default type for result history
                }

                apiService.getResultHistory(sessionToken, resultDate, resultType, new ResultHistoryCallback(this));
                break;
            case "win-bet-history":
                // The win-history calls take only paging values. The filter type, transaction type
                // and dates are not passed.
                apiService.getWinBetHistory(sessionToken, userId, currentPage, perPage,
                        new WinBetHistoryCallback(this));
                break;
            case "jackpot-win-bet-history":
                apiService.getJackpotWinBetHistory(sessionToken, userId, currentPage, perPage,
                        new JackpotWinBetHistoryCallback(this));
                break;
            case "deposit-history":
                apiService.getDepositHistory(sessionToken, userId, new DepositHistoryCallback(this));
                break;
            case "deposit-history2":
                apiService.getDepositHistory2(sessionToken, userId, new DepositHistory2Callback(this));
                break;
            case "deposit-history3":
                // deposit-history3 is the only deposit-history call that passes the filter type.
                apiService.getDepositHistory3(sessionToken, userId, selectedFilterType,
                        new DepositHistory3Callback(this));
                break;
            case "withdraw-requests":
                apiService.getWithdrawHistory(sessionToken, userId, new WithdrawalHistoryCallback(this));
                break;
            case "withdraw-details-get":
                apiService.getWithdrawDetails(sessionToken, userId, new WithdrawalDetailsCallback(this));
                break;
            case "withdraw-info":
                apiService.getWithdrawInfo(sessionToken, userId, new WithdrawalInfoCallback(this));
                break;
            case "withdraw":
                // Validate amount before creating request
                double withdrawAmount = 0;
                // Example: 250.5 passes. An empty field stays 0 and is rejected by the check
                // below, abc fails parsing and returns here, and -10 parses but is rejected below.
                try {
                    String amountStr = editWithdrawAmount.getText().toString();
                    if (!amountStr.isEmpty()) {
                        withdrawAmount = Double.parseDouble(amountStr);
                    }
                } catch (NumberFormatException e) {
                    // The overlay was shown before this branch ran, so it is hidden before
                    // returning. The request preview stays on screen.
                    loadingHelper.hideIfShown();
                    Toast.makeText(this, "Please enter a valid withdrawal amount", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Zero and negative amounts are refused before createWithdrawRequest is reached.
                if (withdrawAmount <= 0) {
                    loadingHelper.hideIfShown();
                    Toast.makeText(this, "Please enter a valid withdrawal amount", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Create withdraw request
                apiService.createWithdrawRequest(sessionToken, userId, withdrawAmount,
                        new CreateWithdrawalRequestCallback(this));
                break;
            // Gateways (PayKuber/Payminati/WorldPay/Urban/UPI/IMB/PayFocus) - uses amount if
            // provided
            case "gateway-upigateway":
            case "gateway-imbgateway":
            case "gateway-paykuber":
            case "gateway-payminati":
            case "gateway-worldpay":
            case "gateway-urbanrupee":
            case "gateway-payfocus": {
                // The gateway name passed to ApiService is the key minus its prefix, so
                // gateway-upigateway gives upigateway. displayRequestData builds its /gateway/ URL
                // path the same way.
                String gatewayName = selectedApiEndpoint.replace("gateway-", "");
                double amount = 0;
                try {
                    String amtStr = editWithdrawAmount.getText().toString();
                    if (!amtStr.isEmpty()) {
                        // Unlike withdraw, an empty or unparseable amount is not rejected here.
                        // The gateway call goes out with amount 0.
                        amount = Double.parseDouble(amtStr);
                    }
                } catch (NumberFormatException ignored) {
                }
                apiService.startGatewayRequest(sessionToken, gatewayName, amount,
                        new GatewayCallback(this, gatewayName));
                break;
            }
            // Manual cancel
            case "update-payment-cancel": {
                // Cancel takes the payment id from the hash field as typed, and an empty id is
                // still passed.
                String paymentId = editHash.getText().toString().trim();
                apiService.cancelPaymentRequest(sessionToken, paymentId, new CancelPaymentCallback(this));
                break;
            }
            case "start_direct_upi": {
                String paymentId = editHash.getText().toString().trim();
                double amountUpi = 0;
                try {
                    String amt = editWithdrawAmount.getText().toString();
                    if (!amt.isEmpty())
                        amountUpi = Double.parseDouble(amt);
                } catch (NumberFormatException e) {
                }
                // The UPI app type is the filter selection, one of paytm, gpay or phonepe once
                // this endpoint is chosen. A bad amount is ignored and stays 0.
                String upiType = selectedFilterType;
                apiService.startDirectUpiAsync(sessionToken, paymentId, amountUpi, upiType,
                        new StartDirectUpiCallback(this));
                break;
            }
            case "verify_direct_upi": {
                String paymentId = editHash.getText().toString().trim();
                // Verification passes only the payment id; the three other arguments are null
                // here.
                apiService.verifyDirectUpi(sessionToken, paymentId, null, null, null,
                        new VerifyDirectUpiCallback(this));
                break;
            }
            case "create-payment-request": {
                double amt = 0;
                try {
                    String s = editWithdrawAmount.getText().toString();
                    if (!s.isEmpty())
                        amt = Double.parseDouble(s);
                } catch (NumberFormatException ignore) {
                }
                // The deposit mode comes from the filter spinner (upi, bank or manual) and the UTR
                // from the hash field. The two trailing arguments are null.
                String depositMode = selectedFilterType;
                String utr = editHash.getText().toString().trim();
                apiService.createManualPaymentRequest(sessionToken, amt, depositMode, utr, null, null,
                        new CreatePaymentRequestCallback(this));
                break;
            }
            case "manual-payment-details":
                apiService.getManualPaymentDetails(sessionToken, new ManualPaymentCallback(this));
                break;
            case "payment-requests":
                apiService.fetchPaymentRequests(sessionToken, new PaymentRequestsCallback(this));
                break;
            case "gateway-limit":
                apiService.fetchGatewayLimit(sessionToken, new GatewayLimitCallback(this));
                break;
            case "withdraw-details-update": {
                String otp = editMpin.getText().toString().trim();
                String upi = editHash.getText().toString().trim();
                // Only the OTP and the UPI id are taken from the form. Every other detail argument
                // is null.
                apiService.updateWithdrawDetails(sessionToken, userId, otp, upi, null, null, null, null, null, null,
                        null, null, new WithdrawDetailsCallback(this));
                break;
            }
            case "update-profile": {
                // update-profile reuses the M-PIN field for the name and the hash field for the
                // email.
                String name = editMpin.getText().toString().trim();
                String email = editHash.getText().toString().trim();
                apiService.updateProfile(sessionToken, name, email, new UpdateProfileCallback(this));
                break;
            }
            case "bell-notifications":
                apiService.getBellNotifications(sessionToken, new BellNotificationsCallback(this));
                break;
            case "submit-idea": {
                // The idea text is the trimmed hash field, passed even when empty.
                String idea = editHash.getText().toString().trim();
                apiService.submitIdea(sessionToken, idea, new SubmitIdeaCallback(this));
                break;
            }
            case "market-list":
                apiService.getMarketList(sessionToken, new MarketListCallback(this));
                break;
            case "get_config":
                // get_config is the one call made without the session token. It passes the
                // constant 1 as its first argument, the same value the preview shows as
                // app_version, and null instead of an empty hash.
                apiService.getConfig(1, hash.isEmpty() ? null : hash, new GetConfigCallback(this));
                break;
            default:
                // Reached for a key this switch does not list.
                Toast.makeText(this, "Unknown API endpoint selected", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Package-private entry points that let other classes in this package hand a reply or an error
     * to the display code. Both pass the title through as the endpoint label.
     */
    void displayResponse(JSONObject data, String title) {
        displayRawData(data, title);
    }

    void displayError(String errorMessage, String title) {
        handleApiError(errorMessage, title);
    }

    /**
     * Static forms of the same bridges that take the activity as an explicit argument.
     */
    static void invokeDisplayRawData(RawDataActivity activity, JSONObject data, String title) {
        activity.displayRawData(data, title);
    }

    static void invokeHandleApiError(RawDataActivity activity, String errorMessage, String title) {
        activity.handleApiError(errorMessage, title);
    }

    /**
     * These accessors give package code the response view, the overlay and the share buttons.
     */
    TextView getRawDataTextView() {
        return rawDataTextView;
    }

    /**
     * Replaces the response text used by both share methods without touching the view. A caller
     * that changes one should also update rawDataTextView to keep them in step.
     */
    void setRawDataContent(String content) {
        rawDataContent = content;
    }

    LoadingOverlay getLoadingHelper() {
        return loadingHelper;
    }

    Button getBtnShareWhatsapp() {
        return btnShareWhatsapp;
    }

    Button getBtnShareText() {
        return btnShareText;
    }

    /**
     * Logs the error, writes it into the response view, shows a long toast and hides the overlay.
     * It touches views directly, so it must run on the main thread. It leaves rawDataContent and
     * the share buttons as they were, so an earlier reply can still be shared.
     */
    private void handleApiError(String errorMessage, String endpoint) {
        Log.e(TAG, endpoint + " API Error: " + errorMessage);
        rawDataTextView.setText("Error loading " + endpoint + " data:\n" + errorMessage);
        Toast.makeText(this, "Failed to load " + endpoint + " data: " + errorMessage, Toast.LENGTH_LONG).show();
        if (loadingHelper != null) {
            loadingHelper.hideIfShown();
        }
    }

    /**
     * Can be called from any thread, because all its work is posted with runOnUiThread. It hides
     * the overlay and wipes the user_session preferences. It then starts the login screen as a new
     * task that clears the back stack and finishes this activity; if the class lookup fails, it
     * only finishes.
     */
    void handleSessionExpired() {
        Log.d(TAG, "Session expired, logging out user");

        runOnUiThread(() -> {
            if (loadingHelper != null) {
                loadingHelper.hideIfShown();
            }

            // Clear session data
            getSharedPreferences("user_session", MODE_PRIVATE).edit().clear().apply();

            Toast.makeText(this, "Session expired. Please login again.", Toast.LENGTH_SHORT).show();

            // Navigate to login activity
            try {
                // Class.forName declares ClassNotFoundException, which is why this start is
                // wrapped in a try. The name comes from the class literal itself.
                Intent intent = new Intent(this, Class.forName(LoginActivity.class.getName()));
                // NEW_TASK together with CLEAR_TASK removes the existing activities of the task,
                // so pressing back from login does not come back here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "LoginActivity not found", e);
                finish();
            }
        });
    }

    /**
     * Empties both stored texts, so the share methods report no data. It resets both views to
     * placeholder text and disables sharing until the next successful display.
     */
    private void clearData() {
        rawDataContent = "";
        requestDataContent = "";
        rawDataTextView.setText("Data cleared. Select an API endpoint and click 'Load Data' to fetch new data.");
        requestDataTextView.setText("No request data");

        // Disable share buttons
        btnShareWhatsapp.setEnabled(false);
        btnShareText.setEnabled(false);
    }

    /**
     * Builds the message from whichever of the request and response texts are non-empty, request
     * first, and aims the intent at one fixed app package. When no activity in that package
     * resolves, it falls back to shareAsText. Any exception is logged and shown as a toast.
     */
    private void shareToWhatsApp() {
        if (rawDataContent.isEmpty() && requestDataContent.isEmpty()) {
            Toast.makeText(this, "No data to share", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Format the raw data for WhatsApp sharing
            String formattedData = "📊 API Data from Matka King Obranix\n\n";

            // Add request data if available
            if (!requestDataContent.isEmpty()) {
                // Example: with only a request preview stored, the message is the header line
                // followed by the request section. With both texts stored, the response follows
                // after a blank line.
                formattedData += "📤 REQUEST DATA:\n";
                formattedData += requestDataContent + "\n\n";
            }

            // Add response data if available
            if (!rawDataContent.isEmpty()) {
                formattedData += "📥 RESPONSE DATA:\n";
                formattedData += rawDataContent;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // setPackage limits the intent to the one package named here, so resolveActivity
            // returns null when nothing in that package handles a plain-text ACTION_SEND.
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, formattedData);

            // Check if WhatsApp is installed
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                // WhatsApp not installed, share as regular text
                shareAsText();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error sharing to WhatsApp", e);
            Toast.makeText(this, "Error sharing to WhatsApp", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same message as shareToWhatsApp, plus a subject extra, through the system chooser
     * so the user picks the target app.
     */
    private void shareAsText() {
        if (rawDataContent.isEmpty() && requestDataContent.isEmpty()) {
            Toast.makeText(this, "No data to share", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Format the raw data for sharing
            String formattedData = "📊 API Data from Matka King Obranix\n\n";

            // Add request data if available
            if (!requestDataContent.isEmpty()) {
                formattedData += "📤 REQUEST DATA:\n";
                formattedData += requestDataContent + "\n\n";
            }

            // Add response data if available
            if (!rawDataContent.isEmpty()) {
                formattedData += "📥 RESPONSE DATA:\n";
                formattedData += rawDataContent;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, formattedData);
            intent.putExtra(Intent.EXTRA_SUBJECT, "API Data - Matka King Obranix");

            // createChooser shows the system picker on each share instead of jumping to a
            // remembered default app.
            startActivity(Intent.createChooser(intent, "Share API Data"));
        } catch (Exception e) {
            Log.e(TAG, "Error sharing text", e);
            Toast.makeText(this, "Error sharing data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Releases the overlay after the superclass teardown. The null check guards against a helper
     * that was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clean up loading dialog
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }

    /**
     * Treats the toolbar up arrow as a back press and reports it as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Date picker methods
     */
    private void setupDatePickerListeners() {
        // Both date fields share one picker routine. The flag decides which field seeds the picker
        // and which field receives the result.
        editDateFrom.setOnClickListener(v -> showDatePicker(true));
        editDateTo.setOnClickListener(v -> showDatePicker(false));
    }

    /**
     * Starts the picker at the date in the field when that text parses as yyyy-MM-dd, and at the
     * current date otherwise. It writes the chosen date back as zero-padded yyyy-MM-dd.
     */
    private void showDatePicker(boolean isFromDate) {
        Calendar calendar = Calendar.getInstance();

        // If there's already a date, use that as the default
        String currentDate = (isFromDate ? editDateFrom : editDateTo).getText().toString().trim();
        if (!currentDate.isEmpty()) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.getDefault());
                // parse throws ParseException for text that does not match, and the catch resets
                // the calendar to the current moment. A null result leaves the calendar at the
                // current moment as well.
                Date date = sdf.parse(currentDate);
                if (date != null) {
                    calendar.setTime(date);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error parsing existing date: " + currentDate, e);
                calendar = Calendar.getInstance();
            }
        }

        // Calendar.MONTH is zero-based and DatePickerDialog uses the same convention, so the month
        // is passed in unchanged.
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Format date as YYYY-MM-DD
                        String formattedDate = year + "-"
                                + String.format(Locale.getDefault(), "%02d", month + 1) + "-"
                                + String.format(Locale.getDefault(), "%02d", dayOfMonth);

                        // Set the formatted date to the appropriate field
                        if (isFromDate) {
                            // The month arrives zero-based and is incremented when formatted
                            // above. Example: month 0 and day 5 are written as 01 and 05.
                            editDateFrom.setText(formattedDate);
                        } else {
                            editDateTo.setText(formattedDate);
                        }

                        // Log for debugging
                        Log.d(TAG,
                                "Date selected: " + formattedDate + " for " + (isFromDate ? "Date From" : "Date To"));
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    /**
     * Update filter type options based on selected API endpoint
     */
    private void updateFilterTypeOptions(String[] options) {
        // Replaces the filter spinner's adapter with the given options. The array must not be
        // empty, because options[0] is read below.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFilterType.setAdapter(adapter);

        // Set default selection to first option
        spinnerFilterType.setSelection(0);
        // Assigned directly rather than left to the selection listener, so a load started right
        // after an endpoint change already sees a value from the new list. For example, choosing
        // start_direct_upi makes it paytm.
        selectedFilterType = options[0];
    }

    /**
     * Update filter visibility based on selected API endpoint
     */
    private void updateFilterVisibility() {
        // Hide all filter sections first
        filterContainer.setVisibility(View.GONE);
        // Everything is hidden first so panels from the previous endpoint do not stay visible.
        // Each case then shows only its own panels and installs its filter options.
        additionalFilters.setVisibility(View.GONE);
        notificationFilter.setVisibility(View.GONE);
        passbookFilters.setVisibility(View.GONE);
        dateFilters.setVisibility(View.GONE);
        withdrawFilters.setVisibility(View.GONE);

        // Show relevant filters based on selected API endpoint
        switch (selectedApiEndpoint) {
            case "home2":
                // Home2 Data - Show M-PIN, Hash, and New Notifications
                filterContainer.setVisibility(View.VISIBLE);
                additionalFilters.setVisibility(View.VISIBLE);
                notificationFilter.setVisibility(View.VISIBLE);
                // home2 gets a one-item list, so selectedFilterType becomes all.
                updateFilterTypeOptions(new String[] { "all" });
                break;

            case "result-history":
                // Result History - Show Date and Type filters
                filterContainer.setVisibility(View.VISIBLE);
                dateFilters.setVisibility(View.VISIBLE);
                // The result types replace the ledger options, and the first, main, becomes the
                // selection.
                updateFilterTypeOptions(new String[] { "main", "starline", "jackpot" });
                // Hide other sections
                passbookFilters.setVisibility(View.GONE);

                // Set default date if not set
                if (editDateFrom.getText().toString().trim().isEmpty()) {
                    // Fills in today's date only when the field is empty, so a date picked earlier
                    // survives switching endpoints.
                    String today = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.getDefault()).format(new Date());
                    editDateFrom.setText(today);
                }
                break;

            case "passbook":
            case "passbook2":
                // Passbook endpoints - Show per_page, date filters, and type filter
                filterContainer.setVisibility(View.VISIBLE);
                passbookFilters.setVisibility(View.VISIBLE);
                dateFilters.setVisibility(View.VISIBLE);
                // Passbook, both bet histories and both win histories install the same all/deposit
                // list, even where the call ignores the filter type.
                updateFilterTypeOptions(new String[] { "all", "deposit" });
                break;

            case "bet-history":
                // Bet History - Show per_page, date filters, and type filter
                filterContainer.setVisibility(View.VISIBLE);
                passbookFilters.setVisibility(View.VISIBLE);
                dateFilters.setVisibility(View.VISIBLE);
                updateFilterTypeOptions(new String[] { "all", "deposit" });
                break;

            case "jackpot-bet-history":
                // Jackpot Bet History - Show per_page, date filters, and type filter
                filterContainer.setVisibility(View.VISIBLE);
                passbookFilters.setVisibility(View.VISIBLE);
                dateFilters.setVisibility(View.VISIBLE);
                updateFilterTypeOptions(new String[] { "all", "deposit" });
                break;

            case "starline-bet-history":
                // Starline Bet History - per_page and win/loss/pending filter
                filterContainer.setVisibility(View.VISIBLE);
                passbookFilters.setVisibility(View.VISIBLE);
                // Seven combined status options, which callSelectedApi and displayRequestData both
                // translate into win, loss and pending flags.
                updateFilterTypeOptions(new String[] {
                        "all", "win", "loss", "pending", "win+loss", "win+pending", "loss+pending"
                });
                break;

            case "win-bet-history":
                // Win Bet History - Show per_page and date filters
                filterContainer.setVisibility(View.VISIBLE);
                passbookFilters.setVisibility(View.VISIBLE);
                dateFilters.setVisibility(View.VISIBLE);
                updateFilterTypeOptions(new String[] { "all", "deposit" });
                break;

            case "jackpot-win-bet-history":
                // Jackpot Win Bet History - Show per_page and date filters
                filterContainer.setVisibility(View.VISIBLE);
                passbookFilters.setVisibility(View.VISIBLE);
                dateFilters.setVisibility(View.VISIBLE);
                updateFilterTypeOptions(new String[] { "all", "deposit" });
                break;

            case "deposit-history3":
                // Deposit History3 - Show type filter only
                filterContainer.setVisibility(View.VISIBLE);
                // deposit-history3 shows the filter row without any extra panels.
                updateFilterTypeOptions(new String[] { "all", "deposit" });
                break;

            case "withdraw":
                // Create Withdrawal Request - Show withdrawal amount filter
                filterContainer.setVisibility(View.VISIBLE);
                withdrawFilters.setVisibility(View.VISIBLE);
                updateFilterTypeOptions(new String[] { "all" });
                break;

            case "gateway-upigateway":
            case "gateway-imbgateway":
            case "gateway-paykuber":
            case "gateway-payminati":
            case "gateway-worldpay":
            case "gateway-urbanrupee":
            case "gateway-payfocus":
                // Gateways - show amount filter
                filterContainer.setVisibility(View.VISIBLE);
                withdrawFilters.setVisibility(View.VISIBLE);
                updateFilterTypeOptions(new String[] { "all" });
                break;
            case "start_direct_upi":
                // Start Direct UPI - show amount and type
                filterContainer.setVisibility(View.VISIBLE);
                withdrawFilters.setVisibility(View.VISIBLE);
                // Here the filter row acts as the UPI app selector; for create-payment-request it
                // acts as the deposit mode selector.
                updateFilterTypeOptions(new String[] { "paytm", "gpay", "phonepe" });
                break;
            case "create-payment-request":
                // Manual deposit request - amount, type, hash
                filterContainer.setVisibility(View.VISIBLE);
                withdrawFilters.setVisibility(View.VISIBLE);
                updateFilterTypeOptions(new String[] { "upi", "bank", "manual" });
                break;

            // Endpoints not listed here, such as starline or get_config, leave every panel hidden.
            // They also keep the previous filter option list and selectedFilterType.
            default:
                // Default case - hide all filters
                break;
        }
    }

    /**
     * Setup API endpoint dropdown with listener
     */
    private void setupApiEndpointSpinner() {
        // API endpoints with descriptive names
        String[] apiEndpoints = {
                "Home2 Data", "Starline Data", "Jackpot Data", "Passbook (Basic)",
                "Passbook2 (Enhanced)", "Bet History", "Starline Bet History", "Jackpot Bet History",
                "Win Bet History", "Jackpot Win Bet History", "Result History", "Deposit History", "Deposit History2",
                "Deposit History3 (Enhanced)", "Withdrawal History", "Withdrawal Details",
                "Withdrawal Info", "Create Withdrawal",
                "Gateway: UPI",
                "Gateway: IMB",
                "Gateway: PayKuber",
                "Gateway: Payminati",
                "Gateway: WorldPay",
                "Gateway: UrbanRupee",
                "Gateway: PayFocus",
                "Direct UPI: Start",
                "Direct UPI: Verify",
                "Payment: Cancel",
                "Payment: Create Manual Request",
                "Payment: Manual Options",
                "Payment: Requests List",
                "Payment: Gateway Limit",
                "Withdraw Details Update",
                "Profile: Update",
                "Bell Notifications",
                "Submit Idea",
                "Market List",
                "Get Config"
        };

        // The display labels must stay index-aligned with endpointValues in the listener below.
        // Both arrays hold 38 entries, and position 10, Result History, maps to result-history.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, apiEndpoints);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerApiEndpoint.setAdapter(adapter);

        // Set listener to handle selection
        spinnerApiEndpoint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] endpointValues = {
                        "home2", "starline", "jackpot", "passbook", "passbook2", "bet-history", "starline-bet-history",
                        "jackpot-bet-history", "win-bet-history", "jackpot-win-bet-history", "result-history",
                        "deposit-history", "deposit-history2", "deposit-history3", "withdraw-requests",
                        "withdraw-details-get", "withdraw-info", "withdraw",
                        "gateway-upigateway", "gateway-imbgateway", "gateway-paykuber", "gateway-payminati",
                        "gateway-worldpay", "gateway-urbanrupee", "gateway-payfocus",
                        "start_direct_upi", "verify_direct_upi", "update-payment-cancel", "create-payment-request",
                        "manual-payment-details", "payment-requests", "gateway-limit", "withdraw-details-update",
                        "update-profile", "bell-notifications", "submit-idea", "market-list", "get_config"
                };

                // The spinner position indexes the key array directly, so adding a label without a
                // key at the same index shifts every later selection.
                selectedApiEndpoint = endpointValues[position];
                Log.d(TAG, "Selected API endpoint: " + selectedApiEndpoint);

                // Update filter visibility based on selected endpoint
                updateFilterVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Default to home2 if nothing selected
                selectedApiEndpoint = "home2";
                // Resets to home2 and its panels when the spinner reports no selection.
                updateFilterVisibility();
            }
        });
    }

    /**
     * Setup filter type spinner with listener
     */
    private void setupFilterSpinner() {
        // This list is only the starting point; updateFilterTypeOptions swaps it for each
        // endpoint.
        String[] filterTypes = { "all", "deposit" };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, filterTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFilterType.setAdapter(adapter);

        // Set listener to handle selection
        spinnerFilterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Options change per endpoint, so read the value from the current adapter
                selectedFilterType = String.valueOf(parent.getItemAtPosition(position));
                Log.d(TAG, "Selected filter type: " + selectedFilterType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to all when no item is selected.
                selectedFilterType = "all";
            }
        });
    }

    /**
     * Setup transaction type spinner with listener
     */
    private void setupTransactionTypeSpinner() {
        // The labels here and the value array in the listener are identical. They must stay the
        // same length, because the position indexes the value array.
        String[] transactionTypes = { "all", "credit", "debit", "win", "bet", "refund", "withdrawal", "deposit",
                "withdraw" };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                transactionTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTransactionType.setAdapter(adapter);

        // Set listener to handle selection
        spinnerTransactionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] transactionValues = { "all", "credit", "debit", "win", "bet", "refund", "withdrawal",
                        "deposit", "withdraw" };
                // Position 0 gives all, which both the call and the preview treat as no
                // transaction type.
                selectedTransactionType = transactionValues[position];
                Log.d(TAG, "Selected transaction type: " + selectedTransactionType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedTransactionType = "all";
            }
        });
    }

    /**
     * Display request data in the UI
     */
    private void displayRequestData(String endpoint, String sessionToken) {
        // Builds a JSON description of the request from the same inputs callSelectedApi reads:
        // target URL, method label, headers, body and fixed endpoint notes. It is put together
        // here separately from ApiService, so a parameter change in callSelectedApi needs a
        // matching change here to keep the preview accurate.
        try {
            JSONObject requestData = new JSONObject();

            // Get the actual API URL from ApiService
            String baseUrl = ApiService.getBaseUrl();
            String hostRoot = ApiService.getHostRoot();
            // By default the URL is the base URL followed by the endpoint key, such as passbook2.
            // The switch overrides the keys whose path differs.
            String apiUrl = baseUrl + endpoint;

            // Handle special cases for different URL structures
            switch (endpoint) {
                // Payment cancel remains under /update-payment
                case "update-payment-cancel":
                    apiUrl = baseUrl + "update-payment/cancel";
                    break;
                // Config root
                case "get_config":
                    apiUrl = baseUrl + "get_config";
                    break;
                // Gateways under /gateway/*
                case "gateway-imbgateway":
                case "gateway-upigateway":
                case "gateway-urbanrupee":
                case "gateway-worldpay":
                case "gateway-payminati":
                case "gateway-payfocus":
                case "gateway-paykuber":
                case "gateway-limit":
                    // Gateway keys go under the host root instead of the base URL. gateway-limit
                    // becomes hostRoot/gateway/limit, and gateway-imbgateway becomes
                    // hostRoot/gateway/imbgateway.
                    apiUrl = hostRoot + "/gateway/" + endpoint.replace("gateway-", "");
                    break;
                case "starline-bet-history":
                    // Uses the games API
                    apiUrl = baseUrl + "games";
                    break;
            }

            requestData.put("endpoint", apiUrl);
            // Every preview is labelled POST and gets the same two JSON headers.
            requestData.put("method", "POST");

            // Add headers
            JSONObject headers = new JSONObject();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            requestData.put("headers", headers);

            // Add request body based on endpoint
            JSONObject body = new JSONObject();

            // Get header parameters from input fields
            String mpin = editMpin.getText().toString().trim();
            String hash = editHash.getText().toString().trim();
            String newNotification = editNotifications.getText().toString();
            // The preview parses its inputs again instead of reusing callSelectedApi's local
            // values. A non-numeric notification count shows as 0.
            int newNotifValue = 0;
            try {
                if (!newNotification.isEmpty()) {
                    newNotifValue = Integer.parseInt(newNotification);
                }
            } catch (NumberFormatException e) {
                newNotifValue = 0;
            }

            // Get per_page value
            int perPageValue = 20;
            try {
                String perPageText = editPerPage.getText().toString();
                if (!perPageText.isEmpty()) {
                    perPageValue = Integer.parseInt(perPageText);
                }
            } catch (NumberFormatException e) {
                perPageValue = 20;
            }

            // Get date values
            String dateFrom = editDateFrom.getText().toString().trim();
            String dateTo = editDateTo.getText().toString().trim();

            // The body keys follow the parameters passed in callSelectedApi, and optional values
            // are added only when they are present.
            switch (endpoint) {
                case "home2":
                    body.put("session", sessionToken);
                    body.put("new_notification", newNotifValue);
                    if (!mpin.isEmpty()) {
                        body.put("mpin", mpin);
                    }
                    if (!hash.isEmpty()) {
                        body.put("hash", hash);
                    }
                    break;
                case "starline":
                case "jackpot":
                    body.put("session", sessionToken);
                    break;
                case "passbook":
                case "passbook2":
                case "bet-history":
                    body.put("session", sessionToken);
                    // user and current_page come from the fields. type is the raw filter
                    // selection, so all appears as all here while the transaction_type key is left
                    // out.
                    body.put("user", userId);
                    body.put("current_page", currentPage);
                    body.put("type", selectedFilterType);
                    body.put("per_page", perPageValue);

                    // Add transaction type if not "all"
                    if (!selectedTransactionType.equals("all")) {
                        body.put("transaction_type", selectedTransactionType);
                    }

                    // Add date filters if provided
                    if (!dateFrom.isEmpty()) {
                        body.put("date_from", dateFrom);
                    }
                    if (!dateTo.isEmpty()) {
                        body.put("date_to", dateTo);
                    }
                    break;
                case "jackpot-bet-history":
                    body.put("session", sessionToken);
                    body.put("user", userId);
                    body.put("current_page", currentPage);
                    body.put("type", selectedFilterType);
                    body.put("per_page", perPageValue);

                    // Add transaction type if not "all"
                    if (!selectedTransactionType.equals("all")) {
                        body.put("transaction_type", selectedTransactionType);
                    }

                    // Add date filters if provided
                    if (!dateFrom.isEmpty()) {
                        body.put("date_from", dateFrom);
                    }
                    if (!dateTo.isEmpty()) {
                        body.put("date_to", dateTo);
                    }
                    break;
                case "win-bet-history":
                case "jackpot-win-bet-history":
                    body.put("session", sessionToken);
                    body.put("user", userId);
                    body.put("current_page", currentPage);
                    body.put("per_page", perPageValue);
                    break;
                case "deposit-history":
                case "deposit-history2":
                case "withdraw-requests":
                case "withdraw-details-get":
                case "withdraw-info":
                    body.put("session", sessionToken);
                    body.put("user", userId);
                    break;
                case "deposit-history3":
                    body.put("session", sessionToken);
                    body.put("user", userId);
                    body.put("type", selectedFilterType);
                    break;
                case "payment-requests":
                    body.put("session", sessionToken);
                    break;
                case "withdraw": {
                    body.put("session", sessionToken);
                    body.put("user", userId);
                    try {
                        String s = editWithdrawAmount.getText().toString();
                        if (!s.isEmpty())
                            body.put("amount", Double.parseDouble(s));
                    } catch (NumberFormatException e) {
                        // An unparseable withdrawal amount appears as 0. An empty field adds no
                        // amount key at all.
                        body.put("amount", 0);
                    }
                    break;
                }
                case "gateway-upigateway":
                case "gateway-imbgateway":
                case "gateway-paykuber":
                case "gateway-payminati":
                case "gateway-worldpay":
                case "gateway-urbanrupee":
                case "gateway-payfocus": {
                    try {
                        String amtStr = editWithdrawAmount.getText().toString();
                        if (!amtStr.isEmpty())
                            body.put("amount", Double.parseDouble(amtStr));
                    } catch (NumberFormatException ignored) {
                    }
                    break;
                }
                case "update-payment-cancel": {
                    String pid = editHash.getText().toString().trim();
                    body.put("payment_id", pid);
                    break;
                }
                case "start_direct_upi": {
                    String pid = editHash.getText().toString().trim();
                    // Direct UPI start labels the payment id hash_key, while verify below labels
                    // it hash.
                    body.put("hash_key", pid);
                    try {
                        String s = editWithdrawAmount.getText().toString();
                        if (!s.isEmpty())
                            body.put("amount", Double.parseDouble(s));
                    } catch (NumberFormatException ignore) {
                    }
                    body.put("session", sessionToken);
                    body.put("type", selectedFilterType);
                    break;
                }
                case "verify_direct_upi": {
                    String pid = editHash.getText().toString().trim();
                    body.put("hash", pid);
                    break;
                }
                case "create-payment-request": {
                    try {
                        String s = editWithdrawAmount.getText().toString();
                        if (!s.isEmpty())
                            body.put("amount", Double.parseDouble(s));
                    } catch (NumberFormatException ignore) {
                    }
                    // deposit_mode is present in every preview for this endpoint; transaction_id
                    // appears only when the hash field holds a UTR.
                    body.put("deposit_mode", selectedFilterType);
                    String utr = editHash.getText().toString().trim();
                    if (!utr.isEmpty())
                        body.put("transaction_id", utr);
                    break;
                }
                case "manual-payment-details":
                    body.put("session", sessionToken);
                    break;
                case "gateway-limit":
                    body.put("session", sessionToken);
                    break;
                case "withdraw-details-update": {
                    String otp = editMpin.getText().toString().trim();
                    String upi = editHash.getText().toString().trim();
                    // The OTP is included even when empty; the UPI id only when one is typed.
                    body.put("otp", otp);
                    if (!upi.isEmpty())
                        body.put("upi", upi);
                    break;
                }
                case "update-profile": {
                    String name = editMpin.getText().toString().trim();
                    String email = editHash.getText().toString().trim();
                    body.put("name", name);
                    body.put("email", email);
                    break;
                }
                case "bell-notifications":
                    body.put("session", sessionToken);
                    break;
                case "submit-idea": {
                    String idea = editHash.getText().toString().trim();
                    body.put("idea", idea);
                    break;
                }
                case "market-list":
                    body.put("session", sessionToken);
                    break;
                case "result-history":
                    body.put("session", sessionToken);

                    // Get date and type values
                    String resultDate = editDateFrom.getText().toString().trim();
                    if (resultDate.isEmpty()) {
                        // Use today's date as default
                        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                .format(new Date());
                        resultDate = today;
                    }
                    body.put("date", resultDate);

                    String resultType = selectedFilterType;
                    if (resultType.equals("all")) {
                        resultType = "main"; // Default type for result history
                    }
                    body.put("type", resultType);
                    break;
                case "get_config":
                    // app_version is the same constant 1 that is passed to getConfig, and hash is
                    // added only when one is typed.
                    body.put("app_version", 1);
                    String hashParam = editHash.getText().toString().trim();
                    if (!hashParam.isEmpty()) {
                        body.put("hash", hashParam);
                    }
                    break;
                case "starline-bet-history":
                    body.put("session", sessionToken);
                    body.put("user", userId);
                    // starline-bet-history is previewed against the games URL, with a fixed type
                    // of starline and a page key instead of current_page.
                    body.put("type", "starline");
                    body.put("page", currentPage);
                    // status parsing
                    boolean onlyWin = false, onlyLoss = false, onlyPending = false;
                    // Uses the same mapping as callSelectedApi. Each true flag becomes the string
                    // 1 under its own key, so loss+pending adds loss and pending but no win.
                    if (selectedFilterType.equals("all")) {
                        onlyWin = true;
                        onlyLoss = true;
                        onlyPending = true;
                    } else if (selectedFilterType.equals("win"))
                        onlyWin = true;
                    else if (selectedFilterType.equals("loss"))
                        onlyLoss = true;
                    else if (selectedFilterType.equals("pending"))
                        onlyPending = true;
                    else if (selectedFilterType.equals("win+loss")) {
                        onlyWin = true;
                        onlyLoss = true;
                    } else if (selectedFilterType.equals("win+pending")) {
                        onlyWin = true;
                        onlyPending = true;
                    } else if (selectedFilterType.equals("loss+pending")) {
                        onlyLoss = true;
                        onlyPending = true;
                    }
                    if (onlyWin)
                        body.put("win", "1");
                    if (onlyLoss)
                        body.put("loss", "1");
                    if (onlyPending)
                        body.put("pending", "1");
                    String selectedGamesValue = editHash.getText().toString().trim();
                    if (!selectedGamesValue.isEmpty())
                        body.put("selected_games", selectedGamesValue);
                    // FRESH_DATA is sent unless the field holds a number other than 1
                    try {
                        String freshFlag = editNotifications.getText().toString();
                        // Follows fetchFreshMarkets: empty or 1 adds FRESH_DATA, 0 leaves it out,
                        // and unparseable text adds it through the catch.
                        if (freshFlag.isEmpty() || Integer.parseInt(freshFlag) == 1) {
                            body.put("FRESH_DATA", 1);
                        }
                    } catch (NumberFormatException ignored) {
                        body.put("FRESH_DATA", 1);
                    }
                    break;
                default:
                    break;
            }
            requestData.put("body", body);

            // Add endpoint-specific information
            JSONObject endpointInfo = new JSONObject();

            // The notes added below are fixed descriptive text for the preview only, and none of
            // them is placed in body.
            switch (endpoint) {
                case "home2":
                    endpointInfo.put("description", "Home2 - Protected App Data API");
                    endpointInfo.put("features", new JSONObject()
                            .put("mpin_support", "Optional M-PIN verification")
                            .put("notification_handling", "New notification count")
                            .put("wallet_data", "User wallet information")
                            .put("game_data", "Current game states and results"));
                    break;
                case "starline":
                    endpointInfo.put("description", "Starline Data - Starline Game Information");
                    endpointInfo.put("features", new JSONObject()
                            .put("rates", "Betting rates for Single, Double Panna, Triple Panna")
                            .put("games", "List of Starline games with timings")
                            .put("market_info", "Market information (kalyan, mumbai, etc.)")
                            .put("game_status", "Open/Closed status and results")
                            .put("no_parameters", "No additional parameters required"));
                    break;
                case "jackpot":
                    endpointInfo.put("description", "Jackpot Data - Jackpot Game Information");
                    endpointInfo.put("features", new JSONObject()
                            .put("rates", "Betting rates for jackpot games")
                            .put("games", "List of jackpot games available")
                            .put("no_parameters", "No additional parameters required"));
                    break;
                case "passbook":
                    endpointInfo.put("description", "Passbook - Basic Transaction History");
                    endpointInfo.put("features", new JSONObject()
                            .put("pagination", "Supports current_page parameter")
                            .put("filtering", "Filter by transaction type")
                            .put("basic_data", "Standard transaction information"));
                    break;
                case "passbook2":
                    endpointInfo.put("description", "Passbook2 - Enhanced Transaction History");
                    endpointInfo.put("features", new JSONObject()
                            .put("pagination", "Supports current_page parameter")
                            .put("filtering", "Filter by transaction type")
                            .put("enhanced_data", "More detailed transaction information"));

                    // Add transaction type information
                    JSONObject transactionTypes = new JSONObject();
                    transactionTypes.put("credit_types", new JSONObject()
                            .put("credit", "General credit (deposits, bonuses)")
                            .put("win", "Betting winnings")
                            .put("refund", "Refunded amounts"));
                    transactionTypes.put("debit_types", new JSONObject()
                            .put("debit", "General debit")
                            .put("bet", "Betting amounts")
                            .put("withdrawal", "Withdrawal amounts"));
                    transactionTypes.put("special_types", new JSONObject()
                            .put("deposit", "Deposit transactions (is_deposit = true)")
                            .put("withdraw", "Withdrawal transactions (is_withdraw = true)"));

                    // Add filter options
                    JSONObject filterOptions = new JSONObject();
                    filterOptions.put("all", "Get all transactions");
                    filterOptions.put("deposit", "Get only deposit transactions");

                    endpointInfo.put("transaction_types", transactionTypes);
                    endpointInfo.put("filter_options", filterOptions);
                    break;
                case "bet-history":
                    endpointInfo.put("description", "Bet History - User Betting Transaction History");
                    endpointInfo.put("features", new JSONObject()
                            .put("pagination", "Supports current_page parameter")
                            .put("filtering", "Filter by transaction type")
                            .put("betting_data", "Detailed betting transaction information")
                            .put("date_filtering", "Filter by date range"));

                    // Add transaction type information
                    JSONObject betTransactionTypes = new JSONObject();
                    betTransactionTypes.put("bet_types", new JSONObject()
                            .put("bet", "Betting transactions")
                            .put("win", "Winning transactions")
                            .put("refund", "Refunded bets"));
                    betTransactionTypes.put("filter_options", new JSONObject()
                            .put("all", "Get all betting transactions")
                            .put("deposit", "Get only deposit-related transactions"));

                    endpointInfo.put("bet_transaction_types", betTransactionTypes);
                    break;
                case "jackpot-bet-history":
                    endpointInfo.put("description", "Jackpot Bet History - User Jackpot Betting Transaction History");
                    endpointInfo.put("features", new JSONObject()
                            .put("pagination", "Supports current_page parameter")
                            .put("filtering", "Filter by transaction type")
                            .put("betting_data", "Detailed jackpot betting transaction information")
                            .put("date_filtering", "Filter by date range"));

                    // Add transaction type information
                    JSONObject jackpotBetTransactionTypes = new JSONObject();
                    jackpotBetTransactionTypes.put("bet_types", new JSONObject()
                            .put("bet", "Betting transactions")
                            .put("win", "Winning transactions")
                            .put("refund", "Refunded bets"));
                    jackpotBetTransactionTypes.put("filter_options", new JSONObject()
                            .put("all", "Get all jackpot betting transactions")
                            .put("deposit", "Get only deposit-related transactions"));

                    endpointInfo.put("bet_transaction_types", jackpotBetTransactionTypes);
                    break;
                case "starline-bet-history":
                    endpointInfo.put("description", "Starline Bet History - User Starline Betting Transaction History");
                    endpointInfo.put("features", new JSONObject()
                            .put("pagination", "Supports page parameter")
                            .put("status_filtering", "Filter by win/loss/pending status")
                            .put("betting_data", "Detailed starline betting transaction information")
                            .put("game_selection", "Optional selected games CSV filter")
                            .put("fresh_markets", "Request fresh markets list with FRESH_DATA flag"));
                    JSONObject starlineFilters = new JSONObject();
                    starlineFilters.put("status_options", new JSONObject()
                            .put("all", "Get all transactions (win, loss, pending)")
                            .put("win", "Only winning transactions")
                            .put("loss", "Only losing transactions")
                            .put("pending", "Only pending transactions")
                            .put("win+loss", "Win and loss transactions")
                            .put("win+pending", "Win and pending transactions")
                            .put("loss+pending", "Loss and pending transactions"));
                    starlineFilters.put("optional_params", new JSONObject()
                            .put("selected_games", "CSV of selected games (use Hash field)")
                            .put("FRESH_DATA", "Set to 1 to include fresh markets list (use Notifications field: 1=true, 0=false)"));
                    endpointInfo.put("starline_bet_features", starlineFilters);
                    break;
                case "win-bet-history":
                    endpointInfo.put("description", "Win Bet History - User Winning Transaction History");
                    endpointInfo.put("features", new JSONObject()
                            .put("pagination", "Supports current_page parameter")
                            .put("winning_data", "Only winning transactions")
                            .put("detailed_info", "Detailed winning transaction information"));

                    // Add win-specific information
                    JSONObject winFeatures = new JSONObject();
                    winFeatures.put("status", "Only returns Won transactions");
                    winFeatures.put("win_amount", "Shows win amount for each transaction");
                    winFeatures.put("bid_amount", "Shows original bid amount");
                    winFeatures.put("market_info", "Includes market and timing information");

                    endpointInfo.put("win_transaction_features", winFeatures);
                    break;
                case "jackpot-win-bet-history":
                    endpointInfo.put("description",
                            "Jackpot Win Bet History - User Jackpot Winning Transaction History");
                    endpointInfo.put("features", new JSONObject()
                            .put("pagination", "Supports current_page parameter")
                            .put("winning_data", "Only jackpot winning transactions")
                            .put("detailed_info", "Detailed jackpot winning transaction information"));

                    // Add jackpot win-specific information
                    JSONObject jackpotWinFeatures = new JSONObject();
                    jackpotWinFeatures.put("status", "Only returns Won jackpot transactions");
                    jackpotWinFeatures.put("win_amount", "Shows win amount for each jackpot transaction");
                    jackpotWinFeatures.put("bid_amount", "Shows original bid amount");
                    jackpotWinFeatures.put("market_info", "Includes market and timing information");
                    jackpotWinFeatures.put("game_types", "JODI, Single Pana, Double Pana, Triple Pana, etc.");

                    endpointInfo.put("jackpot_win_transaction_features", jackpotWinFeatures);
                    break;
                case "result-history":
                    endpointInfo.put("description", "Result History - Market Result History for Selected Date");
                    endpointInfo.put("features", new JSONObject()
                            .put("date_based", "Returns results for a specific date")
                            .put("type_filtering", "Filter by game type (main/starline/jackpot)")
                            .put("market_results", "Shows all market results for the selected date")
                            .put("no_pagination", "Returns all results for the date"));

                    // Add result history specific information
                    JSONObject resultHistoryFeatures = new JSONObject();
                    resultHistoryFeatures.put("date_format", "Date format: yyyy-MM-dd (e.g., 2025-01-15)");
                    resultHistoryFeatures.put("type_options", new JSONObject()
                            .put("main", "Main game market results")
                            .put("starline", "Starline game market results")
                            .put("jackpot", "Jackpot game market results"));
                    resultHistoryFeatures.put("response_structure", "Returns array of results with market name and result number");
                    resultHistoryFeatures.put("markets", "Shows all markets with their results for the selected date");

                    endpointInfo.put("result_history_features", resultHistoryFeatures);
                    break;
                case "deposit-history":
                    endpointInfo.put("description", "Deposit History - Payment Gateway Data");
                    endpointInfo.put("features", new JSONObject()
                            .put("gateway_data", "Payment gateway transaction records")
                            .put("no_pagination", "Returns all records")
                            .put("payment_status", "Transaction status information"));
                    break;
                case "deposit-history2":
                    endpointInfo.put("description", "Deposit History2 - Alternative Payment Data");
                    endpointInfo.put("features", new JSONObject()
                            .put("alternative_view", "Different data source")
                            .put("no_pagination", "Returns all records")
                            .put("payment_details", "Enhanced payment information"));
                    break;
                case "deposit-history3":
                    endpointInfo.put("description", "Deposit History3 - Enhanced Deposit Data");
                    endpointInfo.put("features", new JSONObject()
                            .put("combined_data", "Transaction + History tables")
                            .put("type_filtering", "Filter by deposit type")
                            .put("enhanced_info", "Before/after wallet amounts"));
                    break;
                case "withdraw-requests":
                    endpointInfo.put("description", "Withdrawal History - User Withdrawal Requests");
                    endpointInfo.put("features", new JSONObject()
                            .put("withdrawal_data", "All withdrawal requests for user")
                            .put("bank_details", "Includes bank details from WithdrawDetail table")
                            .put("status_tracking", "Pending, Approved, Rejected status")
                            .put("ordered_data", "Ordered by creation date (newest first)"));
                    break;
                case "withdraw-details-get":
                    endpointInfo.put("description", "Withdrawal Details - User Bank Details");
                    endpointInfo.put("features", new JSONObject()
                            .put("bank_details", "User's saved bank account information")
                            .put("upi_support", "UPI ID and digital wallet details")
                            .put("account_info", "Bank account number, IFSC, holder name")
                            .put("payment_methods", "Support for UPI, Paytm, PhonePe, GPay"));
                    break;
                case "withdraw-info":
                    endpointInfo.put("description", "Withdrawal Info - Rules and Timing");
                    endpointInfo.put("features", new JSONObject()
                            .put("withdrawal_rules", "Withdrawal rules and guidelines")
                            .put("timing_info", "Withdrawal time restrictions")
                            .put("amount_limits", "Min/Max withdrawal limits")
                            .put("bank_details_check", "Check if bank details are available"));
                    break;
                case "withdraw":
                    endpointInfo.put("description", "Create Withdrawal Request - Submit New Withdrawal");
                    endpointInfo.put("features", new JSONObject()
                            .put("amount_validation", "Validates withdrawal amount limits")
                            .put("timing_validation", "Checks withdrawal timing restrictions")
                            .put("bank_validation", "Validates bank details availability")
                            .put("wallet_deduction", "Deducts amount from user wallet")
                            .put("request_creation", "Creates withdrawal request record"));
                    break;
                case "gateway-upigateway":
                case "gateway-imbgateway":
                case "gateway-paykuber":
                case "gateway-payminati":
                case "gateway-worldpay":
                case "gateway-urbanrupee":
                case "gateway-payfocus":
                    endpointInfo.put("description", "Initiate deposit via selected gateway");
                    endpointInfo.put("features", new JSONObject().put("input", "amount").put("response", "payment_url / intent / paymentId"));
                    break;
                case "update-payment-cancel":
                    endpointInfo.put("description", "Cancel initiated payment");
                    break;
                case "start_direct_upi":
                    endpointInfo.put("description", "Start Direct UPI deposit");
                    endpointInfo.put("features", new JSONObject().put("response", "hash for verification"));
                    break;
                case "verify_direct_upi":
                    endpointInfo.put("description", "Verify Direct UPI deposit");
                    endpointInfo.put("features", new JSONObject().put("modes", "auto or manual proof"));
                    break;
                case "create-payment-request":
                    endpointInfo.put("description", "Manual deposit request (UTR or Image)");
                    break;
                case "manual-payment-details":
                    endpointInfo.put("description", "Available manual payment options");
                    break;
                case "payment-requests":
                    endpointInfo.put("description", "List your deposit requests");
                    break;
                case "gateway-limit":
                    endpointInfo.put("description", "Gateway min/max slabs");
                    break;
                case "withdraw-details-update":
                    endpointInfo.put("description", "Save or update withdraw details with OTP");
                    break;
                case "update-profile":
                    endpointInfo.put("description", "Update user name/email");
                    break;
                case "bell-notifications":
                    endpointInfo.put("description", "Recent in-app notifications");
                    break;
                case "submit-idea":
                    endpointInfo.put("description", "Submit feedback/ideas");
                    break;
                case "market-list":
                    endpointInfo.put("description", "List markets");
                    break;
                case "get_config":
                    endpointInfo.put("description", "Get App Configuration");
                    endpointInfo.put("features", new JSONObject()
                            .put("app_version", "Required: Current app version code")
                            .put("hash", "Optional: Hash value for validation")
                            .put("response", "App settings, update info, configuration data")
                            .put("public_endpoint", "No authentication required"));
                    break;
            }

            // Every key in the endpoint dropdown has a case in the switch above, so api_info is
            // dropped only for a key outside that list.
            if (endpointInfo.length() > 0) {
                requestData.put("api_info", endpointInfo);
            }

            // Format and display the request data
            requestDataContent = requestData.toString(2); // Pretty print with 2-space indentation
            // The view gets the unmasked text serialised just before the masking below.
            requestDataTextView.setText(requestDataContent);
            // The shared copy masks the session token and M-PIN that the screen shows
            if (body.has("session")) {
                // body was put into requestData earlier, so changing it here changes what the next
                // toString of requestData produces.
                body.put("session", "********");
            }
            if (body.has("mpin")) {
                body.put("mpin", "****");
            }
            // Overwrites the unmasked text, so only the masked form reaches the share methods.
            requestDataContent = requestData.toString(2);

        } catch (JSONException e) {
            // On a JSON error, both the view and the share text carry the error message, so
            // sharing still works and sends that message.
            Log.e(TAG, "Error creating request data", e);
            requestDataTextView.setText("Error creating request data:\n" + e.getMessage());
            requestDataContent = "Error creating request data:\n" + e.getMessage();
        }
    }

    /**
     * Helper method to format date string from YYYY-MM-DD to DD-MM-YYYY
     */
    private String formatDateString(String dateStr) {
        // Null and empty input are returned unchanged.
        if (dateStr == null || dateStr.isEmpty()) {
            return dateStr;
        }

        try {
            // Any text containing T takes this branch, not only ISO date-times. A value shaped
            // yyyy-MM-ddThh:mm:ss keeps the part before T and comes out as dd-MM-yyyy. A word such
            // as Today splits into an empty first part, parse throws, and the catch returns the
            // original text.
            if (dateStr.contains("T")) {
                // Handle ISO date-time format: take only the date part before T
                String datePart = dateStr.split("T")[0];
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = inputFormat.parse(datePart);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                return outputFormat.format(date);
            }

            // Plain yyyy-MM-dd strings are reordered to dd-MM-yyyy, and text of any other shape
            // falls through unchanged.
            if (dateStr.matches("\\d{4}-\\d{2}-\\d{2}")) {
                // Pattern is YYYY-MM-DD
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = inputFormat.parse(dateStr);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                dateStr = outputFormat.format(date);
            }

            // Other formats are returned unchanged
            return dateStr;
        } catch (Exception e) {
            Log.e(TAG, "Error formatting date: " + dateStr, e);
            return dateStr;
        }
    }

    /**
     * Format date fields in a JSON object
     */
    private JSONObject formatDatesInObject(JSONObject obj) throws JSONException {
        // Copies one object, reformatting string values whose key contains date in any letter
        // case; values nested deeper are copied as they are. Example: created_date and DateTo
        // match, and so does updated_at, because it contains the letters date.
        JSONObject result = new JSONObject();

        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = obj.get(key);

            // Check if this is a date field (typically named "date" or contains "date" in
            // its name)
            if (key.toLowerCase().contains("date") && value instanceof String) {
                result.put(key, formatDateString((String) value));
            } else {
                // Keep other values as they are
                result.put(key, value);
            }
        }

        return result;
    }

    /**
     * Format date fields in the JSON response and in its directly nested objects and arrays
     */
    private JSONObject formatDatesInResponse(JSONObject originalResponse) throws JSONException {
        // Walks the top-level keys only. In arrays, each object element is reformatted one level
        // deep; nested objects are reformatted one level deep; and matching top-level strings are
        // reformatted. Arrays inside arrays and elements that are not objects are copied
        // unchanged.
        JSONObject formattedResponse = new JSONObject();

        // Always format date fields regardless of endpoint
        // Process each key in the response
        Iterator<String> keys = originalResponse.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = originalResponse.get(key);

            if (value instanceof JSONArray) {
                // Handle arrays of objects (like history, bets, etc.)
                JSONArray array = (JSONArray) value;
                JSONArray formattedArray = new JSONArray();

                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    // Items that are not objects, such as numbers or strings, are kept as they are
                    // even when they look like dates.
                    if (item instanceof JSONObject) {
                        formattedArray.put(formatDatesInObject((JSONObject) item));
                    } else {
                        formattedArray.put(item);
                    }
                }
                formattedResponse.put(key, formattedArray);
            } else if (value instanceof JSONObject) {
                // Handle nested objects
                formattedResponse.put(key, formatDatesInObject((JSONObject) value));
            } else if (key.toLowerCase().contains("date") && value instanceof String) {
                // Format date fields
                formattedResponse.put(key, formatDateString((String) value));
            } else {
                // Keep other fields as they are
                formattedResponse.put(key, value);
            }
        }

        return formattedResponse;
    }

    /**
     * Display formatted raw response data with proper date formatting
     */
    private void displayRawData(JSONObject originalResponse, String endpoint) {
        // Reformats the dates, pretty-prints with a two-space indent and shows the result under a
        // header line naming the endpoint. It stores the text without that header for sharing,
        // enables sharing and hides the overlay. It touches views, so callers must be on the main
        // thread.
        try {
            // First format dates throughout the response
            JSONObject responseToDisplay = formatDatesInResponse(originalResponse);

            // Convert to string with proper indentation
            String formattedJson = responseToDisplay.toString(2);

            String dataDisplay = "=== " + endpoint + " ===\n\n";
            dataDisplay += formattedJson;

            rawDataTextView.setText(dataDisplay);
            // rawDataContent holds the reformatted text, so shared dates appear as dd-MM-yyyy
            // rather than in the form the server sent.
            rawDataContent = formattedJson;

            // Enable share buttons
            btnShareWhatsapp.setEnabled(true);
            btnShareText.setEnabled(true);

            Log.d(TAG, endpoint + " data displayed successfully");

            // Hide loading dialog
            if (loadingHelper != null) {
                loadingHelper.hideIfShown();
            }
        } catch (JSONException e) {
            // On a formatting error, the error text replaces both the view and the share text, but
            // the share buttons keep their previous state.
            Log.e(TAG, "Error formatting JSON", e);
            rawDataTextView.setText("Error formatting " + endpoint + " data:\n" + e.getMessage());
            rawDataContent = "Error formatting " + endpoint + " data:\n" + e.getMessage();

            // Hide loading dialog
            if (loadingHelper != null) {
                loadingHelper.hideIfShown();
            }
        }
    }
}
