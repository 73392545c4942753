/*
 * Receives the result of the request that sets a first M-PIN and turns it into local storage plus
 * a closed screen. Both paths run on the UI thread through runOnUiThread. A response counts as
 * success only if it carries a "wallet" field. When the request fails, the PIN is still saved
 * locally and the offline message is shown.
 */
package com.obranix.matkaking;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class SetPinCallback implements ApiService.ApiCallback {

  private final MPinActivity owner;
  private final String pin;

  SetPinCallback(MPinActivity owner, String pin) {
    this.owner = owner;
    this.pin = pin;
  }

  @Override
  public void onSuccess(JSONObject response) {
    // The PIN captured at construction is passed on so the stored value is the one that was sent.
    owner.runOnUiThread(() -> handleSetResponse(response, pin));
  }

  @Override
  public void onError(String error) {
    // On failure the PIN is still stored locally
    owner.runOnUiThread(() -> handleSetOffline(pin));
  }

  /**
   * Static entry point that hands a response straight to handleSetResponse.
   */
  static void invokeSetResponse(SetPinCallback callback, JSONObject response, String pin) {
    callback.handleSetResponse(response, pin);
  }

  private void handleSetResponse(JSONObject response, String pin) {
    MPinActivity.invokeHideProgress(owner);
    try {
      // Check if wallet field exists as a success indicator
      boolean success = response.has("wallet");
      // Without "wallet" the PIN is not stored locally and the screen stays open, so the user can
      // retry.
      if (success) {
        MPinActivity.getAuthManager(owner).setMpin(pin);
        MPinActivity.invokeShowToast(owner, owner.getString(R.string.mpin_set_successfully));
        MPinActivity.invokeClearFields(owner);
        // finish() only queues closing, so the lines after it still run and save the wallet
        // amount.
        owner.finish();
        
        // Save wallet amount from response
        if (response.has("wallet")) {
          // getDouble throws JSONException if "wallet" is not numeric, which ends in the
          // parse-error toast after the PIN was already stored.
          MPinActivity.invokeSaveWalletAmount(owner, response.getDouble("wallet"));
        }
      } else {
        MPinActivity.invokeShowToast(owner, owner.getString(R.string.mpin_update_may_have_failed));
      }
    } catch (JSONException e) {
      Log.e("MPinActivity", "Error parsing home API response", e);
      MPinActivity.invokeShowToast(owner, owner.getString(R.string.error_parsing_response));
    }
  }

  /**
   * Same effect as a successful response, except no wallet amount is saved and the toast uses the
   * offline wording.
   */
  private void handleSetOffline(String pin) {
    MPinActivity.invokeHideProgress(owner);
    MPinActivity.getAuthManager(owner).setMpin(pin);
    MPinActivity.invokeShowToast(owner, owner.getString(R.string.mpin_set_successfully_offline));
    MPinActivity.invokeClearFields(owner);
    owner.finish();
  }
}
