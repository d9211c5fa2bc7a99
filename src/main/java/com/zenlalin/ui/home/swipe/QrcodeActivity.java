/*
 * Shows a QR code for the string passed in the launching intent's "httpUrl" extra, with the app
 * logo drawn into it by QrCodeUtil. initView reads the extra and only hands it on through getData
 * to showQrcode when it is non-empty, so a missing or empty extra leaves the image view as the
 * layout defines it.
 */
package com.zenlalin.ui.home.swipe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.zxing.WriterException;
import com.zenlalin.R;
import com.zenlalin.common.MyActivity;
import com.zenlalin.utils.QrCodeUtil;

public final class QrcodeActivity extends MyActivity {
    @BindView(R.id.qrcode_imageview)
    ImageView qrcodeView;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            String urlStr = bundle.getString("httpUrl","");
            if(!TextUtils.isEmpty(urlStr)){
                getData(urlStr);
            }
        }

    }

    @Override
    protected void initData() {

    }

    private void getData(String urlStr){
        showQrcode(urlStr);
    }

    public void showQrcode(String contentString) {
        Bitmap qrBitmap= null;
        try {
            QrCodeUtil qrCodeUtil = new QrCodeUtil();
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo);
            // If encoding throws WriterException, qrBitmap stays null and the image view is given
            // null below, which clears it instead of ending the screen with an exception.
            qrBitmap = qrCodeUtil.createCode(contentString, logoBitmap,100);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        qrcodeView.setImageBitmap(qrBitmap);
    }


}
