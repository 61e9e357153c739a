/*
 * Supplies the two tabs of an expert's page: position 0 shows videos related to the expert's
 * tagId, and position 1 shows the expert's detail fragment, each with a matching tab title.
 */
package adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fragment.ExpertDetailFragment;
import fragment.ExpertRelatedVideoFragment;

import model.Expert;

public class ExpertPagerAdapter extends FragmentPagerAdapter {
    Activity context;
    FragmentManager fragmentManager;
    private Expert expert;



    public ExpertPagerAdapter(Activity _context, FragmentManager fragmentManager,
                              Expert _expert) {
        super(fragmentManager);
        this.context = _context;
        this.expert=_expert;

    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        switch (position) {
            case 0:
                fragment = ExpertRelatedVideoFragment.newInstance(expert.tagId);
                break;
            case 1:
                fragment = ExpertDetailFragment.newInstance(expert);
                break;
            default:
                fragment=ExpertDetailFragment.newInstance(expert);
                break;

        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and getPageTitle.
        return 2;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        // Titles follow the same position order as getItem, with the detail title as the fallback.
        String title;
        switch (position) {
            case 0:
                title = "ویديو ها";
                break;
            case 1:
                title = "معرفی";
                break;
            default:
                title = "معرفی";
                break;


        }

        return title;
    }


}
