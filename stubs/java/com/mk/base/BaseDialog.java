// Stand-in for the com.mk.base library's BaseDialog and its self-typed Builder.
package com.mk.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content layout brings its own background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        private final Context mContext;
        private View mContentView;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private BaseDialog mDialog;

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return (B) this;
        }

        public BaseDialog create() {
            if (mDialog == null) {
                mDialog = new BaseDialog(mContext);
                mDialog.setContentView(mContentView);
                mDialog.setCancelable(mCancelable);
                mDialog.setCanceledOnTouchOutside(mCancelable && mCanceledOnTouchOutside);
            }
            return mDialog;
        }

        public BaseDialog show() {
            create().show();
            return mDialog;
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public Context getContext() {
            return mContext;
        }

        public <V extends View> V findViewById(int id) {
            return mContentView.findViewById(id);
        }
    }
}
