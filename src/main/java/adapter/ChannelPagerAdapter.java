/*
 * Feeds a ViewPager one ChannelPagerFragment per channel, using each channel's name as its page
 * title, so page count and order follow the list given to the constructor. FragmentPagerAdapter
 * calls getItem only when it holds no fragment for a position yet.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fragment.ChannelPagerFragment;

import java.util.ArrayList;

import model.Channel;

public class ChannelPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private ArrayList<Channel> mArray;

    public ChannelPagerAdapter(Context context, FragmentManager fragmentManager, ArrayList<Channel> array) {
        super(fragmentManager);
        mContext = context;
        mArray = array;
    }

    @Override
    public Fragment getItem(int i) {
        return ChannelPagerFragment.newInstance(mArray.get(i));
    }

    @Override
    public int getCount() {
        return mArray.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return mArray.get(i).name;
    }

}
