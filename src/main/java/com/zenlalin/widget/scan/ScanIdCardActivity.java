package com.zenlalin.widget.scan;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bradero.scanner.Result;
import com.bradero.scanner.ScannerUtils;
import com.hjq.toast.ToastUtils;
import com.zenlalin.R;
import com.zenlalin.bean.IdCardBean;
import com.zenlalin.ui.mine.realname.RealNameOneActivity;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.widget.CameraSurfaceView;
import com.zenlalin.widget.RectOnCamera;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ID-card capture for Android 10 and below: the user frames one side of the card and takes a
 * picture, which the scanner's decoder reads. Same contract as ScanIdCardNewActivity: the int
 * extra "RealNameOneActivity_ID_type" asks for the portrait side (100) or the emblem side (200),
 * and the card comes back as JSON under "OCRResult" with RESULT_OK.
 */
public final class ScanIdCardActivity extends AppCompatActivity implements RectOnCamera.IAutoFocus {
    private CameraSurfaceView mCameraSurfaceView;
    private int formType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_idcard);
        formType = getIntent().getIntExtra("RealNameOneActivity_ID_type", 0);
        mCameraSurfaceView = findViewById(R.id.scan_idcard_camera);
        mCameraSurfaceView.setOnPathChangedListener(new CameraSurfaceView.OnPathChangedListener() {
            @Override
            public void onValueChange(String pathImg) {
                dealPicture(pathImg);
            }
        });
        findViewById(R.id.scan_idcard_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraSurfaceView.takePicture();
            }
        });
        findViewById(R.id.scan_idcard_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A picture without a card, or of the wrong side, only shows a toast, so the user can take
     * another one.
     */
    private void dealPicture(String path) {
        Result result = ScannerUtils.decodeIdCard(this, BitmapFactory.decodeFile(path));
        if (result == null) {
            ToastUtils.show("未识别到身份证，请重新拍摄");
        } else if (result.type == 1 && formType == RealNameOneActivity.SCAN_IDCARD_REQUEST_Back) {
            ToastUtils.show("请对准身份证国徽面");
        } else if (result.type == 2 && formType == RealNameOneActivity.SCAN_IDCARD_REQUEST_Face) {
            ToastUtils.show("请对准身份证人相面");
        } else {
            IdCardBean idCardBean = new IdCardBean();
            if (result.type == 1) {
                try {
                    JSONObject card = new JSONObject(result.data);
                    idCardBean.setBirt(card.optString("birth"));
                    idCardBean.setName(card.optString("name"));
                    idCardBean.setNum(card.optString("cardNumber"));
                } catch (JSONException e) {
                    ToastUtils.show("图片解析异常");
                    return;
                }
            }
            idCardBean.setImgPath(path);
            Intent intent = new Intent();
            intent.putExtra("OCRResult", JsonMananger.beanToJson(idCardBean));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void autoFocus() {
        mCameraSurfaceView.setAutoFocus();
    }
}
