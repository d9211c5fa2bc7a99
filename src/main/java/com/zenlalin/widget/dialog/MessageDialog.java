/*
 * Builds a two-button message dialog. The Builder inflates the layout, wires both buttons to
 * itself, and its setters fill in the texts in any order before the dialog is shown. A click on
 * either button dismisses the dialog first, then tells the optional OnListener which button it was
 * and passes it the built dialog.
 */
package com.zenlalin.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mk.base.BaseDialog;
import com.zenlalin.R;

/**
 * Message with a cancel and a confirm button ("取消" / "确定" unless set); either closes it.
 */
public final class MessageDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> implements View.OnClickListener {

        private final TextView mTitleView;
        private final TextView mMessageView;
        private final TextView mCancelView;
        private final TextView mConfirmView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_message);
            mTitleView = findViewById(R.id.dialog_message_title);
            mMessageView = findViewById(R.id.dialog_message_message);
            mCancelView = findViewById(R.id.dialog_message_cancel);
            mConfirmView = findViewById(R.id.dialog_message_confirm);
            mCancelView.setOnClickListener(this);
            mConfirmView.setOnClickListener(this);
        }

        /**
         * Unlike the other setters, this one also forces the title view visible, so a title set
         * here shows whatever visibility the layout gives it.
         */
        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            mTitleView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // Dismissing comes before the listener check, so the dialog closes even when no
            // listener is set. Only the two buttons are registered, so any view other than confirm
            // counts as cancel.
            dismiss();
            if (mListener == null) {
                return;
            }
            if (v == mConfirmView) {
                mListener.onConfirm(getDialog());
            } else {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        /**
         * Has an empty default, so a caller need only implement onConfirm when cancelling needs no
         * handling.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
