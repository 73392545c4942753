/*
 * Exercises the deposit flow end to end against the server held by StandInRule. A signed-in user
 * opens DepositActivity and picks a manual bank option or one of the gateways. Gateway pages are
 * fetched over HTTP to find their Pay, failure and UPI links. Those links are then fed to
 * PaymentWebViewActivity's WebViewClient, as a tapped link would be. The helpers build on each
 * other in this order: openDeposit, tapOption, startGateway, then link or pay, then navigate.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DepositTest {
    private static final String MOBILE = "9876543210";

    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * Each test starts from a fresh sign-in, so every deposit is recorded on the server under
     * MOBILE.
     */
    @Before
    public void signIn() {
        String token = standIn.server().signIn(MOBILE);
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).saveSession(token, "1", MOBILE);
    }

    /** DepositActivity with its options loaded. */
    private DepositActivity openDeposit() {
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        ViewGroup options = deposit.findViewById(R.id.payment_options_container);
        // the two manual options come before the seven gateways
        StandInRule.await(() -> options.getChildCount() == 9);
        return deposit;
    }

    /** Taps the option row titled title and returns the screen it opens. */
    private static Intent tapOption(DepositActivity deposit, String title) {
        ViewGroup options = deposit.findViewById(R.id.payment_options_container);
        // Every row whose text equals title is clicked, with no early exit; rows are read as
        // TextViews, so each child must be one.
        for (int i = 0; i < options.getChildCount(); i++) {
            if (((TextView) options.getChildAt(i)).getText().toString().equals(title)) {
                options.getChildAt(i).performClick();
            }
        }
        // The option may start its screen asynchronously, so the test waits for a queued Intent.
        // It peeks so the Intent stays queued, then takes it with getNextStartedActivity.
        StandInRule.await(() -> shadowOf(deposit).peekNextStartedActivity() != null);
        return shadowOf(deposit).getNextStartedActivity();
    }

    /**
     * Types 500 as the amount before tapping, then checks that the gateway opens the payment
     * WebView and is told which gateway it serves.
     */
    private Intent startGateway(String gateway) {
        DepositActivity deposit = openDeposit();
        ((EditText) deposit.findViewById(R.id.amount_input)).setText("500");
        Intent page = tapOption(deposit, gateway);
        assertEquals(PaymentWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(gateway, page.getStringExtra(PaymentWebViewActivity.EXTRA_GATEWAY_TYPE));
        return page;
    }

    /** The link on the gateway page that contains part. */
    private static String link(Intent page, String part) throws Exception {
        String html = get(page.getStringExtra(PaymentWebViewActivity.EXTRA_PAYMENT_URL));
        // Scans every double-quoted href and undoes the HTML escaping of ampersands, so query
        // strings come back usable as URLs. It returns the first href containing part and fails
        // the test if none does.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) {
            String href = m.group(1).replace("&amp;", "&");
            if (href.contains(part)) return href;
        }
        throw new AssertionError("No link with " + part);
    }

    /** Follows the page's Pay link as the WebView does: the gateway takes the payment and redirects; returns where to. */
    private static String pay(Intent page) throws Exception {
        // The Pay link is the one that extends the payment URL with "/pay".
        String pay = link(page, page.getStringExtra(PaymentWebViewActivity.EXTRA_PAYMENT_URL) + "/pay");
        HttpURLConnection connection = (HttpURLConnection) new URL(pay).openConnection();
        // HttpURLConnection follows same-protocol redirects while reading, so after the body is
        // opened getURL gives the final redirect target rather than the Pay link itself.
        connection.getInputStream().close();
        return connection.getURL().toString();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole body and decodes it as UTF-8 so the regex in link can scan it.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the payment page and hands it a navigation to url, as a tapped link does. */
    private static PaymentWebViewActivity navigate(Intent page, String url) {
        PaymentWebViewActivity activity = Robolectric.buildActivity(PaymentWebViewActivity.class, page).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView is taken as the first child of the first child of the content view; a layout
        // change there breaks this lookup.
        WebView webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Confirms that the activity loaded the payment URL from its Intent before the simulated
        // navigation.
        assertEquals(page.getStringExtra(PaymentWebViewActivity.EXTRA_PAYMENT_URL), shadowOf(webView).getLastLoadedUrl());
        // Calls the client's URL hook directly, which is the decision point for a tapped link.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        // Runs work posted to the main thread, such as toasts, screen starts and finish, so the
        // assertions see it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void bankDepositIsStoredAndLeadsHome() throws Exception {
        DepositActivity deposit = openDeposit();
        ((ViewGroup) deposit.findViewById(R.id.quick_amounts_container)).getChildAt(1).performClick();
        Intent intent = tapOption(deposit, "Bank transfer");
        assertEquals(1000.0, intent.getDoubleExtra("amount", 0), 0);
        assertEquals(1, intent.getIntExtra("payment_detail_id", 0));

        BankDepositActivity bank = Robolectric.buildActivity(BankDepositActivity.class, intent).setup().get();
        bank.findViewById(R.id.submit_btn).performClick();
        // With neither an image nor a transaction id, submit only toasts and opens no confirmation
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please provide at least one"));

        // the picker hands back an image from MediaStore once photo access is allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Clicking upload starts the picker, which is captured below and answered with
        // receiveResult.
        bank.findViewById(R.id.upload_image_btn).performClick();
        ContentResolver resolver = bank.getContentResolver();
        // Inserts a MediaStore row and writes a 4x4 PNG into it, so the Uri returned to the screen
        // points at a decodable image.
        Uri image = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream out = resolver.openOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(bank).receiveResult(shadowOf(bank).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(image));
        assertEquals(View.VISIBLE, bank.findViewById(R.id.uploaded_image).getVisibility());

        ((EditText) bank.findViewById(R.id.transaction_id_input)).setText("UTR12345");
        bank.findViewById(R.id.submit_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInRule.await(() -> shadowOf(bank).peekNextStartedActivity() != null);

        // The server keeps the stored deposit with its amount, its transaction id and whether an
        // image arrived.
        JSONObject stored = standIn.server().deposits(MOBILE).getJSONObject(0);
        assertEquals(1000.0, stored.getDouble("amount"), 0);
        assertEquals("UTR12345", stored.getString("transaction_id"));
        assertTrue(stored.getBoolean("has_image"));
        assertEquals(HomeActivity.class.getName(), shadowOf(bank).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bank.isFinishing());
    }

    @Test
    public void gatewaySuccessLeadsHome() throws Exception {
        Intent page = startGateway("upigateway");
        // Pays on the gateway first, then navigates to the redirect target, which must count as
        // success.
        PaymentWebViewActivity activity = navigate(page, pay(page));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Payment completed successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gatewayFailuresCloseThePageAndImbSuccessIsVerifiedFirst() throws Exception {
        Intent page = startGateway("upigateway");
        // Covers both failure forms, a failure path and a failed status in the query; each closes
        // the page without starting another screen.
        for (String failure : new String[] {"/failure", "status=failed"}) {
            PaymentWebViewActivity activity = navigate(page, link(page, failure));
            assertTrue(failure, activity.isFinishing());
            assertNull(failure, shadowOf(activity).getNextStartedActivity());
            assertEquals("Payment failed or was cancelled", ShadowToast.getTextOfLatestToast());
        }

        // not yet paid: the server's check turns the success page down
        Intent imb = startGateway("imbgateway");
        // The success address is visited before any payment; this gateway checks with the server
        // first and closes once the check fails, so finishing is awaited.
        PaymentWebViewActivity unpaid = navigate(imb, imb.getStringExtra(PaymentWebViewActivity.EXTRA_PAYMENT_URL) + "/success");
        StandInRule.await(unpaid::isFinishing);
        assertNull(shadowOf(unpaid).getNextStartedActivity());

        // After a real payment the same check passes, and Home is started asynchronously.
        PaymentWebViewActivity activity = navigate(imb, pay(imb));
        StandInRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returnAddressesAndCallbacksAfterAFailureAreNoSuccess() throws Exception {
        Intent page = startGateway("upigateway");
        String url = page.getStringExtra(PaymentWebViewActivity.EXTRA_PAYMENT_URL);
        get(link(page, "/failure"));
        // The first address only carries a success URL as a return_url parameter, and the second
        // is the callback path. Neither may close the page or start a screen.
        for (String notPaid : new String[] {url + "?return_url=" + url + "/success", url + "/callback"}) {
            PaymentWebViewActivity activity = navigate(page, notPaid);
            assertFalse(notPaid, activity.isFinishing());
            assertNull(notPaid, shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void upiLinksGoToAPaymentAppOrTheChooser() throws Exception {
        ComponentName upiApp = new ComponentName("in.org.npci.upiapp", "in.org.npci.upiapp.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        // Registers an app that handles VIEW intents with the upi scheme, so a UPI Intent can
        // resolve in the package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(upiApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(upiApp, filter);

        Intent page = startGateway("upigateway");
        String upi = link(page, "upi://");
        PaymentWebViewActivity activity = navigate(page, upi);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // A upi link is passed on unchanged as an ACTION_VIEW Intent.
        assertEquals(upi, started.getDataString());

        // a Paytm link with Paytm not installed: the UPI payment goes to any UPI app
        activity = navigate(page, "paytmmp://pay?pa=standin@upi&am=500.00");
        started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getDataString(), started.getDataString().startsWith("upi://pay?pa=standin%40upi"));
        assertNull(started.getPackage());
    }
}
