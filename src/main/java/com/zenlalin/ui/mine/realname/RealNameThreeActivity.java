/*
 * Third real-name step: shows the step-3 image, asks the user to pick a terminal model in a
 * single-choice dialog, stores the pick in the static Constant.Device_Type, and then opens
 * SelectPosActivity in bind mode. The result code from that screen reaches onResult in two ways,
 * through the OnActivityCallback and through the onActivityResult override. Only the bind-success
 * code is passed back to the caller, and it closes this screen. Any other code leaves the user
 * here to pick again.
 */
package com.zenlalin.ui.mine.realname;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenlalin.R;
import com.zenlalin.common.MyActivity;
import com.zenlalin.ui.home.swipe.SelectPosActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.widget.dialog.SelectDialog;
import com.mk.base.BaseDialog;

import java.util.HashMap;

/**
 * 实名认证step3  选择设备型号；；进入到选择终端机界面
 */

public final class RealNameThreeActivity extends MyActivity {

    @BindView(R.id.realname_step_iv)
    ImageView stepImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_realname_three;
    }

    @Override
    protected void initView() {
        Glide.with(this).load(R.mipmap.icon_realname_step3).into(stepImageView);
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.btn_realname_next})
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_realname_next) {
            // The dialog opens with the first item preselected, so confirming without a change
            // selects M35.
            new SelectDialog.Builder(this)
                    .setTitle("请选择你的设备类型")
                    .setList("M35", "MP100")
                    .setSingleSelect()
                    .setSelect(0)
                    .setListener(new SelectDialog.OnListener<String>() {
                        @Override
                        public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                            // The map is keyed by list index: key 1 is the second entry, MP100,
                            // and any other selection, including index 0, falls back to M35.
                            if (data.containsKey(1)) {
                                Constant.Device_Type = Constant.Device_Type_Mp100;
                            }else{
                                Constant.Device_Type = Constant.Device_Type_M35;
                            }
                            Bundle bundle=new Bundle();
                            // Only the bind mode goes into the bundle; the chosen model travels
                            // through the static Device_Type set just above, so that assignment
                            // has to come first.
                            bundle.putInt(Constant.CODE_SelectPos_Type,Constant.CODE_SelectPos_Just_Bind);
                            startActivityForResult(SelectPosActivity.class,bundle, new OnActivityCallback() {
                                @Override
                                public void onActivityResult(int resultCode, @Nullable Intent data) {
                                    onResult(resultCode);
                                }
                            });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            toast("取消了");
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onResult(resultCode);
    }

    /**
     * Only Constant.CODE_SelectPos_BindSuccess is forwarded, which lets RealNameTwoActivity, which
     * checks the same code, close in turn.
     */
    public void onResult(int resultCode){
        if (resultCode==Constant.CODE_SelectPos_BindSuccess){
            setResult(Constant.CODE_SelectPos_BindSuccess);
            finish();
        }
    }
}
