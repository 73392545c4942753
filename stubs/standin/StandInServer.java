/*
 * serve routes each request. Paths under /pay/ go to payPage. Any other path is looked up by
 * endpoint name, first in the open map and then in the signedIn map, whose handlers get the User
 * found from the body's session token. Handlers change the in-memory state through shared helpers,
 * such as move for wallet and passbook lines, and deposit and settle for payments. This is how a
 * visit to the gateway page credits the wallet that the wallet endpoints then report. serve and
 * every test hook except config are synchronized on the server, so requests and hooks never
 * interleave.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's server, for runs and tests. The real server (a game's server) is not
 * rebuilt: this is a small HTTP server on 127.0.0.1 that keeps its state in memory (users,
 * sessions, wallets, bids, deposits, withdrawals, payout details, OTPs, markets, results, config)
 * and computes each answer from the request and that state.
 *
 * Paths: POST JSON to /api/&lt;endpoint&gt; (the endpoints ApiService calls), POST /gateway/&lt;name&gt;
 * and /gateway/limit, and the plain gateway page GET /pay/&lt;paymentId&gt; with links to
 * /pay/&lt;id&gt;/pay (pays, credits the wallet and redirects to /pay/&lt;id&gt;/success),
 * /pay/&lt;id&gt;/failure (marks it failed) and /pay/&lt;id&gt;/callback?payment=success&amp;status=failed
 * (a failure, as the app reads it; marks nothing).
 * An endpoint that takes a session answers an empty one with 200 {success:false, auth:false,
 * message:"Authentication required"} and an unknown one with HTTP 401 {success:false,
 * message:"Unauthorized: session expired"}.
 *
 * Seeded: user 1, mobile 9876543210, password password123, "Test User", wallet 1000.0, no M-PIN.
 * OTPs are 4 random digits, printed to stdout.
 *
 * Use: {@code StandInServer s = StandInServer.start(0); s.getHostRoot(); ... s.stop();} or
 * {@code java standin.StandInServer [port]} (default 8080).
 *
 * Test hooks: {@code String signIn(String mobile)} (a session, as login gives),
 * {@code String lastOtp(String mobile)}, {@code double wallet(String mobile)},
 * {@code JSONObject config()} (live: get_config serves it), {@code JSONArray bids(String mobile)},
 * {@code JSONArray deposits(String mobile)} (gateway, direct UPI and manual requests),
 * {@code JSONArray withdrawals(String mobile)}, {@code JSONObject payoutDetails(String mobile)}
 * (null when none saved), {@code JSONObject lastRequest(String endpoint)} (the body last posted to
 * /api/&lt;endpoint&gt;, null when none).
 */
public class StandInServer {

    /** One endpoint: the answer to a request body, for the signed-in user (null where no session is taken). */
    private interface Endpoint {
        JSONObject answer(JSONObject in, User user) throws JSONException;
    }

    /** An answer with an HTTP error status and a message. */
    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class User {
        final int id;
        final String mobile;
        String name, password, email = "", mpin = "", forgotOtp, detailsOtp;
        double wallet;
        JSONObject details;
        final List<JSONObject> bids = new ArrayList<>(), deposits = new ArrayList<>(),
                withdrawals = new ArrayList<>(), transactions = new ArrayList<>();

        User(int id, String name, String mobile, String password, double wallet) {
            this.id = id;
            this.name = name;
            this.mobile = mobile;
            this.password = password;
            this.wallet = wallet;
        }
    }

    private static final String[] GATEWAYS = {"upigateway", "imbgateway", "paykuber", "payminati", "worldpay",
            "urbanrupee", "payfocus"};
    private static final String[] GAME_TOGGLES = {"single_digit_box", "jodi_digit_box", "single_pana_box",
            "double_pana_box", "triple_pana_box", "all_in_one", "single", "single_bulk", "odd_even", "red_bracket",
            "jodi", "jodi_bulk", "group_jodi", "digit_based_jodi", "single_pana", "single_pana_bulk", "double_pana",
            "double_pana_bulk", "triple_pana", "panel_group", "spdptp", "choice_pana", "sp_motor", "dp_motor",
            "two_digit", "full_sangam", "half_sangam_open", "half_sangam_close", "half_sangam_family_a",
            "half_sangam_family_b", "full_sangam_family"};
    private static final String PAYEE = "standin@upi";
    private static final double MIN_DEPOSIT = 100, MAX_DEPOSIT = 50000;

    private final HttpServer http;
    private final String hostRoot;
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, User> payers = new HashMap<>();
    private final Map<String, String> lastOtps = new HashMap<>();
    private final Map<String, JSONObject> lastRequests = new HashMap<>();
    private final Map<String, Endpoint> open = new HashMap<>(), signedIn = new HashMap<>();
    private final List<JSONObject> markets = new ArrayList<>(), notifications = new ArrayList<>(),
            ideas = new ArrayList<>();
    private final Map<String, JSONArray> results = new HashMap<>();
    private final JSONObject config = new JSONObject();
    private final JSONArray paymentOptions = new JSONArray();
    private int nextId = 1;

    private StandInServer(int port) throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        hostRoot = "http://127.0.0.1:" + http.getAddress().getPort();
        seed();
        open.put("login", this::login);
        open.put("register", this::register);
        open.put("forgot-otp", this::forgotOtp);
        open.put("verify-forgot-otp", this::verifyForgotOtp);
        open.put("update-password", this::updatePassword);
        open.put("withdraw-details-otp", this::withdrawDetailsOtp);
        open.put("get_config", (in, u) -> ok("Config").put("data", new JSONObject(config.toString())));
        signedIn.put("home", this::home);
        signedIn.put("home2", this::home2);
        signedIn.put("starline", (in, u) -> ok("Starline").put("auth", true).put("data", marketsOf("starline")));
        signedIn.put("jackpot", (in, u) -> ok("Jackpot").put("auth", true).put("data", marketsOf("jackpot")));
        signedIn.put("market-list", (in, u) -> ok("Markets").put("data", marketsOf("main")));
        signedIn.put("result-history", this::resultHistory);
        signedIn.put("place-bids", this::placeBids);
        signedIn.put("passbook", this::passbook);
        signedIn.put("passbook2", this::passbook);
        signedIn.put("bet-history", (in, u) -> page(bids(u, "main", in, false), in));
        signedIn.put("jackpot-bet-history", (in, u) -> page(bids(u, "jackpot", in, false), in));
        signedIn.put("games", this::starlineBids);
        signedIn.put("win-bet-history", (in, u) -> page(bids(u, "main", in, true), in));
        signedIn.put("jackpot-win-bet-history", (in, u) -> page(bids(u, "jackpot", in, true), in));
        signedIn.put("deposit-history", (in, u) -> list(deposits(u, "gateway", false)));
        signedIn.put("deposit-history2", (in, u) -> list(deposits(u, "manual", false)));
        signedIn.put("deposit-history3", (in, u) -> list(deposits(u, null, "deposit".equals(str(in, "type")))));
        signedIn.put("payment-requests", (in, u) -> list(deposits(u, "manual", false)));
        signedIn.put("withdraw-requests", (in, u) -> list(newestFirst(u.withdrawals)));
        signedIn.put("withdraw-details-get", (in, u) -> u.details == null ? ok("No payout details saved")
                : ok("Payout details").put("data", new JSONObject(u.details.toString())));
        signedIn.put("withdraw-info", (in, u) -> ok("Withdraw info").put("wallet", u.wallet)
                .put("has_bank_details", u.details != null));
        signedIn.put("withdraw", this::withdraw);
        signedIn.put("withdraw-details-update", this::updateDetails);
        signedIn.put("manual-payment-details", (in, u) -> ok("Payment options").put("data", paymentOptions));
        signedIn.put("create-payment-request", this::createPaymentRequest);
        signedIn.put("update-payment/cancel", this::cancelPayment);
        signedIn.put("start_direct_upi", this::startDirectUpi);
        signedIn.put("verify_direct_upi", this::verifyDirectUpi);
        signedIn.put("verify-imb-payment", this::verifyImbPayment);
        signedIn.put("update-profile", this::updateProfile);
        signedIn.put("bell-notifications", (in, u) -> list(notifications(u)));
        signedIn.put("submit-idea", this::submitIdea);
        signedIn.put("/gateway/limit", (in, u) -> ok("Limits").put("min", MIN_DEPOSIT).put("max", MAX_DEPOSIT));
        for (String g : GATEWAYS) {
            signedIn.put("/gateway/" + g, (in, u) -> gateway(g, in, u));
        }
    }

    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.http.start();
            return server;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Stand-in server could not start on port " + port, e);
        }
    }

    public String getHostRoot() {
        return hostRoot;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.getHostRoot());
    }

    // ---- test hooks ----

    public synchronized String signIn(String mobile) {
        return newSession(user(mobile));
    }

    public synchronized String lastOtp(String mobile) {
        return lastOtps.get(mobile);
    }

    public synchronized double wallet(String mobile) {
        return user(mobile).wallet;
    }

    public JSONObject config() {
        return config;
    }

    public synchronized JSONArray bids(String mobile) {
        return new JSONArray(user(mobile).bids);
    }

    public synchronized JSONArray deposits(String mobile) {
        return new JSONArray(user(mobile).deposits);
    }

    public synchronized JSONArray withdrawals(String mobile) {
        return new JSONArray(user(mobile).withdrawals);
    }

    public synchronized JSONObject payoutDetails(String mobile) {
        return user(mobile).details;
    }

    public synchronized JSONObject lastRequest(String endpoint) {
        return lastRequests.get(endpoint);
    }

    private User user(String mobile) {
        User user = users.get(mobile);
        if (user == null) {
            throw new IllegalArgumentException("No user with mobile " + mobile);
        }
        return user;
    }

    // ---- HTTP ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/pay/")) {
                payPage(ex, path);
                return;
            }
            JSONObject in = body(ex);
            String name = path.startsWith("/api/") ? path.substring(5) : path;
            lastRequests.put(name, in);
            Endpoint endpoint = open.get(name);
            User user = null;
            if (endpoint == null && (endpoint = signedIn.get(name)) != null) {
                String session = str(in, "session");
                if (session.isEmpty()) {
                    send(ex, 200, fail("Authentication required").put("auth", false));
                    return;
                }
                user = sessions.get(session);
                if (user == null) {
                    throw new HttpError(401, "Unauthorized: session expired");
                }
            }
            if (endpoint == null) {
                throw new HttpError(404, "Not found: " + path);
            }
            send(ex, 200, endpoint.answer(in, user));
        } catch (HttpError e) {
            send(ex, e.status, fail(e.getMessage()));
        } catch (Exception e) {
            send(ex, 500, fail(String.valueOf(e)));
        }
    }

    private static JSONObject body(HttpExchange ex) throws IOException, JSONException {
        InputStream stream = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        stream.transferTo(bytes);
        String text = bytes.toString(StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static void send(HttpExchange ex, int status, JSONObject answer) throws IOException {
        write(ex, status, "application/json; charset=utf-8", answer.toString());
    }

    private static void write(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("success", true).put("message", message);
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("success", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A string value, "" when the key is missing or null. */
    private static String str(JSONObject in, String key) {
        return in.isNull(key) ? "" : in.optString(key);
    }

    // ---- seed data ----

    private void seed() throws JSONException {
        addUser("Test User", "9876543210", "password123", 1000.0);
        for (String toggle : GAME_TOGGLES) {
            config.put(toggle, "1");
        }
        // name, type, open time, close time, is_open, is_close ("1": that session still takes bids)
        market("MORNING STAR", "main", "10:00 AM", "11:00 AM", "1", "1");
        market("DAY MARKET", "main", "01:00 PM", "03:00 PM", "0", "1");
        market("NIGHT MARKET", "main", "09:00 PM", "11:30 PM", "1", "1");
        market("EARLY MARKET", "main", "06:00 AM", "07:00 AM", "0", "0");
        market("STARLINE 11:00 AM", "starline", "11:00 AM", "11:00 AM", "0", "0");
        market("STARLINE 09:00 PM", "starline", "09:00 PM", "09:00 PM", "1", "1");
        market("JACKPOT 12:00 PM", "jackpot", "12:00 PM", "12:00 PM", "0", "0");
        market("JACKPOT 10:00 PM", "jackpot", "10:00 PM", "10:00 PM", "1", "1");
        for (int day = 0; day <= 7; day++) {
            String date = LocalDate.now().minusDays(day).toString();
            for (JSONObject m : markets) {
                boolean openDone = day > 0 || "0".equals(m.getString("is_open"));
                boolean closeDone = day > 0 || "0".equals(m.getString("is_close"));
                if (!openDone) {
                    continue;
                }
                String open = pana(), close = pana();
                String result = m.getString("type").equals("main")
                        ? open + "-" + ank(open) + (closeDone ? ank(close) + "-" + close : "")
                        : open + "-" + ank(open);
                results.computeIfAbsent(date + "/" + m.getString("type"), k -> new JSONArray())
                        .put(new JSONObject().put("market_name", m.getString("name")).put("result", result));
                if (day == 0) {
                    m.put("result", result);
                }
            }
        }
        paymentOptions.put(new JSONObject().put("id", 1).put("type", "bank").put("name", "Bank transfer")
                .put("bank_details", "Bank: Stand-in Bank\nA/C: 000111222333\nIFSC: STND0000001\nName: Stand-in")
                .put("upi_id", ""));
        paymentOptions.put(new JSONObject().put("id", 2).put("type", "upi").put("name", "UPI")
                .put("bank_details", "").put("upi_id", PAYEE));
        notify(null, "Welcome", "Welcome to the stand-in server");
    }

    private User addUser(String name, String mobile, String password, double wallet) {
        User user = new User(users.size() + 1, name, mobile, password, wallet);
        users.put(mobile, user);
        return user;
    }

    private void market(String name, String type, String openTime, String closeTime, String isOpen,
            String isClose) throws JSONException {
        markets.add(new JSONObject().put("id", nextId++).put("name", name).put("type", type)
                .put("open_time", openTime).put("close_time", closeTime).put("is_open", isOpen)
                .put("is_close", isClose).put("result", "***-**-***"));
    }

    private String pana() {
        int[] d = {random.nextInt(10), random.nextInt(10), random.nextInt(10)};
        Arrays.sort(d);
        return "" + d[0] + d[1] + d[2];
    }

    private static int ank(String pana) {
        return (pana.charAt(0) + pana.charAt(1) + pana.charAt(2) - 3 * '0') % 10;
    }

    private JSONArray marketsOf(String type) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject m : markets) {
            if (m.getString("type").equals(type)) {
                list.put(m);
            }
        }
        return list;
    }

    // ---- state helpers ----

    private String newSession(User user) {
        String token = String.format(Locale.US, "%016x%016x", random.nextLong(), random.nextLong());
        sessions.put(token, user);
        return token;
    }

    private String issueOtp(User user) {
        String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
        lastOtps.put(user.mobile, otp);
        System.out.println("Stand-in server: OTP for " + user.mobile + " is " + otp);
        return otp;
    }

    private JSONObject record() throws JSONException {
        return new JSONObject().put("id", nextId++).put("date", LocalDateTime.now().withNano(0).toString()
                .replace('T', ' '));
    }

    /** Changes the wallet and writes the passbook line. */
    private void move(User user, double amount, String type, String note) throws JSONException {
        double before = user.wallet;
        user.wallet += amount;
        user.transactions.add(record().put("type", type).put("transaction_type", amount < 0 ? "debit" : "credit")
                .put("amount", Math.abs(amount)).put("before", before).put("after", user.wallet).put("note", note));
    }

    /** A notification for one user, or for all (user null). */
    private void notify(User user, String title, String message) throws JSONException {
        notifications.add(record().put("user_id", user == null ? 0 : user.id).put("title", title)
                .put("message", message));
    }

    private List<JSONObject> notifications(User user) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : newestFirst(notifications)) {
            if (n.optInt("user_id") == 0 || n.optInt("user_id") == user.id) {
                rows.add(n);
            }
        }
        return rows;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> list = new ArrayList<>(rows);
        Collections.reverse(list);
        return list;
    }

    private static JSONObject list(List<JSONObject> rows) throws JSONException {
        return ok(rows.size() + " records").put("data", new JSONArray(rows));
    }

    private static JSONObject page(List<JSONObject> rows, JSONObject in) throws JSONException {
        int page = Math.max(1, in.optInt("current_page", in.optInt("page", 1)));
        int perPage = Math.max(1, in.optInt("per_page", 20));
        int from = Math.min(rows.size(), (page - 1) * perPage);
        return ok(rows.size() + " records").put("data", new JSONArray(rows.subList(from,
                        Math.min(rows.size(), from + perPage))))
                .put("current_page", page).put("per_page", perPage).put("total", rows.size())
                .put("last_page", Math.max(1, (rows.size() + perPage - 1) / perPage));
    }

    private static boolean inDates(JSONObject row, JSONObject in) {
        String day = row.optString("date").substring(0, 10);
        String from = str(in, "date_from"), to = str(in, "date_to");
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    private JSONObject payment(User user, String paymentId) {
        for (JSONObject d : user.deposits) {
            if (d.optString("payment_id").equals(paymentId)) {
                return d;
            }
        }
        return null;
    }

    private JSONObject deposit(User user, String kind, String mode, double amount) throws JSONException {
        JSONObject d = record();
        String paymentId = "PAY" + d.getInt("id");
        d.put("payment_id", paymentId).put("kind", kind).put("mode", mode).put("amount", amount)
                .put("status", "pending");
        user.deposits.add(d);
        payers.put(paymentId, user);
        return d;
    }

    private List<JSONObject> deposits(User user, String kind, boolean creditedOnly) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : newestFirst(user.deposits)) {
            if ((kind == null || kind.equals(d.optString("kind")))
                    && (!creditedOnly || "paid".equals(d.optString("status")))) {
                rows.add(d);
            }
        }
        return rows;
    }

    /** Marks a pending payment paid (crediting its payer's wallet) or failed. */
    private void settle(JSONObject d, boolean paid) throws JSONException {
        if (!"pending".equals(d.getString("status"))) {
            return;
        }
        d.put("status", paid ? "paid" : "failed");
        if (paid) {
            User user = payers.get(d.getString("payment_id"));
            move(user, d.getDouble("amount"), "deposit", "Deposit " + d.getString("payment_id"));
            notify(user, "Deposit", "Deposit of " + d.getDouble("amount") + " credited");
        }
    }

    private String upiLink(JSONObject d) throws JSONException {
        return String.format(Locale.US, "upi://pay?pa=%s&pn=StandIn&am=%.2f&cu=INR&tn=%s", PAYEE,
                d.getDouble("amount"), d.getString("payment_id"));
    }

    // ---- sign-in, OTPs, home ----

    private JSONObject login(JSONObject in, User none) throws JSONException {
        User user = users.get(str(in, "mobile"));
        if (user == null || !user.password.equals(str(in, "password"))) {
            return fail("Invalid mobile number or password");
        }
        return ok("Login successful").put("api_token", newSession(user)).put("user_id", user.id)
                .put("name", user.name).put("mobile", user.mobile);
    }

    private JSONObject register(JSONObject in, User none) throws JSONException {
        String name = str(in, "name"), mobile = str(in, "mobile"), password = str(in, "password");
        if (name.isEmpty() || mobile.isEmpty() || password.isEmpty()) {
            return fail("Name, mobile and password are required");
        }
        if (users.containsKey(mobile)) {
            return fail("The mobile has already been taken.");
        }
        User user = addUser(name, mobile, password, 0);
        return ok("Registration successful").put("api_token", newSession(user)).put("user_id", user.id);
    }

    private JSONObject forgotOtp(JSONObject in, User none) throws JSONException {
        User user = users.get(str(in, "mobile"));
        if (user == null) {
            return new JSONObject().put("success", false).put("errors",
                    new JSONObject().put("mobile", new JSONArray().put("The selected mobile is invalid.")));
        }
        user.forgotOtp = issueOtp(user);
        return ok("OTP sent").put("otp_required", true);
    }

    private JSONObject verifyForgotOtp(JSONObject in, User none) throws JSONException {
        User user = users.get(str(in, "mobile"));
        if (user == null || user.forgotOtp == null || !user.forgotOtp.equals(str(in, "otp"))) {
            return new JSONObject().put("success", false).put("error", "Invalid OTP");
        }
        return ok("OTP verified").put("api_token", newSession(user));
    }

    private JSONObject updatePassword(JSONObject in, User none) throws JSONException {
        User user = sessions.get(str(in, "api_token"));
        String otp = str(in, "otp"), password = str(in, "password");
        if (user == null) {
            return new JSONObject().put("success", false).put("error", "Invalid or expired token");
        }
        if (!otp.isEmpty() && !otp.equals(user.forgotOtp)) {
            return new JSONObject().put("success", false).put("error", "Invalid OTP");
        }
        if (password.isEmpty()) {
            return new JSONObject().put("success", false).put("error", "Password is required");
        }
        user.password = password;
        user.forgotOtp = null;
        return ok("Password reset successfully!");
    }

    private JSONObject withdrawDetailsOtp(JSONObject in, User none) throws JSONException {
        User user = users.get(str(in, "mobile"));
        if (user == null) {
            return fail("Mobile number not registered");
        }
        user.detailsOtp = issueOtp(user);
        return ok("OTP sent").put("otp_required", true);
    }

    /** home: the user's M-PIN state and wallet; {new_mpin} sets the M-PIN first. */
    private JSONObject home(JSONObject in, User user) throws JSONException {
        String newMpin = str(in, "new_mpin");
        if (!newMpin.isEmpty()) {
            if (!newMpin.matches("\\d{4}")) {
                return fail("M-PIN must be 4 digits");
            }
            user.mpin = newMpin;
        }
        return ok(newMpin.isEmpty() ? "Home" : "M-PIN saved").put("mpin_set", !user.mpin.isEmpty())
                .put("mpin", user.mpin).put("wallet", user.wallet).put("name", user.name).put("mobile", user.mobile);
    }

    /** home2: home data after an optional M-PIN check, with the markets. */
    private JSONObject home2(JSONObject in, User user) throws JSONException {
        String mpin = str(in, "mpin");
        if (!mpin.isEmpty() && !mpin.equals(user.mpin)) {
            return fail("Invalid M-PIN");
        }
        return home(new JSONObject(), user).put("auth", true).put("notifications", notifications(user).size())
                .put("markets", marketsOf("main"));
    }

    private JSONObject updateProfile(JSONObject in, User user) throws JSONException {
        if (str(in, "name").isEmpty()) {
            return fail("Name is required");
        }
        user.name = str(in, "name");
        user.email = str(in, "email");
        return ok("Profile updated").put("name", user.name).put("email", user.email);
    }

    private JSONObject submitIdea(JSONObject in, User user) throws JSONException {
        if (str(in, "idea").isEmpty()) {
            return fail("Please write your idea");
        }
        ideas.add(record().put("user_id", user.id).put("idea", str(in, "idea")));
        return ok("Thank you for your idea");
    }

    // ---- markets, results, bids ----

    private JSONObject resultHistory(JSONObject in, User user) throws JSONException {
        String type = str(in, "type").isEmpty() ? "main" : str(in, "type");
        JSONArray data = results.get(str(in, "date") + "/" + type);
        return ok("Results").put("date", str(in, "date")).put("type", type)
                .put("data", data == null ? new JSONArray() : data);
    }

    private JSONObject placeBids(JSONObject in, User user) throws JSONException {
        JSONArray bids = in.optJSONArray("bids");
        if (bids == null || bids.length() == 0) {
            return fail("Please add at least one bid");
        }
        int total = 0;
        for (int i = 0; i < bids.length(); i++) {
            JSONObject bid = bids.getJSONObject(i);
            if (str(bid, "digit").isEmpty() || bid.optInt("points") <= 0) {
                return fail("Invalid bid: " + bid);
            }
            total += bid.optInt("points");
        }
        if (total > user.wallet) {
            return fail("Insufficient wallet balance");
        }
        String market = str(in, "market"), type = "main";
        for (JSONObject m : markets) {
            if (m.getString("name").equalsIgnoreCase(market)) {
                type = m.getString("type");
            }
        }
        for (int i = 0; i < bids.length(); i++) {
            JSONObject bid = bids.getJSONObject(i);
            user.bids.add(record().put("market", market).put("type", type).put("game", str(in, "game"))
                    .put("game_session", str(in, "game_session")).put("digit", str(bid, "digit"))
                    .put("points", bid.optInt("points")).put("status", "pending"));
        }
        move(user, -total, "bet", bids.length() + " bids on " + market + " " + str(in, "game"));
        return ok("Bids placed successfully").put("wallet", user.wallet);
    }

    private List<JSONObject> bids(User user, String type, JSONObject in, boolean wonOnly) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject bid : newestFirst(user.bids)) {
            if (type.equals(bid.optString("type")) && inDates(bid, in)
                    && (!wonOnly || "win".equals(bid.optString("status")))) {
                rows.add(bid);
            }
        }
        return rows;
    }

    /** games (starline bid history): filtered by the win/loss/pending flags and selected games. */
    private JSONObject starlineBids(JSONObject in, User user) throws JSONException {
        boolean anyFlag = in.has("win") || in.has("loss") || in.has("pending");
        String selected = "," + str(in, "selected_games").toLowerCase(Locale.US) + ",";
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject bid : bids(user, "starline", in, false)) {
            if ((!anyFlag || in.has(bid.getString("status")))
                    && (selected.equals(",,") || selected.contains("," + bid.getString("market")
                    .toLowerCase(Locale.US) + ","))) {
                rows.add(bid);
            }
        }
        JSONObject answer = page(rows, in);
        return in.optInt("FRESH_DATA") == 1 ? answer.put("markets", marketsOf("starline")) : answer;
    }

    // ---- wallet: passbook, withdrawals, payout details ----

    private JSONObject passbook(JSONObject in, User user) throws JSONException {
        boolean depositsOnly = "deposit".equals(str(in, "type"));
        String kind = str(in, "transaction_type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : newestFirst(user.transactions)) {
            if ((!depositsOnly || "deposit".equals(t.getString("type"))) && inDates(t, in)
                    && (kind.isEmpty() || kind.equals(t.getString("type"))
                    || kind.equals(t.getString("transaction_type")))) {
                rows.add(t);
            }
        }
        return page(rows, in).put("wallet", user.wallet);
    }

    private JSONObject withdraw(JSONObject in, User user) throws JSONException {
        double amount = in.optDouble("amount", 0);
        if (!(amount > 0)) {
            return fail("Enter a valid amount");
        }
        if (amount > user.wallet) {
            return fail("Insufficient wallet balance");
        }
        JSONObject w = record().put("amount", amount).put("status", "pending")
                .put("details", user.details == null ? JSONObject.NULL : new JSONObject(user.details.toString()));
        user.withdrawals.add(w);
        move(user, -amount, "withdrawal", "Withdrawal request #" + w.getInt("id"));
        return ok("Withdrawal request submitted").put("id", w.getInt("id")).put("wallet", user.wallet);
    }

    /** Saves the given payout fields; needs the OTP from withdraw-details-otp when one was issued. */
    private JSONObject updateDetails(JSONObject in, User user) throws JSONException {
        if (user.detailsOtp != null && !user.detailsOtp.equals(str(in, "otp"))) {
            throw new HttpError(422, "Invalid OTP");
        }
        user.detailsOtp = null;
        if (user.details == null) {
            user.details = new JSONObject();
            for (String key : new String[] {"bank", "acno", "ifsc", "name", "branch", "upi", "phonepe", "paytm",
                    "gpay"}) {
                user.details.put(key, "");
            }
        }
        for (Iterator<String> keys = user.details.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!str(in, key).isEmpty()) {
                user.details.put(key, str(in, key));
            }
        }
        return ok("Payout details saved");
    }

    // ---- deposits: manual requests, gateways, direct UPI ----

    private JSONObject createPaymentRequest(JSONObject in, User user) throws JSONException {
        double amount = in.optDouble("amount", 0);
        if (!(amount > 0)) {
            return fail("Invalid deposit amount").put("msg", "Invalid deposit amount");
        }
        JSONObject d = deposit(user, "manual", str(in, "deposit_mode"), amount)
                .put("transaction_id", str(in, "transaction_id")).put("note", str(in, "note"))
                .put("has_image", !str(in, "image").isEmpty());
        return ok("Payment request submitted").put("msg", "Payment request submitted").put("id", d.getInt("id"));
    }

    private JSONObject gateway(String name, JSONObject in, User user) throws JSONException {
        double amount = in.optDouble("amount", 0);
        if (!(amount >= MIN_DEPOSIT && amount <= MAX_DEPOSIT)) {
            return fail("Amount must be between " + MIN_DEPOSIT + " and " + MAX_DEPOSIT);
        }
        String paymentId = deposit(user, "gateway", name, amount).getString("payment_id");
        return ok("Payment started").put("payment_url", hostRoot + "/pay/" + paymentId).put("paymentId", paymentId);
    }

    private JSONObject cancelPayment(JSONObject in, User user) throws JSONException {
        JSONObject d = payment(user, str(in, "payment_id"));
        if (d == null || !"pending".equals(d.getString("status"))) {
            return fail("No pending payment " + str(in, "payment_id"));
        }
        d.put("status", "cancelled");
        return ok("Payment cancelled");
    }

    private JSONObject verifyImbPayment(JSONObject in, User user) throws JSONException {
        JSONObject d = payment(user, str(in, "payment_id"));
        String status = d == null ? "unknown" : d.getString("status");
        return new JSONObject().put("success", "paid".equals(status)).put("status", status)
                .put("message", "Payment " + status);
    }

    private JSONObject startDirectUpi(JSONObject in, User user) throws JSONException {
        double amount = in.optDouble("amount", 0);
        if (!(amount > 0)) {
            return fail("Invalid amount");
        }
        String hash = String.format(Locale.US, "%016x", random.nextLong());
        JSONObject d = deposit(user, "upi", str(in, "type"), amount).put("hash", hash)
                .put("reference", str(in, "hash_key"));
        return ok("UPI payment started").put("hash", hash).put("paymentId", d.getString("payment_id"))
                .put("upi_url", upiLink(d));
    }

    /** verify_direct_upi: the payment's state; a transaction id, screenshot or note submits it for review. */
    private JSONObject verifyDirectUpi(JSONObject in, User user) throws JSONException {
        JSONObject d = null;
        for (JSONObject row : user.deposits) {
            if (!str(in, "hash").isEmpty() && str(in, "hash").equals(row.optString("hash"))) {
                d = row;
            }
        }
        if (d == null) {
            return fail("Unknown payment");
        }
        boolean proof = !str(in, "transaction_id").isEmpty() || !str(in, "image").isEmpty()
                || !str(in, "note").isEmpty();
        if (proof && "pending".equals(d.getString("status"))) {
            d.put("status", "submitted").put("transaction_id", str(in, "transaction_id"))
                    .put("note", str(in, "note")).put("has_image", !str(in, "image").isEmpty());
        }
        return new JSONObject().put("success", "paid".equals(d.getString("status")) || proof)
                .put("status", d.getString("status")).put("message", "Payment " + d.getString("status"));
    }

    /** GET /pay/&lt;id&gt;[/pay|/success|/failure|/callback]: the stand-in gateway page. */
    private void payPage(HttpExchange ex, String path) throws IOException, JSONException {
        String[] parts = path.split("/");
        User user = parts.length > 2 ? payers.get(parts[2]) : null;
        JSONObject d = user == null ? null : payment(user, parts[2]);
        if (d == null) {
            write(ex, 404, "text/html; charset=utf-8", "<html><body><p>Unknown payment</p></body></html>");
            return;
        }
        String action = parts.length > 3 ? parts[3] : "";
        String base = hostRoot + "/pay/" + d.getString("payment_id");
        if (action.equals("pay")) {
            settle(d, true);
            ex.getResponseHeaders().set("Location", base + "/success");
            write(ex, 302, "text/html; charset=utf-8", "");
            return;
        } else if (action.equals("failure")) {
            settle(d, false);
        }
        String html = "<html><body><h3>Stand-in gateway: " + d.getString("mode") + "</h3>"
                + "<p>Payment " + d.getString("payment_id") + ", amount " + d.getDouble("amount")
                + ": " + d.getString("status") + "</p>"
                + (!"pending".equals(d.getString("status")) ? "" :
                "<p><a href=\"" + base + "/pay\">Pay</a></p>"
                + "<p><a href=\"" + base + "/failure\">Cancel payment</a></p>"
                + "<p><a href=\"" + base + "/callback?payment=success&amp;status=failed\">Gateway callback</a></p>"
                + "<p><a href=\"" + upiLink(d).replace("&", "&amp;") + "\">Pay with a UPI app</a></p>")
                + "</body></html>";
        write(ex, 200, "text/html; charset=utf-8", html);
    }
}
