/*
 * Pairs a box id with its bind time as plain strings; getBoxId reads the id back and toString
 * shows both fields.
 */
package com.torderel.sdk.model;

public final class BindBoxItem {
	private String boxId;
	private String bindTime;

	public final String getBoxId() {
		return boxId;
	}

	public final void setBoxId(String boxId) {
		this.boxId = boxId;
	}

	public final void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}

	@Override
	public final String toString() {
	
		return "BindBoxModel [bindTime=" + bindTime + ", boxId=" + boxId + "]";
	}

}
