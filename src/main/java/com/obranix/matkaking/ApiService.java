package com.obranix.matkaking;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The app's server calls: each one is a JSON POST whose answer arrives on the main thread.
 * The server address is the string resource server_host, overridden by the system property matkaking.host.
 */
public class ApiService {
    private static final String TAG = "ApiService";
    private static ApiService instance;
    private static Context appContext;

    private final RequestQueue requestQueue;

    public interface ApiCallback {
        void onSuccess(JSONObject response);

        void onError(String error);
    }

    private ApiService(Context context) {
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(VolleySSLHelper.createSSLHurlStack()));
        requestQueue.start();
    }

    public static synchronized ApiService getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || appContext != app) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            appContext = app;
            instance = new ApiService(app);
        }
        return instance;
    }

    public static String getHostRoot() {
        String host = System.getProperty("matkaking.host");
        if (host == null || host.isEmpty()) {
            host = appContext.getString(R.string.server_host);
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    public static String getBaseUrl() {
        return getHostRoot() + "/api/";
    }

    /** Builds a body from key/value pairs; a null value leaves its key out. */
    private static JSONObject body(Object... keysAndValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error building request body", e);
        }
        return body;
    }

    private void post(String url, JSONObject body, ApiCallback callback) {
        Log.d(TAG, "POST " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                callback::onSuccess,
                error -> {
                    String message = null;
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            message = new JSONObject(new String(error.networkResponse.data)).optString("message", null);
                        } catch (JSONException ignored) {
                        }
                    }
                    callback.onError(message != null ? message : SSLErrorHandler.extractErrorMessage(error));
                });
        // A POST is sent once: a retry could place a bid or a withdrawal twice.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    private void postApi(String endpoint, JSONObject body, ApiCallback callback) {
        post(getBaseUrl() + endpoint, body, callback);
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    // Sign-in and account

    public void login(String mobile, String password, ApiCallback callback) {
        postApi("login", body("mobile", mobile, "password", password), callback);
    }

    public void register(String name, String mobile, String password, ApiCallback callback) {
        postApi("register", body("name", name, "mobile", mobile, "password", password), callback);
    }

    public void sendForgotOtp(String mobile, ApiCallback callback) {
        postApi("forgot-otp", body("mobile", mobile), callback);
    }

    public void verifyForgotOtp(String mobile, String otp, ApiCallback callback) {
        postApi("verify-forgot-otp", body("mobile", mobile, "otp", otp), callback);
    }

    public void updatePassword(String newPassword, String apiToken, String otp, ApiCallback callback) {
        postApi("update-password", body("password", newPassword, "api_token", apiToken, "otp", otp), callback);
    }

    public void getHome(String session, String mpin, int newNotification, double amount, ApiCallback callback) {
        postApi("home", body("session", session, "mpin", mpin, "new_notification", newNotification,
                "amount", amount), callback);
    }

    public void updateMpinViaHome(String session, String newMpin, String newNotification, ApiCallback callback) {
        postApi("home", body("session", session, "new_mpin", newMpin, "new_notification", newNotification),
                callback);
    }

    public void updateProfile(String session, String name, String email, ApiCallback callback) {
        postApi("update-profile", body("session", session, "name", name, "email", email), callback);
    }

    public void getBellNotifications(String session, ApiCallback callback) {
        postApi("bell-notifications", body("session", session), callback);
    }

    public void submitIdea(String session, String idea, ApiCallback callback) {
        postApi("submit-idea", body("session", session, "idea", idea), callback);
    }

    public void getConfig(int appVersion, String hash, ApiCallback callback) {
        postApi("get_config", body("app_version", appVersion, "hash", hash), callback);
    }

    // Markets, games and bids

    public void getHome2Data(String session, String mpin, String hash, ApiCallback callback) {
        postApi("home2", body("session", session, "new_notification", 0, "mpin", emptyToNull(mpin),
                "hash", emptyToNull(hash)), callback);
    }

    public void postStarline(String session, ApiCallback callback) {
        postApi("starline", body("session", session), callback);
    }

    public void postJackpot(String session, ApiCallback callback) {
        postApi("jackpot", body("session", session), callback);
    }

    public void getMarketList(String session, ApiCallback callback) {
        postApi("market-list", body("session", session), callback);
    }

    public void getResultHistory(String session, String date, String type, ApiCallback callback) {
        postApi("result-history", body("session", session, "date", date, "type", type), callback);
    }

    public void placeBids(String session, String marketName, String gameName, String gameSession, JSONArray bids,
                          ApiCallback callback) {
        postApi("place-bids", body("session", session, "market", marketName, "game", gameName,
                "game_session", gameSession, "bids", bids), callback);
    }

    // Histories

    public void getPassbook(String session, int user, int page, int perPage, String type, String transactionType,
                            String dateFrom, String dateTo, ApiCallback callback) {
        postApi("passbook", body("session", session, "user", user, "current_page", page, "type", type,
                "per_page", perPage, "transaction_type", transactionType, "date_from", emptyToNull(dateFrom),
                "date_to", emptyToNull(dateTo)), callback);
    }

    public void getPassbook2(String session, int user, int page, int perPage, String type, String transactionType,
                             String dateFrom, String dateTo, ApiCallback callback) {
        postApi("passbook2", body("session", session, "user", user, "current_page", page, "type", type,
                "per_page", perPage, "transaction_type", transactionType, "date_from", emptyToNull(dateFrom),
                "date_to", emptyToNull(dateTo)), callback);
    }

    public void getBetHistory(String session, int user, int page, int perPage, String type, String transactionType,
                              String dateFrom, String dateTo, ApiCallback callback) {
        postApi("bet-history", body("session", session, "user", user, "current_page", page, "type", type,
                "per_page", perPage, "transaction_type", transactionType, "date_from", emptyToNull(dateFrom),
                "date_to", emptyToNull(dateTo)), callback);
    }

    public void getJackpotBetHistory(String session, int user, int page, int perPage, String type,
                                     String transactionType, String dateFrom, String dateTo, ApiCallback callback) {
        postApi("jackpot-bet-history", body("session", session, "user", user, "current_page", page,
                "type", type, "per_page", perPage, "transaction_type", transactionType,
                "date_from", emptyToNull(dateFrom), "date_to", emptyToNull(dateTo)), callback);
    }

    public void getStarlineBidHistory(String session, int user, int page, String selectedGames, boolean onlyWin,
                                      boolean onlyLoss, boolean onlyPending, boolean fetchFreshMarkets,
                                      ApiCallback callback) {
        postApi("games", body("session", session, "user", user, "type", "starline", "page", page,
                "win", onlyWin ? "1" : null, "loss", onlyLoss ? "1" : null, "pending", onlyPending ? "1" : null,
                "selected_games", selectedGames, "FRESH_DATA", fetchFreshMarkets ? 1 : null), callback);
    }

    public void getWinBetHistory(String session, int user, int page, int perPage, ApiCallback callback) {
        postApi("win-bet-history", body("session", session, "user", user, "current_page", page,
                "per_page", perPage), callback);
    }

    public void getJackpotWinBetHistory(String session, int user, int page, int perPage, ApiCallback callback) {
        postApi("jackpot-win-bet-history", body("session", session, "user", user, "current_page", page,
                "per_page", perPage), callback);
    }

    public void getDepositHistory(String session, int user, ApiCallback callback) {
        postApi("deposit-history", body("session", session, "user", user), callback);
    }

    public void getDepositHistory2(String session, int user, ApiCallback callback) {
        postApi("deposit-history2", body("session", session, "user", user), callback);
    }

    public void getDepositHistory3(String session, int user, String type, ApiCallback callback) {
        postApi("deposit-history3", body("session", session, "user", user, "type", type), callback);
    }

    // Withdrawals and payout details

    public void getWithdrawHistory(String session, int user, ApiCallback callback) {
        postApi("withdraw-requests", body("session", session, "user", user), callback);
    }

    public void getWithdrawDetails(String session, int user, ApiCallback callback) {
        postApi("withdraw-details-get", body("session", session, "user", user), callback);
    }

    public void getWithdrawInfo(String session, int user, ApiCallback callback) {
        postApi("withdraw-info", body("session", session, "user", user), callback);
    }

    public void createWithdrawRequest(String session, int user, double amount, ApiCallback callback) {
        postApi("withdraw", body("session", session, "user", user, "amount", amount), callback);
    }

    public void sendWithdrawDetailsOtp(String mobile, ApiCallback callback) {
        postApi("withdraw-details-otp", body("mobile", mobile), callback);
    }

    public void updateWithdrawDetails(String session, int user, String otp, String upi, String accountNumber,
                                      String accountHolder, String branchName, String ifsc, String bankName,
                                      String phonepe, String paytm, String gpay, ApiCallback callback) {
        postApi("withdraw-details-update", body("session", session, "user", user, "otp", otp, "upi", upi,
                "acno", accountNumber, "name", accountHolder, "branch", branchName, "ifsc", ifsc, "bank", bankName,
                "phonepe", phonepe, "paytm", paytm, "gpay", gpay), callback);
    }

    // Deposits and payments

    public void getManualPaymentDetails(String session, ApiCallback callback) {
        postApi("manual-payment-details", body("session", session), callback);
    }

    public void createManualPaymentRequest(String session, double amount, String depositMode, String transactionId,
                                           String base64Image, String note, ApiCallback callback) {
        postApi("create-payment-request", body("session", session, "amount", amount, "deposit_mode", depositMode,
                "transaction_id", transactionId, "image", base64Image, "note", note), callback);
    }

    public void fetchPaymentRequests(String session, ApiCallback callback) {
        postApi("payment-requests", body("session", session), callback);
    }

    public void cancelPaymentRequest(String session, String paymentId, ApiCallback callback) {
        postApi("update-payment/cancel", body("session", session, "payment_id", paymentId), callback);
    }

    public void startDirectUpiAsync(String session, String paymentId, double amount, String upiType,
                                    ApiCallback callback) {
        postApi("start_direct_upi", body("hash_key", paymentId, "amount", amount, "session", session,
                "type", upiType), callback);
    }

    public void verifyDirectUpi(String session, String hash, String transactionId, String base64Image, String note,
                                ApiCallback callback) {
        postApi("verify_direct_upi", body("session", session, "hash", hash, "transaction_id", transactionId,
                "image", base64Image, "note", note), callback);
    }

    public void startGatewayRequest(String session, String gatewayName, double amount, ApiCallback callback) {
        post(getHostRoot() + "/gateway/" + gatewayName, body("session", session, "amount", amount), callback);
    }

    public void fetchGatewayLimit(String session, ApiCallback callback) {
        post(getHostRoot() + "/gateway/limit", body("session", session), callback);
    }

    public void verifyImbPayment(String session, String paymentId, ApiCallback callback) {
        postApi("verify-imb-payment", body("session", session, "payment_id", paymentId), callback);
    }
}
