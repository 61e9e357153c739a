/*
 * Gives the walkthrough pager a fixed count of three and builds each page on request from its
 * position through TextViewPagerFragment.newInstance.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fragment.TextViewPagerFragment;

/**
 * The three pages of the walkthrough, each a TextViewPagerFragment for its index.
 */
public class WalkThroughAdapter extends FragmentPagerAdapter {

    private static final int PAGES = 3;

    /**
     * The context is not kept; only the fragment manager goes to the base adapter.
     */
    public WalkThroughAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return TextViewPagerFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return PAGES;
    }
}
