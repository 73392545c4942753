/*
 * Places a full-screen waiting view, with an animated image, a message line and an optional
 * progress line, over an activity's content area. The view is attached once, when the object is
 * built, and is then only toggled between GONE and VISIBLE. All view changes are pushed through
 * runOnUiThread, so the show and update methods can be called from any thread, while the visible
 * flag tracks the state. release() detaches the view and nulls the activity, after which show
 * calls return early and update calls are ignored.
 */
package com.obranix.matkaking;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class LoadingOverlay {

    public Activity activity;
    public View overlayView;
    public ImageView gifView;
    public TextView messageView;
    public TextView progressView;

    /**
     * Set to true only inside the posted show lambda, not when showWithMessage is called. Until
     * that lambda runs, isVisible() returns false and updateMessage and updateProgress drop their
     * text.
     */
    public boolean visible = false;
    /**
     * setUp() calls findViewById and addView at once, so the activity's content view must already
     * exist and the constructor must run on the UI thread.
     */
    public LoadingOverlay(Activity activity) {
        this.activity = activity;
        setUp();
    }

    private void setUp() {
        // Inflate overlay view
        overlayView = activity.getLayoutInflater().inflate(R.layout.loading_overlay, null);
        gifView = overlayView.findViewById(R.id.loading_gif);
        messageView = overlayView.findViewById(R.id.loading_text);
        progressView = overlayView.findViewById(R.id.loading_progress_text);

        // Add to content view
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(overlayView);

        // Starts GONE, so it takes no space and receives no touches until a show call.
        overlayView.setVisibility(View.GONE);
    }

    public void showSubmitting() {
        showWithMessage("Submitting Bid...", false);
    }
    public void show(String message) {
        showWithMessage(message, false);
    }
    /**
     * Returns early after release(), when activity or overlayView is null. showProgress only sets
     * the visibility of the progress line and does not change its text.
     */
    public void showWithMessage(String message, boolean showProgress) {
        if (activity == null || overlayView == null) return;

        // Both the hide and the show go through runOnUiThread. On the UI thread they run
        // immediately; from other threads they are queued in call order. Either way the hide
        // completes before the new message is shown.
        if (visible) {
            hideIfShown();
        }

        activity.runOnUiThread(() -> {
            // Set message
            if (messageView != null) messageView.setText(message);
            if (progressView != null) {
                progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            }
            if (gifView != null) {
                Glide.with(activity)
                        .load(R.drawable.loading_gif)
                        .into(gifView);
            }
            // Called from inside the UI lambda, so its own runOnUiThread runs setDimBackground
            // directly. The dim colour is reapplied on every show.
            showFallback();
            if (overlayView != null) {
                overlayView.setVisibility(View.VISIBLE);
                overlayView.bringToFront();
            }
            visible = true;
        });
    }

    /**
     * The capture and the blur run on the calling thread; only the background change is posted to
     * the UI thread. The catch also covers captureView failing on a zero-sized content view,
     * because Bitmap.createBitmap rejects a width or height of 0.
     */
    private void applyBlur() {

        try {
            View root = activity.findViewById(android.R.id.content);
            Bitmap bitmap = captureView(root);

            if (bitmap != null) {
                Bitmap blurred = blurBitmap(bitmap, 25f);
                activity.runOnUiThread(() -> setBlurBackground(blurred));
            }

        } catch (Exception e) {
            // If the blur fails, fall back to a dimmed background
            showFallback();
        }
    }

    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * RenderScript's ScriptIntrinsicBlur accepts radii above 0 and up to 25, so the 25f passed by
     * applyBlur is the strongest blur allowed. If any step throws, the original unblurred bitmap
     * is returned.
     */
    private Bitmap blurBitmap(Bitmap bitmap, float radius) {
        try {
            RenderScript rs = RenderScript.create(activity);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());

            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);

            Bitmap result = Bitmap.createBitmap(
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    bitmap.getConfig()
            );

            output.copyTo(result);
            rs.destroy();
            return result;

        } catch (Exception e) {
            return bitmap;
        }
    }
    /**
     * On the UI thread the lambda runs inside the try, so an exception from setDimBackground
     * reaches this catch. From other threads the lambda is queued, and its exceptions are not
     * caught here.
     */
    private void showFallback() {
        try {
            // Try a dim black background
            activity.runOnUiThread(() -> setDimBackground());
        } catch (Exception e) {
            // If that fails, a dark background
            activity.runOnUiThread(() -> setDarkBackground());
        }
    }
    private void setDimBackground() {
        // ARGB black with alpha 0xE0, which is 224 of 255, so most of the content behind shows
        // only faintly.
        overlayView.setBackgroundColor(0xE0000000);
    }
    private void setDarkBackground() {
        // Parsed as #AARRGGBB, with alpha 0xE7. That is a little more opaque than the dim colour
        // and has a small red component.
        overlayView.setBackgroundColor(Color.parseColor("#E7050000"));
    }
    /**
     * Early exits clear visible at once. On the normal path visible is cleared only when the
     * posted lambda runs, so isVisible() can still return true briefly.
     */
    public void hideIfShown() {

        if (!visible || overlayView == null) {
            visible = false;
            return;
        }

        if (activity == null) {
            visible = false;
            return;
        }

        activity.runOnUiThread(() -> {
            if (overlayView != null) {
                overlayView.setVisibility(View.GONE);
            }
            visible = false;
        });
    }

    private void setBlurBackground(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        overlayView.setBackground(drawable);
    }

    public boolean isVisible() {
        return visible;
    }
    /**
     * activity is not null-checked here: release() clears visible, and that guard is what keeps a
     * call after release away from it.
     */
    public void updateMessage(String message) {
        if (!visible) return;

        activity.runOnUiThread(() -> {
            messageView.setText(message);
        });
    }

    /**
     * Forces the progress line visible even when the overlay was shown with showProgress false.
     */
    public void updateProgress(String progressText) {
        if (!visible) return;

        activity.runOnUiThread(() -> {
            progressView.setText(progressText);
            progressView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Detaches the view and drops both references; visible is reset, so a later update is ignored,
     * and a later show returns early.
     */
    public void release() {

        // The removal runs directly rather than through runOnUiThread, so release() must be called
        // on the UI thread.
        if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
        overlayView = null;
        activity = null;
        visible = false;
    }
}
