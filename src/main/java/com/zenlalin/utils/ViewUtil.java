/*
 * View helpers: widening a view's touch area by dp margins through its parent's TouchDelegate, and
 * converting the theme's actionBarSize to pixels.
 */
package com.zenlalin.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtil {

    /**
     * 扩大 view 的点击区域（单位 dp）
     */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        // Posted to the parent so the hit rectangle is read on a later pass of the message loop,
        // after the view has been laid out.
        parent.post(new Runnable() {
            @Override
            public void run() {
                float density = view.getResources().getDisplayMetrics().density;
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Margins are dp, turned to pixels with truncation: 10 dp at density 2.75 widens
                // that side by 27 px.
                bounds.top -= (int) (top * density);
                bounds.bottom += (int) (bottom * density);
                bounds.left -= (int) (left * density);
                bounds.right += (int) (right * density);
                // A parent holds one TouchDelegate, so widening a second child of the same parent
                // replaces the first one.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /**
     * 标题栏高度：主题的 actionBarSize
     */
    public static int getTitleBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true);
        return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
    }
}
