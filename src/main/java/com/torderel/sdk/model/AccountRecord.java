/*
 * Holds one account's user name, password, int remembered flag, time string and id in a mutable
 * bean whose fields are reached through several sets of alias accessors. Each alias reads or
 * writes the one shared field, so getUser, getAccount and getAccountUser return the same value,
 * and setState changes what getChecked and getAccountRemembered report.
 */
package com.torderel.sdk.model;

/**
 * 账户信息对象
 * 
 */
public final class AccountRecord {

	private String user;
	private String password;
	/**
	 * An int rather than a boolean, so callers must agree on which values mean remembered; nothing
	 * here restricts the range.
	 */
	private int checked;
	/**
	 * Kept as the text it was given; no parsing or format check happens in this class.
	 */
	private String time;
	private int id;

	public final String getUser() {

		return user;
	}

	public final void setId(int id) {

		this.id = id;
	}

	public final void setUser(String user) {

		this.user = user;
	}

	public final String getPassword() {

		return password;
	}

	public final void setChecked(int checked) {

		this.checked = checked;
	}

	public final void setPassword(String password) {

		this.password = password;
	}

	public final int getChecked() {

		return checked;
	}

	public final void setTime(String time) {

		this.time = time;
	}

	public final String getTime() {

		return time;
	}

	public final String getAccount() {

		return user;
	}

	public final void setAccount(String user) {

		this.user = user;
	}

	public final void setRememberFlag(int checked) {

		this.checked = checked;
	}

	public final void setLoginTime(String time) {

		this.time = time;
	}

	public final String getAccountUser() {

		return user;
	}

	public final void setAccountUser(String user) {

		this.user = user;
	}

	public final String getAccountPassword() {

		return password;
	}

	public final void setAccountPassword(String password) {

		this.password = password;
	}

	public final int getAccountRemembered() {

		return checked;
	}

	public final void setAccountRemembered(int checked) {

		this.checked = checked;
	}

	public final String getAccountTime() {

		return time;
	}

	public final void setAccountTime(String time) {

		this.time = time;
	}

	// The names RegisterActivity saves a new account by: state is the remembered flag.
	public final void setUserName(String user) {

		this.user = user;
	}

	public final void setState(int checked) {

		this.checked = checked;
	}

	public final void setCreateTime(String time) {

		this.time = time;
	}

	@Override
	public final String toString() {

		// Shows id first, then user, password, checked and time, each with a label; unset strings
		// print as null.
		return "ID: " + id + " USER: " + user + " passowrd: " + password + " checked: " + checked + " time: " + time;
	}

}
