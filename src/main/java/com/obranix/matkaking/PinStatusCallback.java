package com.obranix.matkaking;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the home response that decides which form shows. Both outcomes are posted to the UI
 * thread because they touch views.
 */
class PinStatusCallback implements ApiService.ApiCallback {

  private final MPinActivity owner;

  PinStatusCallback(MPinActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onSuccess(JSONObject response) {
    owner.runOnUiThread(() -> handleStatusResponse(response));
  }

  @Override
  public void onError(String error) {
    owner.runOnUiThread(() -> handleStatusError(error));
  }

  /**
   * On a network error, the form follows only whether a PIN is stored on the device.
   */
  private void handleStatusError(String error) {
    MPinActivity.invokeHideProgress(owner);
    MPinActivity.invokeShowToast(owner, owner.getString(R.string.network_error, error));
    MPinActivity.refreshLocalPinStatus(owner);
  }

  private void handleStatusResponse(JSONObject response) {
    MPinActivity.invokeHideProgress(owner);
    try {
      // A response without a "success" field is treated as successful.
      boolean success = response.has("success") ? response.getBoolean("success") : true;
      if (success) {
        // Check mpin_set first, then check if mpin field exists and is not empty
        boolean pinSet = false;
        // "mpin_set" takes precedence. Only when it is absent does a non-empty "mpin" string count
        // as set.
        if (response.has("mpin_set")) {
          pinSet = response.getBoolean("mpin_set");
        } else if (response.has("mpin") && !response.getString("mpin").isEmpty()) {
          // If mpin field exists and is not empty, PIN is set
          pinSet = true;
        }

        boolean localPinStatus = MPinActivity.getAuthManager(owner).hasMpin();
        // Syncs the device store with the server. If the server has a PIN and the device does not,
        // the server value is stored when present. If the server has none and the device does, the
        // PIN is cleared only when the response carries an empty "mpin". A missing field leaves
        // it.
        if (pinSet && !localPinStatus) {
          if (response.has("mpin")) {
            String mpin = response.getString("mpin");
            MPinActivity.getAuthManager(owner).setMpin(mpin);
          }
          // PIN status UI will be updated in updatePinStatusUI call below
        } else if (!pinSet && localPinStatus) {
          if (response.has("mpin") && response.optString("mpin", "").isEmpty()) {
            MPinActivity.getAuthManager(owner).clearMpin();
          }
          // PIN status UI will be updated in updatePinStatusUI call below
        }

        // A locally stored PIN also counts as set
        if (!pinSet) {
          String savedMpin = MPinActivity.getAuthManager(owner).getMpin();
          if (savedMpin != null && !savedMpin.isEmpty()) {
            pinSet = true;
          }
        }

        // Applied after the sync, so the UI reflects the server status or the PIN on the device.
        MPinActivity.applyPinStatus(owner, pinSet);

        // Save current wallet amount from response
        if (response.has("wallet")) {
          // A non-numeric wallet throws here and lands in the catch after the form has already
          // been applied.
          double walletAmount = response.getDouble("wallet");
          MPinActivity.invokeSaveWalletAmount(owner, walletAmount);
          Log.d("MPinActivity", "Current wallet amount: " + walletAmount);
        }
      } else {
        String message = response.optString("message", "Failed to check M-PIN status");
        MPinActivity.invokeShowToast(owner, message);
        MPinActivity.refreshLocalPinStatus(owner);
      }
    } catch (JSONException e) {
      Log.e("MPinActivity", "Error parsing home API response", e);
      MPinActivity.invokeShowToast(owner, owner.getString(R.string.error_parsing_response));
      MPinActivity.refreshLocalPinStatus(owner);
    }
  }
}
