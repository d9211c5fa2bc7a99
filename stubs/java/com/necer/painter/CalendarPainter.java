// Stand-in for the necer calendar library's CalendarPainter: draws one day cell of the calendar grid.
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.joda.time.LocalDate;

public interface CalendarPainter {
    /** currentMonth is false for the leading and trailing days of the neighbouring months. */
    void onDrawDay(Canvas canvas, RectF rect, LocalDate date, boolean currentMonth, boolean selectable, boolean selected);
}
