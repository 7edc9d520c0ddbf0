/*
 * Trust manager that TlsSocketFactory installs in its SSLContext. The constructor picks the
 * delegate once, and both check methods reuse it on every handshake.
 */
package com.torderel.sdk.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every check is handed to the first X509TrustManager the platform factory
 * returns, and its CertificateException reaches the caller.
 */
final class PlatformTrustManager implements X509TrustManager {
	private TlsSocketFactory socketFactory;
	private X509TrustManager platformTrustManager;

	PlatformTrustManager( TlsSocketFactory socketFactory )
			throws NoSuchAlgorithmException, KeyStoreException {
		this.socketFactory = socketFactory;

		// Certificates are checked against the platform's default trust store.
		TrustManagerFactory factory = TrustManagerFactory.getInstance(
			TrustManagerFactory.getDefaultAlgorithm() );
		// Passing a null KeyStore makes the factory load the system's default trust material.
		factory.init( ( KeyStore ) null );
		for( TrustManager manager : factory.getTrustManagers() ) {
			if( manager instanceof X509TrustManager ) {
				this.platformTrustManager = ( X509TrustManager ) manager;
				break;
			}
		}
		// Without any X509TrustManager the constructor fails, so every built instance has a
		// delegate and the check methods never meet a null.
		if( this.platformTrustManager == null ) {
			throw ( new KeyStoreException( "No X509TrustManager available" ) );
		}
	}

	public final void checkClientTrusted(
		X509Certificate[] chain, String authType ) throws CertificateException {
		this.platformTrustManager.checkClientTrusted( chain, authType );
	}

	public final void checkServerTrusted(
		X509Certificate[] chain, String authType ) throws CertificateException {
		// The delegate's CertificateException passes straight out and aborts the handshake.
		this.platformTrustManager.checkServerTrusted( chain, authType );
	}

	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
