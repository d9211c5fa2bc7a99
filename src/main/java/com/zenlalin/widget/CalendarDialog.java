/*
 * Shows a month calendar as a full-width dialog that slides up from the bottom of the screen, and
 * reports the user's choice to an OnCalendarListener. The calendar's change listener keeps the
 * header text and the selected day in step with the shown month. OK passes that day to the
 * listener and tapping the header passes the header text, and each then closes the dialog. Views
 * exist only after onCreate, so setYearMonth must be called before the dialog is shown, while
 * setDayUse needs the dialog to have been created.
 */
package com.zenlalin.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlalin.R;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.MonthCalendar;
import com.necer.listener.OnCalendarChangedListener;

import org.joda.time.LocalDate;

public class CalendarDialog extends Dialog {

    /**
     * Read once in onCreate to set the calendar's starting date, so it only takes effect if set
     * before the dialog is created.
     */
    private String yearMonthStr;

    /**
     * The listener is called from the OK and header clicks without a null check, so it must not be
     * null.
     */
    public CalendarDialog(@NonNull Context context,OnCalendarListener onCalendarListener) {
        super(context);
        this.mOnCalendarListener = onCalendarListener;
    }
    MonthCalendar miui10Calendar;
    TextView now_date;
    /**
     * Holds the date from the latest calendar change event and is null until the first event
     * arrives.
     */
    private LocalDate selectDay;
    private OnCalendarListener mOnCalendarListener;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_calendar_dialog);
        miui10Calendar = findViewById(R.id.miui10Calendar);
        now_date = findViewById(R.id.now_date);
        TextView cancel = findViewById(R.id.calendar_cancel);
        TextView ok = findViewById(R.id.calendar_ok);
        miui10Calendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate) {
                // The header shows the year and month with the Chinese year and month characters,
                // as in "Y年M月". This same text is later handed to onYearMonthClick after trimming.
                now_date.setText(year+"年"+month+"月");
                selectDay = localDate;
            }
        });
        MyCustomPainter myCustomPainter = new MyCustomPainter(miui10Calendar);
        miui10Calendar.setCalendarPainter(myCustomPainter);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        //设置Dialog从窗体底部弹出
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.BottomDialogAnimation);//添加动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //添加监听
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnCalendarListener.onOkClick(selectDay);
                dismiss();
            }
        });

        now_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnCalendarListener.onYearMonthClick(now_date.getText().toString().trim());
                dismiss();
            }
        });
        // Only a non-empty string set through setYearMonth moves the calendar; otherwise it keeps
        // its default start.
        if (miui10Calendar!=null&&yearMonthStr!=null&&yearMonthStr.length()>0){
            miui10Calendar.setInitializeDate(yearMonthStr);
        }
    }

    public void setYearMonth(String yearMonthStr) {
        this.yearMonthStr = yearMonthStr;
    }

    /**
     * Uses the calendar view found in onCreate, so it has to be called after the dialog has been
     * created.
     */
    public void setDayUse(String currentTime,String endTime){
        miui10Calendar.setDateInterval(currentTime, endTime);
    }


    public interface OnCalendarListener{
        void onYearMonthClick(String yearMonth);
        void onOkClick(LocalDate selectDay);
    }
}
