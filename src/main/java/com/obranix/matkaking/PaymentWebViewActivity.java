/*
 * Hosts a payment page in a full-screen WebView, hands payment-app links to other apps, saves QR
 * code images to the gallery and turns page addresses into a success or failure result. onCreate
 * reads the URL, payment id and gateway type from the launching intent and wires the WebView
 * clients. Every page start, page finish and navigation passes through handleUrl, which asks
 * checkPaymentCompletion first and then routes app links. Shared flags (paymentAppWasOpened,
 * qrCodeDownloaded, isPaymentPage, pageLoaded) and the pause time steer onResume, which reloads or
 * rechecks the page after a delay, while paymentHandled makes the first detected outcome final.
 */
package com.obranix.matkaking;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

/**
 * Must be started with EXTRA_PAYMENT_URL set, or it finishes at once. A detected failure ends it
 * with RESULT_CANCELED, and a detected success clears the task and opens HomeActivity instead of
 * returning a result.
 */
public class PaymentWebViewActivity extends AppCompatActivity {
    private static final String TAG = "PaymentWebView";
    private WebView webView;
    /**
     * Pending file-chooser callback from the page. WebView expects exactly one answer per request,
     * so onShowFileChooser answers an older one with null before replacing it, and
     * onActivityResult clears it after answering.
     */
    private ValueCallback<Uri[]> uploadMessage;
    /**
     * Request code that ties onActivityResult back to the page's file chooser; it differs from the
     * permission request code below, so the two results cannot be confused.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;
    private static final int REQUEST_STORAGE_PERMISSION = 100;
    private LoadingOverlay loadingHelper;
    private ImageView backButton;
    private TextView titleText;
    private String paymentId;
    private String gatewayType;
    /**
     * Set only after startActivity succeeded for a payment app. onResume reads it once, resets it
     * and schedules a status check, so each app launch causes at most one delayed check.
     */
    private boolean paymentAppWasOpened = false;
    /**
     * Written by onPageStarted (false) and onPageFinished (true). Together with lastPageLoadTime,
     * checkPaymentOnResume uses it to skip a reload when a page finished within the last 3
     * seconds.
     */
    private boolean pageLoaded = false;
    private long lastPageLoadTime = 0;
    /**
     * Set only after a QR image reached the gallery, or after the scan broadcast on older
     * versions. It makes onResume take the reload path, and it is cleared by either outcome
     * handler.
     */
    private boolean qrCodeDownloaded = false;
    /**
     * Wall-clock time of the last onPause, or 0 when none is pending. onResume derives the away
     * time from it and then resets it to 0.
     */
    private long activityPauseTime = 0;
    /**
     * Set in onCreate and by URL keywords in onPageStarted, and cleared only by the outcome
     * handlers. onResume needs it true before the away-time reload can happen.
     */
    private boolean isPaymentPage = false;
    /**
     * Latched by checkPaymentCompletion on the first outcome. From then on every URL reports as
     * handled, so shouldOverrideUrlLoading also stops any further navigation.
     */
    private boolean paymentHandled = false;
    
    /**
     * Intent extra keys read in onCreate. Only the URL is required; the id and gateway type may be
     * null and are used only by the imbgateway verification.
     */
    public static final String EXTRA_PAYMENT_URL = "payment_url";
    public static final String EXTRA_PAYMENT_ID = "payment_id";
    public static final String EXTRA_GATEWAY_TYPE = "gateway_type";

 
    private final String[] predefinedSchemes = {
            "upi://",
            "phonepe://",
            "paytmmp://",
            "paytm://",
            "tez://",
            "gpay://",
            "amazonpay://",
            "bhim://",
            "whatsapp://",
            "tel:",
            "intent://"
    };

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale before anything reads resources, so
        // getString, the toasts and the layout all use that locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String paymentUrl = getIntent().getStringExtra(EXTRA_PAYMENT_URL);
        paymentId = getIntent().getStringExtra(EXTRA_PAYMENT_ID);
        gatewayType = getIntent().getStringExtra(EXTRA_GATEWAY_TYPE);
        
        // Without a URL there is nothing to show, so the activity closes before any view or
        // WebView client is built; the return keeps the rest of onCreate from running.
        if (paymentUrl == null || paymentUrl.isEmpty()) {
            Log.e(TAG, "Payment URL is missing");
            finish();
            return;
        }
        
        // Create a simple layout programmatically
        FrameLayout container = new FrameLayout(this);
        
        // Create WebView
        webView = new WebView(this);
        // The WebView fills the whole container, so the page is the only visible content apart
        // from the loading overlay.
        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        container.addView(webView, webViewParams);
        
        setContentView(container);
        
        // Initialize loading helper
        loadingHelper = new LoadingOverlay(this);
        
        // Configure WebView settings
        WebSettings webSettings = webView.getSettings();
        // The payment page runs scripts and keeps state in DOM storage, so both are switched on;
        // the SuppressLint annotation on onCreate covers the JavaScript warning.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // No window-creation handler: a link for a new window opens in this page
        webSettings.setSupportMultipleWindows(false);
        // MIXED_CONTENT_NEVER_ALLOW blocks http subresources on an https page, so an insecure
        // script or image simply fails to load.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(false);
        // Use the default cache behavior
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        
        // Allow media playback without a user gesture
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        
        // Use a hardware layer for rendering
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        
        // Apply settings that need API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setSafeBrowsingEnabled exists only from API 26, hence the version guard; older
            // devices keep the WebView default.
            webSettings.setSafeBrowsingEnabled(true);
        }
        
        // Set WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // progress runs 0 to 100; for example 45 shows "Loading payment page... 45%".
                // onPageFinished hides the overlay afterwards.
                if (loadingHelper != null) {
                    loadingHelper.updateProgress("Loading payment page... " + progress + "%");
                }
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // A page can open a second chooser before the first returns. Answering the old
                // callback with null lets the page finish that request before the new callback
                // takes its place.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = filePathCallback;

                // createIntent builds the picker intent from the page's accept types and
                // multiple-selection flag.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    // Clearing the callback and returning false tells WebView the chooser was not
                    // shown, so it cancels the request itself and the callback must not be
                    // answered here.
                    uploadMessage = null;
                    Toast.makeText(PaymentWebViewActivity.this, "No file manager available", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "Page finished loading: " + url);
                // Records when the page finished. checkPaymentOnResume compares this time with the
                // current time to avoid reloading a page that has only just loaded.
                pageLoaded = true;
                lastPageLoadTime = System.currentTimeMillis();
                
                // Hide loading when page finishes
                if (loadingHelper != null) {
                    loadingHelper.hideIfShown();
                }
                
                // A completion address reached by a server redirect is caught here even when no
                // override callback saw it; when handleUrl consumes the URL, the second check
                // below is skipped.
                if (handleUrl(view, url)) {
                    return;
                }

                checkPaymentCompletion(url);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "Page started loading: " + url);
                pageLoaded = false;
                
                // Check if this is a payment page
                if (url != null && (url.contains("payment") || url.contains("gateway") || 
                                   url.contains("pay") || url.contains("upi") || url.contains("qr"))) {
                    isPaymentPage = true;
                    Log.d(TAG, "Detected payment page: " + url);
                }
                
                // Show loading when page starts
                if (loadingHelper != null) {
                    // Shown for every page start, including redirects; onPageFinished, a
                    // main-frame error or an outcome handler hides it again.
                    loadingHelper.showWithMessage("Loading payment page...", true);
                }
                
                // Checking at page start lets an outcome address close the activity before its
                // page has finished rendering.
                if (handleUrl(view, url)) {
                    return;
                }

                checkPaymentCompletion(url);
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.w(TAG, "WebView Error: " + description + " (Code: " + errorCode + ") for URL: " + failingUrl);
                
                // Only show error for main page failures, not for resources
                if (failingUrl != null && failingUrl.equals(view.getUrl())) {
                    if (loadingHelper != null) {
                        loadingHelper.hideIfShown();
                    }
                    Toast.makeText(PaymentWebViewActivity.this, "Failed to load payment page. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    // This is a resource error, log but don't show to user
                    Log.d(TAG, "Resource loading error (non-blocking): " + failingUrl);
                }
            }
            
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                String url = request.getUrl() != null ? request.getUrl().toString() : "unknown";
                // errorResponse can be null, so the status code falls back to the text "unknown"
                // in the log.
                Log.w(TAG, "HTTP Error for resource: " + url + " (Code: " + (errorResponse != null ? errorResponse.getStatusCode() : "unknown") + ")");
                
                // HTTP errors are only logged, not shown to the user
            }
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                String url = error.getUrl();
                Log.w(TAG, "SSL Error received for: " + url);
                Log.w(TAG, "SSL Error details: " + error.toString());
                
                // Never load content over a connection with an invalid certificate
                handler.cancel();
            }
            
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Allow all resource requests to load normally
                return super.shouldInterceptRequest(view, request);
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "URL override: " + url);
                
                // true keeps WebView from loading the URL, because an app link was handled or an
                // outcome was reached; false lets the page navigate as usual.
                return handleUrl(view, url);
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // getUrl() is read without a null check here, unlike the error callbacks, which
                // guard it.
                String url = request.getUrl().toString();
                Log.d(TAG, "URL override (API 24+): " + url);
                
                return handleUrl(view, url);
            }
            
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                String url = request.getUrl() != null ? request.getUrl().toString() : "unknown";
                
                // Only show errors for main page, not for resources
                if (request.isForMainFrame()) {
                    Log.e(TAG, "WebView Error (API 23+): " + error.getDescription() + " (Code: " + error.getErrorCode() + ") for URL: " + url);
                    
                    if (loadingHelper != null) {
                        loadingHelper.hideIfShown();
                    }
                    Toast.makeText(PaymentWebViewActivity.this, "Failed to load payment page. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    // Resource error - log but don't show to user
                    Log.d(TAG, "Resource loading error (non-blocking): " + url + " - " + error.getDescription());
                }
            }
        });
        
        // Set download listener
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.d(TAG, "Download requested: " + url);
                Log.d(TAG, "MIME type: " + mimetype);
                Log.d(TAG, "Content disposition: " + contentDisposition);
                
                // Handle data: URIs (common for QR codes and generated images)
                if (url != null && url.startsWith("data:")) {
                    handleDataUriDownload(url);
                    return;
                }
                
                // Images are downloaded in the background and copied to the gallery
                if (mimetype != null && (mimetype.startsWith("image/") || 
                    url.toLowerCase().endsWith(".png") || 
                    url.toLowerCase().endsWith(".jpg") || 
                    url.toLowerCase().endsWith(".jpeg"))) {
                    handleImageDownload(url, contentDisposition);
                    return;
                }
                
                // For other files, use the download manager
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    downloadFile(url, contentDisposition, mimetype);
                } else {
                    Toast.makeText(PaymentWebViewActivity.this, "Cannot download this file type", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Marks the first page as a payment page before any keyword match in onPageStarted, so the
        // away-time reload in onResume works from the first load.
        isPaymentPage = true;  // Mark that we're on a payment page
        
        // Load the payment URL
        Log.d(TAG, "Loading payment URL: " + paymentUrl);
        webView.loadUrl(paymentUrl);
    }
    
    private boolean handleUrl(WebView view, String url) {
        if (url == null) return false;

        try {
            // First check if it's a payment completion URL
            if (checkPaymentCompletion(url)) {
                return true;
            }

            // Lowercase copy used only for the prefix checks; the original url is passed on so the
            // case of query values is kept.
            String urlLower = url.toLowerCase();

            // Handle intent:// URLs (Android intent scheme)
            if (urlLower.startsWith("intent://")) {
                try {
                    // URI_INTENT_SCHEME reads the action, package and extras from the
                    // #Intent;...;end part of the link; a malformed link throws and lands in the
                    // inner catch.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Only allow browsable activities to be targeted from web content
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        // Mark that payment app was opened
                        paymentAppWasOpened = true;
                        // Marking the launch lets onResume schedule a status check when the user
                        // comes back.
                        return true;
                    } else {
                        // Fall back to the browser_fallback_url extra
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (fallbackUrl != null && !fallbackUrl.isEmpty()) {
                            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                            if (fallbackIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(fallbackIntent);
                                return true;
                            }
                        }
                        // If no fallback, ask the user to install the target app
                        if (intent.getPackage() != null) {
                            Toast.makeText(this, "Please install the app to continue", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error handling intent URL", e);
                    Toast.makeText(this, "Failed to handle intent URL: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            // Handle other payment scheme URLs
            for (String scheme : predefinedSchemes) {
                if (urlLower.startsWith(scheme)) {
                    openPaymentAppDeepLink(url);
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error handling URL: " + url, e);
            // If URL handling fails, just let WebView handle it
            Toast.makeText(this, "Error handling URL: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
        return false;
    }
    
    /**
     * Check if an app is installed using multiple methods
     */
    private boolean isAppInstalled(String packageName) {
        // Tries four lookups in turn and returns at the first hit: package info with activities,
        // application info, a launch intent, then a launcher-activity query. Each
        // NameNotFoundException is logged and the next lookup runs; any other exception jumps to
        // the outer catch.
        try {
            // Method 1: Try to get package info
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                if (pInfo != null) {
                    Log.d(TAG, "App installed (method 1): " + packageName);
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "Package not found with GET_ACTIVITIES: " + packageName);
            }
            
            // Method 2: Try to get application info
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, 0);
                if (appInfo != null) {
                    Log.d(TAG, "App installed (method 2): " + packageName);
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "ApplicationInfo not found: " + packageName);
            }
            
            // Method 3: Try to get launch intent
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                Log.d(TAG, "App installed (method 3 - launch intent): " + packageName);
                return true;
            }
            
            // Method 4: Try to query activities
            Intent queryIntent = new Intent(Intent.ACTION_MAIN);
            queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            queryIntent.setPackage(packageName);
            List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(queryIntent, 0);
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                Log.d(TAG, "App installed (method 4 - query intent): " + packageName);
                return true;
            }
            
            Log.d(TAG, "App not found with any method: " + packageName);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Error checking if app is installed: " + packageName, e);
            // If all methods fail, try one more time with simple getApplicationInfo
            try {
                getPackageManager().getApplicationInfo(packageName, 0);
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }

    /**
     * Single application-info lookup. NameNotFoundException means not installed; any other
     * exception propagates to the caller.
     */
    private boolean isAppInstalledSimple(String packageName) {
        try {
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the first candidate that isAppInstalledSimple finds, else the first candidate, so
     * the caller always gets a name to use for a store page. For example with {a, b} and only b
     * installed it returns b, and with neither installed it returns a; the array must not be
     * empty.
     */
    private String tryMultiplePackages(String[] packageNames) {
        // Return the first installed package
        for (String pkg : packageNames) {
            if (isAppInstalledSimple(pkg)) {
                Log.d(TAG, "Found installed app with package: " + pkg);
                return pkg;
            }
        }

        // Otherwise fall back to the first package name
        return packageNames[0];
    }

    /**
     * Same prefix test as the loop in handleUrl, on the lowercased URL; a null URL gives false.
     */
    private boolean isPaymentAppDeepLink(String url) {
        if (url == null) return false;
        String urlLower = url.toLowerCase();
        
        // Check against our predefined schemes
        for (String scheme : predefinedSchemes) {
            if (urlLower.startsWith(scheme)) {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only on the first page does it leave the activity,
        // which then finishes with the default result.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroying the WebView stops its page, scripts and pending loads; the loading
            // overlay is released after it.
            webView.destroy();
        }
        if (loadingHelper != null) {
            loadingHelper.release();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Track when activity is paused
        activityPauseTime = System.currentTimeMillis();
        Log.d(TAG, "Activity paused at: " + activityPauseTime);
        
        if (paymentAppWasOpened) {
            Log.d(TAG, "Activity pausing, likely due to payment app opening");
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Check payment status when user returns to app from payment app
        
        // Calculate how long the user was away (if paused)
        long awayTime = 0;
        long currentTime = System.currentTimeMillis();
        if (activityPauseTime > 0) {
            awayTime = currentTime - activityPauseTime;
            Log.d(TAG, "User was away for: " + (awayTime / 1000) + " seconds");
        }
        
        if (paymentAppWasOpened) {
            Log.d(TAG, "User returned from payment app, checking payment status");
            // Reset before the delayed work runs, so a later resume without a new app launch takes
            // the away-time branch instead.
            paymentAppWasOpened = false; // Reset flag
            
            // If QR code was downloaded, reload after 2 seconds to check payment status
            if (qrCodeDownloaded) {
                Log.d(TAG, "QR code was downloaded, will reload after 2 seconds to check payment status");
                new Handler().postDelayed(() -> {
                    reloadAfterQrPayment();
                }, 2000);
            } else {
                // Check payment status after a short delay
                new Handler().postDelayed(() -> {
                    checkPaymentOnResume();
                }, 1000);
            }
        } else {
            // Even if paymentAppWasOpened is false, check if this is a return from payment app
            if (webView != null && webView.getUrl() != null) {
                String currentUrl = webView.getUrl();
                Log.d(TAG, "Activity resumed, checking URL: " + currentUrl);
                
                // If user was away for more than 3 seconds and we're on a payment page,
                // it's likely they returned from payment app (possibly after screenshot)
                if (isPaymentPage && awayTime > 3000 && awayTime < 300000) { // Between 3 sec and 5 min
                    Log.d(TAG, "User was away for " + (awayTime / 1000) + " seconds on payment page - might have taken screenshot and made payment");
                    Log.d(TAG, "Will reload after 2 seconds to check payment status");
                    new Handler().postDelayed(() -> {
                        reloadAfterUserReturn();
                    }, 2000);
                } else {
                    checkPaymentCompletion(currentUrl);
                }
            }
        }
        
        // Reset pause time
        activityPauseTime = 0;
    }
    
    /**
     * Check payment status after reload when QR code was downloaded
     */
    private void checkPaymentStatusAfterReload() {
        // Runs 1.5 s after reloadAfterQrPayment's reload and looks only at the current address; if
        // the reloaded page is not an outcome address, nothing further happens until the next
        // navigation.
        if (webView != null) {
            String currentUrl = webView.getUrl();
            Log.d(TAG, "Checking payment status after reload: " + currentUrl);
            
            // Check if payment was completed based on URL
            if (checkPaymentCompletion(currentUrl)) {
                // Payment completion detected in URL
                return;
            }
        }
    }
    
    /**
     * Reload page after QR payment attempt and check the status again
     */
    private void reloadAfterQrPayment() {
        if (webView != null) {
            String currentUrl = webView.getUrl();
            Log.d(TAG, "Reloading page after QR payment (2 seconds delay)");
            
            // Don't reload if we're on a deep link or external payment app
            if (currentUrl != null && !currentUrl.contains("paytmmp://") && 
                !currentUrl.contains("upi://") && 
                currentUrl.startsWith("http")) {
                
                webView.reload();
                
                // Check payment status after reload
                new Handler().postDelayed(() -> {
                    // The Handler uses the looper of the thread that creates it, here the main
                    // thread, so the check runs on the UI thread with the WebView.
                    checkPaymentStatusAfterReload();
                }, 1500); // Check after 1.5 more seconds
            }
        }
    }
    
    /**
     * Check if payment was completed when user returns from payment app
     */
    private void checkPaymentOnResume() {
        // The current address is checked first, so an outcome page that is already showing ends
        // the activity without any reload.
        if (webView != null) {
            String currentUrl = webView.getUrl();
            Log.d(TAG, "Activity resumed after payment, checking URL: " + currentUrl);
            
            // First check if URL indicates completion
            if (checkPaymentCompletion(currentUrl)) {
                return; // Payment completion already handled
            }
            
            // Check if we've already reloaded recently to avoid double-processing
            long currentTime = System.currentTimeMillis();
            // For example, a load finished at t=8,000 ms and now is 10,500 ms: 2,500 ms is within
            // 3,000, so it counts as recent. The reload is then skipped only if that page is also
            // fully loaded.
            boolean recentReload = (currentTime - lastPageLoadTime) <= 3000; // At most 3 seconds ago
            
            // Only reload if page hasn't loaded recently or if it's been a while
            if (currentUrl != null && !currentUrl.contains("paytmmp://") && 
                !currentUrl.contains("upi://") && 
                currentUrl.startsWith("http") &&
                (!recentReload || !pageLoaded)) {
                
                Log.d(TAG, "Reloading page after payment app return");
                // The reload makes the payment page fetch its state again, and onPageStarted and
                // onPageFinished then run checkPaymentCompletion on the new address.
                webView.reload();
            } else {
                Log.d(TAG, "Skipping reload - page loaded recently or already loaded");
            }
        }
    }
    
    /**
     * Check payment status after reload when user takes screenshot
     */
    private void checkPaymentStatusScreenshot() {
        // Same check as checkPaymentStatusAfterReload, but reached from the away-time path in
        // onResume rather than the QR path.
        if (webView != null) {
            String currentUrl = webView.getUrl();
            Log.d(TAG, "Checking payment status after reload (screenshot scenario): " + currentUrl);
            
            // Check if payment was completed based on URL
            if (checkPaymentCompletion(currentUrl)) {
                // Payment completion detected in URL
                return;
            }
        }
    }
    
    /**
     * Reload page after user returns from payment app
     */
    private void reloadAfterUserReturn() {
        if (webView != null) {
            String currentUrl = webView.getUrl();
            
            // Don't reload if we're on a deep link or external payment app
            if (currentUrl != null && !currentUrl.contains("paytmmp://") && 
                !currentUrl.contains("upi://") && 
                currentUrl.startsWith("http")) {
                
                Log.d(TAG, "Reloading page after user return (screenshot scenario)");
                webView.reload();
                
                // Check payment status after reload
                new Handler().postDelayed(() -> {
                    checkPaymentStatusScreenshot();
                }, 1500); // Check after 1.5 more seconds
            }
        }
    }
    
    /**
     * Download a file to the public Downloads folder via DownloadManager
     */
    private void downloadFile(String url, String contentDisposition, String mimetype) {
        // Hands the file to the system DownloadManager, which saves it into the public Downloads
        // folder and posts a notification when done. The default name download_<millis> has no
        // extension unless the header supplies a filename.
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimetype);
            
            // Generate filename
            String filename = "download_" + System.currentTimeMillis();
            if (contentDisposition != null && contentDisposition.contains("filename=")) {
                // For a header like attachment; filename="qr.png"; size=9, start lands just after
                // "filename=", end at the next ';', the quotes are stripped, giving qr.png;
                // filename=../x.png becomes x.png through getName().
                int start = contentDisposition.indexOf("filename=") + 9;
                int end = contentDisposition.indexOf(";", start);
                if (end == -1) end = contentDisposition.length();
                // Only the name: a path in it must not leave the Downloads folder
                filename = new File(contentDisposition.substring(start, end).replace("\"", "").trim()).getName();
            }
            
            // Set destination
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Lets the media scanner index the finished file so it shows up in gallery apps.
            request.allowScanningByMediaScanner();
            
            // Start download
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // The download id returned by enqueue is not kept; progress and completion are shown
            // only by the system notification.
            downloadManager.enqueue(request);
            
            Toast.makeText(this, "Download started", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "Error downloading file", e);
            Toast.makeText(this, "Failed to download: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Download image from URL in the background, then copy it to the gallery
     */
    private void downloadImage(String imageUrl, String contentDisposition) {
        // The network read and file write run on a new thread because network access on the main
        // thread throws; the gallery step and errors come back through runOnUiThread.
        new Thread(() -> {
            try {
                // Generate filename
                String filename = "QRCode_" + System.currentTimeMillis() + ".png";
                if (contentDisposition != null && contentDisposition.contains("filename=")) {
                    int start = contentDisposition.indexOf("filename=") + 9;
                    int end = contentDisposition.indexOf(";", start);
                    if (end == -1) end = contentDisposition.length();
                    // Only the name: a path in it must not leave the folder below
                    filename = new File(contentDisposition.substring(start, end).replace("\"", "").trim()).getName();
                } else if (imageUrl.contains("/")) {
                    // Try to extract filename from URL
                    String[] parts = imageUrl.split("/");
                    if (parts.length > 0) {
                        String lastPart = parts[parts.length - 1];
                        if (lastPart.contains(".")) {
                            filename = lastPart.split("\\?")[0]; // Remove query params
                        }
                    }
                }
                
                // API 29+: app's external files directory, older: public Pictures folder
                String appName = getString(R.string.app_name);
                File directory;
                // From API 29 the file goes to the app's own external Pictures/Downloads folder,
                // which needs no permission, and is copied into MediaStore later. Older versions
                // write straight into public Pictures/<app name>, hence the permission check in
                // handleImageDownload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    directory = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Downloads");
                } else {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
                }
                
                // The result of mkdirs is not checked; if the folder still does not exist, the
                // FileOutputStream below throws and the catch shows the error.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                
                File file = new File(directory, filename);
                
                // Download using HttpURLConnection
                URL url = new URL(imageUrl);
                // instrument() wraps the connection so Firebase Performance records the request;
                // the result is still used as an HttpURLConnection.
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();
                
                // Copies in 4 KB chunks until read() returns -1. Both streams are closed by
                // try-with-resources before the finally block disconnects.
                try (InputStream input = connection.getInputStream();
                     FileOutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = input.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                } finally {
                    connection.disconnect();
                }
                
                // The lambda can capture only effectively final variables, and filename is
                // reassigned above, so copies are made for it.
                final String finalFilename = filename;
                final String finalAppName = appName;
                final File finalFile = file;
                // The gallery copy runs on the UI thread because it ends by showing a dialog,
                // which needs the UI thread.
                runOnUiThread(() -> {
                    // Copy to MediaStore on API 29+, media scan on older versions
                    saveFileToMediaStore(finalFilename, finalAppName, finalFile);
                });
            } catch (Exception e) {
                Log.e(TAG, "Error downloading image", e);
                runOnUiThread(() -> showDownloadError(e));
            }
        }).start();
    }
    
    /**
     * Copy downloaded file to MediaStore (API 29+) or have it scanned by the media scanner (API 28 and below)
     */
    private void saveFileToMediaStore(String filename, String appName, File sourceFile) {
        // The MIME type is taken from the file name alone: .jpg or .jpeg give image/jpeg and
        // everything else gives image/png, so b.gif is recorded as image/png.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                String lowerName = filename.toLowerCase();
                values.put(MediaStore.MediaColumns.MIME_TYPE,
                        lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg") ? "image/jpeg" : "image/png");
                // RELATIVE_PATH places the gallery copy in Pictures/<app name>, the same folder
                // older versions write to directly.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + appName);
                
                // insert returns null when the provider refuses the row; that case is turned into
                // an IOException so it takes the same error path as a failed copy.
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (FileOutputStream fos = (FileOutputStream) getContentResolver().openOutputStream(uri);
                         FileInputStream fis = new FileInputStream(sourceFile)) {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = fis.read(buffer)) > 0) {
                            fos.write(buffer, 0, bytesRead);
                        }
                    }
                    
                    // Delete temporary file
                    sourceFile.delete();
                } else {
                    throw new IOException("The gallery did not take the image");
                }
            } catch (Exception e) {
                Log.e(TAG, "Error saving to MediaStore", e);
                showDownloadError(e);
                // Returning here leaves qrCodeDownloaded false and shows no success dialog, so
                // onResume does not take the QR reload path.
                return;
            }
        }
        
        // Older Android versions: let the media scanner pick up the file
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(sourceFile));
            sendBroadcast(mediaScanIntent);
        }
        
        // Mark that QR code was downloaded
        qrCodeDownloaded = true;
        Log.d(TAG, "QR code downloaded - will reload after payment app return");
        
        // Show success dialog
        showDownloadSuccessDialog();
    }
    
    private void showDownloadError(Exception e) {
        String errorMsg = "Failed to download QR code: " + e.getMessage();
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Handle data: URI downloads (used for QR codes and generated images)
     */
    private void handleDataUriDownload(String dataUri) {
        // Splits data:[<mime>][;base64],<payload> at the first comma, decodes the payload, picks
        // an extension from the MIME type and passes the bytes to saveImageData. Only the first
        // 100 characters are logged, since the payload can be large.
        try {
            Log.d(TAG, "Handling data URI download: " + dataUri.substring(0, Math.min(100, dataUri.length())) + "...");
            
            if (!dataUri.contains(",")) {
                Log.e(TAG, "Invalid data URI format - no comma found");
                Toast.makeText(this, "Invalid image data", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // A limit of 2 keeps any later commas inside the payload.
            String[] parts = dataUri.split(",", 2);
            String header = parts[0]; // data:image/png;base64 or data:image/png
            String data = parts[1]; // The actual data
            
            Log.d(TAG, "Data URI header: " + header);
            Log.d(TAG, "Data length: " + data.length());
            
            // Determine if it's base64 encoded
            boolean isBase64 = header.toLowerCase().contains("base64");
            
            // Determine MIME type
            String mimeType = "image/jpeg";
            String headerLower = header.toLowerCase();
            
            // For example data:image/webp;base64 gives image/webp, and data:image/svg+xml, having
            // no ';', ends at min(start+20, length) and gives image/svg+xml. A header with no
            // image/ at all, such as data:text/plain, defaults to image/png.
            if (headerLower.contains("image/png")) {
                mimeType = "image/png";
            } else if (headerLower.contains("image/jpeg") || headerLower.contains("image/jpg")) {
                mimeType = "image/jpeg";
            } else if (headerLower.contains("image/")) {
                // Extract MIME type from header
                int start = headerLower.indexOf("image/");
                int end = headerLower.indexOf(";", start);
                if (end == -1) end = Math.min(start + 20, header.length());
                String mimeMatch = headerLower.substring(start, end);
                if (mimeMatch.startsWith("image/")) {
                    mimeType = mimeMatch;
                } else {
                    mimeType = "image/png";
                }
            } else {
                mimeType = "image/png";
            }
            
            Log.d(TAG, "Detected MIME type: " + mimeType + ", isBase64: " + isBase64);
            
            byte[] imageData;
            if (isBase64) {
                // Decode base64
                try {
                    // Base64.DEFAULT accepts line breaks in the payload; malformed input throws
                    // IllegalArgumentException, which is reported separately from the general
                    // catch.
                    imageData = Base64.decode(data, Base64.DEFAULT);
                    Log.d(TAG, "Decoded image data size: " + imageData.length + " bytes");
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Failed to decode base64 data", e);
                    Toast.makeText(this, "Invalid base64 image data", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // Percent-encoded octets (RFC 2397): each %XX is one byte, "+" stays "+"
                imageData = URLDecoder.decode(data.replace("+", "%2B"), "ISO-8859-1").getBytes(StandardCharsets.ISO_8859_1);
                Log.d(TAG, "Decoded data size: " + imageData.length + " bytes");
            }
            
            // Determine file extension from MIME type
            String extension = "png";
            // The extension follows the MIME type: image/webp gives webp, image/gif gives gif, and
            // any unmatched type such as image/svg+xml is saved with .png.
            if (mimeType.contains("jpeg") || mimeType.contains("jpg")) {
                extension = "jpg";
            } else if (mimeType.contains("gif")) {
                extension = "gif";
            } else if (mimeType.contains("webp")) {
                extension = "webp";
            }
            
            // Generate filename with timestamp
            String filename = "QRCode_" + System.currentTimeMillis() + "." + extension;
            Log.d(TAG, "Saving QR code as: " + filename);
            
            // Save to gallery automatically
            saveImageData(imageData, filename, mimeType);
            
        } catch (Exception e) {
            Log.e(TAG, "Error handling data URI download", e);
            Toast.makeText(this, "Failed to download QR code: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Handle image download from URL
     */
    private void handleImageDownload(String url, String contentDisposition) {
        // On API 28 and below the image is written into public storage, which needs
        // WRITE_EXTERNAL_STORAGE. The permission request is asynchronous and the URL is not kept,
        // so the user has to tap download again after granting.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // API 28 and below: Need WRITE_EXTERNAL_STORAGE permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request permission; the user has to start the download again
                requestStoragePermission();
                return;
            }
        }
        
        // For URL-based images, download to gallery automatically
        downloadImage(url, contentDisposition);
    }
    
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_STORAGE_PERMISSION
        );
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result only informs the user; no download is resumed here, since nothing of the
        // original request was stored.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted. Please try downloading again.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Storage permission is required to download QR code", Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Save image data from data URI to a file, then copy it to the gallery
     */
    private void saveImageData(byte[] imageData, String filename, String mimeType) {
        // Data URIs do not pass through handleImageDownload, so the permission check is made here.
        // When permission is missing, the request is shown on the UI thread and the decoded bytes
        // are dropped.
        new Thread(() -> {
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    // API 28 and below: Need WRITE_EXTERNAL_STORAGE permission
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        runOnUiThread(() -> requestStoragePermission());
                        return;
                    }
                }
                
                // API 29+: app's external files directory, older: public Pictures folder
                String appName = getString(R.string.app_name);
                File directory;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    directory = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Downloads");
                } else {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
                }
                
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                
                File file = new File(directory, filename);
                
                // Write image data to file
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    // The whole decoded array is written at once; the stream is closed by
                    // try-with-resources even when the write throws.
                    outputStream.write(imageData);
                }
                
                // Copies for the lambda, which can capture only effectively final values; the
                // gallery step and the dialog then run on the UI thread.
                final String finalFilename = filename;
                final String finalMimeType = mimeType;
                final String finalAppName = appName;
                final File finalFile = file;
                runOnUiThread(() -> {
                    // Save to gallery, then show the success dialog
                    saveDataUriToMediaStore(finalFilename, finalMimeType, finalAppName, finalFile);
                });
            } catch (Exception e) {
                Log.e(TAG, "Error saving image data", e);
                runOnUiThread(() -> showSaveError(e));
            }
        }).start();
    }
    
    /**
     * Save data URI image to MediaStore (API 29+) or have it scanned by the media scanner (API 28 and below)
     */
    private void saveDataUriToMediaStore(String filename, String mimeType, String appName, File sourceFile) {
        // Works like saveFileToMediaStore, but the MIME type comes from the data URI header
        // instead of the file name, so a .webp file is recorded as image/webp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + appName);
                
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (FileOutputStream fos = (FileOutputStream) getContentResolver().openOutputStream(uri);
                         FileInputStream fis = new FileInputStream(sourceFile)) {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = fis.read(buffer)) > 0) {
                            fos.write(buffer, 0, bytesRead);
                        }
                    }
                    
                    // Delete temporary file
                    sourceFile.delete();
                } else {
                    throw new IOException("The gallery did not take the image");
                }
            } catch (Exception e) {
                Log.e(TAG, "Error saving to MediaStore", e);
                showSaveError(e);
                // Returning here leaves qrCodeDownloaded false and skips the success dialog, so
                // onResume does not take the QR reload path.
                return;
            }
        }
        
        // Older Android versions: let the media scanner pick up the file
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(sourceFile));
            sendBroadcast(mediaScanIntent);
        }
        
        // Mark that QR code was downloaded
        qrCodeDownloaded = true;
        Log.d(TAG, "QR code saved from data URI - will reload after payment app return");
        
        // Show success dialog
        showDownloadSuccessDialog();
    }
    
    private void showSaveError(Exception e) {
        String errorMsg = "Failed to save QR code: " + e.getMessage();
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Show dialog after successful download with option to open payment app
     */
    private void showDownloadSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("QR Code Downloaded");
        builder.setMessage("QR Code has been saved successfully!\n\nWould you like to open a payment app to make the payment?");
        
        // The positive button leads to the app picker instead of launching anything directly.
        builder.setPositiveButton("Open Payment App", this::onOpenPaymentAppClicked);
        
        builder.setNegativeButton("OK", PaymentWebViewActivity::dismissDialog);
        
        // Back or a tap outside closes the dialog just as OK does.
        builder.setCancelable(true);
        builder.show();
    }
    
    private void onOpenPaymentAppClicked(DialogInterface dialog, int which) {
        showPaymentAppSelectionDialog();
    }

    /**
     * Static because it needs nothing but the dialog it closes.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
    /**
     * Show dialog to select payment app to open
     */
    private void showPaymentAppSelectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Payment App");
        
        // These labels are also the keys openPaymentApp compares with equals, so any label changed
        // here must be changed there too.
        final String[] paymentApps = {"Paytm", "PhonePe", "Google Pay", "BHIM UPI", "Amazon Pay"};
        
        // which is the tapped row's index into paymentApps, so the label passed on always matches
        // what the user saw.
        builder.setItems(paymentApps, (dialog, which) -> openSelectedPaymentApp(paymentApps, dialog, which));
        
        // A null listener makes Cancel simply close the dialog.
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    private void openSelectedPaymentApp(String[] paymentApps, DialogInterface dialog, int which) {
        openPaymentApp(paymentApps[which]);
    }
    
    /**
     * Open specific payment app by name
     */
    private void openPaymentApp(String appName) {
        // Maps a picker label to candidate package names, picks one with tryMultiplePackages, then
        // launches it or, when it is not installed, opens its store page. A successful launch sets
        // paymentAppWasOpened so onResume checks the payment on return.
        try {
            String packageName = null;
            
            // Map app names to package names - try multiple common package names
            if ("Paytm".equals(appName)) {
                packageName = tryMultiplePackages(new String[]{
                    "net.one97.paytm",
                    "com.paytm.payments",
                    "in.net.one97.android"
                });
            } else if ("Google Pay".equals(appName)) {
                packageName = tryMultiplePackages(new String[]{
                    "com.google.android.apps.nfc.payment",
                    "com.google.android.apps.walletnfcrel"
                });
            } else if ("BHIM UPI".equals(appName)) {
                packageName = tryMultiplePackages(new String[]{
                    "in.org.npci.upiapp",
                    "com.upi.bhim"
                });
            } else if ("PhonePe".equals(appName)) {
                packageName = tryMultiplePackages(new String[]{
                    "com.phonepe.app",
                    "com.phonepe.application"
                });
            } else if ("Amazon Pay".equals(appName)) {
                packageName = tryMultiplePackages(new String[]{
                    "in.amazon.mShop.android.shopping",
                    "com.amazon.mShop.android"
                });
            }
            
            // packageName stays null only when appName matches none of the five labels, because
            // tryMultiplePackages always returns a name.
            if (packageName == null || packageName.isEmpty()) {
                Toast.makeText(this, "Unknown payment app", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Log for debugging
            Log.d(TAG, "Checking if " + appName + " (" + packageName + ") is installed");
            // The fuller isAppInstalled check runs again on the chosen name; when
            // tryMultiplePackages fell back to an uninstalled first candidate, this gives false
            // and the store page for that name opens.
            boolean isInstalled = isAppInstalled(packageName);
            Log.d(TAG, appName + " installed status: " + isInstalled);
            
            // Check if app is installed
            if (isInstalled) {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    // Try to start the app
                    try {
                        startActivity(launchIntent);
                        // Set only after startActivity returned, so a launch that threw does not
                        // make onResume schedule a check.
                        paymentAppWasOpened = true;
                        Toast.makeText(this, "Opening " + appName + "...", Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "Successfully opened " + appName + " - paymentAppWasOpened set to true");
                    } catch (Exception e) {
                        Log.e(TAG, "Error starting " + appName, e);
                        Toast.makeText(this, "Error opening " + appName, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // If launch intent not found, try alternative method
                    Log.w(TAG, "No launch intent for " + packageName + ", trying alternative");
                    try {
                        // An installed app without a launch intent is tried through an explicit
                        // launcher intent; if nothing matches, startActivity throws and the catch
                        // shows the error.
                        Intent alternativeIntent = new Intent(Intent.ACTION_MAIN);
                        alternativeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        alternativeIntent.setPackage(packageName);
                        alternativeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(alternativeIntent);
                        paymentAppWasOpened = true;
                        Toast.makeText(this, "Opening " + appName + "...", Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "Successfully opened " + appName + " (alternative method) - paymentAppWasOpened set to true");
                    } catch (Exception e) {
                        Log.e(TAG, "Error opening " + appName + " with alternative method", e);
                        Toast.makeText(this, "Error opening " + appName, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // App not installed, open Play Store
                Toast.makeText(this, appName + " is not installed. Opening Play Store...", Toast.LENGTH_LONG).show();
                openPlayStore(packageName);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error opening payment app", e);
            Toast.makeText(this, "Error opening payment app: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    
    /**
     * Open payment app using deep link URL
     */
    private void openPaymentAppDeepLink(String deepLink) {
        // Three scheme groups get their own handling, and every step that starts an app returns at
        // once. Anything unhandled, and any group whose steps all failed, falls to the generic
        // VIEW intent at the end.
        try {
            Log.d(TAG, "Opening payment app deep link: " + deepLink);
            
            // Special handling for Paytm deep links
            String deepLinkLower = deepLink.toLowerCase();
            if (deepLinkLower.startsWith("paytmmp://") || deepLinkLower.startsWith("paytm://")) {
                Log.d(TAG, "Detected Paytm deep link, attempting to open");
                
                // Try to open the original deep link first
                Intent directIntent = new Intent(Intent.ACTION_VIEW);
                directIntent.setData(Uri.parse(deepLink));
                directIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                try {
                    if (directIntent.resolveActivity(getPackageManager()) != null) {
                        Log.d(TAG, "Successfully resolved original Paytm deep link");
                        startActivity(directIntent);
                        
                        paymentAppWasOpened = true;
                        Toast.makeText(this, "Opening Paytm app...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Failed to open original Paytm deep link", e);
                }
                
                // Parse Paytm URL to extract parameters for UPI intent
                Uri uri = Uri.parse(deepLink);
                String pa = null;
                String pn = null;
                String am = null;
                String cu = null;
                String tn = null;
                
                try {
                    // These are the query keys a UPI pay link uses; parsing failures are logged
                    // and leave the values null.
                    pa = uri.getQueryParameter("pa"); // Payee VPA (UPI address)
                    pn = uri.getQueryParameter("pn"); // Payee Name
                    am = uri.getQueryParameter("am"); // Amount
                    cu = uri.getQueryParameter("cu"); // Currency
                    tn = uri.getQueryParameter("tn"); // Transaction Note
                    
                    // Only the first 10 characters of the payee address and name are logged,
                    // followed by "...".
                    Log.d(TAG, "Parsed Paytm params - pa: " + (pa != null ? pa.substring(0, Math.min(10, pa.length())) + "..." : "null") + 
                          ", am: " + am + ", pn: " + (pn != null ? pn.substring(0, Math.min(10, pn.length())) + "..." : "null"));
                } catch (Exception e) {
                    Log.w(TAG, "Failed to parse Paytm URL", e);
                }
                
                // If we have the required UPI parameters, try creating UPI intent
                if (pa != null && am != null) {
                    try {
                        String upiUri = "upi://pay?pa=" + Uri.encode(pa);
                        if (pn != null && !pn.isEmpty()) {
                            upiUri += "&pn=" + Uri.encode(pn);
                        }
                        upiUri += "&am=" + am;
                        if (cu != null && !cu.isEmpty()) {
                            upiUri += "&cu=" + cu;
                        }
                        if (tn != null && !tn.isEmpty()) {
                            upiUri += "&tn=" + Uri.encode(tn);
                        }
                        
                        Log.d(TAG, "Trying UPI intent for Paytm directly: " + upiUri.substring(0, Math.min(100, upiUri.length())) + "...");
                        
                        // Try directly with Paytm package
                        String[] paytmPackages = {"net.one97.paytm", "com.paytm.payments", "in.net.one97.android"};
                        for (String paytmPackage : paytmPackages) {
                            try {
                                Intent directPaytmIntent = new Intent(Intent.ACTION_VIEW);
                                directPaytmIntent.setData(Uri.parse(upiUri));
                                directPaytmIntent.setPackage(paytmPackage);
                                directPaytmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                
                                // Only start if an activity resolves the intent
                                if (directPaytmIntent.resolveActivity(getPackageManager()) != null) {
                                    Log.d(TAG, "Opening Paytm directly: " + paytmPackage);
                                    startActivity(directPaytmIntent);
                                    paymentAppWasOpened = true;
                                    Toast.makeText(this, "Opening Paytm...", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (ActivityNotFoundException e) {
                                Log.d(TAG, "Paytm package not found: " + paytmPackage);
                            } catch (Exception e) {
                                Log.d(TAG, "Error opening Paytm package " + paytmPackage + ": " + e.getMessage());
                            }
                        }
                        
                        // If direct package opening failed, try generic UPI intent
                        Log.w(TAG, "Paytm packages didn't work, trying generic UPI intent");
                        Intent upiIntent = new Intent(Intent.ACTION_VIEW);
                        upiIntent.setData(Uri.parse(upiUri));
                        upiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        
                        // Try with explicit Paytm package first
                        try {
                            upiIntent.setPackage("net.one97.paytm");
                            if (upiIntent.resolveActivity(getPackageManager()) != null) {
                                Log.d(TAG, "Opening Paytm via generic UPI intent with explicit package");
                                startActivity(upiIntent);
                                paymentAppWasOpened = true;
                                Toast.makeText(this, "Opening Paytm...", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "Failed with explicit Paytm package, trying without package", e);
                        }
                        
                        // Try without package - will show chooser
                        upiIntent.setPackage(null);
                        if (upiIntent.resolveActivity(getPackageManager()) != null) {
                            Log.d(TAG, "Opening generic UPI intent (will show chooser)");
                            startActivity(upiIntent);
                            
                            paymentAppWasOpened = true;
                            Toast.makeText(this, "Opening payment app...", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            Log.w(TAG, "No UPI app found to handle intent");
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "Error creating/opening UPI intent", e);
                    }
                } else {
                    Log.w(TAG, "Missing required Paytm parameters (pa or am)");
                }
                
                // If UPI intent failed, try opening Paytm app directly by package
                // Common Paytm package list (same as in openPaymentApp)
                String[] paytmPackageList = {
                    "net.one97.paytm",
                    "com.paytm.payments", 
                    "in.net.one97.android"
                };
                
                // Try each package name
                for (String pkgName : paytmPackageList) {
                    try {
                        // This launch opens the app's start screen without payment data, which is
                        // why the toast asks for manual completion; this path leaves
                        // paymentAppWasOpened unset.
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pkgName);
                        if (launchIntent != null) {
                            Log.d(TAG, "Paytm app found with package: " + pkgName);
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launchIntent);
                            Toast.makeText(this, "Opening Paytm app... Please complete payment manually.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "Failed to open Paytm package: " + pkgName, e);
                    }
                }
                
                Log.w(TAG, "All methods failed to open Paytm/payment app");
            } else if (deepLinkLower.startsWith("phonepe://")) {
                // Open PhonePe by package
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.phonepe.app");
                if (launchIntent != null) {
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                    Toast.makeText(this, "Opening PhonePe app...", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (deepLinkLower.startsWith("gpay://") || deepLinkLower.startsWith("tez://")) {
                // Open Google Pay by package
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.nfc.payment");
                if (launchIntent != null) {
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                    Toast.makeText(this, "Opening Google Pay app...", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            
            // For other deep links or fallback
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse(deepLink));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            if (webIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(webIntent);
                paymentAppWasOpened = true;
                Toast.makeText(this, "Opening payment app...", Toast.LENGTH_SHORT).show();
            } else {
                Log.w(TAG, "No app found to handle payment deep link: " + deepLink);
                
                // Try to detect app name from deep link
                String appName = "payment app";
                if (deepLinkLower.contains("paytm")) {
                    appName = "Paytm";
                } else if (deepLinkLower.contains("phonepe")) {
                    appName = "PhonePe";
                } else if (deepLinkLower.contains("gpay") || deepLinkLower.contains("tez")) {
                    appName = "Google Pay";
                }
                
                Toast.makeText(this, "Please install " + appName + " app to continue payment", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error opening payment app deep link", e);
            Toast.makeText(this, "Error opening payment app: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Open Play Store for app
     */
    private void openPlayStore(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                // If Play Store not available, try web browser
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                if (webIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(webIntent);
                } else {
                    Toast.makeText(this, "Please install the app from Play Store", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error opening Play Store", e);
            Toast.makeText(this, "Error opening Play Store", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // A result that arrives after the callback was already answered or cleared is ignored.
            if (uploadMessage == null) return;

            Uri[] results = null;
            // A cancelled picker, or one without data, answers with null, which tells the page
            // that no file was chosen.
            if (resultCode == RESULT_OK && intent != null) {
                // A single pick comes back as the data URI; a multiple pick comes back as ClipData
                // with one URI per item.
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else if (intent.getClipData() != null) {
                    int count = intent.getClipData().getItemCount();
                    results = new Uri[count];
                    for (int i = 0; i < count; i++) {
                        results[i] = intent.getClipData().getItemAt(i).getUri();
                    }
                }
            }

            uploadMessage.onReceiveValue(results);
            // Cleared after the answer, since each callback may receive only one value.
            uploadMessage = null;
        }
    }

    /**
     * Returns true once an outcome is recognised and hands it to the failure or success path.
     * Failure patterns are checked first, so a URL with both /failure and status=success counts as
     * a failure.
     */
    private boolean checkPaymentCompletion(String url) {
        if (url == null) return false;
        // Handled once: page-started and page-finished both bring the same completion page here
        if (paymentHandled) return true;
        // Only the address itself counts, not a return address carried in its query
        String address = url.split("\\?")[0];

        if (address.contains("/failure") ||
            address.contains("/error") ||
            url.contains("status=failed") ||
            url.contains("payment=failed")) {
            Log.d(TAG, "Payment failure detected: " + url);
            paymentHandled = true;
            showPaymentFailure();
            return true;
        }

        // A callback comes whatever the outcome: only IMB's server check below can tell a success
        if (address.contains("/success") ||
            (address.contains("/callback") && "imbgateway".equals(gatewayType)) ||
            address.contains("/complete") ||
            url.contains("status=success") ||
            url.contains("payment=success")) {
            Log.d(TAG, "Payment completion detected: " + url);
            paymentHandled = true;
            
            // If it's IMB gateway, verify payment before showing success
            if ("imbgateway".equals(gatewayType) && paymentId != null) {
                // The page address alone cannot confirm an imbgateway payment, so the server is
                // asked using the payment id from the launching intent.
                verifyImbPayment();
            } else {
                showPaymentSuccess();
            }
            return true;
        }

        return false;
    }
    
    private void verifyImbPayment() {
        // Without a session token or payment id the server cannot be asked, so the outcome is
        // treated as a failure.
        String sessionToken = AuthManager.getInstance(this).getSessionToken();
        if (sessionToken == null || paymentId == null) {
            showPaymentFailure();
            return;
        }
        
        ApiService.getInstance(this).verifyImbPayment(sessionToken, paymentId, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing "success" field reads as false, so any answer without an explicit
                    // true counts as a failure.
                    boolean success = response.optBoolean("success", false);
                    if (success) {
                        showPaymentSuccess();
                    } else {
                        showPaymentFailure();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error parsing IMB verification response", e);
                    showPaymentFailure();
                }
            }
            
            @Override
            public void onError(String error) {
                // Network or server errors count as a failure rather than leaving the activity
                // open with no result.
                Log.w(TAG, "IMB verification error: " + error);
                showPaymentFailure();
            }
        });
    }

    private void onPaymentSuccess() {
        // Hide loading
        if (loadingHelper != null) {
            loadingHelper.hideIfShown();
        }
        // Reset flags
        qrCodeDownloaded = false;
        isPaymentPage = false;
        activityPauseTime = 0;
        Toast.makeText(this, "Payment completed successfully!", Toast.LENGTH_SHORT).show();
        // Go to HomeActivity
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TASK with NEW_TASK replaces the whole back stack with HomeActivity, so back cannot
        // return to the payment page.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void onPaymentFailure() {
        // Hide loading
        if (loadingHelper != null) {
            loadingHelper.hideIfShown();
        }
        // Reset flags
        qrCodeDownloaded = false;
        isPaymentPage = false;
        activityPauseTime = 0;
        Toast.makeText(this, "Payment failed or was cancelled", Toast.LENGTH_LONG).show();
        // RESULT_CANCELED lets the caller tell a failed or cancelled payment apart from other
        // results.
        setResult(RESULT_CANCELED);
        finish();
    }
    
    private void showPaymentSuccess() {
        // The server callback may arrive off the UI thread, so both outcome paths go through
        // runOnUiThread, which runs at once when already on it.
        runOnUiThread(() -> onPaymentSuccess());
    }
    
    private void showPaymentFailure() {
        runOnUiThread(() -> onPaymentFailure());
    }
}
