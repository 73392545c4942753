/*
 * Funds hub with three buttons, each starting its own screen for deposit, payout details or
 * withdrawal through a plain Intent that carries no extras or flags.
 */
package com.obranix.matkaking;

import android.content.Intent;
import android.os.Bundle;

/**
 * Funds screen: deposit, payout details and withdrawal.
 */
public class FundsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funds);

        findViewById(R.id.deposit_button).setOnClickListener(v -> open(DepositActivity.class));
        findViewById(R.id.payout_details_button).setOnClickListener(v -> open(PaymentDetailsActivity.class));
        findViewById(R.id.withdraw_button).setOnClickListener(v -> open(WithdrawalActivity.class));
    }

    /**
     * Unlike HomeActivity's open, no Intent flags are added, so whether a repeat tap reuses an
     * existing screen is left to the target's launch mode.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }
}
