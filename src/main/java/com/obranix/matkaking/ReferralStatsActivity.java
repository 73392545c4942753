package com.obranix.matkaking;

import android.app.Activity;

import org.json.JSONObject;

/** The referral stats screen; it shows its name. */
public class ReferralStatsActivity extends BaseActivity {

    /** One referred user, as ReferralStatsAdapter shows it. */
    static class ReferralItem {
        final String name;
        final String mobile;
        /**
         * The amounts are kept as double exactly as given; no rounding happens here.
         */
        final double totalBidding;
        final double commission;
        /**
         * Read only through getJoinedDate(), while the other fields are read directly.
         */
        private final String joinedDate;

        ReferralItem(String name, String mobile, double totalBidding, double commission, String joinedDate) {
            this.name = name;
            this.mobile = mobile;
            this.totalBidding = totalBidding;
            this.commission = commission;
            this.joinedDate = joinedDate;
        }

        String getJoinedDate() {
            return joinedDate;
        }
    }

    /** The referral totals answer or error, shown as a Toast on its screen. */
    static class StatsCallback extends ToastResponseHandler {
        StatsCallback(Activity activity) {
            super(activity);
        }

        /**
         * The whole answer goes unchanged to the inherited handleResponse.
         */
        static void dispatchSuccess(StatsCallback callback, JSONObject response) {
            handleResponse(callback, response);
        }

        /**
         * The error text is shown as given, through the inherited handleMessage.
         */
        static void dispatchError(StatsCallback callback, String error) {
            handleMessage(callback, error);
        }
    }

    /** The referral list answer, shown as a Toast on its screen. */
    static class ReferralListCallback extends ToastResponseHandler {
        /**
         * Unlike StatsCallback, this class has no error dispatcher of its own.
         */
        ReferralListCallback(Activity activity) {
            super(activity);
        }

        static void dispatchSuccess(ReferralListCallback callback, JSONObject response) {
            handleResponse(callback, response);
        }
    }
}
