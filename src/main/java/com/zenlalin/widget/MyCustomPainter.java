/*
 * Draws each calendar day cell. A selected day gets a yellow filled circle with white text. Days
 * outside the current month, or not selectable, get faded gray text. Today gets yellow text, and
 * every other day the normal gray.
 */
package com.zenlalin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.necer.calendar.MonthCalendar;
import com.necer.painter.CalendarPainter;
import com.zenlalin.R;

import org.joda.time.LocalDate;

/**
 * Day painter of CalendarDialog: the selected day in white on a yellow circle, today in yellow,
 * other months' days and days outside the allowed interval in light gray.
 */
public class MyCustomPainter implements CalendarPainter {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSelectColor;
    private final int mTextColor;
    private final int mFadedColor;

    public MyCustomPainter(MonthCalendar calendar) {
        Context context = calendar.getContext();
        mSelectColor = ContextCompat.getColor(context, R.color.yellow);
        mTextColor = ContextCompat.getColor(context, R.color.gray333333);
        mFadedColor = ContextCompat.getColor(context, R.color.gray999999);
        mCirclePaint.setColor(mSelectColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 15 sp, so it follows the user's font scale.
        mTextPaint.setTextSize(15 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void onDrawDay(Canvas canvas, RectF rect, LocalDate date, boolean currentMonth, boolean selectable, boolean selected) {
        // Selection is checked first, so a selected day keeps its circle even when it is faded or
        // is today.
        if (selected) {
            // The radius is 40% of the cell's shorter side: a 100x80 cell gives 32.
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) * 0.4f, mCirclePaint);
            mTextPaint.setColor(Color.WHITE);
        } else if (!currentMonth || !selectable) {
            mTextPaint.setColor(mFadedColor);
        } else {
            // new LocalDate() is today's date, taken again on every draw.
            mTextPaint.setColor(date.equals(new LocalDate()) ? mSelectColor : mTextColor);
        }
        // Centers the glyphs vertically: with ascent -14 and descent 4, the baseline sits 5 px
        // below the cell center.
        float baseline = rect.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), baseline, mTextPaint);
    }
}
