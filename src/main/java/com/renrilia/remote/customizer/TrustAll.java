/*
 * Installs an SSL socket factory for the configured protocol, TLSv1.2 by default, together with
 * the platform's default X509 trust manager. Both come from helpers that log and return null on
 * failure, and the builder is changed only when both succeed. The nested classes provide a
 * hostname verifier that accepts any host and a trust manager that performs no certificate checks.
 */
package com.renrilia.remote.customizer;

import com.renrilia.remote.RemoteClientCustomizer;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configure the https protocol
 */
public class TrustAll implements RemoteClientCustomizer {

    protected static final Logger LOG = LoggerFactory.getLogger(TrustAll.class);

    @Override
    public void customize(OkHttpClient.Builder builder, Properties props) {

        SSLSocketFactory ssl = createSSLSocketFactory(PropertiesConstants.getString(
            props, "remote.https.protocol", "TLSv1.2"
        ));

        X509TrustManager trustManager = defaultTrustManager();

        // If either helper failed, the builder keeps whatever socket factory it already had.
        if (ssl != null && trustManager != null) {
            builder.sslSocketFactory(ssl, trustManager);
        }
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store initialises the factory from the platform's default trust store.
            factory.init((KeyStore) null);
            // Returns the first X509 manager found; the method returns null when none exists or an
            // error is caught.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            LOG.error("Failed to create trust manager.", e);
        }

        return null;
    }

    public static class TrustAllHostnameVerifier implements HostnameVerifier {

        public static final HostnameVerifier INSTANCE = new TrustAllHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            // Accepts every hostname without looking at the session.
            return true;
        }
    }

    public static class TrustAllCerts implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private static SSLSocketFactory createSSLSocketFactory(String protocol) {
        try {
            SSLContext sslContext = SSLContext.getInstance(protocol);
            // Null key and trust managers make the context use the installed defaults.
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            LOG.error("Failed to create ssl socket factory.", e);
        }

        return null;
    }
}
