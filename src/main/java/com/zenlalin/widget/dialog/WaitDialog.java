/*
 * Builds a loading dialog from its own layout; its only setter replaces the message text, and the
 * Builder handles no clicks, so closing it is left to the caller.
 */
package com.zenlalin.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import com.mk.base.BaseDialog;
import com.zenlalin.R;

/**
 * Spinner with a message ("加载中..." unless set).
 */
public final class WaitDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_wait);
            mMessageView = findViewById(R.id.dialog_wait_message);
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }
    }
}
