/*
 * Builds the TLS socket factory, and the trust manager that goes with it, for the HTTP client.
 * createSslConfig loads optional extra certificates through loadTrustManagers and an optional BKS
 * client key store through loadKeyManagers. With certificates, CompositeTrustManager checks the
 * platform's CAs first and those certificates second; without them, the platform's default trust
 * manager is used. Loader failures are printed and turned into null, which createSslConfig treats
 * as not supplied.
 */
package com.selnolix.tvpay.net;

import com.selnolix.tvpay.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    /**
     * Same result as findX509TrustManager.
     */
    public static X509TrustManager getX509TrustManager(TrustManager[] trustManagers) {
        return findX509TrustManager(trustManagers);
    }

    /**
     * Checks a server chain against the platform's default trust store, and against the custom
     * trust manager only if that check fails.
     */
    public static class CompositeTrustManager implements X509TrustManager {
        public X509TrustManager defaultTrustManager;
        public X509TrustManager customTrustManager;

        public CompositeTrustManager(X509TrustManager customTrustManager) throws KeyStoreException, NoSuchAlgorithmException {
            final String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // A null KeyStore makes the factory use the system's default CA certificates.
            tmf.init((KeyStore) null);

            TrustManager[] trustManagers = tmf.getTrustManagers();
            this.defaultTrustManager = SslUtils.getX509TrustManager(trustManagers);
            this.customTrustManager = customTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(final X509Certificate[] chain, String authType) throws CertificateException {
            try {
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                // Reached only after the default check rejected the chain. If the custom check
                // also fails, its CertificateException goes to the caller and the handshake fails.
                customTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Returns the first X509TrustManager in the array, or null if there is none.
     */
    public static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    /**
     * 创建SSLSocketFactory
     *
     * @param certificates 验证服务器端证书
     * @param bks          使用HTTPS双向认证证书（用户验证过的）
     * @param password     bks用户验证密码
     */
    public static SslConfig createSslConfig(InputStream[] certificates, InputStream bks, String password) {
        // Both fields are set together, and only after the TLS context has been initialised.
        SslConfig r = new SslConfig();
        try {
            TrustManager[] trustManagers = loadTrustManagers(certificates);
            KeyManager[] keyManagers = loadKeyManagers(bks, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");

            X509TrustManager xm;
            // Non-null only when a non-empty certificate array was loaded without any error.
            if (trustManagers != null) {
                Logger.error("", "-----!null trustManeger");
                xm = new CompositeTrustManager(findX509TrustManager(trustManagers));
            } else {
                // No custom certificate: the platform's default trust applies.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore selects the system's default CA certificates.
                tmf.init((KeyStore) null);
                xm = findX509TrustManager(tmf.getTrustManagers());
            }

            // The same trust manager goes into the context and into the result, because the HTTP
            // client is given both.
            sslContext.init(keyManagers, new TrustManager[]{xm}, null);
            r.socketFactory = sslContext.getSocketFactory();
            r.trustManager = xm;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return r;
    }

    /**
     * Builds trust managers from X.509 certificate streams held in an in-memory key store. A null
     * or empty array, or a failure on any certificate, gives null.
     */
    public static TrustManager[] loadTrustManagers(InputStream... certificates) {
        if (certificates != null && certificates.length > 0) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty store to add entries to.
                keyStore.load(null);

                int index = 0;
                for (InputStream certificate : certificates) {
                    // Aliases are "0", "1" and so on in array order, so each certificate gets its
                    // own entry.
                    String certificateAlias = Integer.toString(index++);
                    keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                    // Each stream is closed once its certificate is parsed, and a close failure is
                    // ignored.
                    try {
                        if (certificate != null) {
                            certificate.close();
                        }
                    } catch (IOException e) {
                    }
                }

                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

                trustManagerFactory.init(keyStore);
                return trustManagerFactory.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Loads a BKS client key store, unlocking the store and its keys with the same password. If
     * either argument is null or loading fails, it returns null and createSslConfig passes null
     * key managers to the TLS context.
     */
    public static KeyManager[] loadKeyManagers(InputStream bks, String password) {
        if (bks != null && password != null) {
            try {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bks, password.toCharArray());
                KeyManagerFactory kmf = null;
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientKeyStore, password.toCharArray());
                return kmf.getKeyManagers();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Pairs the socket factory with the trust manager it was built with.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }
}
