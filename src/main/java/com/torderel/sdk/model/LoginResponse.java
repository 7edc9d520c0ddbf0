package com.torderel.sdk.model;

/**
 * The login reply as the login screen reads it; LoginTask's LoginResult is one.
 */
public interface LoginResponse {
	LoginInfo getLoginInfo();
}
