/*
 * Shows two string lists side by side as RecyclerView rows, pairing entries by index, with market
 * text in one column and result text in the other. The row count follows the longer list. Where
 * the shorter list has no entry for a row, that column shows "-". Each row is a single inflated
 * item layout with two TextViews that the holder looks up once.
 */
package com.obranix.matkaking;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ResultHistoryAdapter extends RecyclerView.Adapter<ResultHistoryAdapter.ResultViewHolder> {

    /**
     * Lists held as given, not copied.
     */
    public final ArrayList<String> marketList;
    /**
     * Because the lists are not copied, changing either one outside the adapter needs a
     * RecyclerView notify call before the rows reflect it.
     */
    public final ArrayList<String> resultList;

    public ResultHistoryAdapter(Context context, ArrayList<String> marketList, ArrayList<String> resultList) {
        // A null argument becomes an empty list, so the size checks in onBindViewHolder and
        // getItemCount never see null.
        this.marketList = marketList != null ? marketList : new ArrayList<>();
        this.resultList = resultList != null ? resultList : new ArrayList<>();
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_result_history, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {

        // -------- MARKET COLUMN --------
        if (position < marketList.size()) {
            holder.market.setText(marketList.get(position));
        } else {
            holder.market.setText("-");
        }

        // -------- RESULT COLUMN --------
        if (position < resultList.size()) {
            holder.result.setText(resultList.get(position));
        } else {
            holder.result.setText("-");
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 markets and 3 results give 5 rows, and rows 3 and 4 show "-" in the
        // result column.
        return Math.max(marketList.size(), resultList.size());
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        public final TextView market, result;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);

            market = itemView.findViewById(R.id.market);
            result = itemView.findViewById(R.id.result);
        }
    }
}
