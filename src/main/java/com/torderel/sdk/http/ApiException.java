/*
 * Checked exception for failed HTTP calls that can carry the response status. statusCode stays -1
 * unless a constructor taking it is used, so getStatusCode returns -1 for URL, transport and parse
 * failures.
 */
package com.torderel.sdk.http;

public class ApiException extends Exception {
	static final private long serialVersionUID = 7609349881162793622L;
    private int statusCode = -1;

	public ApiException( Exception nestedException ) {
		super( nestedException );
	}

	public ApiException( String message ) {
		super( message );
	}

    public ApiException( String message, int statusCode ) {
        super( message );
        this.statusCode = statusCode;
    }

	public ApiException( String message, Exception nestedException ) {
		super( message, nestedException );
	}

    public ApiException( String message, Exception nestedException, int statusCode ) {
        super( message, nestedException );
        this.statusCode = statusCode;
    }
    public int getStatusCode()
    {
    return statusCode;
    }
}
