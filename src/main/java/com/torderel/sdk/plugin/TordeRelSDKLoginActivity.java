/*
 * Login screen of the SDK. onResume rebuilds accountRecords from the saved accounts in
 * DatabaseManager and fills the first one into the fields. The helper listener classes and
 * LoginResultHandler act on the package-private fields and static methods here. On success,
 * onLoginSuccess saves the login, records the account, and writes preferences, then forwards to
 * the order screen when a bill came in. On failure, onLoginFailed shows the message and can load a
 * verify-code image on a background thread.
 */
package com.torderel.sdk.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderel.android.api.Bill;
import com.torderel.android.api.TordeRel;
import com.torderel.sdk.ClearTextEditView;
import com.torderel.sdk.CustomDialog;
import com.torderel.sdk.R;
import com.torderel.sdk.SessionState;
import com.torderel.sdk.VerifyCodeTask;
import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.database.LoginAccountsTable;
import com.torderel.sdk.model.AccountRecord;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.model.LoginResponse;
import com.torderel.sdk.util.Dialogs;
import com.torderel.sdk.util.StoredValueDecoder;
import com.torderel.sdk.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** 登录页面 */
public class TordeRelSDKLoginActivity extends Activity
{
    // 控件
    private RelativeLayout loginPanel;
    private TextView titleText;
    ListView accountRecordList;
    private ImageView accountRecordButton;
    ClearTextEditView userNameEdit;
    EditText passwordEdit;
    Button submitButton;
    private Button registerButton;
    View verifyLayout;
    EditText verifyEdit;
    ImageView verifyImage;
    ProgressBar verifyProgress;
    /**
     * onLoginSuccess and onLoginFailed dismiss progressDialog; in onLoginSuccess that call has no
     * null check, so the dialog must exist before a success result arrives.
     */
    ProgressDialog progressDialog;
    private TextView rememberPasswordLabel;
    // 帐号记录
    ArrayList accountRecords;
    /**
     * Tracks whether accountRecordList is shown: hideAccountRecords clears it and
     * markRecordListVisible sets it.
     */
    boolean recordListVisible;
    // 变量
    String sessionKey, userId, savedAccount, savedPassword;
    // 请求
    Bill bill;
    // 密码解码器
    private StoredValueDecoder passwordCodec = new StoredValueDecoder();
    // 处理器
    Handler handler = new LoginResultHandler(this);
    // 监听器
    private View.OnTouchListener touchListener = new LoginTouchListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new AccountSelectListener(this);
    private View.OnClickListener accountRecordClickListener = new AccountRecordClickListener(this);
    private View.OnClickListener submitClickListener = new SubmitClickListener(this);
    private View.OnClickListener registerClickListener = new RegisterClickListener(this);
    private View.OnClickListener verifyClickListener = new VerifyClickListener(this);
    private View.OnClickListener rememberClickListener = new RememberClickListener(this);

    /** 加载用户账号记录 */
    private void loadAccountRecords()
    {
        // Appends one AccountRecord per cursor row, in cursor order, to the list onResume has just
        // replaced; a null or empty cursor leaves it empty, and a non-null cursor is always
        // closed.
        Cursor cursor = DatabaseManager.queryLoginAccounts();
        if ((cursor != null) && (cursor.getCount() > 0))
        {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++)
            {
                AccountRecord user = LoginAccountsTable.fromCursor(cursor);
                accountRecords.add(user);
                cursor.moveToNext();
            }
        }
        if (cursor != null) cursor.close();
    }

    /** 显示验证码图片 */
    static void showVerifyImage(TordeRelSDKLoginActivity activity, Bitmap bitmap)
    {
        // The spinner is hidden before the image is set, so it goes away even if setting the
        // bitmap throws.
        activity.verifyProgress.setVisibility(View.GONE);
        try
        {
            activity.verifyImage.setImageBitmap(bitmap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** 登录成功,保存帐号后进入订单确认页面 */
    static void onLoginSuccess(TordeRelSDKLoginActivity activity, LoginResponse response)
    {
        LoginInfo info = response.getLoginInfo();
        // The session key and user id are stored on the activity before anything is saved, because
        // the forwarding below puts them on the intent even when saving fails.
        activity.sessionKey = info.getSessionKey();
        activity.userId = info.getUserId();
        boolean canSave = true;
        // 记录已满5条且为新帐号时,先删除最后一条记录
        if (activity.accountRecords.size() >= 5)
        {
            // Example: with five saved accounts and a name not among them, the last record in the
            // list is deleted first, and if that delete reports no rows nothing is saved; a name
            // already saved skips the delete. The compare is case-sensitive.
            String account = info.getAccount();
            boolean exists = false;
            for (Object record : activity.accountRecords)
            {
                if (((AccountRecord) record).getAccount().equals(account))
                {
                    exists = true;
                    break;
                }
            }
            if (!exists && DatabaseManager.deleteLoginAccount(
                    ((AccountRecord) activity.accountRecords.get(activity.accountRecords.size() - 1)).getAccount()) <= 0L)
            {
                canSave = false;
            }
        }
        if (canSave)
        {
            // saveLoginInfo must return a positive result. Otherwise the save error is shown and
            // no account record or preference is written.
            if (DatabaseManager.saveLoginInfo(info) > 0L)
            {
                SessionState.cachedLogin = null;
                SessionState.loginErrorCount = 0;
                Dialogs.showMessage(activity, R.string.login_success);
                SharedPreferences preferences = activity.getSharedPreferences("torderel_preferences", MODE_PRIVATE);
                // commit writes synchronously on this thread, and is_login is stored as the string
                // TRUE rather than a boolean.
                preferences.edit().putString("is_login", "TRUE").commit();
                // The account record keeps the typed name in lowercase, with an empty password and
                // rememberFlag 0. Its login time is formatted in the device's default time zone.
                String userName = activity.userNameEdit.getText().toString().toLowerCase();
                AccountRecord record = new AccountRecord();
                record.setAccount(userName);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                record.setPassword("");
                record.setRememberFlag(0);
                record.setLoginTime(format.format(new Date()));
                DatabaseManager.saveAccountRecord(record);
                preferences.edit().putString("user_account", info.getAccount()).commit();
                activity.progressDialog.dismiss();
                // Result code 77001 is set before finish, so an activity that started this screen
                // for a result receives it.
                activity.setResult(77001);
            }
            else
            {
                Dialogs.showMessage(activity, R.string.login_error_saveerror);
                activity.progressDialog.dismiss();
            }
        }
        // The incoming intent is reused so its extras carry over, and the session key and user id
        // are added. OrderConfirmClickListener reads sesskey and userId from this intent. This
        // navigation runs whether or not the save succeeded. A re-login started by the SDK itself
        // carries no bill: it only finishes, and its caller gets the 77001.
        if (activity.bill != null)
        {
            Intent intent = activity.getIntent();
            intent.setClass(activity, TordeRelSDKOrderConfirmActivity.class);
            intent.putExtra("bill", activity.bill);
            intent.putExtra("sesskey", activity.sessionKey);
            intent.putExtra("userId", activity.userId);
            activity.startActivity(intent);
        }
        // finish runs on every path through this method, including a failed save, so the login
        // screen closes after any success callback.
        activity.finish();
    }

    /** 登录失败,提示信息并按需加载验证码 */
    static void onLoginFailed(TordeRelSDKLoginActivity activity, String[] result)
    {
        try
        {
            // Any exception from hiding the dialog or spinner is printed and ignored, so the
            // message below still shows.
            activity.progressDialog.dismiss();
            activity.verifyProgress.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // result must have exactly three entries: result[1] is the message shown and result[2] an
        // optional verify-code URL, while result[0] is not read. Any other length is reported as a
        // network connection error.
        if (result.length == 3)
        {
            String message = result[1];
            String verifyUrl = result[2];
            Dialogs.showMessage(activity, message);
            // A non-empty URL clears the previous code, shows the verify area with its spinner,
            // and fetches the image on a new thread that reports through handler.
            if (verifyUrl != null && !"".equals(verifyUrl))
            {
                activity.verifyEdit.setText("");
                activity.verifyLayout.setVisibility(View.VISIBLE);
                activity.verifyProgress.setVisibility(View.VISIBLE);
                new Thread(new VerifyCodeTask(activity.handler, verifyUrl)).start();
            }
        }
        else
        {
            Dialogs.showMessage(activity, R.string.error_network_connection);
        }
    }

    /** 隐藏帐号记录 */
    final void hideAccountRecords()
    {
        accountRecordList.setVisibility(View.GONE);
        recordListVisible = false;
    }

    /** 填充帐号和密码 */
    final void fillAccountFields(int position)
    {
        // Both fields are cleared first, so with no saved accounts they stay empty; when the list
        // is non-empty, position must be a valid index.
        userNameEdit.setText("");
        passwordEdit.setText("");
        if (accountRecords.size() > 0)
        {
            String userName = ((AccountRecord) accountRecords.get(position)).getAccount();
            String userPassword = ((AccountRecord) accountRecords.get(position)).getPassword();
            if (StringUtils.isNotEmpty(userName))
            {
                userNameEdit.setText(userName);
            }
            if (StringUtils.isNotEmpty(userPassword))
            {
                // Only a non-empty stored password is decoded and shown; an empty one leaves the
                // field cleared.
                userPassword = passwordCodec.decode(userPassword);
                passwordEdit.setText(userPassword);
            }
        }
    }

    /** 标记帐号记录列表为显示状态 */
    static void markRecordListVisible(TordeRelSDKLoginActivity activity)
    {
        activity.recordListVisible = true;
    }

    /**
     * 确认删除
     * 
     * @param position 项目子串
     */
    public final void confirmDeleteAccount(int position)
    {
        // The drop-down is hidden before the dialog opens. The left button confirms deletion of
        // this same position and the right one cancels; both listeners hold this activity and the
        // dialog.
        hideAccountRecords();
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.login_delete);
        // login_delete_mess is a format string whose placeholder takes the account name at
        // position.
        dialog.setMessage(String.format(this.getString(R.string.login_delete_mess), ((AccountRecord) accountRecords.get(position)).getAccount().toString()));
        dialog.setCancelable(true);
        dialog.setLeftButtonListener(new ConfirmDeleteListener(this, dialog, position));
        dialog.setRightButtonListener(new CancelDeleteListener(this, dialog));
        dialog.show();
    }

    /** 创建 */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        this.setContentView(R.layout.login);
        loginPanel = (RelativeLayout) findViewById(R.id.login_panel);
        titleText = (TextView) findViewById(R.id.titlebar_name);
        accountRecordList = (ListView) findViewById(R.id.account_record_list);
        accountRecordButton = (ImageView) findViewById(R.id.login_account_record);
        userNameEdit = (ClearTextEditView) findViewById(R.id.loginUserNameEdit);
        passwordEdit = (EditText) findViewById(R.id.loginPasswordEdit);
        submitButton = (Button) findViewById(R.id.loginSubmit);
        registerButton = (Button) findViewById(R.id.loginRegister);
        verifyLayout = findViewById(R.id.login_verify);
        verifyEdit = (EditText) findViewById(R.id.loginVerifyEdit);
        verifyImage = (ImageView) findViewById(R.id.loginVerifyImage);
        verifyProgress = (ProgressBar) findViewById(R.id.login_progressbar_verify);
        rememberPasswordLabel = (TextView) findViewById(R.id.loginRememberPassword);
        //
        loginPanel.setOnTouchListener(touchListener);
        submitButton.setOnClickListener(submitClickListener);
        registerButton.setOnClickListener(registerClickListener);
        verifyImage.setOnClickListener(verifyClickListener);
        rememberPasswordLabel.setOnClickListener(rememberClickListener);
        accountRecordButton.setOnClickListener(accountRecordClickListener);
        accountRecordList.setOnItemClickListener(itemClickListener);
        //
        this.bill = TordeRel.getBill(this.getIntent());
    }

    /** 键盘按下 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // The exit transition is set after finish, and super still receives the key.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.login_in, R.anim.login_out);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 每次重新则重载数据 */
    @Override
    protected void onResume()
    {
        // Runs on every return to the screen. The saved accounts are reloaded into a new list, so
        // deletions and saves made meanwhile show up. The fields are then refilled from the first
        // record, replacing anything typed before the pause, and SessionState.counter and
        // authState go back to 0.
        super.onResume();
        //
        titleText.setText(R.string.loginTitle);
        userNameEdit.setLinkedEditText(passwordEdit);
        // 初始化变量
        SessionState.counter = 0;
        accountRecords = new ArrayList();
        // 加载账号
        this.loadAccountRecords();
        fillAccountFields(0);
        SessionState.authState = 0;
    }
}
