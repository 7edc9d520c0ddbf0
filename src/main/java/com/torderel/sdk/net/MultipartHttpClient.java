/*
 * Sends a multipart/form-data POST over HTTPS and returns the response body stream. post resolves
 * the address through ServerUrl.of and sets up TLS with a SystemTrustManager and the platform
 * default hostname verifier. It writes each map entry as one text part and keeps a session cookie
 * in the shared BoxState fields. The connection is held in a static field, so each call replaces
 * the one held by the previous call.
 */
package com.torderel.sdk.net;

import com.torderel.sdk.BoxState;
import com.torderel.sdk.http.ServerUrl;
import com.torderel.sdk.util.LogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class MultipartHttpClient {
	private static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	private static X509TrustManager trustManager = new SystemTrustManager();
	private static X509TrustManager[] trustManagers = { trustManager };
	private static HttpsURLConnection connection = null;

	public static InputStream post(String url, Map map)
			throws IOException, KeyManagementException, NoSuchAlgorithmException, SdkException {
		LogUtil.log(url);
		String boundaryString = UUID.randomUUID().toString();

		URL u = new URL(ServerUrl.of(url));
		// The cast requires the resolved URL to open an HTTPS connection; any other scheme fails
		// here with ClassCastException.
		connection = (HttpsURLConnection) u.openConnection();
		if (connection instanceof HttpsURLConnection) {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// An empty KeyManager array sends no client certificate; server chains are judged by
			// SystemTrustManager.
			sslContext.init(new KeyManager[0], trustManagers, new SecureRandom());
			SSLSocketFactory factory = sslContext.getSocketFactory();
			connection.setSSLSocketFactory(factory);
			connection.setHostnameVerifier(hostnameVerifier);
		}
		connection.setConnectTimeout(30000);
		connection.setRequestMethod("POST");
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);

		connection.setRequestProperty("connection", "keep-alive");
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("Content-Type",
				"multipart/form-data" + ";boundary=" + boundaryString);
		// A nonzero cookieSaved means BoxState.cookie holds the cookie saved from the first
		// response that carried one, and that cookie is sent back.
		if (BoxState.cookieSaved != 0) {
			connection.setRequestProperty("Cookie", BoxState.cookie);
		}
		StringBuilder stringBuilder = new StringBuilder();
		String key;
		// Keys and values are cast to String, so a non-String entry throws ClassCastException.
		// Example: with boundary B and an entry a=1, the body gets --B, three header lines, a
		// blank line and 1, each ending in CRLF. After the loop, --B-- closes the body.
		if (map != null && !map.isEmpty()) {
			Iterator iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry entry = (Entry) iterator.next();
				key = (String) entry.getKey();
				stringBuilder.append("--");
				stringBuilder.append(boundaryString);
				stringBuilder.append("\r\n");
				stringBuilder.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
				stringBuilder.append("Content-Type: text/plain; charset=" + "UTF-8" + "\r\n");
				stringBuilder.append("Content-Transfer-Encoding: 8bit" + "\r\n");
				stringBuilder.append("\r\n");
				stringBuilder.append((String) entry.getValue());
				stringBuilder.append("\r\n");
			}
		}
		DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
		outputStream.write(stringBuilder.toString().getBytes());
		outputStream.write(("--" + boundaryString + "--" + "\r\n").getBytes());
		outputStream.flush();
		outputStream.close();
		// 首次请求时保存服务器返回的 Cookie
		if (BoxState.cookieSaved == 0 && connection.getHeaderField("Set-Cookie") != null) {
			BoxState.cookieSaved = 1;
			// Reading the header forces the request to complete. Only the text before the first
			// semicolon is kept, so sid=x; Path=/ becomes sid=x.
			BoxState.cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
		}
		// getInputStream throws IOException for a status of 400 or above, so a failed response
		// reaches the caller as an exception.
		connection.getResponseCode();
		return connection.getInputStream();
	}
}
