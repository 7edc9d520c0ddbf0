/*
 * Shows the outcome of a partner payment and hands control back to the partner. onCreate reads the
 * pay status, the PaymentConfirmModel under PARTER_PAYPARAM and an optional result array, picks
 * success or failure text and image, and records a result status of 1 or 2. The back key calls
 * returnToPartner, which for WAP partners appends order number, serial and that status to the
 * notify URL and may launch another activity with it before finishing.
 */
package com.torderel.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderel.sdk.model.PaymentConfirmModel;
import com.torderel.sdk.util.CommonUtils;

import java.util.TreeMap;

public class ParterPayStatusActivity extends BaseActivity
{
  private TextView titleView;
  private TextView resultTextView;
  private ImageView resultImage;
  private TextView messageView;
  private Button nextButton;
  private String parterId;
  private String parterFlag;
  private String orderNo;
  private String ordSerial;
  private String notifyUrl;
  private String resultStatus;
  private String orderMessage;
  /**
   * Status code from the intent; only 3991 counts as success.
   */
  String payStatus;
  PaymentConfirmModel payParam;
  private View.OnClickListener nextListener = new PayStatusClickListener(this);

  void returnToPartner()
  {
    if (this.parterFlag.equals("WAP"))
    {
      Log.w("", "===================================PARTER_FLAG_WAP===================================");
      // A TreeMap keeps the query keys sorted, so the parameters come out as orderNo, orderSerial,
      // payStatus whatever order they are put in.
      TreeMap localTreeMap = new TreeMap();
      localTreeMap.put("orderNo", this.orderNo);
      localTreeMap.put("orderSerial", this.ordSerial);
      localTreeMap.put("payStatus", this.resultStatus);
      String action;
      // Only one partner id gets a launch action; for any other id no action is set and the screen
      // only finishes.
      if ((CommonUtils.isNotEmpty(this.parterId)) && (this.parterId.equals("test123456")))
        action = "COM.TORDEREL.TORDEREL.WUBAIWAN.PAYSTATUS";
      else
        action = "";
      String resultUrl = CommonUtils.joinWithQuery(this.notifyUrl, CommonUtils.buildParamString(localTreeMap));
      if ((CommonUtils.isNotEmpty(action)) && (CommonUtils.isNotEmpty(resultUrl)))
      {
        Intent localIntent = new Intent(action);
        // The target activity receives the full URL with its query string in the notifyUrl extra.
        localIntent.putExtra("notifyUrl", resultUrl);
        startActivity(localIntent);
        finish();
        return;
      }
      finish();
      return;
    }
    // APP partners get no callback here; like unknown flags they only finish.
    if (this.parterFlag.equals("APP"))
    {
      Log.w("", "===================================PARTER_FLAG_APP===================================");
    }
    finish();
  }

  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    // Back is consumed and routed through returnToPartner, so a back press also sends the WAP
    // result intent.
    if ((paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN) && (paramKeyEvent.getRepeatCount() == 0))
    {
      returnToPartner();
      return true;
    }
    return super.dispatchKeyEvent(paramKeyEvent);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Log.w("", "===================================ParterPayStatusAcitivity===================================");
    setContentView(R.layout.payment_results);
    this.titleView = ((TextView)findViewById(R.id.titlebar_name));
    this.resultTextView = ((TextView)findViewById(R.id.payment_results_txt));
    this.resultImage = ((ImageView)findViewById(R.id.payment_results_pic));
    this.messageView = ((TextView)findViewById(R.id.payment_results_mess));
    this.nextButton = ((Button)findViewById(R.id.payment_result_next));
    this.titleView.setText(R.string.payment_result_title);
    this.nextButton.setText(R.string.parter_repay);
    this.payStatus = getIntent().getStringExtra("payStatus");
    this.payParam = ((PaymentConfirmModel)getIntent().getSerializableExtra("PARTER_PAYPARAM"));
    this.parterFlag = this.payParam.getParterFlag();
    this.orderNo = this.payParam.getOrderNo();
    this.ordSerial = this.payParam.getOrdSerial();
    this.notifyUrl = this.payParam.getNotifyURL();
    this.parterId = this.payParam.getParterId();
    String[] arrayOfString = getIntent().getStringArrayExtra("result");
    // 3991 sets resultStatus to 1; any other value is a failure with status 2.
    if (this.payStatus.equals("3991"))
    {
      this.resultStatus = "1";
      this.resultTextView.setText(R.string.payment_result_success);
      this.messageView.setText(String.format(getString(R.string.parter_paystatus_suc), new Object[] { this.orderNo }));
      this.resultImage.setImageResource(R.drawable.pay_success);
      this.nextButton.setText(android.R.string.ok);
    }
    else
    {
      this.resultStatus = "2";
      String failReason = "";
      // The array is used only with exactly three entries: the first is an error code, the second
      // a detail, and the literal text null counts as absent. Example: {E01, timeout, x} gives the
      // error-code text for E01 followed by (timeout).
      if ((arrayOfString != null) && (arrayOfString.length == 3))
      {
        if ((CommonUtils.isNotEmpty(arrayOfString[0])) && (!arrayOfString[0].equals("null")))
          failReason = String.format(getString(R.string.payment_result_mess_fail_errorcode), new Object[] { arrayOfString[0] });
        if ((CommonUtils.isNotEmpty(arrayOfString[1])) && (!arrayOfString[1].equals("null")))
          failReason = failReason + "(" + arrayOfString[1] + ")";
      }
      // The order line is left out when there is no order number.
      if (CommonUtils.isNotEmpty(this.orderNo))
        this.orderMessage = String.format(getString(R.string.payment_result_mess_fail_ordserial), new Object[] { this.orderNo });
      else
        this.orderMessage = "";
      this.resultTextView.setText(R.string.payment_result_fail);
      // The failure text fills three placeholders: the reason, the order line and the generic
      // failure string.
      this.messageView.setText(String.format(getString(R.string.payment_result_mess_fail), new Object[] { failReason, this.orderMessage, getString(R.string.payment_result_fail) }));
      this.resultImage.setImageResource(R.drawable.pay_fail);
    }
    this.nextButton.setOnClickListener(this.nextListener);
  }
}
