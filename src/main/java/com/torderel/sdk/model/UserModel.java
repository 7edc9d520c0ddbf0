/*
 * Holds one user record in memory, with fields matching the columns of userInfoTable.
 * UserInfoTable.fromCursor fills it from a row, and DatabaseManager writes its fields back as
 * column values. A new instance starts with id 0 and every String field empty, though setters
 * store null if given it.
 */
package com.torderel.sdk.model;

public final class UserModel {
    // _id
    private int id = 0;
    /**
     * sesskey gets its empty default only from this initializer, because the constructor does not
     * assign it.
     */
    private String sesskey = "";
    private String userId = "";
    /**
     * DatabaseManager matches on this value when choosing between insert and update, so two models
     * with the same account target the same row.
     */
    private String userAccount;
    private String loginTime;
    private String userImg; // 头像Url
    private String userNick; // 昵称
    private String userMob; // 手机号码
    private String userName; // 真实姓名
    private String idCard; // 身份证号
    private String userCity; // 用户城市
    private String userImgPath; // 头像path
    private String token;

    /**
     * Runs after the field initializers, so these assignments set the final defaults; the fields
     * without an initializer would otherwise start as null.
     */
    public UserModel() {

        this.userId = "";
        this.userAccount = "";
        this.loginTime = "";
        this.userImg = ""; // 头像Url
        this.userNick = ""; // 昵称
        this.userMob = ""; // 手机号码
        this.userName = ""; // 真实姓名
        this.idCard = ""; // 身份证号
        this.userCity = ""; // 用户城市
        this.userImgPath = ""; // 头像path
        this.token = "";
    }

	public final String getSesskey() {
		return sesskey;
	}

	/**
	 * id has a setter but no getter, and toString is its only reader here. DatabaseManager never
	 * writes it, since SQLite autoincrements _id.
	 */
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

    @Override
    public final String toString() {
        // Includes id, so the printed text shows the row id that fromCursor set.
        return "UserModel [id=" + id + ", sesskey=" + sesskey + ", userId="
                + userId + ", userAccount=" + userAccount + ", loginTime="
                + loginTime + ", userImg=" + userImg + ", userNick=" + userNick
                + ", userMob=" + userMob + ", userName=" + userName
                + ", idCard=" + idCard + ", userCity=" + userCity
                + ", userImgPath=" + userImgPath + ", token=" + token + "]";
    }
}
