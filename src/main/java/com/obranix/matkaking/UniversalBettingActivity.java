package com.obranix.matkaking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bid screen every game of PanelListActivity opens: it collects bids (digit and points) for the
 * market in PanelListActivity's six extras, confirms them with DialogHelper and places them. A game
 * screen extends it and names its own row adapter and response handler where it has them.
 */
public class UniversalBettingActivity extends BaseActivity {

    /**
     * Any opcode outside ClickDispatchListener's 0 to 23 sends a row click to
     * BidAdapter.BidViewHolder.onItemClick.
     */
    static final int OWN_ROWS = -1;

    private TextView headerMarketName;
    private TextView headerWallet;
    private EditText digitInput;
    private EditText pointsInput;
    private BidAdapter adapter;
    private LoadingOverlay loadingOverlay;
    private SuccessOverlay successOverlay;
    private final List<Bid> bids = new ArrayList<>();
    private String marketName;
    private String isOpen;
    private String isClose;
    private String openTime;
    private String closeTime;
    private String gameType;

    /** The row adapter; a game with its own ClickDispatchListener opcode returns its nested one. */
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids, OWN_ROWS);
    }

    /** The callback that takes the place-bids answer; a game with a response handler returns it. */
    ApiService.ApiCallback createCallback() {
        return new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> showBidResult(response));
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> showBidError(error));
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_betting);

        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        digitInput = findViewById(R.id.bid_digit_input);
        pointsInput = findViewById(R.id.bid_points_input);
        Button addButton = findViewById(R.id.add_bid_button);
        Button submitButton = findViewById(R.id.submit_bids_button);
        RecyclerView bidList = findViewById(R.id.bid_list);

        marketName = getIntent().getStringExtra("market_name");
        isOpen = getIntent().getStringExtra("is_open");
        isClose = getIntent().getStringExtra("is_close");
        openTime = getIntent().getStringExtra("open_time");
        closeTime = getIntent().getStringExtra("close_time");
        gameType = getIntent().getStringExtra("game_type");
        headerMarketName.setText(marketName);

        adapter = createAdapter(bids);
        bidList.setLayoutManager(new LinearLayoutManager(this));
        bidList.setAdapter(adapter);
        addButton.setOnClickListener(view -> addBid());
        submitButton.setOnClickListener(view -> submitBids());

        loadingOverlay = new LoadingOverlay(this);
        successOverlay = new SuccessOverlay(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWallet();
        UiHelper.fetchWallet(this, () -> runOnUiThread(this::refreshWallet));
    }

    private void refreshWallet() {
        UiHelper.showWallet(headerWallet, this);
    }

    @Override
    public void onDestroy() {
        loadingOverlay.release();
        successOverlay.dispose();
        super.onDestroy();
    }

    private void addBid() {
        String digit = digitInput.getText().toString().trim();
        int points;
        try {
            points = Integer.parseInt(pointsInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            points = 0;
        }
        if (digit.isEmpty() || points <= 0) {
            Toast.makeText(this, R.string.bets_enter_digit_points, Toast.LENGTH_SHORT).show();
            return;
        }
        bids.add(new Bid(digit, points));
        adapter.notifyDataSetChanged();
        digitInput.setText("");
        pointsInput.setText("");
    }

    private void submitBids() {
        if (bids.isEmpty()) {
            Toast.makeText(this, R.string.bets_no_bids, Toast.LENGTH_SHORT).show();
            return;
        }
        int total = 0;
        for (Bid bid : bids) {
            total += bid.points;
        }
        DialogHelper.showBidConfirmation(this, marketName, bids.size(), total, () -> placeBids());
    }

    private void placeBids() {
        loadingOverlay.showSubmitting();
        JSONArray list = new JSONArray();
        try {
            for (Bid bid : bids) {
                list.put(new JSONObject().put("digit", bid.digit).put("points", bid.points));
            }
        } catch (JSONException e) {
            showBidError(e.getMessage());
            return;
        }
        // The open session is over once the market reports is_open "0".
        String gameSession = "0".equals(isOpen) ? "close" : "open";
        ApiService.getInstance(this).placeBids(AuthManager.getInstance(this).getSessionToken(),
                marketName, getTitle().toString(), gameSession, list, createCallback());
    }

    /** The place-bids answer: on success the new wallet is kept and the list starts again. */
    void showBidResult(JSONObject response) {
        if (!response.optBoolean("success")) {
            showBidError(response.optString("message"));
            return;
        }
        loadingOverlay.hideIfShown();
        if (response.has("wallet")) {
            AppConfig.getInstance(this).setWalletAmount(response.optDouble("wallet"));
            refreshWallet();
        }
        bids.clear();
        adapter.notifyDataSetChanged();
        successOverlay.showSubmitted();
    }

    void showBidError(String message) {
        loadingOverlay.hideIfShown();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** One bid: the digit (or pana) played and its points. */
    static class Bid {
        final String digit;
        final int points;

        Bid(String digit, int points) {
            this.digit = digit;
            this.points = points;
        }
    }

    /**
     * The bid rows. Each row's delete button goes through ClickDispatchListener with the adapter's
     * opcode: a game's own opcode reaches its nested BidAdapter, OWN_ROWS reaches this class's
     * BidViewHolder.
     */
    public static class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidViewHolder> {

        final List<Bid> bids;
        final int opcode;

        BidAdapter(List<Bid> bids, int opcode) {
            this.bids = bids;
            this.opcode = opcode;
        }

        /**
         * Every row is bound again, since each listener keeps the position it was built with.
         */
        void removeBid(int position) {
            bids.remove(position);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bid, parent, false);
            return new BidViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            Bid bid = bids.get(position);
            holder.digit.setText(bid.digit);
            holder.points.setText(String.valueOf(bid.points));
            Object target = opcode == OWN_ROWS ? holder : this;
            holder.delete.setOnClickListener(new ClickDispatchListener(target, position, opcode));
        }

        @Override
        public int getItemCount() {
            return bids.size();
        }

        public static class BidViewHolder extends RecyclerView.ViewHolder {
            final BidAdapter adapter;
            final TextView digit;
            final TextView points;
            final View delete;

            BidViewHolder(@NonNull View itemView, BidAdapter adapter) {
                super(itemView);
                this.adapter = adapter;
                digit = itemView.findViewById(R.id.bid_digit_text);
                points = itemView.findViewById(R.id.bid_points_text);
                delete = itemView.findViewById(R.id.bid_delete);
            }

            static void onItemClick(BidViewHolder holder, int position, View view) {
                holder.adapter.removeBid(position);
            }
        }
    }
}
