/*
 * Shows a progress message in the lower part of the screen, with a cancel control that finishes
 * the host activity rather than only closing the dialog. show places the window a third of the
 * screen height above the bottom edge. setText updates the message once the dialog has been
 * created.
 */
package com.zenlalin.widget.noticedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlalin.R;

public class SelectposProgressDialog extends Dialog {
    TextView contentTv;
    private String mText;
    private Context mContext;

    public SelectposProgressDialog(@NonNull Context context, String msg) {
        super(context, R.style.NoticeProgressDialog);
        this.mContext = context;
        this.mText = msg;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_selectpos_progress);
        setCanceledOnTouchOutside(false);
        contentTv = findViewById(R.id.notice_dialog_tv);
        TextView cancelTv = findViewById(R.id.noticeprogress_cancel);
        contentTv.setText(mText);
        // The constructor context is cast to Activity here, so the dialog must be built with an
        // Activity context, or the cast fails when the control is tapped.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) mContext).finish();
            }
        });
    }

    @Override
    public void show() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With bottom gravity, y is an offset upward from the bottom edge. For example, on a
        // screen 1920 px tall, y is 640, so the dialog sits 640 px above the bottom.
        lp.y = getScreenHeight() / 3;
        window.setAttributes(lp);
        super.show();
        window.setGravity(Gravity.BOTTOM);
    }

    public void setText(String msg) {
        this.mText = msg;
        contentTv.setText(this.mText);
    }

    // 获取屏幕高度
    public int getScreenHeight() {
        // Returns the full height of the default display in pixels, taken from its metrics.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
