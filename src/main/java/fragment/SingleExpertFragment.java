/*
 * Shows one expert's screen with a header and a tabbed pager. onCreate registers a local "Close"
 * receiver and reads the Expert passed by newInstance. onViewCreated fills the header with the
 * expert's name, avatar and a back button, then binds an ExpertPagerAdapter to the pager and its
 * tab strip. The receiver is unregistered in onDetach, and a "Close" broadcast removes the
 * fragment.
 */
package fragment;

import activity.MainActivity;

import adapter.ExpertPagerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import helper.ExtendedViewPager;
import helper.GlideHelper;

import ir.dreamapps.mashiane.R;

import model.Expert;

import viewpagerindicator.PagerSlidingTabStrip;

public class SingleExpertFragment extends Fragment
{

    private ExtendedViewPager viewPager;
    private PagerSlidingTabStrip slidingTabStrip;
    private String expert_id;
    private Expert expert;
    /**
     * A negative value means no tab was requested, so onViewCreated opens page 2; a value of 0 or
     * more is passed to setViewPagerItem instead.
     */
    private int viewPagerDefaultIndex = -1;

    /**
     * The expert is stored under "EXPERT", the key onCreate reads back.
     */
    public static SingleExpertFragment newInstance(Expert _expert) {
        SingleExpertFragment mainFragment = new SingleExpertFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXPERT", _expert);
        mainFragment.setArguments(args);
        return mainFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity's LocalBroadcastManager, the same one onDetach unregisters from, so
        // the receiver lives from creation until detach.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedReceiver, new IntentFilter("Close"));

        // Sets the shared static MainActivity.currentTag to 9, the same value SubChannelFragment
        // sets.
        MainActivity.currentTag = 9;
        // If no "EXPERT" argument is given, expert stays null, but onViewCreated reads expert.name
        // and expert.avatar, so the fragment must be built with newInstance.
        if (getArguments() != null)
        {
            if (getArguments().getSerializable("EXPERT") != null)
            {
                expert = (Expert) getArguments().getSerializable("EXPERT");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_expert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/IRANSansMobile(FaNum).ttf");
        // Must run before the pager is bound, because viewPager and slidingTabStrip are null until
        // setViews assigns them.
        setViews(view);
        view.findViewById(R.id.imgRight).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgLeft).setVisibility(View.VISIBLE);
        view.findViewById(R.id.txtRightTitle).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgCenter).setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.imgLeft)).setImageResource(R.drawable.actionbar_back);
        view.findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getActivity().onBackPressed();
            }
        });

        ((TextView) view.findViewById(R.id.txtRightTitle)).setText(expert.name);

        GlideHelper.setImageCircleBackground(getActivity(), ((ImageView) view.findViewById(R.id.imgRight)), expert.avatar);


        ExpertPagerAdapter adapter = new ExpertPagerAdapter(getActivity(), getChildFragmentManager(), expert);
        viewPager.setAdapter(adapter);

        // Attached after setAdapter so the strip builds its tabs from the adapter's pages.
        slidingTabStrip.setViewPager(viewPager);
        slidingTabStrip.setTypeface(tf, 0);

        if (viewPagerDefaultIndex >= 0)
        {
            setViewPagerItem(viewPagerDefaultIndex);
        }
        else
        {
            viewPager.setCurrentItem(2);
        }

    }

    private void setViews(View view) {

        viewPager = (ExtendedViewPager) view.findViewById(R.id.mainViewPager);
        slidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.mainIndicator);

    }

    /**
     * Only valid after onViewCreated has run setViews, since viewPager is assigned there.
     */
    public void setViewPagerItem(int index) {

        viewPager.setCurrentItem(index);
    }

    public SingleExpertFragment() {
        // Required empty public constructor
    }

    public void onDetach() {
        // Unregisters while getActivity() still returns the activity, which is why it comes before
        // super.onDetach().
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        super.onDetach();
        System.gc();
    }


    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes this fragment in a new transaction on the activity's fragment manager.
            getActivity().getSupportFragmentManager().beginTransaction().remove(SingleExpertFragment.this).commit();
        }
    };
}
