/*
 * Gives UniversalBettingActivity two overrides for the Single Digit Bulk screen: an adapter built
 * with OWN_ROWS whose rows use SingleDigitBulkViewHolder, and SingleDigitBulkResponseHandler as
 * the bid callback.
 */
package com.obranix.matkaking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The Single Digit Bulk bid screen: its rows are refreshed through
 * BulkAdapter.SingleDigitBulkViewHolder; its bids are answered through
 * SingleDigitBulkResponseHandler.
 */
public class SingleDigitBulkActivity extends UniversalBettingActivity {

    @Override
    BulkAdapter createAdapter(List<Bid> bids) {
        return new BulkAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new SingleDigitBulkResponseHandler(this);
    }

    static class BulkAdapter extends UniversalBettingActivity.BidAdapter {
        BulkAdapter(List<Bid> bids) {
            // OWN_ROWS goes where the other bid screens pass a delete opcode such as 14 or 18.
            super(bids, OWN_ROWS);
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bid, parent, false);
            return new SingleDigitBulkViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // After the base bind fills the row, invalidate is posted so that the redraw is
            // requested on a later pass of the view's message queue rather than during binding.
            holder.itemView.post(() -> SingleDigitBulkViewHolder.refreshView(holder.itemView));
        }

        static class SingleDigitBulkViewHolder extends BidViewHolder {
            SingleDigitBulkViewHolder(@NonNull View itemView, BulkAdapter adapter) {
                super(itemView, adapter);
            }

            static void refreshView(View row) {
                row.invalidate();
            }
        }
    }
}
