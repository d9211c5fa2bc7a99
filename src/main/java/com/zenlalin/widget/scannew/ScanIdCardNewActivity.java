/*
 * Captures one side of an ID card, either live through the ScannerView or from a gallery image
 * cropped by CropperManager, and returns it to the caller as JSON. Both paths end in dealResult.
 * The scanner callback passes its Result directly. The gallery button picks an image, gets the
 * crop back through onActivityResult and onCropped, and decodes it with ScannerUtils. dealResult
 * checks the detected side against formType, then puts a serialized IdCardBean under "OCRResult"
 * into a RESULT_OK intent and finishes.
 */
package com.zenlalin.widget.scannew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zenlalin.R;
import com.zenlalin.bean.IdCardBean;
import com.zenlalin.ui.mine.realname.RealNameOneActivity;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.widget.dialog.WaitDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.jeanboy.cropview.cropper.CropperHandler;
import com.jeanboy.cropview.cropper.CropperManager;
import com.jeanboy.cropview.cropper.CropperParams;
import com.mk.base.BaseDialog;
import com.bradero.scanner.Callback;
import com.bradero.scanner.Result;
import com.bradero.scanner.ScannerUtils;
import com.bradero.scanner.ScannerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScanIdCardNewActivity extends AppCompatActivity implements CropperHandler {
    ScannerView scannerView;
    ImageButton bt_cancel;
    BaseDialog mDialog;
    int formType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanidcard_new);
        bt_cancel = findViewById(R.id.bt_cancel);
        scanidard_new_pickup_gallary=findViewById(R.id.scanidard_new_pickup_gallary);

        // Tells which side the caller wants; dealResult compares it with RealNameOneActivity's
        // request codes to reject the wrong side, and a missing extra leaves 0.
        formType = this.getIntent().getIntExtra("RealNameOneActivity_ID_type", 0);

        scannerView = findViewById(R.id.sv);
        scannerView.setViewFinder(new ViewFinder(this));
        scannerView.setSaveBmp(true);//是否保存裁切的图片,默认是
        scannerView.setEnableIdCard(true);//是否解析id，解析的耗时在1s左右，默认解析
        // Live scans go straight to dealResult without a wait dialog, so the dismiss there only
        // matters for gallery images.
        scannerView.setCallback(new Callback() {
            @Override
            public void result(Result result) {
                dealResult(result);
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanIdCardNewActivity.this.finish();
            }
        });
        scanidard_new_pickup_gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Registers this activity as the CropperHandler before picking, so the crop
                // outcome comes back to onCropped, onCropFailed or onCropCancel; it runs on every
                // click, before the permission answer.
                CropperManager.getInstance().build(ScanIdCardNewActivity.this);

                // The gallery opens only after the storage permission is granted; a denial leaves
                // the scanner screen unchanged and shows no message.
                XXPermissions.with(ScanIdCardNewActivity.this)
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                CropperManager.getInstance().pickFromGallery();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {


                            }
                        });
            }
        });

    }

    /**
     * In the checks below, result.type 1 is the portrait side, which carries name, birth and
     * number, and 2 is the emblem side, which carries only the image.
     */
    private void dealResult(Result result) {
        // Closes the wait dialog that onCropped opens; for live scans mDialog is null or already
        // closed, so the check skips it.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        {
            // A side mismatch shows a toast and sets no result; execution then reaches
            // restartPreviewAfterDelay, which resumes scanning after 2500 ms so the user can
            // present the other side.
            if (result.type == 1 && formType == RealNameOneActivity.SCAN_IDCARD_REQUEST_Back) {//需要国徽面，识别到的是人像面
                ToastUtils.show("请对准身份证国徽面");
            } else if (result.type == 2 && formType == RealNameOneActivity.SCAN_IDCARD_REQUEST_Face) {//需要人像面，识别到的是国徽面
                ToastUtils.show("请对准身份证人相面");
            } else if (result.type == 1) {
                try {
                    // Reads birth, name and cardNumber from the recognizer's JSON text; a
                    // JSONException is only printed, so the activity stays open and the preview
                    // restarts.
                    JSONObject jsonObject = new JSONObject(result.data);
                    IdCardBean idCardBean = new IdCardBean();
                    idCardBean.setBirt(jsonObject.opt("birth").toString());
                    idCardBean.setName(jsonObject.opt("name").toString());
                    idCardBean.setNum(jsonObject.opt("cardNumber").toString());
                    idCardBean.setImgPath(result.path);
                    Intent intent = new Intent();
                    intent.putExtra("OCRResult", JsonMananger.beanToJson(idCardBean));
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (result.type == 2) {//身份证背面
                IdCardBean idCardBean = new IdCardBean();
                idCardBean.setImgPath(result.path);
                Intent intent = new Intent();
                intent.putExtra("OCRResult", JsonMananger.beanToJson(idCardBean));
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        //延时后重新开始预览
        scannerView.restartPreviewAfterDelay(2500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the CropperManager singleton that the gallery click built.
        CropperManager.getInstance().destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to CropperManager so the gallery and crop steps it
        // started can reach onCropped.
        CropperManager.getInstance().handlerResult(requestCode, resultCode, data);
    }


    @Override public CropperParams getParams_2() {
        return new CropperParams(3,2);
    }


    TextView scanidard_new_pickup_gallary;

    @Override public void onCropped(Uri uri) {
        {//等待窗口
         // Kept in mDialog so that dealResult or the error paths below can close it.
         mDialog = new WaitDialog.Builder(ScanIdCardNewActivity.this)
                    // 点击外部不取消
                    .setCanceledOnTouchOutside(false)
                    // 返回键可以取消
                    .setCancelable(true)
                    .create();
            mDialog.show();
        }

        if (uri != null) {
            try {

                // Decodes the cropped file at uri.getPath() and runs ID recognition on it;
                // result.path is set so the returned bean points at the cropped image. Any
                // exception here, including a failed decode, closes the dialog and shows a
                // parse-error toast.
                Result result = ScannerUtils.decodeIdCard(this, BitmapFactory.decodeFile(uri.getPath()));
                result.path = uri.getPath();
                dealResult(result);

            } catch (Exception e) {
                e.printStackTrace();
                mDialog.dismiss();
                ToastUtils.show("图片解析异常");
            }
        } else {
            // A null uri yields nothing to recognize, so only the dialog is closed.
            mDialog.dismiss();
        }
    }

    /**
     * Crop failure and cancel happen before any wait dialog exists, so nothing has to be undone
     * and the scanner screen stays as it was.
     */
    @Override public void onCropFailed(String message) {

    }

    @Override public Activity getActivity() {
        return this;
    }

    @Override public void onCropCancel() {

    }
}
