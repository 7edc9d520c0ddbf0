/*
 * Sends HTTP requests through the DefaultHttpClient that IApplication supplies and returns the
 * wrapped response only for status 200. get, post and both request overloads all lead to execute.
 * execute resolves the address through ServerUrl.of, builds the request in createRequest and sets
 * per-request timeouts. It turns every other status, and every transport error, into an
 * ApiException that leaves undeclared through sneakyThrow. createClient separately builds a client
 * whose TLS checks use the platform trust store and which, when Wi-Fi is off, uses the preferred
 * APN's proxy.
 */
package com.torderel.sdk.http;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.torderel.sdk.IApplication;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;

public final class HttpRequester {


	private DefaultHttpClient client;

	public HttpRequester() {
		this.client = IApplication.getHttpClient();
	}

	/**
	 * uri is the path handed to ServerUrl.of. params are form pairs and are sent only for POST.
	 * Any method other than POST or DELETE gives a GET.
	 */
	private HttpResponseWrapper execute(
		String uri, List params, String method ) {
		try {
			// The holders keep one HttpRequester for the process: each call takes the client that
			// the running application holds now.
			this.client = IApplication.getHttpClient();
			HttpUriRequest request = createRequest( method, toUri(uri), params );

			// These timeouts are written to this request's params, which take precedence over the
			// shared client's, so they apply to this request alone.
			request.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 30000 );
			// This keeps the action, the text after the last "/".
			String action = uri.substring(uri.lastIndexOf('/') + 1);
			String slowActions = "balanceQuery.htm,paySHWegIbox.htm,cooperationOrderPay.htm,transferOrderPay.htm,getBJWEGPay.htm,getElecSurplus.htm,"
					+ "getWaterPay.htm,getElecPay.htm,getGasPay.htm,qrOrderPay.htm,setBankPayIbox.htm,setMobilePayIbox.htm,setWaterPayIbox.htm,"
					+ "setGasPayIbox.htm,setElecPayIbox.htm,transferOrderPayIbox.htm,setBJWEGPayIbox.htm,sdkOrderPay.htm";
			if (slowActions.toUpperCase().contains(action.toUpperCase())) {
				request.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 95000);
			}else{
				request.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 30000);
			}
			BasicHttpContext localContext = new BasicHttpContext();
			HttpResponse response;
			HttpResponseWrapper wrapper;

			// Both protocol and I/O failures become ApiException with the cause's message; only
			// protocol errors are logged.
			try {
				response = this.client.execute(request, localContext);
				wrapper = new HttpResponseWrapper(response);
			} catch (ClientProtocolException e) {
				Log.e("HttpClient", e.getMessage(), e);
				throw new ApiException(e.getMessage(), e);
			} catch (IOException e) {
				throw new ApiException(e.getMessage(), e);
			}
			if (response != null) {			
				// This picks a description for the status, and the line after it builds
				// "code:description\n". An unlisted code such as 418 gets an empty description and
				// gives "418:\n".
				int statusCode = response.getStatusLine().getStatusCode();
				String status;
				switch(statusCode) {
					case 304:
						status = null;
						break;
					case 400:
						status = "The request was invalid.  An accompanying error message will explain why. This is the status code will be returned during rate limiting.";
						break;
					case 401:
						status = "Authentication credentials were missing or incorrect.";
						break;
					case 403:
						status = "The request is understood, but it has been refused.  An accompanying error message will explain why.";
						break;
					case 404:
						status = "The URI requested is invalid or the resource requested, such as a user, does not exists.";
						break;
					case 406:
						status = "Returned by the Search API when an invalid format is specified in the request.";
						break;
					case 500:
						status = "Something is broken.  Please post to the group so the Chinaumspay team can investigate.";
						break;
					case 502:
						status = "Chinaumspay is down or being upgraded.";
						break;
					case 503:
						status = "Service Unavailable: The Chinaumspay servers are up, but overloaded with requests. Try again later. The search and trend methods use this to indicate when you are being rate limited.";
						break;
					default:
						status = "";
				}
				status = statusCode + ":" + status + "\n";
				// Only 200 returns. 403, 500, 502 and 503 throw the description alone, while every
				// other code also appends the body read through getBody. Each exception keeps the
				// code for getStatusCode.
				switch(statusCode) {
					case 200:
						return wrapper;
					case 304:
					case 400:
					case 404:
					case 406:
						throw new ApiException(status + wrapper.getBody(), statusCode);
					case 403:
						throw new ApiException(status, statusCode);
					case 500:
					case 502:
					case 503:
						throw new ApiException(status, statusCode);
					default:
						throw new ApiException(status + wrapper.getBody(), statusCode);					
				}
			} else {
				// This is reached only when execute returns no response; the wrapper returned then
				// holds null.
				Log.e("HttpClient", "response is null");
			}
			return wrapper;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * A malformed address becomes ApiException "Invalid URL."; the syntax error itself is only
	 * logged.
	 */
	private static URI toUri(String uri) throws ApiException {
		try {
			return (new URI(ServerUrl.of(uri)));
		} catch (URISyntaxException ex) {
			Log.e("HttpClient", ex.getMessage(), ex);
			throw (new ApiException("Invalid URL."));
		}
	}

	/**
	 * Builds an HTTP/1.1 client with UTF-8 content and a thread-safe pooled connection manager
	 * serving http on port 80 and https on port 443 through TlsSocketFactory. The empty KeyStore
	 * only satisfies the SSLSocketFactory constructor.
	 */
	public static HttpClient createClient(Context context) {
		HttpClient client = null;

		try {
			KeyStore trustStore = KeyStore
					.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new TlsSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			BasicHttpParams params = new BasicHttpParams();

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			client = new DefaultHttpClient(ccm, params);

			// With Wi-Fi off, a non-blank proxy column in the preferred APN row becomes the
			// default proxy on port 80. The cursor is closed in finally even when reading it
			// throws.
			WifiManager wifimanager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (!wifimanager.isWifiEnabled()) {
				Uri PREFERRED_APN_URI = Uri
						.parse("content://telephony/carriers/preferapn");
				final Cursor c = context.getContentResolver().query(
						PREFERRED_APN_URI, null, null, null, null);
				try {
					if (c != null && c.moveToFirst()) {
						String proxyStr = c.getString(c.getColumnIndex("proxy"));
						if (proxyStr != null && proxyStr.trim().length() > 0) {
							HttpHost proxy = new HttpHost(proxyStr, 80);
							client.getParams().setParameter(
									ConnRoutePNames.DEFAULT_PROXY, proxy);
						}
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			client = new DefaultHttpClient();
		}
		return client;
	}

	/**
	 * Method names are compared case-insensitively. POST turns off Expect: 100-continue, so the
	 * body is sent without waiting for an interim reply. It encodes params as a UTF-8 form body,
	 * and null params leave no entity.
	 */
	private static HttpUriRequest createRequest(String method, URI uri,
			List params) {
		try {
			HttpUriRequest request;

			if (method.equalsIgnoreCase("POST")) {
				HttpPost p = new HttpPost(uri);

				p.getParams().setBooleanParameter(
						CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
				request = p;

				try {
					UrlEncodedFormEntity entity = null;

					if (params != null) {
						entity = new UrlEncodedFormEntity(params, "UTF-8");
					}

					p.setEntity(entity);
				} catch (IOException ex) {
					throw (new ApiException(ex.getMessage(), ex));
				}
			} else if (method.equalsIgnoreCase("DELETE")) {
				request = new HttpDelete(uri);
			} else {
				request = new HttpGet(uri);
			}

			return (request);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * method is passed through as given, so "POST" or "DELETE" here sends that verb with no form
	 * body.
	 */
	public final HttpResponseWrapper get(
		String uri, String method ) {

		return ( this.execute( uri, null, method ) );

	}

	public final HttpResponseWrapper post(
		String uri, List params ) {
		return ( this.execute( uri, params, "POST" ) );
	}

	/**
	 * Giving a list selects POST; giving a method string selects get.
	 */
	public final HttpResponseWrapper request( String uri, List params ) {
		return ( this.post( uri, params ) );
	}

	public final HttpResponseWrapper request( String uri, String method ) {
		return ( this.get( uri, method ) );
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At call sites T is inferred as RuntimeException, so the compiler accepts the throw. The
		// RuntimeException return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
