package com.obranix.matkaking;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A list of banks to pick from; the choice goes to the listener with the bank's IFSC prefix.
 */
public class BankSelectionDialog {

    public interface OnBankSelectedListener {
        void onBankSelected(BankOption bankOption);
    }

    public static class BankOption {
        private final String name;
        private final String ifscPrefix;

        public BankOption(String name, String ifscPrefix) {
            this.name = name;
            this.ifscPrefix = ifscPrefix;
        }

        public String getName() {
            return name;
        }

        public String getIfscPrefix() {
            return ifscPrefix;
        }
    }

    private static final BankOption[] BANKS = {
            new BankOption("State Bank of India", "SBIN"),
            new BankOption("HDFC Bank", "HDFC"),
            new BankOption("ICICI Bank", "ICIC"),
            new BankOption("Axis Bank", "UTIB"),
            new BankOption("Punjab National Bank", "PUNB"),
            new BankOption("Bank of Baroda", "BARB"),
            new BankOption("Canara Bank", "CNRB"),
            new BankOption("Union Bank of India", "UBIN"),
            new BankOption("Kotak Mahindra Bank", "KKBK"),
            new BankOption("Indian Bank", "IDIB"),
            new BankOption("Bank of India", "BKID"),
            new BankOption("Yes Bank", "YESB"),
            new BankOption("IndusInd Bank", "INDB"),
            new BankOption("IDFC First Bank", "IDFB")
    };

    private final Context context;
    private final OnBankSelectedListener listener;

    public BankSelectionDialog(Context context, OnBankSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        String[] names = new String[BANKS.length];
        for (int i = 0; i < BANKS.length; i++) {
            names[i] = BANKS[i].getName();
        }
        new AlertDialog.Builder(context)
                .setTitle("Select Bank")
                .setItems(names, (dialog, which) -> listener.onBankSelected(BANKS[which]))
                .setNegativeButton("Cancel", null)
                .show();
    }
}
