// Stand-in for TakePhoto's TContextWrap: the fragment that asks for permissions.
package com.jph.takephoto.model;

import androidx.fragment.app.Fragment;

public class TContextWrap {
    private final Fragment mFragment;

    private TContextWrap(Fragment fragment) {
        mFragment = fragment;
    }

    public static TContextWrap of(Fragment fragment) {
        return new TContextWrap(fragment);
    }

    public Fragment getFragment() {
        return mFragment;
    }
}
