/*
 * Carries the fields of one payment request as a bean of String fields, each null until its setter
 * runs. Setters store the value as given and getters return it, with no parsing or checking. Money
 * values therefore keep whatever text the caller set. Each field has exactly one getter and one
 * setter, but the amount is exposed under another name: getOrderAmount and setOrderAmount read and
 * write payMoney.
 */
package com.torderel.sdk.model;

import java.io.Serializable;

/**
 * Every field is a String, which is itself Serializable, so default Java serialization covers the
 * whole object without custom code.
 */
public final class PaymentConfirmModel implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after compatible class changes. Altering it
	 * makes deserialization of older data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 302927993898245934L;
	private String area;
	private String company;
	private String userName;// 用户名
	private String proMoney;
	/**
	 * Kept apart from proMoney. There is no getPayMoney or setPayMoney; this field is reached only
	 * through the order amount accessors.
	 */
	private String payMoney;
	private String cityId;// 城市编号
	private String merId;// 商户号
	private String merName;// 商户名称
	private String payType;
	private String payAccount;
	private String sesskey;
	private String boxId;// 盒子ID
	private String mobile;// 手机号
	private String cardNum;
	private String merchantNo;
	private String orderNo;
	/**
	 * toString prints this value under the label callBackURL, not notifyURL.
	 */
	private String notifyURL;
	private String ordSerial;
	private String randNum;
	private String userId;
	private String tradeType;
	private String orderType;
	private String goodsName;
	private String track;// 磁条
	private String pin;// 交易密码PIN
	private String trackBatchNo;//磁条密钥序列号
	private String pinBatchNo;//密码密钥序列号
	private String mac;// mac效验码
	private String md5Content;
	private String postUrl;// 请求服务器提交地址
	private String pinFlag;
	private String platformSerri;//平台流水号
	private String requestId;
	private String boxRandomNum;
	private String billOrganArea;
	private String bizType;// 交易类型
	private String signMsg;
	private String signType;// 验签类型
	private String parterId;// 对接方商户ID
	private String parterFlag;//合作标志
	private String token;


	public final String getArea() {
		return area;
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

	public final String getCardNum() {
		return cardNum;
	}

	public final String getCityId() {
		return cityId;
	}

	public final String getCompany() {
		return company;
	}

	public final String getGoodsName() {
		return goodsName;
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

	public final String getNotifyURL() {
		return notifyURL;
	}

	public final String getOrdSerial() {
		return ordSerial;
	}

	/**
	 * Returns payMoney, not proMoney, so the two amount getters can return different strings.
	 */
	public final String getOrderAmount() {
		return payMoney;
	}

	public final String getOrderNo() {
		return orderNo;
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

	public final String getPayType() {
		return payType;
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

	public final String getRandNum() {
		return randNum;
	}

	public final String getRequestId() {
		return requestId;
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

	public final String getUserId() {
		return userId;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setArea(String area) {
		this.area = area;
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

	public final void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public final void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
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

	public final void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}

	public final void setOrdSerial(String ordSerial) {
		this.ordSerial = ordSerial;
	}

	/**
	 * Writes payMoney, so a later getOrderAmount returns exactly this string and getProMoney is
	 * unaffected.
	 */
	public final void setOrderAmount(String orderAmount) {
		this.payMoney = orderAmount;
	}

	public final void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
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

	public final void setPayType(String payType) {
		this.payType = payType;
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

	public final void setRandNum(String randNum) {
		this.randNum = randNum;
	}

	public final void setRequestId(String requestId) {
		this.requestId = requestId;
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

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public final String toString() {
		// Plain concatenation, so a field never set prints as, for example, area=null. goodsName,
		// platformSerri, requestId, boxRandomNum, signMsg, signType and token are not printed at
		// all.
		return "PaymentConfirmModel [area=" + area + ", company=" + company
				+ ", userName=" + userName + ", proMoney=" + proMoney
				+ ", payMoney=" + payMoney + ", cityId=" + cityId + ", merId="
				+ merId + ", merName=" + merName + ", payType=" + payType
				+ ", payAccount=" + payAccount + ", sesskey=" + sesskey
				+ ", boxId=" + boxId + ", mobile=" + mobile + ", cardNum="
				+ cardNum + ", ordSerial=" + ordSerial + ", randNum="
				+ randNum + ", userId=" + userId + ", tradeType=" + tradeType
				+ ", orderType=" + orderType + ", track=" + track + ", pin="
				+ pin + ", trackBatchNo=" + trackBatchNo + ", pinBatchNo="
				+ pinBatchNo + ", mac=" + mac + ", md5Content=" + md5Content
				+ ", postUrl=" + postUrl + ", pinFlag=" + pinFlag
				+ ", billOrganArea=" + billOrganArea + ", merchantNo="
				+ merchantNo + ", parterId=" + parterId + ", orderNo="
				+ orderNo + ", bizType=" + bizType + ", callBackURL="
				+ notifyURL + ", parterFlag=" + parterFlag + "]";
	}

}
