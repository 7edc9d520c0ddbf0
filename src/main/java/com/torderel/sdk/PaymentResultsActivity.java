/*
 * Shows the outcome of a payment and routes the user onward from it. onCreate reads three things
 * from the launching intent: the pay status, an optional five-element result array and the
 * serialized order. It fills the title, message, amount and error views per order type, and sets
 * resultStatus, saveFlag and needsH2Fallback for the button listeners and the back key to use
 * later. handleNext and returnToCaller pass the result to a partner for order types 15 and 16.
 * finishOrSwipeAgain closes every activity tracked in SdkState and, for order types outside its
 * listed set that did not succeed, opens the card swipe screen again.
 */
package com.torderel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderel.sdk.model.OrderInfo;
import com.torderel.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.TreeMap;

public class PaymentResultsActivity extends BaseActivity {

	private TextView titleView;
	private ImageView picView;
	private TextView messageView;
	private TextView moneyView;
	private TextView errorCodeView;
	private TextView errorContentView;
	private Button nextButton;
	private Button repayButton;
	
	private View successPaddingView;
	
	/**
	 * Sent to the caller as qr_save_flag for type 15. It becomes 1 on success for types 15 and 16,
	 * and whenever result element 3 equals "69".
	 */
	private int saveFlag = 0;

	String payStatus;
	String orderType;

	OrderInfo order;

	private String errorCode;
	private String errorDescription;
	private String resultState;
	private String remark;
	
	/**
	 * Assigned only for order types 15 and 16: "1" on success and "2" on failure, so other types
	 * leave it null.
	 */
	String resultStatus;

	/**
	 * Set only when the error code is H2 and errorCodeRes is 1, which requires order type 3, 4, 5
	 * or 18 with city id 310000.
	 */
	boolean needsH2Fallback = false;

	// Reports the result back to the partner (WAP callback URL or calling app) for partner orders
	static void handleNext(PaymentResultsActivity activity) {
		// Order types other than 15 and 16 just close the screen; the partner branches below run
		// only for those two.
		if (!activity.orderType.equals("16") && !activity.orderType.equals("15")) {
			activity.finish();
		} else {
			try {
				// An exception anywhere here, such as a null partner flag, lands in the outer
				// catch, which still finishes the screen.
				if (activity.order.getParterFlag().equals("WAP")) {
					// A TreeMap keeps keys sorted, so the query string always lists orderNo,
					// orderSerial and payStatus in that alphabetical order.
					TreeMap<String, String> params = new TreeMap<String, String>();
					params.put("orderNo", activity.order.getOrderNo());
					params.put("orderSerial", activity.order.getOrdSerial());
					params.put("payStatus", activity.resultStatus);
					String callBackURL = activity.order.getCallBackURL();
					try {
						StringUtils.isValid(StringUtils.appendQuery(callBackURL, StringUtils.toQueryString(params)));
						activity.finish();
					} catch (Exception e) {
						e.printStackTrace();
						activity.finish();
					}
				} else if (activity.order.getParterFlag().equals("APP")) {
					// An APP partner gets the result only on success. Otherwise the flow goes
					// through finishOrSwipeAgain.
					if (activity.payStatus.equals("3991")) {
						activity.returnToCaller();
					} else {
						activity.finishOrSwipeAgain();
					}
				} else {
					activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				activity.finish();
			}
		}
	}

	/**
	 * Closes every tracked activity first, then either ends here or restarts a swipe. The listed
	 * order types and any payStatus of "3991" always end here.
	 */
	final void finishOrSwipeAgain() {

		finishAllActivities();

		if (orderType.equals("8") || orderType.equals("2") || orderType.equals("1")|| orderType.equals("19") || orderType.equals("3")
				|| orderType.equals("4") || orderType.equals("5")|| orderType.equals("18")
				|| payStatus.equals("3991")) {
			finish();

			return;
		}

		// If checkBoxPlugged returns false, this screen stays open and no new swipe is started.
		if (!checkBoxPlugged())
			return;

		order.setSwipeType(2);

		Intent intent = new Intent(PaymentResultsActivity.this,SwipeCardActivity.class);
		intent.putExtra("param", order);
		startActivity(intent);

		finish();
	}

	/**
	 * Calls finish on each activity in SdkState.activities and then empties the list. Any
	 * exception is printed and swallowed.
	 */
	private static void finishAllActivities() {
		try {
			if (SdkState.activities != null
					&& SdkState.activities.size() > 0) {
				for (int i = 0; i < SdkState.activities.size(); i++)
					((Activity) SdkState.activities.get(i)).finish();
			}
	
			SdkState.activities.clear();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * nextListener is backed by ResultsActionListener and repayListener by ResultsNextListener.
	 * Both are attached to their buttons at the end of onCreate.
	 */
	private View.OnClickListener nextListener = new ResultsActionListener(this);

	private View.OnClickListener repayListener = new ResultsNextListener(this);

	/**
	 * Reads the order type from the order rather than the orderType field, and does nothing for
	 * types other than 15 and 16.
	 */
	final void returnToCaller() {
		String orderType = order.getOrderType();
		if (orderType.equals("15")) {
			String uniqueOrdSerial = order.getOrdSerial();
			String url = order.getCallBackURL();
			// The callback URL is used as the intent action. For type 15 the order state sent is
			// always 2, whatever the payment outcome.
			Intent intent = new Intent(url);
			intent.putExtra("qr_order_state", 2);
			intent.putExtra("orderSerial", uniqueOrdSerial);
			intent.putExtra("qr_save_flag", saveFlag);
			startActivity(intent);
			finish();

		} else if (orderType.equals("16")) {

			// Filled by index, so the receiver finds order number, serial and result status at
			// positions 0, 1 and 2.
			ArrayList<String> data = new ArrayList<String>();
			data.add(0, order.getOrderNo());
			data.add(1, order.getOrdSerial());
			data.add(2, resultStatus);

			Intent intent = new Intent(order.getCallBackURL());
			intent.putStringArrayListExtra(
					"PARTER_PAYSTATUS_PARAM", data);

			intent.putExtra("orderno", order.getOrderNo());

			intent.putExtra("ordserial", order.getOrdSerial());
			// parseInt needs a numeric string. For type 16, onCreate always sets resultStatus to
			// "1" or "2", giving 1 or 2 here.
			intent.putExtra("paystatus",
					Integer.parseInt(resultStatus));
			intent.putExtra("status",resultState);

			intent.putExtra("errorcode", errorCode);
			intent.putExtra("description", errorDescription);
			intent.putExtra("remark", remark);


			// Unlike the type 15 path, all tracked activities are closed before the caller is
			// started.
			finishAllActivities();
			startActivity(intent);

			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back press is consumed, and it is routed to returnToCaller. For order
		// types other than 15 and 16, back therefore leaves the screen open.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {

			// 拦截返回事件，重写为下面的方法
			returnToCaller();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.payment_results);

		titleView = (TextView) findViewById(R.id.titlebar_name);
		picView = (ImageView) findViewById(R.id.payment_results_pic);
		messageView = (TextView) findViewById(R.id.payment_results_mess);
		moneyView = (TextView) findViewById(R.id.payment_results_money);
		errorCodeView = (TextView) findViewById(R.id.errorCode);
		errorContentView = (TextView) findViewById(R.id.errorCode_Content);
		nextButton = (Button) findViewById(R.id.payment_result_next);
		repayButton = (Button) findViewById(R.id.payment_result_repay);
		successPaddingView = findViewById(R.id.payment_result_success_padding);

		payStatus = getIntent().getStringExtra("payStatus");

		// Used only when it holds exactly five strings: index 1 is the error code, 2 the
		// description, 3 the state and 4 the remark. Index 0 is never read, and any other length
		// leaves these fields null.
		String[] errorArray = getIntent().getStringArrayExtra("result");

		// The order extra must be present, since its type is read at once.
		order = (OrderInfo) getIntent().getSerializableExtra("param");
		orderType = order.getOrderType();

		if (errorArray != null && errorArray.length == 5) {
			errorCode = errorArray[1];
			errorDescription = errorArray[2];
			resultState = errorArray[3];
			remark = errorArray[4];
		}

		// payStatus must be present too, because equals is called on it directly. Only "3991"
		// takes the success layout.
		if (payStatus.equals("3991")) {
			((LinearLayout) findViewById(R.id.payment_result_layout))
					.setVisibility(android.view.View.VISIBLE);
			successPaddingView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.payment_result_success);
			if (orderType.equals("2")) {
				messageView.setText(R.string.payment_result_mess_phone_suc);

			} else if (orderType.equals("1")) {// 信用卡
				// Credit card orders reset SdkState.pendingIndex to 0 on both outcomes.
				SdkState.pendingIndex = 0;
				messageView.setText(R.string.payment_result_mess_credit_suc);
			} else if (orderType.equals("19")) {
				titleView.setText(R.string.transfer_result_success);
				messageView.setText(R.string.payment_result_mess_transfer_suc);
			} else if (orderType.equals("4") || orderType.equals("5")
					|| orderType.equals("3")|| orderType.equals("18")) {
				messageView.setText(R.string.payment_result_mess_weg_suc);
			} else if (orderType.equals("8")) {
				titleView.setText(R.string.payment_result_title_balance_suc);
				messageView.setText(getString(R.string.payment_result_mess_balance_suc));
				// Without a money extra, the literal NaN is placed into the balance unit pattern.
				String value = "NaN";
				if (getIntent().hasExtra("money")) {
					value = getIntent().getStringExtra("money");
					value = StringUtils.formatAmount(value);
				}
				moneyView.setVisibility(View.VISIBLE);
				moneyView.setText(String.format(getString(R.string.payment_result_mess_balance_unit),value));
			} else {
				messageView.setText(R.string.payment_result_mess_suc);

				// Partner orders change the next button label, set saveFlag and resultStatus, and
				// show amount and order number only when both are valid.
				if (orderType.equals("16") || orderType.equals("15")) {
					nextButton.setText(R.string.alert_dialog_ok);
					saveFlag = 1;

					resultStatus = "1";

					String money = order.getPayMoney();
					String orderNo = order.getOrderNo();

					if (StringUtils.isValid(money) && StringUtils.isValid(orderNo)) {
						String pattern = getString(R.string.parter_paystatus_suc);

						String formattedString = String.format(pattern,
								StringUtils.formatAmount(money),
								orderNo);

						messageView.setText(formattedString);
					}
				}
			}

			picView.setImageResource(R.drawable.pay_success);
		} else {// fail
			
			titleView.setText(R.string.payment_result_fail);

			// errorCodeRes becomes 1 only for types 3, 4, 5 or 18 with city id 310000; every other
			// case keeps -1.
			int errorCodeRes = -1;

			if (orderType.equals("19")) {
				titleView.setText(R.string.transfer_result_failure);
				errorCodeRes = -1;
			} else if (orderType.equals("8")) { // 平台币
				titleView.setText(R.string.payment_result_title_balance_fail);
				errorCodeRes = -1;
			}else if (orderType.equals("2")) { // 话费充值
				titleView.setText(R.string.payment_result_title_phone_fail);
				errorCodeRes = -1;
			} else if (orderType.equals("1")) { // 信用卡
				SdkState.pendingIndex = 0;
				titleView.setText(R.string.payment_result_title_credit_fail);
				errorCodeRes = -1;
			} else if (orderType.equals("16") || orderType.equals("15")) {
				nextButton.setText(R.string.payment_result_resubmit);

				resultStatus = "2";
				errorCodeRes = -1;
			} else if (orderType.equals("4") || orderType.equals("5")
					|| orderType.equals("3") || orderType.equals("18")) {
				if (StringUtils.isValid(order.getCityId())&&order.getCityId().equals("310000"))
					errorCodeRes = 1;
				else
					errorCodeRes = -1;
			} else {
				errorCodeRes = -1;
			}

			LinearLayout errorLayout = (LinearLayout) findViewById(R.id.error_layout);

			errorLayout.setVisibility(android.view.View.VISIBLE);

			String errorCodeContent = "";
			String errorCodeContent2 = "";

			// A non-empty error code at index 1 takes priority. Otherwise a state at index 3 is
			// shown with an F prefix, so state 317 displays as F317 with its own text. With
			// neither, or no usable array, the code line stays empty and a default text is shown.
			if(errorArray != null && errorArray.length == 5) {

				if (StringUtils.isValid(errorArray[1])) {
					if (orderType.equals("16") || orderType.equals("15")) {
						// When an error code exists, partner orders hide the retry button and
						// restyle the next button.
						repayButton.setVisibility(View.GONE);
						nextButton.setBackgroundResource(R.drawable.btn_small_bg);
					}
					if (orderType.equals("8"))
						errorCodeContent = String
								.format(getString(R.string.payment_result_mess_fail_errorcode_balance),
										errorArray[1]);
					else {
						// Code "021" has its own pattern; any other code uses the general one.
						if (errorArray[1].equals("021")) {
							errorCodeContent = String
									.format(getString(R.string.payment_result_mess_fail_errorcode_021),
											errorArray[1]);
						} else {
							errorCodeContent = String
									.format(getString(R.string.payment_result_mess_fail_errorcode),
											errorArray[1]);
							if (errorCodeRes == 1
									&& errorArray[1].equalsIgnoreCase("H2")) {
								needsH2Fallback = true;
								repayButton.setVisibility(android.view.View.GONE);
								nextButton
										.setBackgroundResource(R.drawable.btn_small_bg);
							}
						}
					}
					if (StringUtils.isValid(errorArray[2])) {// 错误描述
						errorCodeContent2 = errorArray[2];
					} else {
						errorCodeContent2 = getString(R.string.payment_result_fail_default_service);
					}

					// State "69" sets saveFlag in both the code branch and the state branch.
					if (StringUtils.isValid(errorArray[3])) {
						if (errorArray[3].equals("69"))
							saveFlag = 1;
					}
				} else if (StringUtils.isValid(errorArray[3])) {
					if (orderType.equals("8"))
						errorCodeContent = String
								.format(getString(R.string.payment_result_mess_fail_errorcode_balance),
										"F" + errorArray[3]);
					else
						errorCodeContent = String
								.format(getString(R.string.payment_result_mess_fail_errorcode),
										"F" + errorArray[3]);
					if (errorArray[3].equals("317"))
						errorCodeContent2 = getString(R.string.payment_result_fail_317);
					else if (errorArray[3].equals("319"))
						errorCodeContent2 = getString(R.string.payment_result_fail_319);
					else if (errorArray[3].equals("320"))
						errorCodeContent2 = getString(R.string.payment_result_fail_320);
					else if (errorArray[3]
							.equals("318"))
						errorCodeContent2 = getString(R.string.payment_result_fail_318);
					else if (errorArray[3]
							.equals("304"))
						errorCodeContent2 = getString(R.string.payment_result_fail_304);
					else if (errorArray[3].equals("200"))
						errorCodeContent2 = getString(R.string.payment_result_fail_200);
					else if (errorArray[3]
							.equals("202"))
						errorCodeContent2 = getString(R.string.payment_result_fail_202);
					else if (errorArray[3]
							.equals("201"))
						errorCodeContent2 = getString(R.string.payment_result_fail_201);
					else if (errorArray[3]
							.equals("321"))
						errorCodeContent2 = getString(R.string.payment_result_fail_321);
					else if (errorArray[3]
							.equals("301")
							|| errorArray[3].equals("305")
							|| errorArray[3].equals("31"))
						errorCodeContent2 = getString(R.string.payment_result_fail_305_301_31);
					else if (errorArray[3].equals("27")) {
						errorCodeContent2 = getString(R.string.payment_result_fail_27);
					}
					else
						errorCodeContent2 = getString(R.string.payment_result_fail_default_service);

					if (errorArray[3].equals("69"))
						saveFlag = 1;
				} else {
					errorCodeContent = "";
					errorCodeContent2 = getString(R.string.payment_result_fail_default_null);
				}
			}
			else {
				errorCodeContent = "";
				errorCodeContent2 = getString(R.string.payment_result_fail_default_null);
			}

			errorCodeView.setText(errorCodeContent);
			errorContentView.setText(errorCodeContent2);

			picView.setImageResource(R.drawable.pay_fail);
		}

		// Listeners are attached on both outcomes, even when the retry button has been hidden.
		nextButton.setOnClickListener(nextListener);
		repayButton.setOnClickListener(repayListener);

	}

}
