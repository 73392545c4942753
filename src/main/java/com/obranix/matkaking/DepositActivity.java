package com.obranix.matkaking;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Deposit screen: an amount, with quick amounts, and the payment options. A manual bank or UPI
 * option goes on to BankDepositActivity, a gateway to its payment page.
 */
public class DepositActivity extends BaseActivity {
    private static final String TAG = "DepositActivity";
    // The gateways served under /gateway/
    private static final String[] GATEWAYS = {"upigateway", "imbgateway", "paykuber", "payminati",
            "worldpay", "urbanrupee", "payfocus"};
    private static final double[] QUICK_AMOUNTS = {500, 1000, 2000, 5000};

    private EditText amountInput;
    private LinearLayout optionsContainer;
    private ApiService apiService;
    private AuthManager authManager;
    private LoadingOverlay loadingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);

        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);
        loadingHelper = new LoadingOverlay(this);

        amountInput = findViewById(R.id.amount_input);
        optionsContainer = findViewById(R.id.payment_options_container);

        LinearLayout quickAmounts = findViewById(R.id.quick_amounts_container);
        QuickAmountTask quickAmountTask = new QuickAmountTask(this);
        for (double amount : QUICK_AMOUNTS) {
            Button button = new Button(this);
            button.setText(String.format("%.0f", amount));
            button.setOnClickListener(new AmountClickListener(quickAmountTask, amount, 0));
            quickAmounts.addView(button);
        }

        apiService.getManualPaymentDetails(authManager.getSessionToken(), new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> showOptions(response.optJSONArray("data")));
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    Log.w(TAG, "Manual payment details failed: " + error);
                    showOptions(null);
                });
            }
        });
    }

    /** Lists the manual payment details (may be null) and then the gateways. */
    private void showOptions(JSONArray manualDetails) {
        List<PaymentOption> options = new ArrayList<>();
        for (int i = 0; manualDetails != null && i < manualDetails.length(); i++) {
            JSONObject detail = manualDetails.optJSONObject(i);
            if (detail == null) continue;
            options.add(new PaymentOption(detail.optInt("id"), detail.optString("name"),
                    detail.optString("bank_details", null), detail.optString("upi_id", null), null));
        }
        for (String gateway : GATEWAYS) {
            options.add(new PaymentOption(0, gateway, null, null, gateway));
        }
        optionsContainer.removeAllViews();
        for (PaymentOption option : options) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_money_row, optionsContainer, false);
            row.setText(option.title);
            row.setOnClickListener(new DepositClickListener(this, option, 0));
            optionsContainer.addView(row);
        }
    }

    private double enteredAmount() {
        try {
            return Double.parseDouble(amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void startPayment(PaymentOption option) {
        double amount = enteredAmount();
        if (amount <= 0) {
            Toast.makeText(this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
            return;
        }
        if (option.gateway == null) {
            Intent intent = new Intent(this, BankDepositActivity.class);
            intent.putExtra("amount", amount);
            intent.putExtra("payment_detail_id", option.id);
            intent.putExtra("bank_details", option.bankDetails);
            intent.putExtra("upi_id", option.upiId);
            startActivity(intent);
            return;
        }
        loadingHelper.showWithMessage("Starting payment...", false);
        apiService.startGatewayRequest(authManager.getSessionToken(), option.gateway, amount, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    loadingHelper.hideIfShown();
                    String paymentUrl = response.optString("payment_url");
                    if (!response.optBoolean("success", false) || paymentUrl.isEmpty()) {
                        Toast.makeText(DepositActivity.this, response.optString("message", "Payment could not be started"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(DepositActivity.this, PaymentWebViewActivity.class);
                    intent.putExtra(PaymentWebViewActivity.EXTRA_PAYMENT_URL, paymentUrl);
                    intent.putExtra(PaymentWebViewActivity.EXTRA_PAYMENT_ID, response.optString("paymentId", null));
                    intent.putExtra(PaymentWebViewActivity.EXTRA_GATEWAY_TYPE, option.gateway);
                    startActivity(intent);
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    loadingHelper.hideIfShown();
                    Toast.makeText(DepositActivity.this, error, Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    static void onPrimaryClick(DepositActivity activity, PaymentOption item, View view) {
        activity.startPayment(item);
    }

    static void onSecondaryClick(DepositActivity activity, PaymentOption item, View view) {
        activity.startPayment(item);
    }

    /** One payment option: a manual bank or UPI detail, or a gateway (gateway set). */
    static class PaymentOption {
        final int id;
        final String title;
        final String bankDetails;
        final String upiId;
        final String gateway;

        PaymentOption(int id, String title, String bankDetails, String upiId, String gateway) {
            this.id = id;
            this.title = title;
            this.bankDetails = bankDetails;
            this.upiId = upiId;
            this.gateway = gateway;
        }
    }

    /** Puts a quick amount into the amount field. */
    static class QuickAmountTask implements Runnable {
        private final DepositActivity activity;
        private double amount;

        QuickAmountTask(DepositActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.amountInput.setText(String.format("%.0f", amount));
        }

        static void onAmountClick(QuickAmountTask task, double amount, View view) {
            task.amount = amount;
            task.run();
        }
    }
}
