/*
 * Builds and shows the bid confirmation dialog, and holds static click handlers that dismiss it or
 * run the caller's DialogCallback. showBidConfirmation fills a custom layout with the market name,
 * today's date, the bid count, the amount and the wallet balance before and after, reading the
 * balance from AppConfig. If building the custom dialog throws, it shows a plain AlertDialog with
 * the same totals instead. The cancel paths shown here only dismiss.
 */
package com.obranix.matkaking;

import app.common.ui.CancelClickListener;
import app.common.ui.ConfirmClickListener;
import app.common.ui.SubmitClickListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DialogHelper {
    
    /**
     * Runs after the user confirms; it may be null, in which case confirming only closes the
     * dialog.
     */
    public interface DialogCallback {
        void onConfirmed();
    }
    
    private DialogHelper() {
        // Private constructor to prevent instantiation
    }

    /**
     * Ignores the dialog and the button index and runs the callback if it is non-null; the
     * parameters follow the shape of a DialogInterface button click.
     */
    public static void onConfirmButton(DialogCallback callback, DialogInterface dialogInterface, int which) {
        invokeCallback(callback, dialogInterface, which);
    }

    public static void onSubmitClick(AlertDialog dialog, DialogCallback callback, View view) {
        dismissAndCallback(dialog, callback, view);
    }

    public static void onCancelClick(AlertDialog dialog, View view) {
        dismissDialog(dialog, view);
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Dismisses before calling back, so the dialog is already closed when the callback starts its
     * work.
     */
    private static void dismissAndCallback(AlertDialog dialog, DialogCallback callback, View view) {
        dialog.dismiss();
        if (callback != null) {
            callback.onConfirmed();
        }
    }

    private static void invokeCallback(DialogCallback callback, DialogInterface dialogInterface, int which) {
        if (callback != null) {
            callback.onConfirmed();
        }
    }
    
    /**
     * Show bid confirmation dialog with total bids and total amount
     * @param context Activity context
     * @param totalBids Total number of bids
     * @param totalAmount Total amount of bids
     * @param callback Callback to execute on submit
     */
    public static void showBidConfirmation(Context context, String marketName, int totalBids, int totalAmount, DialogCallback callback) {
        // Nothing can be inflated without a context, so the call returns without showing anything
        // or running the callback.
        if (context == null) return;
        
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.dialog_bid_confirmation, null);
            
            // Get current date
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String currentDate = sdf.format(new Date());
            
            // Get current wallet balance from AppConfig
            int walletBefore = 0;
            // Any failure while reading or parsing the balance is caught here, so the dialog still
            // shows, with a starting balance of zero.
            try {
                AppConfig appConfig = AppConfig.getInstance(context);
                String walletStr = appConfig.getWalletBalance();
                
                if (walletStr != null && !walletStr.isEmpty()) {
                    // The fraction is cut off before non-digits are stripped, or '1,234.56' would
                    // become 123456; with the cut it becomes '1,234' and then 1234.
                    if (walletStr.contains(".")) {
                        int dotIndex = walletStr.indexOf('.');
                        walletStr = walletStr.substring(0, dotIndex);
                    }
                    walletStr = walletStr.replaceAll("[^0-9]", "");
                    // If nothing is left after stripping, or the digits exceed the int range,
                    // parseInt throws and the catch below sets zero.
                    walletBefore = Integer.parseInt(walletStr);
                }
            } catch (Exception e) {
                Log.e("BidConfirm", "Failed to parse wallet from AppConfig", e);
                walletBefore = 0;
            }
            // Clamped so that a bid larger than the balance shows zero rather than a negative
            // number: 100 minus 250 gives 0.
            int walletAfter = Math.max(0, walletBefore - totalAmount);
            
            // Find views
            TextView dialogHeader = dialogView.findViewById(R.id.dialog_header);
            TextView totalBidsText = dialogView.findViewById(R.id.total_bids);
            TextView totalAmountText = dialogView.findViewById(R.id.total_amount);
            TextView walletBeforeText = dialogView.findViewById(R.id.wallet_before);
            TextView walletAfterText = dialogView.findViewById(R.id.wallet_after);
            Button cancelButton = dialogView.findViewById(R.id.cancel_button);
            Button submitButton = dialogView.findViewById(R.id.submit_button);
            
            // Set values - header shows market name and date
            String headerText = (marketName != null ? marketName : "Unknown Market") + " - " + currentDate;
            // No view is checked for null; if the layout lacks one of these ids, the exception
            // reaches the outer catch and the fallback dialog appears.
            dialogHeader.setText(headerText);
            totalBidsText.setText(String.valueOf(totalBids));
            totalAmountText.setText("₹" + totalAmount);
            walletBeforeText.setText("₹" + walletBefore);
            walletAfterText.setText("₹" + walletAfter);
            
            // Create custom dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);
            AlertDialog dialog = builder.create();
            
            // Set button listeners
            cancelButton.setOnClickListener(new CancelClickListener(dialog, 0));
            submitButton.setOnClickListener(new SubmitClickListener(0, dialog, callback));
            
            dialog.show();
        } catch (Exception e) {
            // Fallback to simple dialog
            new AlertDialog.Builder(context)
                    .setTitle("Confirm Bids")
                    .setMessage("Total Bids: " + totalBids + "\nTotal Amount: ₹" + totalAmount)
                    .setPositiveButton("Submit", new ConfirmClickListener(callback, 2))
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }
}
