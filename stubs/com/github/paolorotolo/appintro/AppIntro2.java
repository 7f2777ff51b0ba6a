// Stand-in for AppIntro (com.github.paolorotolo:appintro), not served by the registry.
// Shows the added slides in a pager over the subclass's layout, with skip and next/done buttons
// and page dots; done and skip call onDonePressed/onSkipPressed with the current slide.
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro2 extends AppCompatActivity {

    public static final String TAG_SKIP = "appintro_skip";
    public static final String TAG_NEXT = "appintro_next";

    private final List<Fragment> mSlides = new ArrayList<>();
    private ViewPager mPager;
    private FragmentPagerAdapter mAdapter;
    private LinearLayout mIndicator;
    private TextView mNextButton;
    private int mSelectedIndicatorColor = Color.WHITE;
    private int mUnselectedIndicatorColor = Color.GRAY;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass must supply the layout id, and this stub then lays its own pager and bottom
        // bar over that layout from code; in the library, AppIntro2 provides its own intro layout.
        setContentView(getLayoutId());

        FrameLayout frame = new FrameLayout(this);
        mPager = new ViewPager(this);
        mPager.setId(View.generateViewId());
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mSlides.get(position);
            }

            @Override
            public int getCount() {
                return mSlides.size();
            }
        };
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBottomBar();
            }
        });
        frame.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView skipButton = makeButton("SKIP", TAG_SKIP);
        skipButton.setOnClickListener(v -> onSkipPressed(getCurrentSlide()));
        mIndicator = new LinearLayout(this);
        mIndicator.setGravity(Gravity.CENTER);
        mNextButton = makeButton("NEXT", TAG_NEXT);
        mNextButton.setOnClickListener(v -> {
            if (mPager.getCurrentItem() < mSlides.size() - 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            } else {
                onDonePressed(getCurrentSlide());
            }
        });
        bottomBar.addView(skipButton);
        bottomBar.addView(mIndicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(mNextButton);
        frame.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        ((ViewGroup) findViewById(android.R.id.content)).addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView makeButton(String text, String tag) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTag(tag);
        button.setTextColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public void addSlide(Fragment fragment) {
        mSlides.add(fragment);
        mAdapter.notifyDataSetChanged();
        updateBottomBar();
    }

    public void setIndicatorColor(int selectedIndicatorColor, int unselectedIndicatorColor) {
        mSelectedIndicatorColor = selectedIndicatorColor;
        mUnselectedIndicatorColor = unselectedIndicatorColor;
        updateBottomBar();
    }

    private void updateBottomBar() {
        mIndicator.removeAllViews();
        for (int i = 0; i < mSlides.size(); i++) {
            TextView dot = new TextView(this);
            dot.setText("\u25CF");
            dot.setPadding(4, 0, 4, 0);
            dot.setTextColor(i == mPager.getCurrentItem() ? mSelectedIndicatorColor : mUnselectedIndicatorColor);
            mIndicator.addView(dot);
        }
        mNextButton.setText(mPager.getCurrentItem() >= mSlides.size() - 1 ? "DONE" : "NEXT");
    }

    private Fragment getCurrentSlide() {
        return mSlides.isEmpty() ? null : mSlides.get(mPager.getCurrentItem());
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSkipPressed(Fragment currentFragment) {
    }
}
