/*
 * Shows referral entries in a RecyclerView, one row per item, with the name's initial, the name,
 * the mobile number, the bidding total, the commission and the join date. A row fades and slides
 * in the first time a position beyond every one already animated is bound, which
 * lastAnimatedPosition tracks; resetAnimation clears that mark so rows animate again.
 */
package com.obranix.matkaking;

import androidx.annotation.NonNull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

public class ReferralStatsAdapter extends RecyclerView.Adapter<ReferralStatsAdapter.ReferralViewHolder> {

    /**
     * Kept as the caller's list and read on every bind, so rows show whatever that list holds when
     * they are bound.
     */
    public final List<ReferralStatsActivity.ReferralItem> items;
    /**
     * The highest position animated so far; -1 means none, so position 0 animates on its first
     * bind.
     */
    public int lastAnimatedPosition = -1;

    public ReferralStatsAdapter(List<ReferralStatsActivity.ReferralItem> items) {
        this.items = items;
    }

    @Override
    @NonNull
    public ReferralViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_referral_stats, parent, false);
        return new ReferralViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReferralViewHolder holder, int position) {
        ReferralStatsActivity.ReferralItem item = items.get(position);

        // Set avatar text (first letter of name)
        if (holder.avatarText != null && item.name != null && !item.name.isEmpty()) {
            holder.avatarText.setText(String.valueOf(item.name.charAt(0)).toUpperCase());
        } else if (holder.avatarText != null) {
            // A null or empty name clears the letter a recycled row may still show.
            holder.avatarText.setText("");
        }

        holder.nameText.setText(item.name);
        holder.mobileText.setText(item.mobile);

        // Format bidding - show without decimals if whole number
        double totalBidding = item.totalBidding;
        String biddingFormatted;
        // Casting to long drops the fraction, so the test holds only for whole values: 250.0
        // prints '₹250' and 250.5 prints '₹250.50'. Locale.ENGLISH keeps a dot as the decimal
        // separator on any device.
        if (totalBidding == (long) totalBidding) {
            biddingFormatted = String.format(Locale.ENGLISH, "₹%.0f", totalBidding);
        } else {
            biddingFormatted = String.format(Locale.ENGLISH, "₹%.2f", totalBidding);
        }
        holder.biddingText.setText(biddingFormatted);

        // Format commission - show without decimals if whole number
        double commission = item.commission;
        String commissionFormatted;
        // Uses the same whole-number test as the bidding amount, so 12.0 becomes '₹12' and 12.5
        // becomes '₹12.50'.
        if (commission == (long) commission) {
            commissionFormatted = String.format(Locale.ENGLISH, "₹%.0f", commission);
        } else {
            commissionFormatted = String.format(Locale.ENGLISH, "₹%.2f", commission);
        }
        holder.commissionText.setText(commissionFormatted);

        holder.joinedDateText.setText(item.getJoinedDate());

        // Animate items when they appear; the stagger stops growing after the first ten rows, so a
        // row far down the list does not wait seconds before it shows
        if (position > lastAnimatedPosition) {
            // The start values are set before animate() so the row begins hidden and 50 pixels
            // lower; position 3 waits 150 ms, position 25 waits the capped 500 ms, and then each
            // row takes 300 ms.
            holder.itemView.setAlpha(0f);
            holder.itemView.setTranslationY(50f);
            holder.itemView.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(300)
                    .setStartDelay(Math.min(position, 10) * 50L)
                    .start();
            // Rows at or below this position bind without animation when they are scrolled back
            // into view.
            lastAnimatedPosition = position;
        }
    }

    /**
     * Sets the mark back to -1, so every position animates again on its next bind.
     */
    public void resetAnimation() {
        lastAnimatedPosition = -1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a row.
        return items != null ? items.size() : 0;
    }

    /**
     * Looks up every row view once, when the holder is created, so binding only sets text.
     */
    public static class ReferralViewHolder extends RecyclerView.ViewHolder {
        public final TextView avatarText;
        public final TextView nameText;
        public final TextView mobileText;
        public final TextView biddingText;
        public final TextView commissionText;
        public final TextView joinedDateText;

        public ReferralViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarText = itemView.findViewById(R.id.referral_avatar_text);
            nameText = itemView.findViewById(R.id.referral_name_text);
            mobileText = itemView.findViewById(R.id.referral_mobile_text);
            biddingText = itemView.findViewById(R.id.referral_bidding_text);
            commissionText = itemView.findViewById(R.id.referral_commission_text);
            joinedDateText = itemView.findViewById(R.id.referral_joined_date_text);
        }
    }
}
