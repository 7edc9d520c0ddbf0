package com.torderel.sdk.http;

/**
 * The one place that reads the server setting. When the system property "torderel.server" holds a
 * base such as https://localhost:8443, every server URL the code names keeps its path and query
 * but goes to that base, whatever host or IP it was written with. Unset, URLs stay as written.
 */
public final class ServerUrl {

	public static final String PROPERTY = "torderel.server";

	public static String of( String url ) {
		String base = System.getProperty( PROPERTY );
		if( base == null || base.length() == 0 ) {
			return ( url );
		}
		return ( base + url.replaceFirst( "^[a-zA-Z]+://[^/]*", "" ) );
	}
}
