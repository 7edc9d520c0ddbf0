/*
 * Holds one shared static HttpRequester for SDK server calls.
 */
package com.torderel.sdk;

import com.torderel.sdk.http.HttpRequester;

/**
 * 用于和服务器交互的httpclient
 */

public final class SdkHttpHolder {
	static HttpRequester httpClient = new HttpRequester();
}
