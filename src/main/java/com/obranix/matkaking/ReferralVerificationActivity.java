package com.obranix.matkaking;

import android.app.Activity;
import android.content.Intent;

/** The referral verification screen; it shows its name. */
public class ReferralVerificationActivity extends BaseActivity {

    /** A verified referral opens ReferralStatsActivity; a failed one is shown as a Toast. */
    static class VerificationCallback extends ToastResponseHandler {
        VerificationCallback(Activity activity) {
            super(activity);
        }

        /**
         * Finishing after the start drops verification from the back stack, so back from the stats
         * does not return here.
         */
        static void handleSuccess(VerificationCallback callback) {
            callback.activity.startActivity(new Intent(callback.activity, ReferralStatsActivity.class));
            callback.activity.finish();
        }

        /**
         * Failure always shows the fixed referral_verification_failed text, never a server
         * message.
         */
        static void handleFailure(VerificationCallback callback) {
            handleMessage(callback, callback.activity.getString(R.string.referral_verification_failed));
        }
    }
}
