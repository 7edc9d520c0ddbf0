/*
 * Wraps an HttpResponse and reads its entity as a stream, a string or a JSONObject. getJson and
 * its three aliases parse the text from getBody, and asStream returns getContent. I/O and parse
 * failures become ResponseException, which getContent and getBody throw unchecked through
 * sneakyThrow.
 */
package com.torderel.sdk.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpResponseWrapper {
	private final HttpResponse response;

	public HttpResponseWrapper( HttpResponse resp ) {
		this.response = resp;
	}

	public final InputStream getContent() {
		try {
			HttpEntity ent = this.response.getEntity();
			// A response without an entity gives null instead of throwing.
			return ( ( ent != null ) ? ent.getContent() : null );
		} catch( IllegalStateException e ) {
			throw sneakyThrow( new ResponseException( e.getMessage(), e ) );
		} catch( IOException e ) {
			throw sneakyThrow( new ResponseException( e.getMessage(), e ) );
		}
	}

	public final String getBody() {
		try {
			return ( EntityUtils.toString( this.response.getEntity() ) );
		} catch( ParseException e ) {
			throw sneakyThrow( new ResponseException( e.getMessage(), e ) );
		} catch( IOException e ) {
			throw sneakyThrow( new ResponseException( e.getMessage(), e ) );
		}
	}

	public final JSONObject getJson() throws ResponseException {
		String body = this.getBody();
		try {
			return ( new JSONObject( body ) );
		} catch( JSONException e ) {
			// The message ends with the raw body; for a body "ok" it reads "<parser message>:ok",
			// which shows what failed to parse.
			throw ( new ResponseException( e.getMessage() + ":" + body, e ) );
		}
	}

	public final JSONObject getJsonObject() throws ResponseException {
		return ( this.getJson() );
	}

	public final JSONObject toJSONObject() throws ResponseException {
		return ( this.getJson() );
	}

	public final JSONObject asJson() throws ResponseException {
		return ( this.getJson() );
	}

	public final InputStream asStream() throws ResponseException {
		return ( this.getContent() );
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		throw ( T ) thrown;
	}
}
