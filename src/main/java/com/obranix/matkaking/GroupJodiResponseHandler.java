package com.obranix.matkaking;

/**
 * Hands the Group Jodi bid result to its screen on the UI thread.
 */
class GroupJodiResponseHandler extends BidResponseHandler {
    /**
     * It accepts only a GroupJodiActivity, so results reach no other screen.
     */
    GroupJodiResponseHandler(GroupJodiActivity activity) {
        super(activity);
    }
}
