package com.obranix.matkaking;

import android.view.View;
import android.widget.Toast;

/** The withdrawal screen; it shows its name. */
public class WithdrawalActivity extends BaseActivity {

    /** A quick amount tapped on this screen: shows the amount chosen. */
    static class QuickAmountTask implements Runnable {
        private final WithdrawalActivity activity;
        /**
         * Not final: each tap sets it before run, so one task serves every amount.
         */
        private double amount;

        QuickAmountTask(WithdrawalActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // %.0f rounds to a whole number. For example, 499.5 shows "500" and 500.4 shows "500".
            Toast.makeText(activity, String.format("%.0f", amount), Toast.LENGTH_SHORT).show();
        }

        static void onAmountClick(QuickAmountTask task, double amount, View view) {
            task.amount = amount;
            task.run();
        }
    }
}
