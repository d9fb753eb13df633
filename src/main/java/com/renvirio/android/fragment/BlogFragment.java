/*
 * Hosts two child list fragments in one container and adds both once. It switches between them by
 * hiding one and showing the other, while the title bar's left and right titles mark which one is
 * chosen. mCurrent records the shown child, so reloadWithClick reaches the visible list.
 */
package com.renvirio.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.R;
import com.renvirio.android.view.TitleBar;

/**
 * The blogs tab: the newest blogs and the chosen ones, picked by the two titles of the title bar.
 */
public class BlogFragment extends BaseFragment {

    private TitleBar mTitleBar;

    private BlogListFragment[] mFragments = new BlogListFragment[2];
    private int mCurrent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_blog, container, false);

        mTitleBar = (TitleBar) v.findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.NONE, R.string.blog_newest, R.string.blog_chosen,
                TitleBar.RightType.NONE);
        mTitleBar.setTitleLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                select(0);
            }
        });
        mTitleBar.setTitleRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                select(1);
            }
        });

        // Both children are added in a single transaction before select(0) hides the second one,
        // so the first screen shows the newest blogs.
        mFragments[0] = new BlogListFragment();
        mFragments[1] = new ChosenBlogListFragment();
        getChildFragmentManager().beginTransaction().add(R.id.container, mFragments[0])
                .add(R.id.container, mFragments[1]).commit();
        select(0);

        return v;
    }

    private void select(int index) {
        mCurrent = index;
        mTitleBar.setTitleLeftSelected(index == 0);
        mTitleBar.setTitleRightSelected(index == 1);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // 1 - index picks the other child, which only works for index 0 or 1; select(1) hides
        // child 0 and shows child 1.
        transaction.hide(mFragments[1 - index]);
        transaction.show(mFragments[index]);
        transaction.commit();
    }

    public void reloadWithClick() {
        mFragments[mCurrent].reloadWithClick();
    }
}
