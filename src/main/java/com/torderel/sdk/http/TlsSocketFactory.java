/*
 * SSLSocketFactory for HttpClient's https scheme. It opens sockets from its own TLS SSLContext,
 * whose certificate checks go to the platform trust manager, and checks host names with whatever
 * verifier the client has set.
 */
package com.torderel.sdk.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Sockets come from this class's own sslContext. Certificate checks come from the
 * PlatformTrustManager installed there, not from the truststore handed to super.
 */
public final class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * This is a field initializer, so it runs before the constructor body; an unknown protocol
	 * would throw NoSuchAlgorithmException out of the constructor.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	public TlsSocketFactory( KeyStore truststore )
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super( truststore );

		X509TrustManager tm = new PlatformTrustManager( this );
		// Null key managers and a null random source fall back to the installed providers'
		// defaults.
		this.sslContext.init( null, new TrustManager[] { tm} , null );
	}

	@Override
	public final Socket createSocket() throws IOException {
		return ( this.sslContext.getSocketFactory().createSocket() );
	}

	@Override
	public final Socket createSocket(
		Socket socket, String host, int port, boolean autoClose )
			throws IOException {
		// This layered form wraps a socket that is already connected, such as one opened through a
		// proxy. verify throws when the certificate does not match the host.
		Socket sslSocket = this.sslContext.getSocketFactory().createSocket( socket,
			host, port, autoClose );
		getHostnameVerifier().verify( host, ( SSLSocket ) sslSocket );
		return ( sslSocket );
	}
}
