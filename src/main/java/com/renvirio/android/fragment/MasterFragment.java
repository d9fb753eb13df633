/*
 * Shows a title-only bar above a single FavoriteQuestionListFragment child, which onCreateView
 * adds into the container layout. reloadWithClick forwards to that child, so it needs onCreateView
 * to have run first; before that the field is still null.
 */
package com.renvirio.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.R;
import com.renvirio.android.view.TitleBar;

/**
 * The masters tab: the hottest questions of the current country.
 */
public class MasterFragment extends BaseFragment {

    private TitleBar mTitleBar;
    private QuestionListFragment mQuestionListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_master, container, false);

        mTitleBar = (TitleBar) v.findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.NONE, R.string.main_tab_master,
                TitleBar.RightType.NONE);

        // Held as a QuestionListFragment, which is all reloadWithClick needs.
        mQuestionListFragment = new FavoriteQuestionListFragment();
        getChildFragmentManager().beginTransaction().add(R.id.container, mQuestionListFragment)
                .commit();

        return v;
    }

    public void reloadWithClick() {
        mQuestionListFragment.reloadWithClick();
    }
}
