/*
 * Manages the single delivery-address record for receiving a device. On open, getOrderInfo fetches
 * any saved record. If one is found, the fields are filled and locked, the submit button is
 * hidden, and the tracking number is shown. If none is found, the tracking section and notice are
 * hidden and submit is enabled. commitInfo checks the three fields, saves them, and on success
 * switches the screen into the same locked layout.
 */
package com.zenlalin.ui.home;

import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.zenlalin.R;
import com.zenlalin.bean.BaseBean;
import com.zenlalin.bean.InputInfoBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.utils.JsonMananger;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public final class InputInfoActivity extends MyActivity {

    @BindView(R.id.inputinfo_name)
    EditText inputinfo_name;
    @BindView(R.id.inputinfo_phone)
    EditText inputinfo_phone;
    @BindView(R.id.inputinfo_address)
    EditText inputinfo_address;
    @BindView(R.id.layout_transport)
    LinearLayout layout_transport;
    @BindView(R.id.inputinfo_transport_num)
    TextView inputinfo_transport_num;
    @BindView(R.id.btn_inputinfo_commit)
    Button btn_inputinfo_commit;
    @BindView(R.id.iniputingo_notice)
    TextView iniputingo_notice;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_inputinfo;
    }

    @Override
    protected void initView() {
        // Characters 8 to 14 of this text ("我的-设备管理") become the highlighted part through the span
        // below.
        SpannableStringBuilder builder = new SpannableStringBuilder("收到机具后，点击我的-设备管理，添加设备");
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text_blue));
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text inserted at either edge
        // of the range.
        builder.setSpan(span, 8, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan gets no touch events unless the TextView uses LinkMovementMethod.
        iniputingo_notice.setMovementMethod(LinkMovementMethod.getInstance());
        iniputingo_notice.setText(builder);
        btn_inputinfo_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitInfo();
            }
        });
    }

    @Override
    protected void initData() {
        // The existing record is loaded every time the screen starts, and it decides which of the
        // two layouts is shown.
        getOrderInfo();
    }

    /**
     * 查看订单
     */
    private void getOrderInfo() {
        showLoadingDialog();
        Map map = new HashMap();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://backend.example/jjf-api/api/receive/getReceive", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String json, String str) {
                // This parses the second callback argument, while commitInfo parses the first; a
                // null result is treated as "no saved record yet".
                InputInfoBean bean = JsonMananger.jsonToBean(str, InputInfoBean.class);
                if (bean != null) {
                    inputinfo_name.setText(bean.getConsignee());
                    // TYPE_NULL stops the soft keyboard from editing, which makes the saved values
                    // read-only.
                    inputinfo_name.setInputType(InputType.TYPE_NULL);
                    inputinfo_phone.setText(bean.getPhone());
                    inputinfo_phone.setInputType(InputType.TYPE_NULL);
                    inputinfo_address.setText(bean.getAddress());
                    inputinfo_address.setInputType(InputType.TYPE_NULL);
                    btn_inputinfo_commit.setVisibility(View.GONE);
                    // An empty or null tracking number shows "未发货" instead of a blank field.
                    inputinfo_transport_num.setText(TextUtils.isEmpty(bean.getTrackingNo()) ? "未发货" : bean.getTrackingNo());
                } else {
                    // With no record, the tracking row and the device-management notice mean
                    // nothing, so they are hidden and the form is left open for entry.
                    layout_transport.setVisibility(View.GONE);
                    iniputingo_notice.setVisibility(View.GONE);
                    btn_inputinfo_commit.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
            }

            @Override
            public void onError(Response<String> response) {
            }
        }));
    }

    /**
     * 新建订单
     */
    private void commitInfo() {
        // The checks run in field order, and the first empty field shows its toast and stops the
        // submit; spaces alone count as empty.
        if (inputinfo_name.getText().toString().trim().length() == 0) {
            toast("请输入姓名");
            return;
        }
        if (inputinfo_phone.getText().toString().trim().length() == 0) {
            toast("请输入手机号码");
            return;
        }
        if (inputinfo_address.getText().toString().trim().length() == 0) {
            toast("请输入地址");
            return;
        }
        // The loading dialog is shown only after all three checks pass, and onFinish closes it.
        showLoadingDialog();
        Map map = new HashMap();
        map.put("consignee", inputinfo_name.getText().toString().trim());
        map.put("phone", inputinfo_phone.getText().toString().trim());
        map.put("address", inputinfo_address.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://backend.example/jjf-api/api/receive/saveReceive", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String json, String str) {
                // Success is judged only by the full response parsing into a BaseBean; a null
                // parse leaves the form unchanged and editable.
                BaseBean bean = JsonMananger.jsonToBean(json, BaseBean.class);
                if (bean != null) {
                    toast("保存成功");
                    // This mirrors the saved-record branch of getOrderInfo, except that the
                    // tracking number text is not filled in here.
                    btn_inputinfo_commit.setVisibility(View.GONE);
                    layout_transport.setVisibility(View.VISIBLE);
                    iniputingo_notice.setVisibility(View.VISIBLE);
                    inputinfo_name.setInputType(InputType.TYPE_NULL);
                    inputinfo_phone.setInputType(InputType.TYPE_NULL);
                    inputinfo_address.setInputType(InputType.TYPE_NULL);
                }

            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
            }

            @Override
            public void onError(Response<String> response) {
            }
        }));
    }

}
