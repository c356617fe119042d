/*
 * Decides whether a TLS peer's certificate chain is accepted: the system's default trust manager
 * is asked first, and only when it refuses a server chain is the chain's first certificate looked
 * up in a key store loaded once from the app's files. Client chains and accepted issuers come from
 * the system alone. wrapHostnameVerifier adds the same lookup to host name checks. If the key
 * store fails to load it is null, and only the system's answer counts.
 */
package com.lantalio.imsdk.core.XmppPlugin;

import android.content.Context;

import com.lantalio.imsdk.core.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the chat server's certificate when the system trusts it, or when it is one of the
 * certificates the app keeps in its own key store (KEYSTORE_FILE in the app's files, a PKCS12
 * store without a password); any other certificate is refused.
 */
public class MemorizingTrustManager implements X509TrustManager {
    private static final String TAG = "MemorizingTrustManager";
    public static final String KEYSTORE_FILE = "mtm_keystore.p12";

    /**
     * The first X509 trust manager of the default factory, built on the system's certificates.
     */
    private final X509TrustManager systemTrustManager;
    /**
     * Loaded once in the constructor, so certificates added to the file later count only for a new
     * instance.
     */
    private final KeyStore memorized;

    public MemorizingTrustManager(Context context) {
        // Throws IllegalStateException when no X509 trust manager is found, so no instance exists
        // without one.
        systemTrustManager = systemTrustManager();
        memorized = loadMemorized(context);
    }

    public static TrustManager[] getInstanceList(Context context) {
        return new TrustManager[]{new MemorizingTrustManager(context)};
    }

    /**
     * A verifier that accepts a host the given one accepts, and also a host whose certificate is
     * a memorized one.
     */
    public HostnameVerifier wrapHostnameVerifier(final HostnameVerifier defaultVerifier) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The given verifier decides first; the key store only adds hosts it rejects.
                if (defaultVerifier.verify(hostname, session)) {
                    return true;
                }
                try {
                    Certificate[] chain = session.getPeerCertificates();
                    // The peer's own certificate comes first in the chain; an empty chain is
                    // refused.
                    return chain.length > 0 && isMemorized(chain[0]);
                } catch (SSLPeerUnverifiedException e) {
                    // A session with no verified peer has no certificate to look up.
                    return false;
                }
            }
        };
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client chains get no key store lookup: the system's answer, or its exception, stands.
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            systemTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // Rethrows the system's exception when there is no first certificate or it isn't
            // stored, so the caller sees the system's reason.
            if (chain == null || chain.length == 0 || !isMemorized(chain[0])) {
                throw e;
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }

    private boolean isMemorized(Certificate certificate) {
        try {
            // getCertificateAlias is non-null when a stored entry's certificate equals the given
            // one; a store that failed to load matches nothing, and any key store error counts as
            // no match.
            return memorized != null && memorized.getCertificateAlias(certificate) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static KeyStore loadMemorized(Context context) {
        File file = new File(context.getFilesDir(), KEYSTORE_FILE);
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // With no file, an empty store is used, which matches no certificate.
            if (!file.exists()) {
                keyStore.load(null, null);
                return keyStore;
            }
            InputStream in = new FileInputStream(file);
            try {
                keyStore.load(in, new char[0]);
            } finally {
                // Closed in finally even when load throws; the exception then reaches the catch
                // below.
                in.close();
            }
            return keyStore;
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            // Null makes isMemorized return false for every certificate.
            return null;
        }
    }

    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the system's default certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        throw new IllegalStateException("no X509 trust manager");
    }
}
