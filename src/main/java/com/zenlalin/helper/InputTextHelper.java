/*
 * Builder-style helper: callers set the main view and add fields, then build attaches the helper
 * as a TextWatcher to each field and runs one check straight away, so the main view starts in the
 * right state. After that, each edit to any field rechecks all of them.
 */
package com.zenlalin.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables the main view (a submit button) only while every added field holds text.
 */
public final class InputTextHelper implements TextWatcher {

    private final List<TextView> mViews = new ArrayList<>();
    private View mMainView;

    public static InputTextHelper with(Activity activity) {
        return new InputTextHelper();
    }

    public InputTextHelper setMain(View view) {
        mMainView = view;
        return this;
    }

    public InputTextHelper addView(TextView view) {
        mViews.add(view);
        return this;
    }

    public InputTextHelper build() {
        for (TextView view : mViews) {
            view.addTextChangedListener(this);
        }
        // The first check passes a null Editable; afterTextChanged ignores its argument, so null
        // is fine here.
        afterTextChanged(null);
        return this;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stops at the first empty field, so the main view is enabled only when no field is empty;
        // with no fields added it is enabled.
        for (TextView view : mViews) {
            if (TextUtils.isEmpty(view.getText())) {
                // setMain must have been called before build or before any edit, since this line
                // needs the main view.
                mMainView.setEnabled(false);
                return;
            }
        }
        mMainView.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
