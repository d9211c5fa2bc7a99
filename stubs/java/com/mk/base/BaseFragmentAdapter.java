// Stand-in for the com.mk.base library's BaseFragmentAdapter: a FragmentPagerAdapter over a list of fragments.
package com.mk.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private final List<F> mFragments = new ArrayList<>();
    /** The pager this adapter is set on; known from its first update. */
    private ViewPager mViewPager;

    public BaseFragmentAdapter(FragmentActivity activity) {
        // Only the shown page is resumed, so a page's onResume means it became visible.
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(F fragment) {
        mFragments.add(fragment);
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
        mViewPager = (ViewPager) container;
    }

    public F getCurrentFragment() {
        return mFragments.get(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    public void setCurrentItem(Class<? extends Fragment> clazz) {
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i).getClass() == clazz) {
                mViewPager.setCurrentItem(i);
                return;
            }
        }
    }
}
