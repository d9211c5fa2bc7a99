/*
 * Binds each ContactUsBean to a SettingBar row, showing the contact number as left text and
 * picking the right icon from the contact type code.
 */
package com.zenlalin.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlalin.R;
import com.zenlalin.bean.ContactUsBean;
import com.mk.widget.layout.SettingBar;

import java.util.List;

public class ContactUsRecyclerviewAdapter extends BaseQuickAdapter<ContactUsBean, BaseViewHolder> {
    public ContactUsRecyclerviewAdapter(int layoutResId, @Nullable List<ContactUsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactUsBean item) {
        SettingBar settingBar = helper.getView(R.id.contactus_sb);
        // A null or empty number is shown as an empty string.
        String leText = TextUtils.isEmpty(item.getContactNo()) ? "" : item.getContactNo();
        settingBar.setLeftText(leText);
        // Type "10" gets the call icon and "20" the mail icon; any other type leaves the icon
        // untouched.
        if (TextUtils.equals(item.getContactType(), "10")) {
            //联系电话
            settingBar.setRightIcon(R.mipmap.icon_call);
        } else if (TextUtils.equals(item.getContactType(), "20")) {
            //邮箱
            settingBar.setRightIcon(R.mipmap.icon_mailto);
        }
    }
}
