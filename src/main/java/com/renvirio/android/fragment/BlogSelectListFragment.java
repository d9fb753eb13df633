/*
 * Shows a pageable list of blogs for one country, loaded through GetLocalTask, in which blogs can
 * be marked as selected. The country, the selected list and the click listener are read in
 * onCreateView when the adapter is built. Loading starts there only if a country is already set;
 * otherwise reload starts it later. Changes to the selection arrive through notifyData, which
 * hands the new list to the adapter and redraws.
 */
package com.renvirio.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvirio.android.R;
import com.renvirio.android.RenvirioApplication;
import com.renvirio.android.adapter.BlogSelectListAdapter;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.BlogList;
import com.renvirio.android.model.Country;
import com.renvirio.android.task.GetLocalTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.BlogSelectItemView;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

import java.util.ArrayList;
import java.util.List;

public class BlogSelectListFragment extends BaseFragment {
    private TListView mPullDownView;
    private BlogSelectListAdapter mAdapter;
    private Country mCountry;
    /**
     * Never null, because setSelectedBlogs replaces a null list with an empty one. This same list
     * object is given to the adapter when it is created.
     */
    private List<Blog> mSelectedBlogs = new ArrayList<Blog>();
    private BlogSelectItemView.OnBlogClickListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        mPullDownView = (TListView) v.findViewById(R.id.pd_list);
        mPullDownView.setEmptyType(TEmptyView.Type.BLOGS);
        mAdapter = new BlogSelectListAdapter(getActivity(), mSelectedBlogs);
        mAdapter.setOnBlogClickListener(mListener);
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {
            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });

        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.startBlogDetailActivity(getActivity(),
                        mAdapter.getItem(position));
            }

        });

        // Without a country, no load starts here, and reload must be called after setCountry.
        if (mCountry != null) {
            mPullDownView.firstUpdate();
        }
        return v;
    }

    private void loadData(int page) {
        // Each page is fetched by a new GetLocalTask for mCountry, using the application context.
        // The result reaches the list through setResultInfo.
        GetLocalTask task =
                new GetLocalTask(RenvirioApplication.mContext, mCountry, page,
                        new GetLocalTask.GetLocalTaskResult() {

                            @Override
                            public void onTaskResult(BlogList result) {
                                setResultInfo(result);
                            }
                        });
        task.execute();
    }

    private void setResultInfo(BlogList result) {
        ErrorToast.getInstance().checkNetResult(mPullDownView, result);
    }

    public void setCountry(Country country) {
        mCountry = country;
    }

    public void setSelectedBlogs(List<Blog> blogs) {
        mSelectedBlogs = blogs == null ? new ArrayList<Blog>() : blogs;
    }

    public void setOnBlogClickListener(BlogSelectItemView.OnBlogClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the selection and also passes the new list to the adapter. The adapter still holds
     * the list it was created with, so updating the field alone would not change what it shows.
     */
    public void notifyData(List<Blog> blogs) {
        setSelectedBlogs(blogs);
        mAdapter.setSelectedBlogs(mSelectedBlogs);
        mAdapter.notifyDataSetChanged();
    }

    public void reload() {
        mPullDownView.firstUpdate();
    }
}
