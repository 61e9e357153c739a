/*
 * Supplies the five pages of the main screen's ViewPager, plus the icons and titles its tab strip
 * shows. FragmentPagerAdapter calls getItem only when a page has no fragment yet. For positions 0
 * to 4 the adapter first runs chechStack, which pops one back-stack entry if a tagged overlay
 * fragment is visible, and then builds a new page fragment. instantiateItem and destroyItem keep
 * registeredFragments in step with the live pages, so getRegisteredFragment can reach a page by
 * position. The constructor's context must be a MainActivity, because chechStack casts it.
 */
package adapter;

import activity.MainActivity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import fragment.DashboardFragment;
import fragment.ExpertFragment;
import fragment.ProfileFragmentNew;
import fragment.SearchFragment;
import fragment.UserFavoriteVideoListFragment;

import ir.dreamapps.mashiane.R;

import java.util.List;

import viewpagerindicator.PagerSlidingTabStrip;

public class MainViewPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    /**
     * Maps each page position to its live fragment; an entry exists only between instantiateItem
     * and destroyItem.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();
    Context context;


    public MainViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }


    @Override
    public Fragment getItem(int i) {
        // Position selects the page: 0 ProfileFragmentNew, 1 SearchFragment, 2
        // UserFavoriteVideoListFragment, 3 ExpertFragment, 4 DashboardFragment. Any other position
        // gets a DashboardFragment without the stack check.
        Fragment fragment=null;
        switch (i)
        {
            case 0:
            	chechStack();
            	fragment=new ProfileFragmentNew();
                break;
            case 1:
                chechStack();
                fragment = new SearchFragment();
                break;
            case 2:
                chechStack();
                fragment = new UserFavoriteVideoListFragment();
                break;
            case 3:
            	chechStack();
                fragment = new ExpertFragment();
                break;
            case 4:
            	chechStack();
            	fragment = new DashboardFragment();
                break;
            default:
            	fragment = new DashboardFragment();
                break;

        }
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // Every case only logs. The id comes from super, which returns the position, so
        // FragmentPagerAdapter's fragment tags stay based on position.
        switch (position){
            case 0:
                Log.i("myRegister", "(RegistrationAdapter---getItemId) position is " + position);
                break;
            case 1:
                Log.i("myRegister", "(RegistrationAdapter---getItemId) position is " + position);
                break;
            case 2:
                Log.i("myRegister", "(RegistrationAdapter---getItemId) position is " + position);
                break;
            case 3:
                Log.i("myRegister", "(RegistrationAdapter---getItemId) position is " + position);
                break;
            case 4:
                Log.i("myRegister", "(RegistrationAdapter---getItemId) position is " + position);
                break;

        }
        return super.getItemId(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super.instantiateItem either reattaches the fragment already held by the FragmentManager
        // or creates one through getItem; whichever comes back is recorded.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the entry keeps getRegisteredFragment from returning a page that has been
        // destroyed.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        // Returns null for a position whose page is not currently instantiated.
        return registeredFragments.get(position);
    }




    @Override
    public int getCount() {
        // Fixed at five, matching the positions 0 to 4 that getItem, getPageIconResId and
        // getPageTitle handle.
        return 5;
    }


    @Override
    public int getPageIconResId(int position) {

        // home_icon is the default, so position 4 and any unlisted position get it.
        int icon = R.drawable.home_icon ;
        switch (position){
            case 0:
                icon = R.drawable.setting_icon;
                break;
            case 1:
                icon =  R.drawable.search_icon;
                break;
            case 2:
                icon = R.drawable.favorite_icon;
                break;
            case 3:
                icon = R.drawable.icon_expert ;
                break;


        }
        return icon;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 2 and 3 and every other position share the same title string.
        String title = "";
        switch (position){
            case 0:
                title =  "پروفایل" ;
                break;
            case 1:
                title =  "ویدئو های من";
                break;
            case 2:
                title = "خانه";
                break;
            case 3:
                title = "خانه";
                break;
            default:
                title = "خانه";

        }
        return title;
    }

    // Pops the back stack once if a tagged, visible fragment other than the main one is showing
    private void chechStack() {
        // Casting context to MainActivity throws ClassCastException if the adapter was built with
        // another Context.
        List<Fragment> fragments = ((MainActivity) context).getSupportFragmentManager().getFragments();

        Fragment frag = null;
        if(fragments == null)
            return;
        // Walks from the last fragment back, so the most recently added one is checked first; at
        // most one pop happens per call.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            frag = fragments.get(i);
            if(frag != null)
            {
                String fragmentTag = frag.getTag();
                // Fragments without a tag are skipped, which also guards the getTag().toString()
                // call below.
                if (fragmentTag != null)
                    if (!fragments.get(i).isHidden() && fragments.get(i).isVisible() && (!fragments.get(i).getTag().toString().equals("MAIN_FRAGMENT")))
                    {
                        ((MainActivity) context).getSupportFragmentManager().popBackStack();
                        return;
                    }

            }
        }
    }





}
