package com.norlerel.networksdk.nwJobqueue;

import android.os.Build;

import com.norlerel.filelogger.FileLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * This class is a SocketFactory implementation to control ssl socket creation
 * and perform ssl pinning check
 */
public class TLSSocketFactory extends SSLSocketFactory {

    /**
     * TAG for TLSSocketFactory
     */
    private static final String TAG = TLSSocketFactory.class.getSimpleName();

    /**
     * SSLSocketFactory instance to hold default implementaion, delegator
     */
    private SSLSocketFactory delegate;

    /**
     * Constructor for TLSSocketFactory
     *
     * @param publicKey target publickey
     * @param interimPublicKey backup publickey
     *
     * @throws KeyManagementException exception
     * @throws NoSuchAlgorithmException exception
     */
    public TLSSocketFactory(String publicKey, String interimPublicKey) throws KeyManagementException,
        NoSuchAlgorithmException {
        // This constructor gives the trust manager no host name, so its host-aware check receives
        // null.
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        // No key managers are given, so no client certificate is offered. A null SecureRandom
        // makes the context use its default source.
        context.init(null, new TrustManager[] { new NWPublicKeyManager(publicKey, interimPublicKey) }, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Constructor for TLSSocketFactory
     *
     * @param publicKey target publickey
     * @param interimPublicKey backup publickey
     * @param hostName of host
     *
     * @throws KeyManagementException exception
     * @throws NoSuchAlgorithmException exception
     */
    public TLSSocketFactory(String publicKey, String interimPublicKey, String hostName)
        throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        // Passes the host name through to the host-aware server check.
        context.init(null, new TrustManager[] { new NWPublicKeyManager(publicKey, interimPublicKey, hostName) }, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Get Default cipher suites
     */
    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites come unchanged from the delegate. Only the protocol list of created
        // sockets is changed.
        return delegate.getDefaultCipherSuites();
    }

    /**
     * Get SUpport cipher suites
     */
    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Create SSL Socket from given socket
     *
     * @param socket socket instance
     * @param host host address
     * @param port port number
     * @param autoClose status of socket
     * @throws IOException IO exception
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing connection, such as a proxy tunnel, and with autoClose the
        // underlying socket closes with this one. Every creation path goes through
        // enableTLSOnSocket.
        return enableTLSOnSocket(delegate.createSocket(socket, host, port, autoClose));
    }

    /**
     * Create socket from given host and port number
     *
     * @param host address of host
     * @param port port number
     * @throws IOException IO exception
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLSOnSocket(delegate.createSocket(host, port));
    }

    /**
     * Create socket from given host address, port number, in address and port number
     *
     * @param host address of host
     * @param port port number
     * @param localHost local host address
     * @param localPort local port number
     * @throws IOException IO exception
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLSOnSocket(delegate.createSocket(host, port, localHost, localPort));
    }

    /**
     * Create socket from given host address and port number
     *
     * @param host address of host
     * @param port port number
     * @throws IOException IO exception
     */
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSOnSocket(delegate.createSocket(host, port));
    }

    /**
     * Create socket from given host address, port, local address, local port
     *
     * @param address address of host
     * @param port port number
     * @param localAddress local address
     * @param localPort local port number
     * @throws IOException IO exception
     */
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
        return enableTLSOnSocket(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Adds TLS 1.1 and TLS 1.2 to the enabled protocols of an SSL socket and returns it
     *
     * @param socket Socket instance
     */
    private Socket enableTLSOnSocket(Socket socket) {
        FileLogger.d("nwsdk", TAG, "enableTLSOnSocket()");
        // Non-SSL sockets are returned unchanged.
        if (socket instanceof SSLSocket) {
            FileLogger.d("nwsdk", TAG, "enableTLSOnSocket() instance of socket");
            SSLSocket sslSocket = (SSLSocket)socket;
            String[] enabledProtocols = sslSocket.getEnabledProtocols();
            FileLogger.d("nwsdk", TAG,
                "enableTLSOnSocket() enabledProtocols " + enabledProtocols);
            // Below API 16 the enabled list is set back as it was. Android API 16 to 19 supports
            // TLS 1.1 and 1.2 but does not enable them by default, which the else branch
            // compensates for.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                sslSocket.setEnabledProtocols(enabledProtocols);
            } else {
                // setEnabledProtocols throws IllegalArgumentException for a name the socket does
                // not support.
                sslSocket.setEnabledProtocols(checkAndAddTLSv1_1Andv1_2(enabledProtocols));

            }
        }
        return socket;
    }

    /**
     * Adding TLS 1.1 and TLS1.2 if not added to the socket
     *
     * @param protocols currently enabled protocols
     */
    private String[] checkAndAddTLSv1_1Andv1_2(String[] protocols) {
        FileLogger.d("nwsdk", TAG,
            "checkAndAddTLSv1_1Andv1_2 Current Protocals:" + protocols);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and add
        // would throw UnsupportedOperationException.
        List<String> finalProtocols = new ArrayList<>(Arrays.asList(protocols));
        boolean isTLS11Enabled = false;
        boolean isTLS12Enabled = false;
        // Protocol names must match exactly, including case.
        for (String enabledProtocol : protocols) {
            if (enabledProtocol.equals("TLSv1.1")) {
                isTLS11Enabled = true;
            }
            if (enabledProtocol.equals("TLSv1.2")) {
                isTLS12Enabled = true;
            }
        }
        // Missing versions are appended, and existing ones stay in place with none removed. For
        // example, ["SSLv3","TLSv1"] becomes ["SSLv3","TLSv1","TLSv1.1","TLSv1.2"].
        if (!isTLS11Enabled) {
            finalProtocols.add("TLSv1.1");
        }

        if (!isTLS12Enabled) {
            finalProtocols.add("TLSv1.2");
        }
        return finalProtocols.toArray(new String[finalProtocols.size()]);
    }
}
