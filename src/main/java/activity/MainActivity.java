package activity;

import adapter.MainViewPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import helper.ExtendedViewPager;

import ir.dreamapps.mashiane.R;

import viewpagerindicator.PagerSlidingTabStrip;

/**
 * The main screen: five tabs (profile, search, favourites, experts, home), opening on home, and a
 * container over them where every other screen is shown. Changing tab closes those screens.
 */
public class MainActivity extends BaseActivity {

    /**
     * 9 while a screen is open in the container.
     */
    public static int currentTag;

    private static final int HOME = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ExtendedViewPager viewPager = (ExtendedViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MainViewPagerAdapter(this, getSupportFragmentManager()));
        viewPager.setCurrentItem(HOME, false);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                closeScreens();
            }
        });
    }

    /**
     * Closes the screens open in the container.
     */
    private void closeScreens() {
        // Popped at once, so the screens closed here are gone before the broadcast picks its
        // receivers.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("Close"));
        currentTag = 0;
    }

    /**
     * Results of the camera, gallery and crop, asked for by the screens through this activity,
     * go to the screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request a fragment made itself carries its index in the upper bits and is delivered.
        if ((requestCode >> 16) != 0 || getSupportFragmentManager().getFragments() == null)
            return;
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            if (fragment != null && fragment.isAdded())
                fragment.onActivityResult(requestCode, resultCode, data);
    }
}
