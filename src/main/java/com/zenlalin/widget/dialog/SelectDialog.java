/*
 * Builds a checkable list dialog. setList inflates one CheckedTextView row per string into the
 * list layout, and the Builder itself handles clicks on the rows and on both buttons. Row clicks
 * only change checks; a button click dismisses the dialog and, for confirm, gathers the checked
 * rows into a map from index to text. Call order matters: setSingleSelect rebuilds the rows and so
 * drops any checks, which means setSelect must come after setList and setSingleSelect.
 */
package com.zenlalin.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mk.base.BaseDialog;
import com.zenlalin.R;

import java.util.HashMap;

/**
 * List of choices, several at once unless single-select; confirm hands over the chosen ones keyed
 * by their index.
 */
public final class SelectDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> implements View.OnClickListener {

        private final TextView mTitleView;
        private final LinearLayout mListView;
        private final View mCancelView;
        private final View mConfirmView;
        /**
         * Starts empty, so setSingleSelect before setList rebuilds no rows instead of failing. Its
         * length is also the row count that onClick walks.
         */
        private String[] mData = new String[0];
        private boolean mSingle;
        private OnListener<String> mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_select);
            mTitleView = findViewById(R.id.dialog_select_title);
            mListView = findViewById(R.id.dialog_select_list);
            mCancelView = findViewById(R.id.dialog_select_cancel);
            mConfirmView = findViewById(R.id.dialog_select_confirm);
            mCancelView.setOnClickListener(this);
            mConfirmView.setOnClickListener(this);
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        public Builder setList(String... data) {
            mData = data;
            mListView.removeAllViews();
            for (String item : data) {
                // The row layout is picked from mSingle as it is at this call, which is why
                // setSingleSelect has to rebuild rows that already exist.
                CheckedTextView row = (CheckedTextView) LayoutInflater.from(getContext())
                        .inflate(mSingle ? android.R.layout.simple_list_item_single_choice
                                : android.R.layout.simple_list_item_multiple_choice, mListView, false);
                row.setText(item);
                row.setTextColor(0xFF333333);
                row.setOnClickListener(this);
                mListView.addView(row);
            }
            return this;
        }

        public Builder setSingleSelect() {
            mSingle = true;
            return setList(mData);
        }

        /**
         * Positions index the rows directly, so each must be below the list's length, since
         * getChildAt gives null beyond it.
         */
        public Builder setSelect(int... positions) {
            for (int position : positions) {
                row(position).setChecked(true);
            }
            return this;
        }

        public Builder setListener(OnListener<String> listener) {
            mListener = listener;
            return this;
        }

        private CheckedTextView row(int position) {
            return (CheckedTextView) mListView.getChildAt(position);
        }

        @Override
        public void onClick(View v) {
            if (v instanceof CheckedTextView) {
                // Computed before any clearing. In single mode every row is unchecked and the
                // clicked one is then set checked regardless, so clicking the row already checked
                // keeps it checked. In multi mode the row simply flips.
                boolean checked = !((CheckedTextView) v).isChecked();
                if (mSingle) {
                    for (int i = 0; i < mData.length; i++) {
                        row(i).setChecked(false);
                    }
                }
                ((CheckedTextView) v).setChecked(mSingle || checked);
                // Row clicks return here so that picking does not close the dialog.
                return;
            }
            dismiss();
            if (mListener == null) {
                return;
            }
            if (v == mConfirmView) {
                // Rows are scanned in index order, and with nothing checked the listener still
                // gets an empty map. For rows a, b, c with b and c checked, the map is {1=b, 2=c}.
                HashMap<Integer, String> selected = new HashMap<>();
                for (int i = 0; i < mData.length; i++) {
                    if (row(i).isChecked()) {
                        selected.put(i, mData[i]);
                    }
                }
                mListener.onSelected(getDialog(), selected);
            } else {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener<T> {

        void onSelected(BaseDialog dialog, HashMap<Integer, T> data);

        default void onCancel(BaseDialog dialog) {
        }
    }
}
