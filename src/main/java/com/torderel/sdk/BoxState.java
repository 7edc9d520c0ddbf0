package com.torderel.sdk;

/**
 * 提供盒子基本状态的公共类. Plugged and authorised are the inherited SdkState.isConnected and
 * SdkState.authState, and the volume steps raised for the reader are SdkState's maxVolume,
 * currentVolume and raisedSteps.
 */
public final class BoxState extends SdkState {
	public static boolean isInitialized = false;
	public static boolean isBusy = false;
	public static int status = 0;	//盒子的状态，-1认证失败， 0认证未开始，1认证成功

	public static int cookieSaved = 0;

	public static String authCode = "NULL"; //认证码
	public static String cookie = "";
}
