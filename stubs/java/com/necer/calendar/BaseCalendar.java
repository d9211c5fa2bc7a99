// Stand-in for the necer calendar library's BaseCalendar: a grid of the selected day's month (six weeks, Sunday first); a tap selects a day within the date interval, a tap on a neighbouring month's day moves there.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.CalendarPainter;

import org.joda.time.LocalDate;

/**
 * Unlike the library's calendar, which moves between months by swiping, this stub draws only the
 * selected day's month in a single view. It reaches another month only when a day of a
 * neighbouring month is tapped or a new date is set.
 */
public abstract class BaseCalendar extends View {
    private LocalDate mSelected = new LocalDate();
    private LocalDate mStart;
    private LocalDate mEnd;
    private OnCalendarChangedListener mListener;
    private CalendarPainter mPainter;
    private final RectF mCell = new RectF();

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        mListener = listener;
    }

    public void setCalendarPainter(CalendarPainter painter) {
        mPainter = painter;
        invalidate();
    }

    /** date: "yyyy-MM-dd", or "yyyy-M" for the first of that month. */
    public void setInitializeDate(String date) {
        select(LocalDate.parse(date));
    }

    /** Only days from start to end ("yyyy-MM-dd", both included) can be selected. */
    public void setDateInterval(String start, String end) {
        mStart = LocalDate.parse(start);
        mEnd = LocalDate.parse(end);
        select(mSelected);
    }

    private boolean selectable(LocalDate date) {
        return (mStart == null || !date.isBefore(mStart)) && (mEnd == null || !date.isAfter(mEnd));
    }

    private void select(LocalDate date) {
        if (mStart != null && date.isBefore(mStart)) {
            date = mStart;
        } else if (mEnd != null && date.isAfter(mEnd)) {
            date = mEnd;
        }
        mSelected = date;
        invalidate();
        if (mListener != null) {
            mListener.onCalendarChange(this, date.getYear(), date.getMonthOfYear(), date);
        }
    }

    private LocalDate firstCell() {
        LocalDate first = mSelected.withDayOfMonth(1);
        return first.minusDays(first.getDayOfWeek() % 7);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        select(mSelected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * 5 / 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPainter == null) {
            return;
        }
        float w = getWidth() / 7f;
        float h = getHeight() / 6f;
        LocalDate date = firstCell();
        for (int i = 0; i < 42; i++, date = date.plusDays(1)) {
            mCell.set(i % 7 * w, i / 7 * h, (i % 7 + 1) * w, (i / 7 + 1) * h);
            mPainter.onDrawDay(canvas, mCell, date, date.getMonthOfYear() == mSelected.getMonthOfYear(),
                    selectable(date), date.equals(mSelected));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = Math.min(6, (int) (event.getX() * 7 / getWidth()));
            int row = Math.min(5, (int) (event.getY() * 6 / getHeight()));
            LocalDate date = firstCell().plusDays(row * 7 + column);
            if (selectable(date)) {
                select(date);
            }
        }
        return true;
    }
}
