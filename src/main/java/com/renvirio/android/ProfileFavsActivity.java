/*
 * Shows the favourites of the user in the "user_id" extra on two swipeable pages: questions at
 * index 0 and blogs at index 1. The two title halves act as tabs. Tapping a half moves the pager,
 * and swiping fires the page-change listener, which moves the highlight between the halves, so
 * both paths keep title and page in step. The adapter creates each fragment once, keeps it in a
 * field and hands it the user id each time the pager asks for it.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.renvirio.android.fragment.BaseFragment;
import com.renvirio.android.fragment.ProfileFavBlogsFragment;
import com.renvirio.android.fragment.ProfileFavQuestionsFragment;
import com.renvirio.android.view.TitleBar;

public class ProfileFavsActivity extends BaseFragmentActivity {

    private TitleBar mTitleBar;
    private ViewPager mPager;
    private FavsAdapter mAdapter;
    private FavsPageChangeListener mPageChangeListener;

    private String mUid;

    private ProfileFavBlogsFragment mProfileFavBlogsFragment;
    private ProfileFavQuestionsFragment mProfileFavQuestionsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_favs);

        mUid = getIntent().getStringExtra("user_id");

        if (TextUtils.isEmpty(mUid)) {
            finish();
        } else {
            mTitleBar = (TitleBar) findViewById(R.id.titlebar);

            // The left label goes with page 0 (questions) and the right with page 1 (blogs),
            // matching the title click handlers below and the adapter's positions.
            mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.profile_questions, R.string.profile_blogs,
                    TitleBar.RightType.NONE);

            mTitleBar.setLeftClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mTitleBar.setTitleLeftClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(0);
                }
            });

            mTitleBar.setTitleRightClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(1);
                }
            });

            mAdapter = new FavsAdapter(getSupportFragmentManager());
            mPageChangeListener = new FavsPageChangeListener();

            mPager = (ViewPager) findViewById(R.id.vp_fav);
            // With only two pages, a limit of one keeps the page that is not shown alive as well.
            mPager.setOffscreenPageLimit(1);
            mPager.setAdapter(mAdapter);
            mPager.setOnPageChangeListener(mPageChangeListener);
            // The highlight is set directly here to match the starting page 0 rather than being
            // left to the page-change listener.
            mPager.setCurrentItem(0);
            mTitleBar.setTitleLeftSelected(true);
            mTitleBar.setTitleRightSelected(false);
        }
    }

    /**
     * Supplies the two favourites pages by position; position 0 must stay questions and 1 blogs,
     * since the title handlers and the listener use the same numbers.
     */
    private class FavsAdapter extends FragmentStatePagerAdapter {

        public FavsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;

            switch (position) {
            case 0:
                // Keeping the instance in a field means repeated calls for a position return the
                // same fragment object, while setUserId still runs on every call.
                if (mProfileFavQuestionsFragment == null) {
                    mProfileFavQuestionsFragment = new ProfileFavQuestionsFragment();
                }
                mProfileFavQuestionsFragment.setUserId(mUid);
                fragment = mProfileFavQuestionsFragment;
                break;

            case 1:
                if (mProfileFavBlogsFragment == null) {
                    mProfileFavBlogsFragment = new ProfileFavBlogsFragment();
                }
                mProfileFavBlogsFragment.setUserId(mUid);
                fragment = mProfileFavBlogsFragment;
                break;

            default:
                fragment = null;
                break;
            }

            return fragment;
        }
    }

    private class FavsPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Moves the title highlight to the half matching the new page; positions other than 0 and
         * 1 leave it unchanged, and getCount allows only those two.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
            case 0:
                mTitleBar.setTitleLeftSelected(true);
                mTitleBar.setTitleRightSelected(false);
                break;

            case 1:
                mTitleBar.setTitleLeftSelected(false);
                mTitleBar.setTitleRightSelected(true);
                break;
            }
        }
    }
}
