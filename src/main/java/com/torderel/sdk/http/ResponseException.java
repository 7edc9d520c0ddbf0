/*
 * Subtype of ApiException for failures while reading or parsing a response body. Each constructor
 * passes straight to the matching ApiException one, so statusCode stays -1 unless it is given.
 */
package com.torderel.sdk.http;

public final class ResponseException extends ApiException {
	static final private long serialVersionUID = -2377435379090479134L;

	public ResponseException( Exception nestedException ) {
		super( nestedException );
	}

	public ResponseException( String message ) {
		super( message );
	}

    public ResponseException( String message, int statusCode ) {
        super( message, statusCode );
    }

	public ResponseException( String message, Exception nestedException ) {
		super( message, nestedException );
	}

    public ResponseException( String message, Exception nestedException
                                         , int statusCode ) {
        super( message, nestedException, statusCode );
    }
}
