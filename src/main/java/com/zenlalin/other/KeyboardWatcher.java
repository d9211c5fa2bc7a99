/*
 * Created per activity through with, a watcher registers itself on the decor view's tree observer
 * at once. It tells the listener only about changes of state, keeping the last reported state in
 * mOpened.
 */
package com.zenlalin.other;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard through the decor view's visible frame: when more than a quarter of
 * the window is covered, the keyboard counts as open.
 */
public final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mDecorView;
    private SoftKeyboardStateListener mListener;
    private boolean mOpened;

    private KeyboardWatcher(Activity activity) {
        mDecorView = activity.getWindow().getDecorView();
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static KeyboardWatcher with(Activity activity) {
        return new KeyboardWatcher(activity);
    }

    public KeyboardWatcher setListener(SoftKeyboardStateListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(frame);
        // Covered height is the decor height minus the visible frame's bottom; for example, 2000
        // minus 1200 gives 800.
        int keyboardHeight = mDecorView.getHeight() - frame.bottom;
        // Integer quarter of the height: with a height of 2000 the threshold is 500, so 800 counts
        // as open and 400 does not.
        boolean opened = keyboardHeight > mDecorView.getHeight() / 4;
        // With no listener, mOpened is left unchanged, so the first layout pass after setListener
        // can still report the current state.
        if (opened == mOpened || mListener == null) {
            return;
        }
        mOpened = opened;
        if (opened) {
            mListener.onSoftKeyboardOpened(keyboardHeight);
        } else {
            mListener.onSoftKeyboardClosed();
        }
    }

    public interface SoftKeyboardStateListener {

        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
