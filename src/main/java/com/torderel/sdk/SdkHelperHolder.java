/*
 * Keeps one HttpRequester, created when this class is first loaded, in a package-visible static
 * field for other code to share.
 */
package com.torderel.sdk;

import com.torderel.sdk.http.HttpRequester;

public final class SdkHelperHolder
{
  static HttpRequester helper = new HttpRequester();
}
