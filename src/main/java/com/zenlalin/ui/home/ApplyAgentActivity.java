/*
 * Lets the user apply to become an agent by posting a name, an 11-character contact number, an
 * email and a note to the backend. The name and contact are checked before anything is sent, and
 * the request runs only when both checks pass. A loading dialog covers the request and is closed
 * when the request finishes. On success a notice dialog appears, and tapping it closes the screen.
 */
package com.zenlalin.ui.home;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlalin.R;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public final class ApplyAgentActivity extends MyActivity {
    @BindView(R.id.apply_agent_name_et)
    EditText apply_agent_name_et;
    @BindView(R.id.apply_agent_contact_et)
    EditText apply_agent_contact_et;
    @BindView(R.id.apply_agent_email_et)
    EditText apply_agent_email_et;
    @BindView(R.id.apply_agent_note_et)
    EditText apply_agent_note_et;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_agent;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.btn_apply_commit})
    @Override
    public void onClick(View view) {
        // Only the commit button is bound through @OnClick, so no other view id reaches this
        // switch.
        switch (view.getId()) {
            case R.id.btn_apply_commit:
                commitData();
                break;
        }
    }

    /**
     * 创建代理商
     */
    private void commitData() {
        // Trimming first means a name of only spaces, such as "   ", has length 0 and is rejected.
        if (apply_agent_name_et.getText().toString().trim().length() == 0) {
            toast("请填写姓名");
            return;
        }
        // Only the length is checked, and it must be exactly 11 after trimming, so "1380000000"
        // (10 chars) and "138 0000 0000" (13 chars, inner spaces kept) both fail.
        if (apply_agent_contact_et.getText().toString().trim().length() != 11) {
            toast("请填写正确的联系方式");
            return;
        }
        // The loading dialog appears only after both checks pass, so the early returns above never
        // leave it open.
        showLoadingDialog();
        Map map = new HashMap();
        map.put("agentName", apply_agent_name_et.getText().toString().trim());
        map.put("mobilePhone", apply_agent_contact_et.getText().toString().trim());
        // Email and note are optional and are sent as empty strings when left blank.
        map.put("email", apply_agent_email_et.getText().toString().trim());
        map.put("note", apply_agent_note_et.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://backend.example/jjf-api/api/agent/apply", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String json, String str) {

                NoticeDialog finishDialog = new NoticeDialog(ApplyAgentActivity.this, "已提交申请", new NoticeDialog.OnNoticeClickListener() {
                    @Override
                    public void OnClick() {
                        finish();
                    }
                });
                finishDialog.show();
            }

            @Override
            public void onFinish() {
                // The dialog is closed here, in onFinish, so that it is paired with
                // showLoadingDialog no matter how the request ends.
                dismissLoadingDialog();
                super.onFinish();
            }

            @Override
            public void onError(Response<String> response) {
            }
        }));

    }
}
