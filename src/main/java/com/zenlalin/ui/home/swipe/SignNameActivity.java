/*
 * Captures a handwritten signature full-screen, saves it as a PNG in the external cache directory
 * and returns the file path to the caller as an activity result under Constant.SWIPE_SIGN_PAY. The
 * complete button starts a background thread that writes the file and then posts a
 * SignNameFinishEvent. This activity subscribes to that event on the main thread, and that is
 * where the result is set and the screen closed. The pad's listener enables both buttons once
 * strokes exist and disables them when the pad is cleared.
 */
package com.zenlalin.ui.home.swipe;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.zenlalin.R;
import com.zenlalin.common.MyActivity;
import com.zenlalin.eventbus.SignNameFinishEvent;
import com.zenlalin.user.Constant;
import com.zenlalin.utils.DateUtil;
import com.zenlalin.utils.FileUtil;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SignNameActivity extends MyActivity implements CustomAdapt {

    @BindView(R.id.signature_pad)
    SignaturePad mSignaturePad;
    @BindView(R.id.sign_name_clear_btn)
    TextView cleanBtn;
    @BindView(R.id.sign_name_complete_btn)
    TextView completeBtn;
    /**
     * Both are written by the save thread; only imgPath is read later in onEvent, because the
     * bitmap is recycled right after saving.
     */
    Bitmap signBItmap;
    String imgPath;
    /**
     * Reused result intent; onEvent puts the saved path into it just before setResult.
     */
    Intent intent = new Intent();
    @Override
    protected int getLayoutId() {
        // requestWindowFeature only takes effect before the content view is set, so it has to run
        // ahead of the layout being applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_sign_name;
    }


    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initData() {
        // Registration has to happen before the save thread posts its event, or onEvent never runs
        // and no result is returned; it pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                completeBtn.setEnabled(true);
                cleanBtn.setEnabled(true);
            }

            @Override
            public void onClear() {
                completeBtn.setEnabled(false);
                cleanBtn.setEnabled(false);
            }
        });
    }

    @OnClick({R.id.sign_name_clear_btn, R.id.sign_name_complete_btn})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_name_clear_btn:
                mSignaturePad.clear();
                break;
            case R.id.sign_name_complete_btn:
                showLoadingDialog();
                // Disabling the button and showing the processing label stop a second tap from
                // starting another save thread while the first one runs.
                completeBtn.setText("处理中..");
                completeBtn.setEnabled(false);

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("tag", "getSignatureBitmap");
                        signBItmap = mSignaturePad.getSignatureBitmap();
                        Log.e("tag", "getExternalCacheDir");
                        // The file name comes from DateUtil.getYearMonthDay alone, so any two
                        // saves that produce the same value write to the same path.
                        imgPath = getActivity().getExternalCacheDir().getPath() + "/" + DateUtil.getYearMonthDay() + ".png";
                        FileUtil.saveBitmap(signBItmap,imgPath);
                        // Recycling happens only after FileUtil.saveBitmap has used the bitmap;
                        // after this line it must not be drawn or saved again.
                        if(signBItmap!=null) signBItmap.recycle();
                        // Posting instead of finishing here moves the remaining work to onEvent on
                        // the main thread, where setResult and finish are called.
                        EventBus.getDefault().post(new SignNameFinishEvent(true));
                    }
                });

                // Priority 2 is below Thread.NORM_PRIORITY (5), so the save yields to the UI
                // thread.
                thread.setPriority(2);
                thread.start();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On switching to landscape, AutoSize recomputes the global density from this activity's
        // CustomAdapt values below.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) AutoSize.autoConvertDensityOfGlobal(SignNameActivity.this);
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth returning false, this 375 dp is taken as the screen height the layout
        // is scaled to.
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Returns a copy scaled to half size on each axis, e.g. 800x600 becomes 400x300; the integer
     * division rounds odd sizes down, so 801 wide scales by 400/801.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = bitmap.getWidth() / 2;
        int newHeight = bitmap.getHeight() / 2;
        /** 计算缩放比例*/
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        /** 取得想要缩放的matrix参数*/
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        /** 得到新的图片*/
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the finished activity and could still
        // deliver events to it.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SignNameFinishEvent event) {
        // Only an event carrying true returns the path and closes the screen; a false one leaves
        // the activity open.
        if (event.isOk()){
            Log.e("tag","finish");
            Log.e("tag","saveBitmap");
            Log.e("tag","recycle");

            intent.putExtra(Constant.SWIPE_SIGN_PAY, imgPath);
            setResult(RESULT_OK, intent);
            Log.e("tag","setResult");
            finish();
        }
    }

}
