/*
 * Shows one message with a single button, in a dialog that neither the back key nor an outside tap
 * can close, so the button is the only way out. The constructors only store the message, an
 * optional click callback and whether the button should dismiss. onCreate inflates the layout,
 * binds the views and applies the stored text.
 */
package com.zenlalin.widget.noticedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlalin.R;

public class NoticeDialog extends Dialog {
    TextView contentTv;
    TextView notice_dialog_btn;
    TextView notice_dialog_title;
    private String mText;
    OnNoticeClickListener onNoticeClickListener;
    /**
     * When false, the button only runs the callback and leaves the dialog on screen, so the
     * callback has to close it.
     */
    private boolean dismissFlag = true;
    private int mImageId;

    public NoticeDialog(@NonNull Context context, String msg) {
        super(context);
        this.mText = msg;
    }

    public NoticeDialog(@NonNull Context context, String msg, OnNoticeClickListener s) {
        super(context);
        this.mText = msg;
        this.onNoticeClickListener = s;
    }

    public NoticeDialog(@NonNull Context context, String msg, OnNoticeClickListener s, boolean flag) {
        super(context);
        this.mText = msg;
        this.onNoticeClickListener = s;
        this.dismissFlag = flag;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_notice);
        notice_dialog_title = findViewById(R.id.notice_dialog_title);
        contentTv = findViewById(R.id.notice_dialog_tv);
        notice_dialog_btn = findViewById(R.id.notice_dialog_btn);
        contentTv.setText(mText);
        notice_dialog_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal is requested before the callback runs, so the callback sees the dialog
                // already closing.
                if (dismissFlag)
                    dismiss();
                if (onNoticeClickListener != null) {
                    onNoticeClickListener.OnClick();
                }
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    /**
     * The title view is bound only in onCreate, so call this after the dialog has been shown.
     */
    public void setTitle(String msg) {
        notice_dialog_title.setText(msg);
    }

    public interface OnNoticeClickListener {
        void OnClick();
    }
}
