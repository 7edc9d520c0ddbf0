package com.torderel.sdk;

import com.torderel.sdk.http.HttpRequester;

/**
 * Holds the HttpRequester that the box random, pay, find-back and captcha calls share.
 */
public final class HttpHelper {
	static HttpRequester instance = new HttpRequester();
}
