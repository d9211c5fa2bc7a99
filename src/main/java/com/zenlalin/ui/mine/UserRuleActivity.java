/*
 * Shows a protocol or instructions page in a WebView. initView reads an int type from the intent
 * extras, sets the title and maps the type to a protocol id, and getData requests that id and
 * loads the returned HTML. A loading dialog stays up from the start of the request until onFinish.
 */
package com.zenlalin.ui.mine;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;

import com.zenlalin.R;
import com.zenlalin.bean.UserRuleBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.user.Constant;
import com.zenlalin.utils.JsonMananger;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

public class UserRuleActivity extends MyActivity {

    @BindView(R.id.rule_content)
    WebView rule_content;

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null)
        {
            // The type defaults to 0, so a bundle without this key shows the privacy agreement
            // (protocol id 20). A type outside 0 to 3, or no extras at all, leaves the title unset
            // and fetches nothing.
            int type = bundle.getInt(Constant.Rule_Company,0);
            if (type==0)
            {
                setTitle("用户隐私协议");
                getData(20);
            }else if (type==1)
            {
                setTitle("用户注册协议");
                getData(10);
            }else if (type==2)
            {
                setTitle("刷卡说明");
                getData(40);
            }else if (type==3)
            {
                setTitle("刷卡说明");
                getData(50);
            }
        }
    }

    /**
     * The ruleid is appended to the protocol path, so type 1 requests ".../protocol/10".
     */
    private void getData(int ruleid) {
        showLoadingDialog();
        HashMap<String, String> map = new HashMap<>();
        OkGoUtils.getJsonStringCallback(new OkGoUtils.RequestOption(
                getActivity(),
                "https://api.cardpay.example/jjf-api/api/protocol/" + ruleid,
                map, new AbsPostJsonStringCb()
        {
            @Override
            public void onSuccess(String t, String json) {
                UserRuleBean bean = JsonMananger.jsonToBean(json, UserRuleBean.class);
                String htmlString = bean.getProtocolContent();
                // loadDataWithBaseURL takes the content as HTML with the UTF-8 encoding given
                // here, and the page has no base URL.
                rule_content.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissing in onFinish closes the dialog on both success and error, since
                // onError does nothing itself.
                dismissLoadingDialog();
            }
        }));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_rule;
    }
}
