/*
 * Builds the TLS pieces that HttpClient hands to OkHttp: a socket factory backed by the platform's
 * default trust managers, and the platform's default hostname verifier. Checked setup exceptions
 * are wrapped in RuntimeException, so a failure surfaces when the HttpClient constructor runs.
 */
package com.yunos.tv.apppaysdk.net;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslUtils {
    public static SSLSocketFactory createSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("SSL");
            // Passing null key managers means no client certificate is offered; the trust managers
            // come from createTrustManagers.
            context.init(null, createTrustManagers(), new SecureRandom());

            return context.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public static TrustManager[] createTrustManagers() {
        try {
            // platform default trust store
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the default store rather than a custom one.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
