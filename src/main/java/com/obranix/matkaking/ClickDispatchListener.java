/*
 * Sends a click on a bid row to the matching screen's static item-click handler, along with the
 * row position stored when the listener was created. One class serves all the betting screens: the
 * opcode picks the screen, and the target must be that screen's adapter, or for the default branch
 * the universal screen's view holder.
 */
package com.obranix.matkaking;

import android.view.View;

/**
 * Forwards a click at the given position to the handler selected by opcode.
 */
public final class ClickDispatchListener implements View.OnClickListener {
    public final int opcode;
    /**
     * Typed as Object because its class depends on the opcode; a mismatched pair fails only at
     * click time, with ClassCastException.
     */
    public final Object target;
    /**
     * Captured at construction and never re-read, so the handler receives the position the row had
     * when this listener was attached.
     */
    public final int position;

    /**
     * Stores the values without checking them; for example, opcode 16 with a
     * RedBracketActivity.BidAdapter and position 3 later calls
     * RedBracketActivity.BidAdapter.onItemClick with that adapter, 3 and the clicked view.
     */
    public ClickDispatchListener(Object target, int position, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 23 each map to one screen's BidAdapter, in alphabetical order of screen name,
        // from ChoicePanaSpDpTpActivity at 0 to TwoDigitPanelActivity at 23.
        switch (opcode) {
            case 0:
                ChoicePanaSpDpTpActivity.BidAdapter.onItemClick((ChoicePanaSpDpTpActivity.BidAdapter) target, position, view);
                return;
            case 1:
                DigitBaseJodiActivity.BidAdapter.onItemClick((DigitBaseJodiActivity.BidAdapter) target, position, view);
                return;
            case 2:
                DoublePanaActivity.BidAdapter.onItemClick((DoublePanaActivity.BidAdapter) target, position, view);
                return;
            case 3:
                DoublePanaBulkActivity.BidAdapter.onItemClick((DoublePanaBulkActivity.BidAdapter) target, position, view);
                return;
            case 4:
                DpMotorActivity.BidAdapter.onItemClick((DpMotorActivity.BidAdapter) target, position, view);
                return;
            case 5:
                FullSangamActivity.BidAdapter.onItemClick((FullSangamActivity.BidAdapter) target, position, view);
                return;
            case 6:
                FullSangamFamilyActivity.BidAdapter.onItemClick((FullSangamFamilyActivity.BidAdapter) target, position, view);
                return;
            case 7:
                GroupJodiActivity.BidAdapter.onItemClick((GroupJodiActivity.BidAdapter) target, position, view);
                return;
            case 8:
                HalfSangamCloseActivity.BidAdapter.onItemClick((HalfSangamCloseActivity.BidAdapter) target, position, view);
                return;
            case 9:
                HalfSangamFamilyAActivity.BidAdapter.onItemClick((HalfSangamFamilyAActivity.BidAdapter) target, position, view);
                return;
            case 10:
                HalfSangamFamilyBActivity.BidAdapter.onItemClick((HalfSangamFamilyBActivity.BidAdapter) target, position, view);
                return;
            case 11:
                HalfSangamOpenActivity.BidAdapter.onItemClick((HalfSangamOpenActivity.BidAdapter) target, position, view);
                return;
            case 12:
                JodiBulkActivity.BidAdapter.onItemClick((JodiBulkActivity.BidAdapter) target, position, view);
                return;
            case 13:
                JodiDigitActivity.BidAdapter.onItemClick((JodiDigitActivity.BidAdapter) target, position, view);
                return;
            case 14:
                OddEvenActivity.BidAdapter.onItemClick((OddEvenActivity.BidAdapter) target, position, view);
                return;
            case 15:
                PanelGroupActivity.BidAdapter.onItemClick((PanelGroupActivity.BidAdapter) target, position, view);
                return;
            case 16:
                RedBracketActivity.BidAdapter.onItemClick((RedBracketActivity.BidAdapter) target, position, view);
                return;
            case 17:
                SingleAnkActivity.BidAdapter.onItemClick((SingleAnkActivity.BidAdapter) target, position, view);
                return;
            case 18:
                SinglePanaActivity.BidAdapter.onItemClick((SinglePanaActivity.BidAdapter) target, position, view);
                return;
            case 19:
                SinglePanaBulkActivity.BidAdapter.onItemClick((SinglePanaBulkActivity.BidAdapter) target, position, view);
                return;
            case 20:
                SpDpTpActivity.BidAdapter.onItemClick((SpDpTpActivity.BidAdapter) target, position, view);
                return;
            case 21:
                SpMotorActivity.BidAdapter.onItemClick((SpMotorActivity.BidAdapter) target, position, view);
                return;
            case 22:
                TriplePanaActivity.BidAdapter.onItemClick((TriplePanaActivity.BidAdapter) target, position, view);
                return;
            case 23:
                TwoDigitPanelActivity.BidAdapter.onItemClick((TwoDigitPanelActivity.BidAdapter) target, position, view);
                return;
            default:
                // Every value outside 0 to 23 lands here, and unlike the other branches the target
                // is a view holder nested in the adapter, not the adapter itself.
                UniversalBettingActivity.BidAdapter.BidViewHolder.onItemClick((UniversalBettingActivity.BidAdapter.BidViewHolder) target, position, view);
        }
    }
}
