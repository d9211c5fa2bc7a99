/*
 * Dialog builder with editable bank name and card number fields, prefilled by setBankName and
 * setCardNo. Both confirm and cancel dismiss the dialog, then tell the listener; confirm passes
 * both fields trimmed.
 */
package com.zenlalin.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.mk.base.BaseDialog;
import com.zenlalin.R;

/**
 * Shows the bank name and card number read from a card photo for the user to check and correct;
 * confirm hands over the fields as they stand.
 */
public final class ScanBankCardDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> implements View.OnClickListener {

        private final EditText mBankNameView;
        private final EditText mCardNoView;
        private final View mConfirmView;
        /**
         * Null until setListener is called; clicks then only dismiss the dialog.
         */
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_scan_bank_card);
            mBankNameView = findViewById(R.id.dialog_bank_card_name);
            mCardNoView = findViewById(R.id.dialog_bank_card_number);
            mConfirmView = findViewById(R.id.dialog_bank_card_confirm);
            mConfirmView.setOnClickListener(this);
            // Both buttons share this builder as click listener, and onClick tells them apart by
            // view identity.
            findViewById(R.id.dialog_bank_card_cancel).setOnClickListener(this);
        }

        public Builder setBankName(String name) {
            mBankNameView.setText(name);
            return this;
        }

        public Builder setCardNo(String cardNo) {
            mCardNoView.setText(cardNo);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // Dismisses before any check, so a click closes the dialog even with no listener, and
            // the listener always runs after the dismissal.
            dismiss();
            if (mListener == null) {
                return;
            }
            // Any view other than the confirm view counts as cancel; only the cancel button is
            // also wired here.
            if (v == mConfirmView) {
                // trim removes only outer whitespace: " 6222 0000 " becomes "6222 0000".
                mListener.onConfirm(getDialog(), mBankNameView.getText().toString().trim(), mCardNoView.getText().toString().trim());
            } else {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog, String bankName, String cardNumber);

        void onCancel(BaseDialog dialog);
    }
}
