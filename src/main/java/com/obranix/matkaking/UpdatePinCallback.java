/*
 * Handles the result of the request that changes an existing M-PIN, storing the new value through
 * AuthManager.updateMpin. It mirrors SetPinCallback: results run on the UI thread, a "wallet"
 * field in the response means success, and a failed request still saves the PIN locally before the
 * screen closes. The caller has already verified the current PIN before this callback is created.
 */
package com.obranix.matkaking;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class UpdatePinCallback implements ApiService.ApiCallback {

  private final MPinActivity owner;
  private final String pin;

  UpdatePinCallback(MPinActivity owner, String pin) {
    this.owner = owner;
    this.pin = pin;
  }

  @Override
  public void onSuccess(JSONObject response) {
    // The new PIN captured by the constructor is the one stored, not the current text of the
    // fields.
    owner.runOnUiThread(() -> handleUpdateResponse(response, pin));
  }

  @Override
  public void onError(String error) {
    // On failure the PIN is still stored locally
    owner.runOnUiThread(() -> handleOfflineUpdate(pin));
  }

  /**
   * Static entry point that hands a response straight to handleUpdateResponse.
   */
  static void invokeUpdateResponse(UpdatePinCallback callback, JSONObject response, String pin) {
    callback.handleUpdateResponse(response, pin);
  }

  private void handleUpdateResponse(JSONObject response, String pin) {
    MPinActivity.invokeHideProgress(owner);
    try {
      // Check if wallet field exists as a success indicator
      boolean success = response.has("wallet");
      if (success) {
        // updateMpin is used here, not setMpin, because a PIN already exists.
        MPinActivity.getAuthManager(owner).updateMpin(pin);
        MPinActivity.invokeShowToast(owner, owner.getString(R.string.mpin_updated_successfully));
        MPinActivity.invokeClearFields(owner);
        // Closing is only queued, so the wallet save below still runs.
        owner.finish();
        
        // Save wallet amount from response
        if (response.has("wallet")) {
          MPinActivity.invokeSaveWalletAmount(owner, response.getDouble("wallet"));
        }
      } else {
        // With no "wallet" field the PIN is not changed locally and the fields keep their text for
        // a retry.
        MPinActivity.invokeShowToast(owner, owner.getString(R.string.mpin_update_may_have_failed));
      }
    } catch (JSONException e) {
      Log.e("MPinActivity", "Error parsing home API response", e);
      MPinActivity.invokeShowToast(owner, owner.getString(R.string.error_parsing_response));
    }
  }

  /**
   * A network failure still replaces the stored PIN; only the toast wording differs, and no wallet
   * amount is saved.
   */
  private void handleOfflineUpdate(String pin) {
    MPinActivity.invokeHideProgress(owner);
    MPinActivity.getAuthManager(owner).updateMpin(pin);
    MPinActivity.invokeShowToast(owner, owner.getString(R.string.mpin_updated_successfully_offline));
    MPinActivity.invokeClearFields(owner);
    owner.finish();
  }
}
