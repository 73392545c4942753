/*
 * Adds a hidden view to the activity's content area when built. On request it shows that view with
 * a message and an animated image, then hides it again 3000 ms later through a Handler on the main
 * looper. showThenFinish also opens a dialog through UiHelper and finishes the activity 2500 ms
 * later, independently of the hide. dispose() cancels every pending task on that Handler and
 * detaches the view, so it should run before the activity goes away.
 */
package com.obranix.matkaking;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Success overlay with animation for bid submission
 */
public class SuccessOverlay {

    public Activity activity;
    public View overlayView;
    public ImageView gifView;
    public TextView textView;

    /**
     * Changed only inside UI-thread lambdas, meaning the show lambda and hideView. A call to
     * showOverlay therefore does not set it immediately.
     */
    public boolean visible = false;
    public final Handler handler; // Stored handler, cleared in dispose()

    public SuccessOverlay(Activity activity) {
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
        setUp();
    }

    private void setUp() {
        // Inflate overlay view
        overlayView = activity.getLayoutInflater().inflate(R.layout.success_overlay, null);
        gifView = overlayView.findViewById(R.id.success_gif);
        textView = overlayView.findViewById(R.id.success_text);

        // Add to content view
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(overlayView);

        // Initially hide
        overlayView.setVisibility(View.GONE);

    }
    public void showSubmitted() {
        showOverlay("Bid Submitted Successfully!");
    }
    public void showOverlay(String message) {
        // A show while one is already visible is ignored entirely, so the message stays the same
        // and the 3000 ms timer is not restarted.
        if (visible) {
            return;
        }

        activity.runOnUiThread(() -> {

            textView.setText(message);

            // Load success GIF with Glide
            Glide.with(activity)
                    .load(R.drawable.success_gif)
                    .into(gifView);

            // The same ARGB black with alpha 0xE0 that LoadingOverlay uses for its dim background.
            overlayView.setBackgroundColor(Color.parseColor("#E0000000"));
            overlayView.setVisibility(View.VISIBLE);
            visible = true;

            // Auto-hide after 3 seconds
            handler.postDelayed(() -> hideIfVisible(), 3000);

        });
    }

    public void showThenFinish(String finalMessage) {
        showOverlay(finalMessage);
        try {
            // An exception thrown by showDialog is swallowed, so the finish below is still
            // scheduled.
            UiHelper.showDialog(activity, () -> releaseDialog());
        } catch (Exception e) {
        }

        // The 2500 ms finish runs before the 3000 ms auto-hide, so the activity finishes while the
        // overlay is still showing.
        handler.postDelayed(() -> finishActivity(), 2500);
    }
    /**
     * activity is null after dispose(), and isFinishing() prevents a second finish() call.
     */
    private void finishActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
    private void hideView() {
        overlayView.setVisibility(View.GONE);
        visible = false;
    }
    public void hideIfVisible() {
        if (!visible) return;

        activity.runOnUiThread(() -> hideView());
    }
    private void releaseDialog() {
        UiHelper.dismissDialog(activity);
    }
    public boolean isShowing() {
        return visible;
    }
    /**
     * Removing all callbacks and messages also cancels a pending auto-hide and a pending finish
     * from showThenFinish. The visible flag itself is left unchanged.
     */
    public void dispose() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
        overlayView = null;
        activity = null;
    }
}
