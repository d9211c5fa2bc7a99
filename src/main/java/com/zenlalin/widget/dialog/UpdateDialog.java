/*
 * Builds the update dialog. Setters fill in the version name and log, setForceUpdate decides
 * whether the user can leave without updating, and a click on the download button opens
 * mDownloadUrl through an ACTION_VIEW intent. The close view only dismisses.
 */
package com.zenlalin.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mk.base.BaseDialog;
import com.zenlalin.R;

/**
 * New-version notice whose download button opens the download URL in a browser. A forced update
 * has no close button and cannot be cancelled.
 */
public final class UpdateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> implements View.OnClickListener {

        private final TextView mNameView;
        private final TextView mLogView;
        private final View mCloseView;
        private boolean mForceUpdate;
        private String mDownloadUrl;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_update);
            mNameView = findViewById(R.id.dialog_update_name);
            mLogView = findViewById(R.id.dialog_update_log);
            mCloseView = findViewById(R.id.dialog_update_close);
            mCloseView.setOnClickListener(this);
            findViewById(R.id.dialog_update_download).setOnClickListener(this);
        }

        public Builder setVersionName(CharSequence name) {
            mNameView.setText(name);
            return this;
        }

        public Builder setUpdateLog(CharSequence log) {
            mLogView.setText(log);
            return this;
        }

        public Builder setForceUpdate(boolean force) {
            mForceUpdate = force;
            // Hiding the close view and passing !force to setCancelable go together, leaving the
            // download button as the only way out of a forced dialog.
            mCloseView.setVisibility(force ? View.GONE : View.VISIBLE);
            return setCancelable(!force);
        }

        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }

        @Override
        public void onClick(View v) {
            if (v == mCloseView) {
                dismiss();
                return;
            }
            // A forced dialog stays open after the browser is launched, so returning to the app
            // shows it again.
            if (!mForceUpdate) {
                dismiss();
            }
            // mDownloadUrl must be set before this click; the intent goes to whichever app handles
            // the URL.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl)));
        }
    }
}
