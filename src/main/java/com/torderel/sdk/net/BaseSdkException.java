package com.torderel.sdk.net;

/**
 * 基本异常类
 */
public class BaseSdkException extends Exception {

    private static final long serialVersionUID = 7609349881162793622L;
    /**
     * -1 means no status code was supplied. Only the two constructors that take statusCode change
     * it.
     */
    private int statusCode = -1;

    public BaseSdkException(final Exception cause) {
        super(cause);
    }

    /**
     * @param message
     *            异常的描述信息
     */
    public BaseSdkException(final String message) {
        super(message);
    }

    /**
     * @param message
     *            异常的描述信息
     * @param statusCode
     *            异常状态码
     */
    public BaseSdkException(final String message, final int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    /**
     * @param message
     *            异常的描述信息
     * @param cause
     *            异常的堆栈信息
     */
    public BaseSdkException(final String message, final Exception cause) {
        super(message, cause);
    }

    /**
     * @param message
     *            异常的描述信息
     * @param cause
     *            异常的堆栈信息
     * @param statusCode
     *            异常状态码
     */
    public BaseSdkException(final String message, final Exception cause,
            final int statusCode) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    /**
     * Returns -1 for exceptions built without a status code.
     */
    public int getStatusCode() {
        return statusCode;
    }

}
