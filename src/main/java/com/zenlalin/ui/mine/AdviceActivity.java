/*
 * Collects user feedback: a category is picked from an action sheet, which sets both the visible
 * label and the numeric code in advice_type. The send button then posts that code with the trimmed
 * text to the opinion endpoint. advice_type is the only state shared between showDialog and
 * commitData, and sending is refused until a category has been picked and the text is non-blank. A
 * successful post shows a notice dialog whose button closes the screen, and the loading dialog is
 * hidden when the request finishes.
 */
package com.zenlalin.ui.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.zenlalin.R;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈界面
 */
public final class AdviceActivity extends MyActivity {

    @BindView(R.id.advice_et)
    EditText advice_et;
    @BindView(R.id.advice_type_tv)
    TextView advice_type_tv;

    /**
     * Stays 0 until a category is picked, and commitData treats 0 as no choice; showDialog sets it
     * to ten times the list position plus ten, so position 2 gives 30.
     */
    int advice_type = 0;     //意见类型   10:手机兼容性 20:业务流程 30：到账时间 40：生活服务50：手续费    60:其他意见

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advice;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        
    }

    @OnClick({R.id.layout_advice_type  , R.id.btn_advice_send})
    @Override
    public void onClick(View v) {
        // Both ids are bound by the OnClick annotation above; any other view id falls through
        // without effect.
        switch (v.getId()) {
            case R.id.layout_advice_type:
                showDialog();
                break;
            case R.id.btn_advice_send:
                commitData();
                break;
        }
    }

    public void showDialog() {
        final String[] stringItems = new String[]{"手机兼容性", "业务流程", "到账时间", "生活服务", "手续费", "其他意见"};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), stringItems, null);
        dialog.cancelText("取消");
        dialog.title("请选择");
        dialog.show();
        // The listener is attached after show(), and each tap reports the list position, which
        // indexes stringItems and selects the matching case below.
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no default branch: an unexpected position leaves the label and the code
                // unchanged, but the sheet is still dismissed below.
                switch (position) {
                    case 0:
                        advice_type_tv.setText("手机兼容性");
                        advice_type = 10;
                        break;
                    case 1:
                        advice_type_tv.setText("业务流程");
                        advice_type = 20;
                        break;
                    case 2:
                        advice_type_tv.setText("到账时间");
                        advice_type = 30;
                        break;
                    case 3:
                        advice_type_tv.setText("生活服务");
                        advice_type = 40;
                        break;
                    case 4:
                        advice_type_tv.setText("手续费");
                        advice_type = 50;
                        break;
                    case 5:
                        advice_type_tv.setText("其他意见");
                        advice_type = 60;
                        break;
                }
                dialog.superDismiss();
            }
        });
    }

    private void commitData(){
        // Both checks toast and return before showLoadingDialog, so a rejected send never leaves a
        // loading dialog open.
        if (advice_type == 0){
            toast("请选择类型");
            return;
        }
        if (advice_et.getText().toString().trim().length() == 0){
            toast("请填写内容");
            return;
        }
        showLoadingDialog();
        Map<String,String> params = new HashMap<>();
        params.put("opinionType",""+ advice_type);
        // The text is trimmed the same way as in the emptiness check above, so "  ok " is sent as
        // "ok".
        params.put("opinionContent",""+advice_et.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(
                getActivity(),
                "https://api.example/jjf-api/api/opinion/saveOpinion",
                params, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String msg, final String data) {
                // The screen closes only when the user taps the notice, not as soon as the request
                // succeeds.
                new NoticeDialog(AdviceActivity.this, "已提交", new NoticeDialog.OnNoticeClickListener() {
                    @Override
                    public void OnClick() {
                        finish();
                    }
                }).show();
            }
            @Override
            public void onError(Response<String> response) {
            }
            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
            }
        }));
    }
}
