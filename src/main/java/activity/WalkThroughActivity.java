/*
 * Shows a walkthrough in a pager filled by WalkThroughAdapter, with a circle indicator bound to
 * it. Next and back buttons step through pages 0 to 2, and next on page 2 replaces this screen
 * with RegisterTelActivity.
 */
package activity;

import adapter.WalkThroughAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import helper.ExtendedViewPager;

import ir.dreamapps.mashiane.R;

import viewpagerindicator.CirclePageIndicator;

public class WalkThroughActivity extends BaseActivity {

    private ExtendedViewPager viewPager;
    private CirclePageIndicator indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_throught);

        // setView has to run first, because it assigns the pager and indicator that the following
        // lines use.
        setView();
        WalkThroughAdapter adapter = new WalkThroughAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(null);

        // The indicator is bound to the pager before its page-change listener is set; all three
        // listener callbacks are empty.
        indicator.setViewPager(viewPager);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        findViewById(R.id.txtNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next moves from page 0 to 1 and from 1 to 2. On page 2 it opens phone-number
                // entry and finishes this activity, so Back does not return to the walkthrough.
                // Any other index does nothing.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        viewPager.setCurrentItem(1);
                        break;
                    case 1:
                        viewPager.setCurrentItem(2);
                        break;
                    case 2:
                        startActivity(new Intent(WalkThroughActivity.this, RegisterTelActivity.class));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        finish();
                        break;
                }
            }
        });


        findViewById(R.id.txtrev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back steps down one page. Page 0 has no case, so pressing it there does nothing.
                switch (viewPager.getCurrentItem()) {
                    case 1:
                        viewPager.setCurrentItem(0);
                        break;
                    case 2:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    private void setView() {
        viewPager = (ExtendedViewPager) findViewById(R.id.viewPager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
    }
}
