/*
 * Holds sixty values for one order in a single Serializable bean, all Strings except the int
 * swipeType. Each field has one plain getter and setter that store and return it without checks,
 * so unset Strings read as null and swipeType reads as 0. getOrderAmount and setOrderAmount give
 * payMoney a second name. toString prints a labelled dump of most fields.
 */
package com.torderel.sdk.model;

import java.io.Serializable;

public final class OrderInfo implements Serializable {
	/**
	 * Kept fixed so a serialized OrderInfo still reads back after fields are added or removed;
	 * changing it makes earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 302927993898245934L;
	/**
	 * Unset String fields stay null; unlike LoginInfo, no constructor here fills them with empty
	 * text, so callers must null-check before using any value.
	 */
	private String area;
	private String company;
	private String userName;
	/**
	 * Amounts are kept as text exactly as given, so a value such as "12.50" stays a String and
	 * must be parsed before any sum or comparison; proMoney and payMoney are independent fields.
	 */
	private String proMoney;
	/**
	 * Also reached through getOrderAmount and setOrderAmount, so writing through either name
	 * replaces this same value.
	 */
	private String payMoney;
	private String cityId;
	private String merId;
	private String merName;
	private String payType;
	private String payTypeName;
	private String payAccount;
	/**
	 * Held separately from LoginInfo's sesskey; this bean has no link to a login object and keeps
	 * only what its own setter was given.
	 */
	private String sesskey;
	/**
	 * Shares a name with BindBoxItem's boxId, but the two classes share no code, so a value
	 * reaches here only through setBoxId.
	 */
	private String boxId;
	private String mobile;
	private String cardType;
	private String cardNum;
	private String payCardNum;
	private String cardStatus;
	private String ordSerial;
	private String randNum;
	private String userId;
	private String tradeType;
	private String orderType;
	private String track;
	private String pin;
	private String trackBatchNo;
	private String pinBatchNo;
	private String mac;
	private String md5Content;
	/**
	 * URLs here, like callBackURL and notifyURL below, are plain Strings with no parsing, so a
	 * malformed value is not caught in this class.
	 */
	private String postUrl;

	private String pinFlag;

	private String billOrganArea;

	private String billInfo;
	private String merchantNo;
	private String parterId;
	private String orderNo;
	private String bizType;
	private String callBackURL;
	private String notifyURL;
	private String parterFlag;
	/**
	 * Separate from randNum and orderSerialRandom; setting any one of them never changes the
	 * others.
	 */
	private String boxRandomNum;
	/**
	 * The only int field, so it starts at 0 rather than null; an unset swipe type cannot be told
	 * apart from an explicit 0.
	 */
	private int swipeType;
	/**
	 * A String, not a boolean, so any test on it must match the exact text that was stored.
	 */
	private String isSaved;
	private String serialNum;
	private String userAddress;

	/**
	 * Electricity counts and limits here are text like the money fields, with no numeric check on
	 * set.
	 */
	private String addElec;
	private String deductElec;
	private String netlistIssuedType;
	private String signMsg;
	private String limitedMoney;
	private String buyElecCount;
	private String signType;
	private String qqNo;
	private String platformSerri;
	private String productNo;
	private String productItem;
	private String surplusMoney;
	/**
	 * Left out of toString, unlike sesskey, so it only shows through getToken.
	 */
	private String token;

	private String orderSerialRandom;
	private String goodsName;


	/**
	 * Getters return the stored reference unchanged; since Strings are immutable, handing them out
	 * cannot alter this object.
	 */
	public final String getAddElec() {
		return addElec;
	}

	public final String getArea() {
		return area;
	}

	public final String getBillInfo() {
		return billInfo;
	}

	public final String getBillOrganArea() {
		return billOrganArea;
	}

	public final String getBizType() {
		return bizType;
	}

	public final String getBoxId() {
		return boxId;
	}

	public final String getBoxRandomNum() {
		return boxRandomNum;
	}

	public final String getBuyElecCount() {
		return buyElecCount;
	}

	public final String getCallBackURL() {
		return callBackURL;
	}

	public final String getCardNum() {
		return cardNum;
	}

	public final String getCardStatus() {
		return cardStatus;
	}

	public final String getCardType() {
		return cardType;
	}

	public final String getCityId() {
		return cityId;
	}

	public final String getCompany() {
		return company;
	}

	public final String getDeductElec() {
		return deductElec;
	}

	public final String getGoodsName() {
		return goodsName;
	}

	public final String getIsSaved() {
		return isSaved;
	}

	public final String getLimitedMoney() {
		return limitedMoney;
	}

	public final String getMac() {
		return mac;
	}

	public final String getMd5Content() {
		return md5Content;
	}

	public final String getMerId() {
		return merId;
	}

	public final String getMerName() {
		return merName;
	}

	public final String getMerchantNo() {
		return merchantNo;
	}

	public final String getMobile() {
		return mobile;
	}

	public final String getNetlistIssuedType() {
		return netlistIssuedType;
	}

	public final String getNotifyURL() {
		return notifyURL;
	}

	public final String getOrdSerial() {
		return ordSerial;
	}

	/**
	 * Second name for payMoney, returning exactly what getPayMoney returns.
	 */
	public final String getOrderAmount() {
		return payMoney;
	}

	public final String getOrderNo() {
		return orderNo;
	}

	public final String getOrderSerialRandom() {
		return orderSerialRandom;
	}

	public final String getOrderType() {
		return orderType;
	}

	public final String getParterFlag() {
		return parterFlag;
	}

	public final String getParterId() {
		return parterId;
	}

	public final String getPayAccount() {
		return payAccount;
	}

	public final String getPayCardNum() {
		return payCardNum;
	}

	public final String getPayMoney() {
		return payMoney;
	}

	public final String getPayType() {
		return payType;
	}

	public final String getPayTypeName() {
		return payTypeName;
	}

	public final String getPin() {
		return pin;
	}

	public final String getPinBatchNo() {
		return pinBatchNo;
	}

	public final String getPinFlag() {
		return pinFlag;
	}

	public final String getPlatformSerri() {
		return platformSerri;
	}

	public final String getPostUrl() {
		return postUrl;
	}

	public final String getProMoney() {
		return proMoney;
	}

	public final String getProductItem() {
		return productItem;
	}

	public final String getProductNo() {
		return productNo;
	}

	public final String getQqNo() {
		return qqNo;
	}

	public final String getRandNum() {
		return randNum;
	}

	public final String getSerialNum() {
		return serialNum;
	}

	public final String getSesskey() {
		return sesskey;
	}

	public final String getSignMsg() {
		return signMsg;
	}

	public final String getSignType() {
		return signType;
	}

	public final String getSurplusMoney() {
		return surplusMoney;
	}

	public final int getSwipeType() {
		return swipeType;
	}

	public final String getToken() {
		return token;
	}

	public final String getTrack() {
		return track;
	}

	public final String getTrackBatchNo() {
		return trackBatchNo;
	}

	public final String getTradeType() {
		return tradeType;
	}

	public final String getUserAddress() {
		return userAddress;
	}

	public final String getUserId() {
		return userId;
	}

	public final String getUserName() {
		return userName;
	}

	/**
	 * Setters store their argument as given, null and empty text included, with no format or range
	 * check in this class.
	 */
	public final void setAddElec(String addElec) {
		this.addElec = addElec;
	}

	public final void setArea(String area) {
		this.area = area;
	}

	public final void setBillInfo(String billInfo) {
		this.billInfo = billInfo;
	}

	public final void setBillOrganArea(String billOrganArea) {
		this.billOrganArea = billOrganArea;
	}

	public final void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public final void setBoxId(String boxId) {
		this.boxId = boxId;
	}

	public final void setBoxRandomNum(String boxRandomNum) {
		this.boxRandomNum = boxRandomNum;
	}

	public final void setBuyElecCount(String buyElecCount) {
		this.buyElecCount = buyElecCount;
	}

	public final void setCallBackURL(String callBackURL) {
		this.callBackURL = callBackURL;
	}

	public final void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public final void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

	public final void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public final void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final void setDeductElec(String deductElec) {
		this.deductElec = deductElec;
	}

	public final void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public final void setIsSaved(String isSaved) {
		this.isSaved = isSaved;
	}

	public final void setLimitedMoney(String limitedMoney) {
		this.limitedMoney = limitedMoney;
	}

	public final void setMac(String mac) {
		this.mac = mac;
	}

	public final void setMd5Content(String md5Content) {
		this.md5Content = md5Content;
	}

	public final void setMerId(String merId) {
		this.merId = merId;
	}

	public final void setMerName(String merName) {
		this.merName = merName;
	}

	public final void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public final void setNetlistIssuedType(String netlistIssuedType) {
		this.netlistIssuedType = netlistIssuedType;
	}

	public final void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}

	public final void setOrdSerial(String ordSerial) {
		this.ordSerial = ordSerial;
	}

	/**
	 * Overwrites payMoney, so a later setPayMoney call replaces this value and the reverse also
	 * holds; the last writer wins.
	 */
	public final void setOrderAmount(String payMoney) {
		this.payMoney = payMoney;
	}

	public final void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public final void setOrderSerialRandom(String orderSerialRandom) {
		this.orderSerialRandom = orderSerialRandom;
	}

	public final void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public final void setParterFlag(String parterFlag) {
		this.parterFlag = parterFlag;
	}

	public final void setParterId(String parterId) {
		this.parterId = parterId;
	}

	public final void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}

	public final void setPayCardNum(String payCardNum) {
		this.payCardNum = payCardNum;
	}

	public final void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public final void setPayType(String payType) {
		this.payType = payType;
	}

	public final void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public final void setPin(String pin) {
		this.pin = pin;
	}

	public final void setPinBatchNo(String pinBatchNo) {
		this.pinBatchNo = pinBatchNo;
	}

	public final void setPinFlag(String pinFlag) {
		this.pinFlag = pinFlag;
	}

	public final void setPlatformSerri(String platformSerri) {
		this.platformSerri = platformSerri;
	}

	public final void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public final void setProMoney(String proMoney) {
		this.proMoney = proMoney;
	}

	public final void setProductItem(String productItem) {
		this.productItem = productItem;
	}

	public final void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public final void setQqNo(String qqNo) {
		this.qqNo = qqNo;
	}

	public final void setRandNum(String randNum) {
		this.randNum = randNum;
	}

	public final void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public final void setSesskey(String sesskey) {
		this.sesskey = sesskey;
	}

	public final void setSignMsg(String signMsg) {
		this.signMsg = signMsg;
	}

	public final void setSignType(String signType) {
		this.signType = signType;
	}

	public final void setSurplusMoney(String surplusMoney) {
		this.surplusMoney = surplusMoney;
	}

	/**
	 * Accepts any int, negatives included; no range check happens here.
	 */
	public final void setSwipeType(int swipeType) {
		this.swipeType = swipeType;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final void setTrack(String track) {
		this.track = track;
	}

	public final void setTrackBatchNo(String trackBatchNo) {
		this.trackBatchNo = trackBatchNo;
	}

	public final void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public final void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Labels the output PaymentConfirmModel and lists fields mostly in declaration order, with
	 * unset ones shown as null; it leaves out notifyURL, signMsg, signType, platformSerri and
	 * token, so those have to be read through their getters when checking an order.
	 */
	@Override
	public final String toString() {
		return "PaymentConfirmModel [area=" + area + ", company=" + company + ", userName=" + userName + ", proMoney="
				+ proMoney + ", payMoney=" + payMoney + ", cityId=" + cityId + ", merId=" + merId + ", merName="
				+ merName + ", payType=" + payType + ", payTypeName=" + payTypeName + ", payAccount=" + payAccount
				+ ", sesskey=" + sesskey + ", boxId=" + boxId + ", mobile=" + mobile + ", cardType=" + cardType
				+ ", cardNum=" + cardNum + ", payCardNum=" + payCardNum + ", cardStatus=" + cardStatus + ", ordSerial="
				+ ordSerial + ", randNum=" + randNum + ", userId=" + userId + ", tradeType=" + tradeType
				+ ", orderType=" + orderType + ", track=" + track + ", pin=" + pin + ", trackBatchNo=" + trackBatchNo
				+ ", pinBatchNo=" + pinBatchNo + ", mac=" + mac + ", md5Content=" + md5Content + ", postUrl=" + postUrl
				+ ", pinFlag=" + pinFlag + ", billOrganArea=" + billOrganArea + ", billInfo=" + billInfo
				+ ", merchantNo=" + merchantNo + ", parterId=" + parterId + ", orderNo=" + orderNo + ", bizType="
				+ bizType + ", callBackURL=" + callBackURL + ", parterFlag=" + parterFlag + ", boxRandomNum="
				+ boxRandomNum + ", swipeType=" + swipeType + ", isSaved=" + isSaved + ", serialNum=" + serialNum
				+ ", userAddress=" + userAddress + ", buyElecCount=" + buyElecCount + ", addElec=" + addElec
				+ ", deductElec=" + deductElec + ", surplusMoney=" + surplusMoney + ", netlistIssuedType="
				+ netlistIssuedType + ", limitedMoney=" + limitedMoney + ", qqNo=" + qqNo + ", productNo=" + productNo
				+ ", productItem=" + productItem + ", orderSerialRandom=" + orderSerialRandom + ", goodsName="
				+ goodsName + "]";
	}

}
