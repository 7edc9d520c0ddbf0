/*
 * An unbinding screen for the box id passed in the intent, confirmed with a verification code sent
 * to the signed-in user's mobile. The listeners request the code and submit the unbind, and
 * DisBindBoxHandler drives the later steps. onVerifyCodeSent starts a Timer that runs
 * DisBindTimerTask every second from 120, and resetVerifyButton cancels that Timer and re-enables
 * the code button.
 */
package com.torderel.sdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.StringUtils;

import java.util.Timer;

public class DisBindBoxActivity extends BaseActivity {

    private TextView titleView;
    private TextView boxIdView;
    TextView mobileView;
    Button submitButton;
    Button getCodeButton;
    EditText codeEdit;
    String boxId;

    Handler handler;

    /**
     * Created again on each code send; cancelling it discards its scheduled task.
     */
    Timer countdownTimer;

    /**
     * Set to 120 whenever a code is sent; DisBindTimerTask is the one that works with it while it
     * ticks.
     */
    int countdownSeconds;

    ProgressDialog progressDialog;

    public DisBindBoxActivity() {
        // The handler is created when the activity is constructed, so it is bound to the thread
        // that constructs the activity.
        handler = new DisBindBoxHandler(this);
    }

    private View.OnClickListener getCodeListener = new UnbindBoxClickListener(this);

    private View.OnClickListener submitListener = new DisBindBoxSubmitListener(this);

    static void resetVerifyButton(DisBindBoxActivity activity) {
        try {
            // The timer can be null if no code has been sent yet.
            if (activity.countdownTimer != null)
                activity.countdownTimer.cancel();
            activity.codeEdit.setText("");
            // Clearing the compound drawables and re-enabling the button returns it to the "get
            // again" state.
            activity.getCodeButton.setCompoundDrawables(null, null, null, null);
            activity.getCodeButton.setEnabled(true);
            activity.getCodeButton.setText(R.string.register_verify_reget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Starts a one-second countdown once the verify code was sent
    static void onVerifyCodeSent(DisBindBoxActivity activity) {
        activity.dismissDialogs();
        activity.countdownSeconds = 120;
        Dialogs.showToast(activity, R.string.register_verify_success);
        activity.countdownTimer = new Timer();
        // The first tick runs one second after scheduling and then once every second.
        activity.countdownTimer.schedule(new DisBindTimerTask(activity), 1000L, 1000L);
        activity.codeEdit.setEnabled(true);
        activity.codeEdit.setFocusable(true);
    }

    // The names the handler and the listeners call the steps above by.
    final void stopCountdown() { resetVerifyButton(this); }
    final void startCountdown() { onVerifyCodeSent(this); }

    final void dismissDialogs() {
        // The submit button is re-enabled even when no progress dialog is showing.
        submitButton.setEnabled(true);
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disbindbox);
        titleView = (TextView) findViewById(R.id.titlebar_name);
        boxIdView = (TextView) findViewById(R.id.disbind_box_id);
        submitButton = (Button) findViewById(R.id.disbindboxSubmit);
        mobileView = (TextView) findViewById(R.id.disbindboxVerifyMobile);
        getCodeButton = (Button) findViewById(R.id.disbindboxGetVerifyCode);
        codeEdit = (EditText) findViewById(R.id.disbindboxVerifyCode);

        titleView.setText(R.string.bindbox_disbind);
        // A missing user or mobile number is reported to the handler as message 886 instead of
        // filling in the mobile field.
        if (user == null || TextUtils.isEmpty(user.getUserMob())) {
            handler.sendEmptyMessage(886);
        } else {
            // The number shown is the one formatted by StringUtils.formatMobile, not the raw
            // stored value.
            String s = StringUtils.formatMobile(user.getUserMob());
            mobileView.setText(s);
        }
        boxId = getIntent().getStringExtra("boxId");
        if (boxId == null || TextUtils.isEmpty(boxId))
            finish();
        boxIdView.setText(boxId);
        submitButton.setOnClickListener(submitListener);
        getCodeButton.setOnClickListener(getCodeListener);
    }

    // The countdown stops with the screen, as after an unbind.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled only after super.onDestroy has run, and only if a code send
        // created it.
        if (countdownTimer != null)
            countdownTimer.cancel();
    }
}
