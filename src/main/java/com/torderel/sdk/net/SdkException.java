/*
 * A final subclass whose constructors each pass their arguments straight to BaseSdkException. The
 * status code stays -1 unless a statusCode argument is given.
 */
package com.torderel.sdk.net;

public final class SdkException extends BaseSdkException {

	private static final long serialVersionUID = -2377435379090479134L;

	public SdkException(final Exception cause) {
		super(cause);
	}

	public SdkException(final String message) {
		super(message);
	}

	public SdkException(final String message, final int statusCode) {
		super(message, statusCode);
	}

	public SdkException(final String message, final Exception cause) {
		super(message, cause);
	}

	public SdkException(final String message, final Exception cause, final int statusCode) {
		super(message, cause, statusCode);
	}
}
