/*
 * Dialog builder with year, month and day NumberPickers that open on today's date. Year spans ten
 * years on either side of the current year, month runs 1 to 12, and the day's maximum is
 * recomputed whenever year or month changes. Confirm and cancel both dismiss the dialog, then tell
 * the listener; confirm passes the three picker values.
 */
package com.zenlalin.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mk.base.BaseDialog;
import com.zenlalin.R;

import java.util.Calendar;

/**
 * Year / month / day pickers starting at today; the month is 1-based. With setIgnoreDay only year
 * and month are shown.
 */
public final class DateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> implements View.OnClickListener {

        private final TextView mTitleView;
        private final NumberPicker mYearView;
        private final NumberPicker mMonthView;
        private final NumberPicker mDayView;
        private final View mConfirmView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_date);
            mTitleView = findViewById(R.id.dialog_date_title);
            mYearView = findViewById(R.id.dialog_date_year);
            mMonthView = findViewById(R.id.dialog_date_month);
            mDayView = findViewById(R.id.dialog_date_day);
            mConfirmView = findViewById(R.id.dialog_date_confirm);
            findViewById(R.id.dialog_date_cancel).setOnClickListener(this);
            mConfirmView.setOnClickListener(this);

            Calendar today = Calendar.getInstance();
            mYearView.setMinValue(today.get(Calendar.YEAR) - 10);
            mYearView.setMaxValue(today.get(Calendar.YEAR) + 10);
            mYearView.setValue(today.get(Calendar.YEAR));
            mMonthView.setMinValue(1);
            mMonthView.setMaxValue(12);
            // Calendar.MONTH is 0-based, so +1 maps it to the picker's 1 to 12.
            mMonthView.setValue(today.get(Calendar.MONTH) + 1);
            mDayView.setMinValue(1);
            // The day maximum is set before setValue so today's day fits; NumberPicker clamps a
            // value above its maximum.
            updateDays();
            mDayView.setValue(today.get(Calendar.DAY_OF_MONTH));
            // Moving to a shorter month shrinks the day maximum, and NumberPicker clamps the day:
            // 31 in January becomes 28 on moving to a non-leap February.
            NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> updateDays();
            mYearView.setOnValueChangedListener(listener);
            mMonthView.setOnValueChangedListener(listener);
        }

        private void updateDays() {
            Calendar month = Calendar.getInstance();
            // clear() drops the current time and fields, and the date is built on day 1, so it
            // stays in the chosen month before getActualMaximum reads it.
            month.clear();
            // The picker's month minus 1 gives Calendar's 0-based month; February of a leap year
            // yields 29.
            month.set(mYearView.getValue(), mMonthView.getValue() - 1, 1);
            mDayView.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        public Builder setIgnoreDay() {
            // Hides only the day picker; onSelected still receives its value.
            mDayView.setVisibility(View.GONE);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // Dismisses before the listener check, so a click always closes the dialog.
            dismiss();
            if (mListener == null) {
                return;
            }
            if (v == mConfirmView) {
                mListener.onSelected(getDialog(), mYearView.getValue(), mMonthView.getValue(), mDayView.getValue());
            } else {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onSelected(BaseDialog dialog, int year, int month, int day);

        /**
         * Empty default, so a listener may implement only onSelected.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
