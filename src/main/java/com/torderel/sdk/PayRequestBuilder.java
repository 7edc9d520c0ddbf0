/*
 * Builds a signed payment request from an OrderInfo. The order type, and for bill payments the
 * city id, selects a gateway URL, a required-field check and a set of JSON fields, after which
 * common card, terminal and batch fields are added. The JSON text is encrypted with a 16-character
 * work key derived for the user, its hex form is stored on the request, and a MAC over that hex
 * text is stored alongside. The caller gets the same OrderInfo back with postUrl, md5Content and
 * mac set, or null when a check fails.
 */
package com.torderel.sdk;

import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.http.HttpRequester;
import com.torderel.sdk.model.OrderInfo;
import com.torderel.sdk.util.ByteEncoder;
import com.torderel.sdk.util.CipherUtils;
import com.torderel.sdk.util.HexUtils;
import com.torderel.sdk.util.StoredValueDecoder;
import com.torderel.sdk.util.MacUtils;
import com.torderel.sdk.util.StringUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 刷卡请求
 */

public final class PayRequestBuilder {

	
	
	/**
	 * 生成刷卡请求
	 * 
	 * @param payRequest
	 * @param isDebitcard
	 * @return 刷卡请求
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	public static OrderInfo buildPayRequest(OrderInfo payRequest,
			boolean isDebitcard) throws UnsupportedEncodingException,
			JSONException {

		// One JSON object collects the branch-specific fields and then the shared fields; its text
		// is what gets encrypted.
		final JSONObject json = new JSONObject();
		// Every branch that reaches the end assigns a URL, because the bill branch returns null
		// for order types it has no endpoint for.
		String url = "";
		// Order types are compared as strings with equals, so a null order type throws
		// NullPointerException here, and any type not matched below falls into the bill-payment
		// branch at the end.
		if (payRequest.getOrderType().equals("1")) {// 信用卡
			url = "https://www.paygate.example:8443/gateway/setBankPayIbox.htm";
			// Each required field must pass StringUtils.isNotEmpty and the amount must also pass
			// isValidMoney; a single failure makes the build return null before payRequest has
			// been changed.
			if (!StringUtils.isNotEmpty(payRequest.getTrack())
					|| !StringUtils.isNotEmpty(payRequest.getPin())
					|| !StringUtils.isNotEmpty(payRequest.getSesskey())
					|| !StringUtils.isNotEmpty(payRequest.getPayMoney())
					|| !StringUtils.isValidMoney(payRequest.getPayMoney())
					|| !StringUtils.isNotEmpty(payRequest.getCardNum())
					|| !StringUtils.isNotEmpty(payRequest.getUserId())
					|| !StringUtils.isNotEmpty(payRequest.getBoxId())
					|| !StringUtils.isNotEmpty(payRequest.getTradeType())
					|| !StringUtils.isNotEmpty(payRequest.getTrackBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPinBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPayCardNum())) {
				return null;
			}
			json.put("ordMoney", payRequest.getPayMoney());
			json.put("cardNum", payRequest.getCardNum());
			// With isDebitcard the caller's tradeType is sent; otherwise a fixed code for this
			// endpoint replaces it. The same switch appears in the transfer, QR, SDK, QQ and bill
			// branches, while mobile recharge and balance query always send the caller's value.
			if(isDebitcard){
				json.put("tradeType", payRequest.getTradeType());
			} else {
				json.put("tradeType", "6");
			}
			json.put("payMoney", payRequest.getPayMoney());

		} else if (payRequest.getOrderType().equals("19")) {// 转账
			url = "https://www.paygate.example:8443/gateway/transferOrderPayIbox.htm";
			if (!StringUtils.isNotEmpty(payRequest.getTrack())
					|| !StringUtils.isNotEmpty(payRequest.getPin())
					|| !StringUtils.isNotEmpty(payRequest.getSesskey())
					|| !StringUtils.isNotEmpty(payRequest.getPayMoney())
					|| !StringUtils.isValidMoney(payRequest.getPayMoney())
					|| !StringUtils.isNotEmpty(payRequest.getCardNum())
					|| !StringUtils.isNotEmpty(payRequest.getUserId())
					|| !StringUtils.isNotEmpty(payRequest.getBoxId())
					|| !StringUtils.isNotEmpty(payRequest.getTradeType())
					|| !StringUtils.isNotEmpty(payRequest.getTrackBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPinBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPayCardNum())) {
				return null;
			}
			json.put("ordMoney", payRequest.getPayMoney());
			json.put("cardNum", payRequest.getCardNum());
			if(isDebitcard){
				json.put("tradeType", payRequest.getTradeType());
			} else{
				json.put("tradeType", "21");
			}
		} else if (payRequest.getOrderType().equals("2")) {// 手机充值
			url = "https://www.paygate.example:8443/gateway/setMobilePayIbox.htm";

			if (!StringUtils.isNotEmpty(payRequest.getTrack())
					|| !StringUtils.isNotEmpty(payRequest.getPin())
					|| !StringUtils.isNotEmpty(payRequest.getSesskey())
					|| !StringUtils.isNotEmpty(payRequest.getPayMoney())
					|| !StringUtils.isValidMoney(payRequest.getPayMoney())
					|| !StringUtils.isNotEmpty(payRequest.getMerId())
					|| !StringUtils.isNotEmpty(payRequest.getUserId())
					|| !StringUtils.isNotEmpty(payRequest.getBoxId())
					|| !StringUtils.isNotEmpty(payRequest.getTradeType())
					|| !StringUtils.isNotEmpty(payRequest.getTrackBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPinBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPayCardNum())) {
				return null;
			}
			// Fields that are never checked, such as mobile and proMoney, can be null; org.json's
			// put removes the key instead of storing null, so such fields are simply absent.
			json.put("payMoney", payRequest.getPayMoney());
			json.put("merId", payRequest.getMerId());
			json.put("tradeType", payRequest.getTradeType());
			json.put("mobile", payRequest.getMobile());
			json.put("proMoney", payRequest.getProMoney());

		} else if (payRequest.getOrderType().equals("8")) {// 余额查询
			url = "https://www.paygate.example:8443/gateway/balanceQuery.htm";
			// Balance query needs no amount, so payMoney is neither checked nor sent; only
			// tradeType and the shared card, terminal and batch fields go out.
			if (!StringUtils.isNotEmpty(payRequest.getTrack())
					|| !StringUtils.isNotEmpty(payRequest.getPin())
					|| !StringUtils.isNotEmpty(payRequest.getSesskey())
					|| !StringUtils.isNotEmpty(payRequest.getUserId())
					|| !StringUtils.isNotEmpty(payRequest.getBoxId())
					|| !StringUtils.isNotEmpty(payRequest.getTradeType())
					|| !StringUtils.isNotEmpty(payRequest.getTrackBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPinBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPayCardNum())) {
				return null;
			}
			json.put("tradeType", payRequest.getTradeType());
		} else if (payRequest.getOrderType().equals("15")) {// 二维码
			url = "https://www.paygate.example:8443/gateway/qrOrderPay.htm";
			if (!StringUtils.isNotEmpty(payRequest.getTrack())
					|| !StringUtils.isNotEmpty(payRequest.getPin())
					|| !StringUtils.isNotEmpty(payRequest.getSesskey())
					|| !StringUtils.isNotEmpty(payRequest.getPayMoney())
					|| !StringUtils.isValidMoney(payRequest.getPayMoney())
					|| !StringUtils.isNotEmpty(payRequest.getUserId())
					|| !StringUtils.isNotEmpty(payRequest.getBoxId())
					|| !StringUtils.isNotEmpty(payRequest.getTradeType())
					|| !StringUtils.isNotEmpty(payRequest.getTrackBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPinBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPayCardNum())) {
				return null;
			}
			json.put("orderMoney", payRequest.getPayMoney());
			json.put("outTradeNo",payRequest.getOrderNo());
			if(isDebitcard){
				json.put("tradeType", payRequest.getTradeType());
			} else{
				json.put("tradeType", "17");
			}
			json.put("orderSerial",payRequest.getOrdSerial());
		}else if(payRequest.getOrderType().equals("16")){//sdk
			url="https://www.paygate.example:8443/gateway/sdkOrderPay.htm";
			// The SDK branch, like the QQ branch, does not check the session key, but it does
			// require the order number, partner id, biz type, random number and token.
			if ( !StringUtils.isNotEmpty(payRequest.getTrack())
					|| !StringUtils.isNotEmpty(payRequest.getPin())
					|| !StringUtils.isNotEmpty(payRequest.getPayMoney())
					|| !StringUtils.isValidMoney(payRequest.getPayMoney())
					|| !StringUtils.isNotEmpty(payRequest.getUserId())
					|| !StringUtils.isNotEmpty(payRequest.getBoxId())
					|| !StringUtils.isNotEmpty(payRequest.getTradeType())
					|| !StringUtils.isNotEmpty(payRequest.getTrackBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPinBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getOrderNo())
					|| !StringUtils.isNotEmpty(payRequest.getParterId())
					|| !StringUtils.isNotEmpty(payRequest.getBizType())
					|| !StringUtils.isNotEmpty(payRequest.getRandNum())
					|| !StringUtils.isNotEmpty(payRequest.getPayCardNum())
					|| !StringUtils.isNotEmpty(payRequest.getToken())
					|| !StringUtils.isNotEmpty(payRequest.getPayCardNum())) {
				return null;
			}
			json.put("orderMoney", payRequest.getPayMoney());							
			if(isDebitcard){
				json.put("tradeType", payRequest.getTradeType());
			} else{
				json.put("tradeType", "19");
			}
			json.put("orderNo", payRequest.getOrderNo());
			json.put("parterId",payRequest.getParterId());
			json.put("bizType",payRequest.getBizType());
			json.put("randomNum",payRequest.getRandNum());
			json.put("orderSerial",payRequest.getOrdSerial());
			json.put("token",payRequest.getToken());
			json.put("payCardNum", payRequest.getPayCardNum());
		}else if(payRequest.getOrderType().equals("98")){//qq
			url = "https://www.paygate.example:8443/gateway/setQQPayIbox.htm";
			if ( !StringUtils.isNotEmpty(payRequest.getTrack())
					|| !StringUtils.isNotEmpty(payRequest.getPin())
					|| !StringUtils.isNotEmpty(payRequest.getPayMoney())
					|| !StringUtils.isValidMoney(payRequest.getPayMoney())
					|| !StringUtils.isNotEmpty(payRequest.getUserId())
					|| !StringUtils.isNotEmpty(payRequest.getBoxId())
					|| !StringUtils.isNotEmpty(payRequest.getTradeType())
					|| !StringUtils.isNotEmpty(payRequest.getTrackBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPinBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPayCardNum())) {
				return null;
			}
			json.put("qqNo", payRequest.getQqNo());
			if(isDebitcard){
				json.put("tradeType", payRequest.getTradeType());
			} else{
				json.put("tradeType", "23");
			}
			json.put("orderNo", payRequest.getOrderNo());
			json.put("parterId",payRequest.getParterId());
			json.put("bizType",payRequest.getBizType());
			json.put("randomNum",payRequest.getRandNum());
		} else {// 其他费用
			// Every remaining order type is a bill payment and needs merchant id, pay type and pay
			// account on top of the card fields. The city id is not checked but is dereferenced
			// next, so it must be non-null.
			if (!StringUtils.isNotEmpty(payRequest.getTrack())
					|| !StringUtils.isNotEmpty(payRequest.getPin())
					|| !StringUtils.isNotEmpty(payRequest.getSesskey())
					|| !StringUtils.isNotEmpty(payRequest.getPayMoney())
					|| !StringUtils.isValidMoney(payRequest.getPayMoney())
					|| !StringUtils.isNotEmpty(payRequest.getMerId())
					|| !StringUtils.isNotEmpty(payRequest.getPayType())
					|| !StringUtils.isNotEmpty(payRequest.getPayAccount())
					|| !StringUtils.isNotEmpty(payRequest.getUserId())
					|| !StringUtils.isNotEmpty(payRequest.getBoxId())
					|| !StringUtils.isNotEmpty(payRequest.getTradeType())
					|| !StringUtils.isNotEmpty(payRequest.getTrackBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPinBatchNo())
					|| !StringUtils.isNotEmpty(payRequest.getPayCardNum())) {
				return null;
			}
			
			// City 310000 (the Shanghai case, per its comments) and 110000 (the Beijing case) have
			// their own endpoints and field names; any other city goes to a per-utility endpoint.
			if (payRequest.getCityId().equals("310000")) {
				url = "https://www.paygate.example:8443/gateway/paySHWegIbox.htm";
				json.put("receiverId", payRequest.getMerId());
				json.put("receiverName", payRequest.getMerName());
				json.put("barcode", payRequest.getPayAccount());
				json.put("cityId", payRequest.getCityId());
				json.put("userMob",
						StringUtils.formatMobile(payRequest.getMobile()));
				// The Shanghai endpoint takes a numeric orderType: water 3 becomes 1, electricity
				// 4 becomes 2, gas 5 becomes 3, heating 18 becomes 4, and anything else becomes 0.
				if (payRequest.getOrderType().equals("3")) {// 水费
					json.put("orderType", 1);// 上海需要
				} else if (payRequest.getOrderType().equals("4")) {// 电费
					json.put("orderType", 2);// 上海需要
				} else if (payRequest.getOrderType().equals("5")) {// 燃气
					json.put("orderType", 3);// 上海需要
				} else if (payRequest.getOrderType().equals("18")){// 热费
					json.put("orderType", 4);// 上海需要
				} else {
					json.put("orderType", 0);
				}
			}else if(payRequest.getCityId().equals("110000")){
				url = "https://www.paygate.example:8443/gateway/setBJWEGPayIbox.htm";

				json.put("payAccount", payRequest.getPayAccount());
				json.put("merId", payRequest.getMerId());
				json.put("merName", payRequest.getMerName());
				json.put("serialNum", payRequest.getSerialNum());
				if (payRequest.getOrderType().equals("4")) {// 电费
					json.put("buyElecCount", payRequest.getBuyElecCount());
					json.put("addElec", payRequest.getAddElec());
					json.put("deductElec", payRequest.getDeductElec());
				}				
				json.put("proMoney", payRequest.getProMoney());
				// Beijing uses the same numbering for water, electricity and gas but has no
				// heating case, so type 18 sends 0 here.
				if (payRequest.getOrderType().equals("3")) {// 水费
					json.put("orderType", 1);// 北京需要
				} else if (payRequest.getOrderType().equals("4")) {// 电费
					json.put("orderType", 2);// 北京需要
				} else if (payRequest.getOrderType().equals("5")){// 燃气
					json.put("orderType", 3);// 北京需要
				} else {
					json.put("orderType", 0);
				}
			} else {
				// Outside the two special cities only water, electricity and gas are supported; a
				// heating order of type 18 in any other city reaches the final else and returns
				// null.
				if (payRequest.getOrderType().equals("3")) {// 水费
					url = "https://www.paygate.example:8443/gateway/setWaterPayIbox.htm";
				} else if (payRequest.getOrderType().equals("4")) {// 电费
					url = "https://www.paygate.example:8443/gateway/setElecPayIbox.htm";
				} else if (payRequest.getOrderType().equals("5")){// 燃气
					url = "https://www.paygate.example:8443/gateway/setGasPayIbox.htm";
				} else {
					return null;
				}
				json.put("merId", payRequest.getMerId());
				json.put("merName", payRequest.getMerName());
				json.put("payAccount", payRequest.getPayAccount());
				// The billing area text is UTF-8 encoded before ByteEncoder.encode, which is why
				// the method declares UnsupportedEncodingException; a null area throws
				// NullPointerException.
				json.put("billOrganArea", ByteEncoder.encode(payRequest
						.getBillOrganArea().getBytes("UTF-8")));
				json.put("cityId", payRequest.getCityId());
				json.put("userMob",
						StringUtils.formatMobile(payRequest.getMobile()));
				json.put("proMoney", payRequest.getProMoney());
			}
			// All bill payments, in whichever city, send payMoney and payType and share one fixed
			// non-debit trade type.
			json.put("payMoney", payRequest.getPayMoney());
			json.put("payType", payRequest.getPayType());
			if(isDebitcard){
				json.put("tradeType", payRequest.getTradeType());
			} else{
				json.put("tradeType", "8");
			}
		}
		json.put("track", payRequest.getTrack());
		json.put("pin", payRequest.getPin());
		json.put("track", payRequest.getTrack());
		json.put("pin", payRequest.getPin());
		 json.put("userId", payRequest.getUserId());
		 json.put("boxId", payRequest.getBoxId());
		// Appending a comma makes the test match whole codes. Type 5 looks for "5," and is found,
		// while 15 looks for "15," and is not, although the list holds "1," and "5,". So 1, 3, 4
		// and 5 send orderSerialRandom, and 15, 16, 19 and 98 do not.
		if("1,3,5,4,".contains(payRequest.getOrderType()+",")){
				json.put("orderSerialRandom", payRequest.getOrderSerialRandom());
		 }
		json.put("trackBatchNo", payRequest.getTrackBatchNo());
		json.put("pinBatchNo", payRequest.getPinBatchNo());
		json.put("payCardNum", payRequest.getPayCardNum());
		json.put("boxRandomNum", payRequest.getBoxRandomNum());
		// The URL is stored before the work key is checked, so a null return from that check still
		// leaves postUrl set on the request.
		payRequest.setPostUrl(url);
		// The user's stored work key from DatabaseManager is turned into the encryption key by
		// StoredValueDecoder.buildKey; an empty result, or one not exactly 16 characters long,
		// makes the build return null.
		String workKey = new StoredValueDecoder().buildKey(DatabaseManager
				.getWorkKey(payRequest.getUserId()));
		if (!StringUtils.isNotEmpty(workKey) || workKey.length() != 16) {
			return null;
		}
		String originalData = json.toString();

		// Both the JSON text and the key are converted with the platform default charset.
		byte[] cipherText = CipherUtils.encrypt(originalData.getBytes(),
				workKey.getBytes());
		// Despite the setter's name, md5Content holds the hex text of the ciphertext; no digest is
		// computed here.
		String md5Content = HexUtils.toHex(cipherText);
		payRequest.setMd5Content(md5Content);
		// The MAC uses a fixed key literal rather than the work key.
		String key = "12345678";
		byte[] passKey = key.getBytes();
		// The MAC is computed over the bytes of the hex string, not the raw ciphertext, so
		// HexUtils' output format determines the MAC value.
		byte[] macAB = MacUtils.computeMac(md5Content.getBytes(), passKey);
		String mac = HexUtils.toHex(macAB);
		payRequest.setMac(mac);
		return payRequest;
	}
	
	/**
	 * Shared static client for gateway calls, created when this class is initialized; SmsSendTask
	 * posts through it.
	 */
	static HttpRequester httpClient = new HttpRequester();
}
