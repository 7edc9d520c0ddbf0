package com.torderel.sdk;

import com.torderel.sdk.model.LoginInfo;

/**
 * The login screens' name for SdkState: the same static state, plus the two login fields they
 * clear.
 */
public final class SessionState extends SdkState
{
  public static LoginInfo cachedLogin;
  public static int loginErrorCount;
}
