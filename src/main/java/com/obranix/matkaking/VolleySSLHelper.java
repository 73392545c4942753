/*
 * Builds a Volley HurlStack whose HTTPS connections are timed by Firebase Performance and use an
 * SSLSocketFactory backed by the platform's default trust store. The factory is created once per
 * stack and shared by every connection that stack opens. Each HTTPS connection also gets a
 * hostname verifier that delegates to the platform default and logs the outcome. If the factory
 * cannot be built, it is null and connections keep the default socket factory. Any error while
 * configuring a connection is logged, and the connection is returned with whatever settings were
 * already applied.
 */
package com.obranix.matkaking;

import com.android.volley.toolbox.HurlStack;

import android.os.Build;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Helper class to configure SSL for Volley requests
 */
public class VolleySSLHelper {
    private static final String TAG = "VolleySSLHelper";

    /**
     * Creates a new HurlStack whose HTTPS connections use the SSL configuration below
     */
    public static HurlStack createSSLHurlStack() {
        // The factory is built once, up front, so all connections from the returned stack reuse
        // the same SSLContext, and a creation failure is logged only once.
        final SSLSocketFactory socketFactory = createSSLSocketFactory();
        
        return new HurlStack() {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
                // Use FirebasePerfUrlConnection to ensure network requests are traced by Firebase Performance
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                
                // Plain HTTP connections skip every step below and are returned unchanged.
                if (urlConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
                    
                    try {
                        // A null factory means createPlatformTrustSSLSocketFactory failed; the
                        // connection then keeps its default socket factory.
                        if (socketFactory != null) {
                            httpsConnection.setSSLSocketFactory(socketFactory);
                            Log.d(TAG, "SSL Socket Factory set for: " + url.getHost());
                        } else {
                            Log.e(TAG, "SSL Socket Factory is null! Using default.");
                        }
                        
                        // Configure hostname verifier based on API level
                        int apiLevel = Build.VERSION.SDK_INT;
                        // API levels up to 27 take this branch, and 28 and above take the next
                        // one.
                        if (apiLevel <= Build.VERSION_CODES.O_MR1) {
                            // The default hostname verifier decides
                            httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    Log.d(TAG, "Hostname verification (API 24-27): " + hostname);
                                    // The default verifier is looked up again on each call rather
                                    // than captured once.
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                }
                            });
                        } else if (apiLevel >= Build.VERSION_CODES.P) {
                            // The default hostname verifier decides
                            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                            httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    try {
                                        // A true result returns immediately; a false result or an
                                        // exception both fall through to the rejection below.
                                        if (defaultVerifier.verify(hostname, session)) {
                                            Log.d(TAG, "Hostname verification (default): " + hostname + " - VERIFIED");
                                            return true;
                                        }
                                    } catch (Exception e) {
                                        Log.w(TAG, "Default hostname verification failed: " + hostname);
                                    }
                                    // If default verification fails, the host is rejected
                                    Log.d(TAG, "Hostname verification (default): " + hostname + " - REJECTED");
                                    // Returning false makes the handshake fail for this host.
                                    return false;
                                }
                            });
                        } else {
                            httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    Log.d(TAG, "Hostname verification (compat): " + hostname);
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                }
                            });
                        }
                        
                        Log.d(TAG, "SSL configured for URL: " + url.toString());
                    } catch (Exception e) {
                        // Because the exception is caught here, createConnection still returns the
                        // connection instead of throwing.
                        Log.e(TAG, "Error configuring SSL: " + e.getMessage(), e);
                    }
                }
                
                return urlConnection;
            }
        };
    }

    /**
     * Returns the SSL socket factory used for all API levels
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        // The same factory is used on every API level; this method only logs and delegates.
        Log.d(TAG, "Using the platform's trusted certificates for API 24+");
        
        return createPlatformTrustSSLSocketFactory();
    }
    
    /**
     * Creates an SSL socket factory that checks server certificates with the platform's default
     * trust manager
     */
    private static SSLSocketFactory createPlatformTrustSSLSocketFactory() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the platform's default trusted
            // certificate authorities.
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager from the factory is taken as the X509 one and is wrapped
            // below.
            final X509TrustManager platformTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // Trust manager that leaves server certificates to the platform's default one
            TrustManager[] trustManagers = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    }
                    
                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) 
                            throws CertificateException {
                        // A chain the platform does not trust throws and the connection fails
                        platformTrustManager.checkServerTrusted(chain, authType);
                        Log.d(TAG, "Certificate validated: " + chain.length + " certificates");
                    }
                    
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
            };
            
            // Create SSL context with that trust manager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The null key-manager argument means no client certificate is offered during the
            // handshake.
            sslContext.init(null, trustManagers, new SecureRandom());
            
            Log.d(TAG, "✅ Using the platform's trusted certificates for API 24+");
            
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            Log.e(TAG, "Error creating SSL factory: " + e.getMessage(), e);
            // A null result tells createConnection to keep the default socket factory.
            return null;
        }
    }
}
