/*
 * First-run intro: four slide layouts in a ViewPager, with dot indicators and Skip and Next
 * buttons. PrefManager's first-time flag decides whether the intro is needed. launchHomeScreen
 * clears the flag, opens SplashActivity and finishes. The page-change listener redraws the dots
 * and, on the last slide, renames Next and hides Skip. The length of mLayouts drives the page
 * count, the dot count and the last-page test.
 */
package vn.garraren.app.adsungps.feature;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.SplashActivity;
import vn.garraren.app.adsungps.util.PrefManager;

public class WelcomeActivity extends AppCompatActivity {
    private ViewPager mViewPager;
    private IntroViewPagerAdapter mPagerAdapter;
    private LinearLayout mDotsLayout;
    private Button mBtnSkip;
    private Button mBtnNext;
    private TextView[] mDots;
    private int[] mLayouts;
    private PrefManager mPrefManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not leave onCreate, so the rest of the setup below still runs before the
        // activity closes.
        if (!PrefManager.getInstance(this).isFirstTimeLaunch()) {
            launchHomeScreen();
        }
        // Lets the layout draw under the status bar and asks for dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_welcome);

        mViewPager = findViewById(R.id.view_pager);
        mDotsLayout = findViewById(R.id.layoutDots);
        mBtnSkip = findViewById(R.id.btn_skip);
        mBtnNext = findViewById(R.id.btn_next);
        // The array order is the page order. Adding a slide here also adds a page and a dot.
        mLayouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4};
        // Draws the dots for page 0 before the pager exists, because the listener only fires on
        // later page changes.
        addBottomDots(0);
        changeStatusBarColor();
        mPagerAdapter = new IntroViewPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(mViewPagerChangeListener);
        mBtnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHomeScreen();
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checking for last page
                // if last page home screen will be launched
                int current = getItem(+1);
                // getItem(+1) is the next index. With 4 slides, on page 3 it gives 4, which is not
                // below 4, so the home screen launches instead of moving on.
                if (current < mLayouts.length) {
                    // move to next screen
                    mViewPager.setCurrentItem(current);
                } else {
                    launchHomeScreen();
                }
            }
        });
    }
    /**
     * Rebuilds every dot on each call. All dots take colorInactive[currentPage] and the current
     * dot takes colorActive[currentPage], so both colour arrays need at least as many entries as
     * there are slides. On page 2, for example, every dot uses entry 2 of each array.
     */
    private void addBottomDots(int currentPage) {
        mDots = new TextView[mLayouts.length];
        int[] colorActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorInactive = getResources().getIntArray(R.array.array_dot_inactive);
        mDotsLayout.removeAllViews();
        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new TextView(this);
            mDots[i].setText(Html.fromHtml("&#8226;"));
            mDots[i].setTextSize(35);
            mDots[i].setTextColor(colorInactive[currentPage]);
            mDotsLayout.addView(mDots[i]);
        }
        // Skips the highlight when there are no slides, so mDots[currentPage] is never read from
        // an empty array.
        if (mDots.length > 0)
            mDots[currentPage].setTextColor(colorActive[currentPage]);
    }
    private void changeStatusBarColor() {
        Window window = getWindow();
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
    private int getItem(int i) {
        return mViewPager.getCurrentItem() + i;
    }
    private void launchHomeScreen() {
        // Once passed, the intro is not shown again (nothing else cleared the flag).
        PrefManager.getInstance(this).setFirstTimeLaunch(false);
        startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));
        finish();
    }
    private ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // The last page is position mLayouts.length - 1, which is 3 with four slides.
            addBottomDots(position);
            // changing the next button text on the last page
            if (position == mLayouts.length - 1) {
                // last page
                mBtnNext.setText("start");
                mBtnSkip.setVisibility(View.GONE);
            } else {
                // still pages are left
                mBtnNext.setText("Next");
                mBtnSkip.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    /**
     * Inflates the slide layout for each position and adds it to the container. instantiateItem
     * returns the view itself, so isViewFromObject can compare by identity and destroyItem can
     * cast the object back to a View to remove it.
     */
    public class IntroViewPagerAdapter extends PagerAdapter {
        private LayoutInflater mInflater;
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(mLayouts[position], container, false);
            container.addView(view);

            return view;
        }
        @Override
        public int getCount() {
            return mLayouts.length;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

}
