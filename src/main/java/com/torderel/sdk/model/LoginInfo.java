/*
 * Carries a logged-in user's session key, user id, account, login time, profile fields, token and
 * work key as strings, plus an int id. A fresh instance starts with 0 and empty strings in every
 * field, so reads never yield null unless a setter stores one. Two getters are aliases:
 * getSessionKey matches getSesskey, and getAccount matches getUserAccount.
 */
package com.torderel.sdk.model;

public final class LoginInfo {
	/**
	 * Defaults to 0 and has a setter but no getter, so toString is the one member that reads it
	 * back.
	 */
	private int id = 0;
	/**
	 * sesskey gets its empty default only here; the constructor sets every other String field, and
	 * sets userId a second time.
	 */
	private String sesskey = "";
	private String userId = "";
	private String userAccount;
	private String loginTime;
	private String userImg;
	private String userNick;
	private String userMob;
	private String userName;
	private String idCard;
	private String userCity;
	private String userImgPath;
	private String token;
	private String workKey;

	/**
	 * Fills each remaining String field with "", so the getters and toString show empty text
	 * instead of null for anything not yet set.
	 */
	public LoginInfo() {
		userId = "";
		userAccount = "";
		loginTime = "";
		userImg = "";
		userNick = "";
		userMob = "";
		userName = "";
		idCard = "";
		userCity = "";
		userImgPath = "";
		token = "";
		workKey = "";
	}

	public final String getSesskey() {
		return sesskey;
	}

	/**
	 * Alias of getSesskey; both return the same field, so either name sees what setSesskey stored.
	 */
	public final String getSessionKey() {
		return sesskey;
	}

	/**
	 * Returns userAccount, the same value as getUserAccount.
	 */
	public final String getAccount() {
		return userAccount;
	}

	/**
	 * The key the user's stored work key is kept under (LocalStore, DatabaseManager): the user id.
	 */
	public final String getUserKey() {
		return userId;
	}

	public final void setId(int id) {

		this.id = id;
	}

	public final void setSesskey(String sesskey) {
		this.sesskey = sesskey;
	}

	public final String getUserId() {

		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getUserAccount() {

		return userAccount;
	}

	public final void setUserAccount(String userAccount) {

		this.userAccount = userAccount;
	}

	public final String getLoginTime() {
		return loginTime;
	}

	public final void setLoginTime(String loginTime) {

		this.loginTime = loginTime;
	}

	public final String getUserImg() {

		return userImg;
	}

	public final void setUserImg(String userImg) {

		this.userImg = userImg;
	}

	public final String getUserNick() {

		return userNick;
	}

	public final void setUserNick(String userNick) {

		this.userNick = userNick;
	}

	public final String getUserMob() {

		return userMob;
	}

	public final void setUserMob(String userMob) {

		this.userMob = userMob;
	}

	public final String getUserName() {

		return userName;
	}

	public final void setUserName(String userName) {

		this.userName = userName;
	}

	public final String getIdCard() {

		return idCard;
	}

	public final void setIdCard(String idCard) {

		this.idCard = idCard;
	}

	public final String getUserCity() {

		return userCity;
	}

	public final void setUserCity(String userCity) {

		this.userCity = userCity;
	}

	public final String getUserImgPath() {

		return userImgPath;
	}

	public final void setUserImgPath(String userImgPath) {

		this.userImgPath = userImgPath;
	}

	public final String getToken() {

		return token;
	}

	public final void setToken(String token) {

		this.token = token;
	}

	public final void setWorkKey(String workKey) {

		this.workKey = workKey;
	}

	@Override
	public final String toString() {

		// Labels the output UserModel and lists every field, including id and workKey, which have
		// no getters.
		return "UserModel [id=" + id + ", sesskey=" + sesskey + ", userId=" + userId + ", userAccount=" + userAccount + ", loginTime=" + loginTime + ", userImg=" + userImg + ", userNick=" + userNick + ", userMob=" + userMob + ", userName=" + userName + ", idCard=" + idCard + ", userCity=" + userCity + ", userImgPath=" + userImgPath + ", token=" + token + ", workKey=" + workKey + "]";
	}

}
