/*
 * Lets the user convert points up to a monthly cap of 500 and shows how much of that cap is left.
 * Opening the screen runs two requests in a chain: getData fetches the total into allPoint, and
 * then getUsePoint fetches the amount already used and writes the notice text. Submitting posts
 * the typed amount, and when that request finishes, getData runs again so the notice is refreshed.
 * The right toolbar action opens the record list.
 */
package com.zenlalin.ui.mine.exchangepoint;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.zenlalin.R;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public final class ExchangePointActivity extends MyActivity {

    @BindView(R.id.exchange_point_notice)
    TextView exchange_point_notice;
    @BindView(R.id.exchange_point_input)
    EditText exchange_point_input;
    @BindView(R.id.btn_exchange_commit)
    Button btn_exchange_commit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_point;
    }

    @Override
    protected void initView() {
        btn_exchange_commit.setOnClickListener((View v) -> {
            String input = exchange_point_input.getText().toString().trim();
            // The 500 cap is checked only here. For example, "600" shows a toast, while "500" goes
            // on. Empty input also goes on, and exchange() rejects it with its own message.
            if (input.length() != 0 && Double.parseDouble(input) > 500) {
                toast("不能超过500积分");
            } else {
                exchange();
            }

        });
    }

    @Override
    protected void initData() {
        // This dialog is closed by getUsePoint's onFinish, or by getData's onError if the first
        // request fails and the chain stops.
        showLoadingDialog();
        getData();
    }

    @Override
    public void onRightClick(View v) {
        startActivity(ExchangePointListActivity.class);
    }

    /**
     * Kept in a field so the second request's callback can show the total next to the remaining
     * quota.
     */
    int allPoint = 0;

    private void getData() {
        Map<String, String> map = new HashMap<>();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://pay-api.example/jjf-api/api/score/surplus",
                map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String message, String result) {
                allPoint = Integer.parseInt(result);
                // The second request starts only after the total has been parsed, so the notice
                // never shows an unset allPoint.
                getUsePoint();
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        }));
    }

    private void getUsePoint() {
        Map<String, String> map = new HashMap<>();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://pay-api.example/jjf-api/api/duiYu/surplus",
                map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String message, String result) {
                int usePoint = Integer.parseInt(result);
                // Remaining equals 500 minus what has been used. For example, 120 used shows 380.
                // The font tags colour both numbers.
                exchange_point_notice.setText(Html.fromHtml("可用积分<font color='#EDB636'>" + allPoint + "</font>，当月可兑换500,剩余可兑<font color='#EDB636'>" + (500 - usePoint) + "</font>"));
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        }));
    }

    private void exchange() {
        if (exchange_point_input.getText().toString().trim().length() == 0) {
            toast("请输入兑换数量");
            return;
        }
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        // The trimmed text is sent as a string, not as a parsed number.
        map.put("transFee", exchange_point_input.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://pay-api.example/jjf-api/api/duiYu/duiYuConvertGold",
                map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String message, String result) {
                toast("兑换成功");
                exchange_point_input.setText("");
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or error. It refreshes the notice, and the dialog opened
                // above is closed at the end of that chain.
                getData();
            }
        }));
    }

}
