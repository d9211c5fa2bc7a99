// Stand-in for the hjq Permissions library's XXPermissions: checks, then asks the activity for the missing ones.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(mPermissions, true);
            return;
        }
        // A headless fragment asks through its activity and receives the activity's result.
        RequestFragment fragment = new RequestFragment(mPermissions, missing, callback);
        findActivity(mContext).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    private static FragmentActivity findActivity(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }

    public static final class RequestFragment extends Fragment {

        private final List<String> mPermissions;
        private final List<String> mMissing;
        private final OnPermissionCallback mCallback;

        public RequestFragment() {
            this(new ArrayList<>(), new ArrayList<>(), null);
        }

        RequestFragment(List<String> permissions, List<String> missing, OnPermissionCallback callback) {
            mPermissions = permissions;
            mMissing = missing;
            mCallback = callback;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            FragmentActivity activity = requireActivity();
            activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mCallback == null) {
                return;
            }
            // Results come in the order asked; an interrupted request has none and counts as denied.
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < mMissing.size(); i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(mMissing.get(i));
                    never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, mMissing.get(i));
                }
            }
            List<String> granted = new ArrayList<>(mPermissions);
            granted.removeAll(denied);
            if (!granted.isEmpty()) {
                mCallback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                mCallback.onDenied(denied, never);
            }
        }
    }
}
