/*
 * Screen for changing the signed-in user's mobile number. onCreate binds the views and attaches
 * listener objects, and onResume fetches the account from the application object. updateMobile
 * writes the entered number onto that account and saves it locally. The static helpers take the
 * activity as an argument and drive the verification steps: onVerifyCodeSent starts a one-second
 * Timer and shows the code input, resetVerifyButton cancels the timer and restores the button, and
 * onLoginTimeout sends the user to the login screen.
 */
package com.torderel.sdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.plugin.TordeRelSDKLoginActivity;
import com.torderel.sdk.util.CommonUtils;
import com.torderel.sdk.util.Dialogs;

import java.util.Timer;

/**
 * 修改手机号码
 * 
 */
public class AccountChangeMobileActivity extends BaseActivity {

    private TextView titleView;
    Button verifyCodeButton;
    EditText verifyCodeInput;
    EditText mobileInput;
    Button submitButton;

    /**
     * These fields have package access, so the handler and listener classes in this package can
     * read and change them.
     */
    int secondsLeft;
    Timer countdownTimer;
    ProgressDialog progressDialog;

    private IApplication app;
    LoginInfo account;

    /**
     * Created during field initialization, before onCreate has bound any views, and each is given
     * a reference to this activity.
     */
    Handler handler = new ChangeMobileHandler(this);

    private TextWatcher mobileWatcher = new MobileTextWatcher(this);

    private View.OnClickListener verifyClickListener = new ChangeMobileClickListener(this);

    private View.OnClickListener submitClickListener = new ChangeMobileSubmitListener(this);

    static void resetVerifyButton(AccountChangeMobileActivity activity) {
        try {
            // A cancelled Timer cannot schedule again, so onVerifyCodeSent creates a new one each
            // time.
            if (activity.countdownTimer != null) {
                activity.countdownTimer.cancel();
            }
            activity.verifyCodeInput.setText("");
            activity.verifyCodeButton.setCompoundDrawables(null, null, null, null);
            activity.verifyCodeButton.setEnabled(true);
            activity.verifyCodeButton.setText(R.string.register_verify_reget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 验证码已发送：开始 120 秒倒计时并显示验证码输入框
    static void onVerifyCodeSent(AccountChangeMobileActivity activity) {
        activity.dismissProgress();
        activity.secondsLeft = 120;
        activity.showToast(R.string.register_verify_success);
        activity.countdownTimer = new Timer();
        // The first run comes after one second, then one every second, with secondsLeft starting
        // at 120.
        activity.countdownTimer.schedule(new ChangeMobileCountdownTask(activity), 1000L, 1000L);
        activity.verifyCodeInput.setVisibility(View.VISIBLE);
        activity.verifyCodeInput.setEnabled(true);
        activity.verifyCodeInput.setFocusable(true);
    }

    final void dismissProgress() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void onLoginTimeout(AccountChangeMobileActivity activity) {
        activity.dismissProgress();
        activity.showToast(R.string.error_login_timeout);
        // Opens the login screen without finishing this activity, so it stays on the back stack.
        activity.startActivity(new Intent(activity, TordeRelSDKLoginActivity.class));
    }

    // The names the handler and the listeners call the steps above by.
    static void handleSessionExpired(AccountChangeMobileActivity activity) { onLoginTimeout(activity); }
    static void stopCountdown(AccountChangeMobileActivity activity) { resetVerifyButton(activity); }
    final void dismissDialogs() { dismissProgress(); }

    public void showToast(int textId) { Dialogs.showToast(this, textId); }
    public void showMessage(CharSequence text) { Dialogs.showMessage(this, text); }
    /**
     * Returns the dialog without storing it in progressDialog, so dismissProgress only closes a
     * dialog that a caller has assigned to that field.
     */
    public ProgressDialog showProgress(String message) { return Dialogs.createProgressDialog(this, message); }

    // 保存新手机号到本地用户信息
    protected final void updateMobile() {
        // Relies on account having been set in onResume. The dash-stripped text becomes the stored
        // number before the save.
        account.setUserMob(CommonUtils.removeDashes(mobileInput.getText().toString()));
        DatabaseManager.saveUserInfo(account);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountchangemobile);

        titleView = (TextView) findViewById(R.id.titlebar_name);
        submitButton = (Button) findViewById(R.id.modmobSubmit);
        mobileInput = (EditText) findViewById(R.id.modmobVerifyMobile);
        verifyCodeButton = (Button) findViewById(R.id.modmobGetVerifyCode);
        verifyCodeInput = (EditText) findViewById(R.id.modmobVerifyCode);

        titleView.setText(R.string.chgmob_title);

        submitButton.setOnClickListener(submitClickListener);
        verifyCodeButton.setOnClickListener(verifyClickListener);
        mobileInput.addTextChangedListener(mobileWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so account follows the application's current value after the
        // user returns from another screen.
        app = (IApplication) this.getApplication();
        account = app.getAccount();
    }

}
