/*
 * Shows an image resource above a message, with one button that always dismisses the dialog and
 * then calls the optional callback. The constructors only store the image id, text and callback,
 * and onCreate applies them to the views of the inflated layout. Cancelable settings are not
 * changed here, so the back key and outside taps follow Dialog defaults.
 */
package com.zenlalin.widget.noticedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlalin.R;

public class NoticeImageDialog extends Dialog {
    ImageView iv;
    TextView contentTv;
    TextView noticeBtn;
    private String mText;
    private int mImageId;
    NoticeImageDialog.OnClickListener mOnClickListener;

    public NoticeImageDialog(@NonNull Context context, int mImageId, String mText, NoticeImageDialog.OnClickListener mOnClickListener) {
        super(context);
        this.mImageId = mImageId;
        this.mText = mText;
        this.mOnClickListener = mOnClickListener;
    }

    public NoticeImageDialog(@NonNull Context context, int mImageId, String mText) {
        super(context);
        this.mImageId = mImageId;
        this.mText = mText;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_notice_image);
        iv = findViewById(R.id.notice_dialog_iv);
        contentTv = findViewById(R.id.notice_dialog_tv);
        noticeBtn = findViewById(R.id.notice_dialog_btn);
        // The image is applied once, from the constructor value, and no method changes it
        // afterwards.
        iv.setImageResource(mImageId);
        contentTv.setText(mText);
        noticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick();
                }
            }
        });

    }

    /**
     * Updates both the stored text and the view, but contentTv exists only after onCreate, so call
     * this after show.
     */
    public void setText(String mText) {
        this.mText = mText;
        contentTv.setText(this.mText);
    }

    public interface OnClickListener{
        void onClick();
    }
}
