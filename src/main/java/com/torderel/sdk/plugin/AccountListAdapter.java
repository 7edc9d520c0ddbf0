/*
 * Feeds the login screen's saved-account drop-down. Each row shows an AccountRecord's account name
 * and a delete icon. Each delete icon gets a listener built from this adapter and the row
 * position. The adapter keeps the list passed in, not a copy, so later changes to that list show
 * up once the list view refreshes.
 */
package com.torderel.sdk.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderel.sdk.R;
import com.torderel.sdk.model.AccountRecord;

import java.util.ArrayList;

/** 帐号列表适配器 */
final class AccountListAdapter extends BaseAdapter
{
    // 引用登录界面
    final TordeRelSDKLoginActivity activity;
    // 上下文
    private final Context context;
    // 布局资源ID
    private final int itemLayoutId;
    // 帐号记录
    private final ArrayList accountRecords;

    /**
     * 默认构造
     * 
     * @param owner
     *            登录界面
     * @param ctx
     *            上下文
     * @param data
     *            帐号记录
     */
    public AccountListAdapter(TordeRelSDKLoginActivity owner, Context ctx, ArrayList data)
    {
        this.activity = owner;
        this.context = ctx;
        itemLayoutId = R.layout.login_account_item;
        accountRecords = data;
    }

    @Override
    public final int getCount()
    {
        return this.accountRecords.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return accountRecords.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // The id is the position, so an item's id changes after a record before it is deleted.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null parent means the item layout's root layout params are not applied when it is
            // inflated.
            convertView = inflater.inflate(itemLayoutId, null);
        }
        String account = ((AccountRecord) accountRecords.get(position)).getAccount();
        // A row whose account is null keeps the text and delete listener of whatever row the
        // recycled view last showed.
        if (account != null)
        {
            // UI元素
            TextView accountName = (TextView) convertView.findViewById(R.id.login_account);
            ImageView delete = (ImageView) convertView.findViewById(R.id.login_account_delete);
            accountName.setText(account);
            // A new listener is made on every bind so it carries the current position; a recycled
            // row then never deletes the record it showed earlier.
            delete.setOnClickListener(new DeleteAccountClickListener(this, position));
        }
        return convertView;
    }
}
