/*
 * Bundles a LoginInfo with a String array as a LoginResponse; getLoginInfo, setLoginInfo and
 * setResultInfo forward to getUserModel, setUserModel and setList, so both name sets reach the
 * same two fields.
 */
package com.torderel.sdk.model;

public final class LoginResult implements LoginResponse {
	private LoginInfo userModel;
	private String[] list;

	public final LoginInfo getUserModel() {

		return userModel;
	}

	public final void setUserModel(LoginInfo userModel) {

		this.userModel = userModel;
	}

	public final void setList(String[] list) {
		this.list = list;
	}

	public final LoginInfo getLoginInfo() {
		return getUserModel();
	}

	public final void setLoginInfo(LoginInfo loginInfo) {
		setUserModel(loginInfo);
	}

	public final void setResultInfo(String[] resultInfo) {
		setList(resultInfo);
	}

}
