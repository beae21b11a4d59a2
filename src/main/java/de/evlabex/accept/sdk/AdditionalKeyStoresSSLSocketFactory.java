/*
 * Builds an Apache HTTP SSL socket factory whose TLS context trusts the certificates in the given
 * key stores. The constructor wraps all key stores in one AdditionalKeyStoresTrustManager and
 * initialises the shared sslContext with it. It then keeps that context's socket factory, wrapped
 * in Tls12SocketFactory below API level 21 so that every socket it creates enables only TLSv1.2.
 * The overridden createSocket methods and getSslSocketFactory all hand out sockets from that
 * stored factory. A server chain is accepted if any one of the key stores' trust managers accepts
 * it.
 */
package de.evlabex.accept.sdk;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class AdditionalKeyStoresSSLSocketFactory extends SSLSocketFactory {
    /**
     * Created when the field is initialised; getInstance can throw NoSuchAlgorithmException, which
     * is why the constructor declares it.
     */
    protected SSLContext sslContext = SSLContext.getInstance("TLS");
    private javax.net.ssl.SSLSocketFactory sslSocketFactory;

    public AdditionalKeyStoresSSLSocketFactory(KeyStore... keyStores) throws NoSuchAlgorithmException, KeyManagementException,
                                                                             KeyStoreException, UnrecoverableKeyException {
        // Passes nulls for every argument of the Apache constructor; the overridden createSocket
        // methods route socket creation through sslSocketFactory instead.
        super(null, null, null, null, null, null);
        // Only a trust manager is supplied; the null key manager and random-source arguments leave
        // those to the context's defaults.
        sslContext.init(null, new TrustManager[]{new AdditionalKeyStoresTrustManager(keyStores)}, null);
        // Below Lollipop each socket is wrapped so that TLSv1.2 is its only enabled protocol; on
        // newer levels the context's factory is used unchanged.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            sslSocketFactory = new Tls12SocketFactory(sslContext.getSocketFactory());
        } else {
            sslSocketFactory = sslContext.getSocketFactory();
        }
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return sslSocketFactory.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslSocketFactory.createSocket();
    }

    public javax.net.ssl.SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * Decorator: every createSocket variant builds the socket with the delegate and then passes it
     * through patch, while the cipher-suite queries are forwarded untouched.
     */
    private static class Tls12SocketFactory extends javax.net.ssl.SSLSocketFactory{

        private static final String[] TLS_V12_ONLY = {"TLSv1.2"};

        final javax.net.ssl.SSLSocketFactory delegate;

        private Tls12SocketFactory(javax.net.ssl.SSLSocketFactory base) {
            this.delegate = base;
        }

        @Override public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return patch(delegate.createSocket(s, host, port, autoClose));
        }

        @Override public Socket createSocket() throws IOException {
            return patch(delegate.createSocket());
        }

        @Override public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return patch(delegate.createSocket(host, port));
        }

        @Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            return patch(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override public Socket createSocket(InetAddress host, int port) throws IOException {
            return patch(delegate.createSocket(host, port));
        }

        @Override public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return patch(delegate.createSocket(address, port, localAddress, localPort));
        }

        /**
         * A socket that is not an SSLSocket is returned as it is; an SSLSocket gets only TLSv1.2
         * enabled, so its handshake cannot settle on an older protocol version.
         */
        private Socket patch(Socket s) {
            if (s instanceof SSLSocket) {
                ((SSLSocket) s).setEnabledProtocols(TLS_V12_ONLY);
            }
            return s;
        }

    }

    /**
     * Combines the X509 trust managers of several key stores, keeping them in the order the key
     * stores were passed.
     */
    public static class AdditionalKeyStoresTrustManager implements X509TrustManager {
        protected ArrayList<X509TrustManager> x509TrustManagers = new ArrayList<X509TrustManager>();

        public AdditionalKeyStoresTrustManager(KeyStore... additionalkeyStores) {
            final ArrayList<TrustManagerFactory> factories = new ArrayList<TrustManagerFactory>();

            try {
                // One factory per key store, using the platform's default algorithm. A null key
                // store makes the factory use the system's default trust store. Any failure is
                // rethrown unchecked, so the constructor declares no checked exceptions.
                for (KeyStore keyStore : additionalkeyStores) {
                    final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(keyStore);
                    factories.add(tmf);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // Managers that are not X509TrustManager are skipped.
            for (TrustManagerFactory tmf : factories) {
                final TrustManager[] trustManagers = tmf.getTrustManagers();
                for (TrustManager trustManager : trustManagers) {
                    if (trustManager instanceof X509TrustManager) {
                        x509TrustManagers.add((X509TrustManager) trustManager);
                    }
                }
            }

            // Calling with no key stores leaves the list empty and ends here with an exception.
            if (x509TrustManagers.size() == 0) {
                throw new RuntimeException("Couldn't find any X509TrustManagers");
            }
        }


        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Client chains are checked only against the first manager, the one from the first key
            // store.
            final X509TrustManager defaultX509TrustManager = x509TrustManagers.get(0);
            defaultX509TrustManager.checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Managers are tried in order. The first one that accepts the chain ends the check,
            // and its rejections by earlier managers are discarded. Only when every manager
            // rejects it is a CertificateException with no message thrown.
            for (TrustManager trustManager : x509TrustManagers) {
                try {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                    return; //trust certificate already
                } catch (CertificateException e) {
                }

            }
            throw new CertificateException();

        }


        public X509Certificate[] getAcceptedIssuers() {
            // Issuers of all managers are concatenated in manager order; duplicates are kept.
            final ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();

            for (X509TrustManager tm : x509TrustManagers) {
                final List<X509Certificate> certs = Arrays.asList(tm.getAcceptedIssuers());
                list.addAll(certs);
            }

            return list.toArray(new X509Certificate[list.size()]);
        }
    }

}
