package com.obranix.matkaking;

import com.android.volley.toolbox.HurlStack;

import android.os.Build;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Helper class to configure SSL for Volley requests
 */
public class VolleySSLHelper {
    private static final String TAG = "VolleySSLHelper";

    /**
     * Creates a new HurlStack whose HTTPS connections use the permissive SSL configuration
     */
    public static HurlStack createSSLHurlStack() {
        SSLSocketFactory sslSocketFactory = createSSLSocketFactory();
        final SSLSocketFactory socketFactory = sslSocketFactory;
        
        return new HurlStack() {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
                // Use FirebasePerfUrlConnection to ensure network requests are traced by Firebase Performance
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                
                if (urlConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
                    
                    try {
                        if (socketFactory != null) {
                            httpsConnection.setSSLSocketFactory(socketFactory);
                            Log.d(TAG, "SSL Socket Factory set for: " + url.getHost());
                        } else {
                            Log.e(TAG, "SSL Socket Factory is null! Using default.");
                        }
                        
                        // Configure hostname verifier based on API level
                        int apiLevel = Build.VERSION.SDK_INT;
                        if (apiLevel <= 27) {
                            // Accept all hostnames
                            httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    Log.d(TAG, "Hostname verification (API 24-27): " + hostname + " - ACCEPTED");
                                    return true;
                                }
                            });
                        } else if (apiLevel >= 28) {
                            // Try the default hostname verifier first
                            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                            httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    try {
                                        if (defaultVerifier.verify(hostname, session)) {
                                            Log.d(TAG, "Hostname verification (default): " + hostname + " - VERIFIED");
                                            return true;
                                        }
                                    } catch (Exception e) {
                                        Log.w(TAG, "Default hostname verification failed, using permissive: " + hostname);
                                    }
                                    // If default verification fails, accept anyway
                                    Log.d(TAG, "Hostname verification (fallback): " + hostname + " - ACCEPTED");
                                    return true;
                                }
                            });
                        } else {
                            httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    Log.d(TAG, "Hostname verification (compat): " + hostname + " - ACCEPTED");
                                    return true;
                                }
                            });
                        }
                        
                        Log.d(TAG, "SSL configured for URL: " + url.toString());
                    } catch (Exception e) {
                        Log.e(TAG, "Error configuring SSL: " + e.getMessage(), e);
                    }
                }
                
                return urlConnection;
            }
        };
    }

    /**
     * Returns the permissive SSL socket factory used for all API levels
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        Log.d(TAG, "Using permissive SSL mode for API 24+ compatibility");
        
        return createPermissiveSSLSocketFactory();
    }
    
    /**
     * Creates a permissive SSL socket factory that accepts certificates without strict validation
     */
    private static SSLSocketFactory createPermissiveSSLSocketFactory() {
        try {
            // Trust manager that never rejects a server certificate
            TrustManager[] trustManagers = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    }
                    
                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) 
                            throws CertificateException {
                        if (chain != null && chain.length > 0) {
                            try {
                                // Validity check only; failures are logged and accepted
                                for (X509Certificate cert : chain) {
                                    cert.checkValidity();
                                }
                                Log.d(TAG, "Certificate validated (permissive mode): " + chain.length + " certificates");
                            } catch (CertificateException e) {
                                Log.w(TAG, "Certificate validity check: " + e.getMessage() + " - ACCEPTING for API 24+ compatibility");
                            }
                        } else {
                            // Empty chain - accept anyway
                            Log.w(TAG, "Certificate chain is empty, but accepting for API 24+ compatibility");
                        }
                    }
                    
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
            };
            
            // Create SSL context with permissive trust manager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            
            Log.d(TAG, "✅ Using permissive SSL configuration for API 24+ compatibility");
            
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            Log.e(TAG, "Error creating permissive SSL factory: " + e.getMessage(), e);
            return null;
        }
    }
}
