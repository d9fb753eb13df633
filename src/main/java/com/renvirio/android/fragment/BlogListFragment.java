/*
 * Shows a paged list of blogs in a TListView, mixing fetched blogs with local entries for posts
 * being sent. Pages are requested through BlogCenter. Each request also asks for local data until
 * a database result for the user's current country arrives, and mLocalLoaded tracks that. A
 * broadcast receiver, registered in onCreateView and removed in onDestroyView, resets the list on
 * login, logout and location change. It also updates the adapter's local entries as blogs are
 * sent, fail or drafts are deleted. Subclasses change the request type and the subscribed actions
 * through getRequestType and setFilterAction.
 */
package com.renvirio.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvirio.android.R;
import com.renvirio.android.RenvirioApplication;
import com.renvirio.android.adapter.BlogListAdapter;
import com.renvirio.android.center.BlogCenter;
import com.renvirio.android.center.ComposerCenter;
import com.renvirio.android.composer.SendBlogComposer;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.BlogList;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LocalBlog;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

import java.util.List;

public class BlogListFragment extends BaseFragment {

    private TListView mPullDownView;
    private BlogListAdapter mAdapter;
    private BroadcastReceiver mReceiver;
    /**
     * True once a database result for the current country has been applied. While it is false,
     * every page request also asks BlogCenter for local data. Each reset of the list sets it back
     * to false.
     */
    private boolean mLocalLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        mPullDownView = (TListView) v.findViewById(R.id.pd_list);
        mPullDownView.setEmptyType(TEmptyView.Type.BLOGS);
        mPullDownView.setDivider(getResources().getDrawable(android.R.color.transparent));
        mPullDownView.setDividerHeight(getResources()
                .getDimensionPixelSize(R.dimen.blog_divider_height));
        mAdapter = new BlogListAdapter(getActivity());
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {
            @Override
            public void loadPageData(int page) {
                // Local data is requested only until it has been loaded once.
                loadData(page, !mLocalLoaded);
            }
        });

        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.startBlogDetailActivity(getActivity(),
                        mAdapter.getItem(position));
            }

        });
        // Login and logout discard drafts and local blogs, then clear and reload the list. A
        // location change keeps them and only clears the list and restarts with firstUpdate. The
        // send actions carry the SendBlogComposer in the "composer" extra and update or remove the
        // matching local entry.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("login_success".equals(intent.getAction())) {
                    mLocalLoaded = false;
                    ComposerCenter.getInstance().clearDrafts();
                    mAdapter.clearLocalBlogs();
                    mPullDownView.clear();
                    mPullDownView.reload();
                } else if ("logout_success".equals(intent.getAction())) {
                    mLocalLoaded = false;
                    ComposerCenter.getInstance().clearDrafts();
                    mAdapter.clearLocalBlogs();
                    mPullDownView.clear();
                    mPullDownView.reload();
                } else if ("change_location".equals(intent.getAction())) {
                    mLocalLoaded = false;
                    mPullDownView.clear();
                    mPullDownView.firstUpdate();
                } else if ("send_blog".equals(intent.getAction())) {
                    SendBlogComposer composer = intent
                            .getParcelableExtra("composer");
                    // A blog being sent and one that failed both become a LocalBlog built from the
                    // composer alone. On success, the Blog from the "blog" extra is paired with it
                    // instead.
                    mAdapter.updateLocalBlog(new LocalBlog(composer));
                    mAdapter.notifyData();
                } else if ("send_blog_success".equals(intent.getAction())) {
                    SendBlogComposer composer = intent
                            .getParcelableExtra("composer");
                    Blog blog = intent.getParcelableExtra("blog");
                    mAdapter.updateLocalBlog(new LocalBlog(composer, blog));
                    mAdapter.notifyData();
                } else if ("send_blog_failed".equals(intent.getAction())) {
                    SendBlogComposer composer = intent
                            .getParcelableExtra("composer");
                    mAdapter.updateLocalBlog(new LocalBlog(composer));
                    mAdapter.notifyData();
                } else if ("send_draft_delete".equals(intent.getAction())) {
                    SendBlogComposer composer = intent
                            .getParcelableExtra("composer");
                    mAdapter.removeLocalBlog(new LocalBlog(composer));
                    mAdapter.notifyData();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        // Subclasses choose the actions here. With an empty filter, the receiver is registered but
        // receives nothing.
        setFilterAction(intentFilter);
        getActivity().registerReceiver(mReceiver, intentFilter);

        // Ensures the first page request asks for local data too.
        mLocalLoaded = false;

        mPullDownView.firstUpdate();
        return v;

    }

    protected void setFilterAction(IntentFilter intentFilter) {
        intentFilter.addAction("login_success");
        intentFilter.addAction("logout_success");
        intentFilter.addAction("change_location");
        intentFilter.addAction("send_blog");
        intentFilter.addAction("send_blog_success");
        intentFilter.addAction("send_blog_failed");
        intentFilter.addAction("send_draft_delete");
    }

    /**
     * Requests one page of the current request type. Every callback first checks the country
     * against LoginUser's current one. A response for any other country, such as one that arrives
     * after a location change, ends the load through endLoadFailed(null, false) and touches
     * neither the adapter nor the list data.
     */
    private void loadData(int page, boolean requestLocal) {
        BlogCenter.getInstance().getBlogList(getActivity(), page, getRequestType(), requestLocal,
                new BlogCenter.BlogListListener() {
                    
                    @Override
                    public void onDatabaseResult(Country country, List<Blog> blogs, List<LocalBlog> localBlogs) {
                        // results for a country other than the current one are discarded
                        if (country != null
                                && country.equals(LoginUser.getCountry(RenvirioApplication.mContext))) {
                            // Local data is now in place, so later page requests stop asking for
                            // it. endLoadSuccess is called only when there are stored blogs, but
                            // the load type is switched to LOAD_TYPE_LOCAL either way.
                            mLocalLoaded = true;
                            mAdapter.setLocalBlogs(localBlogs);
                            if (!blogs.isEmpty()) {
                                mPullDownView.endLoadSuccess(blogs);
                            } 
                            mPullDownView.setLoadType(TListView.LOAD_TYPE_LOCAL);

                        } else {
                            mPullDownView.endLoadFailed(null, false);
                        }
                    }
                    
                    @Override
                    public void onNetResult(Country country, BlogList blogList) {
                        
                        if (country != null
                                && country.equals(LoginUser.getCountry(RenvirioApplication.mContext))) {
                            setResultInfo(blogList);
                        } else {
                            mPullDownView.endLoadFailed(null, false);
                        }
                    }
                    
                    @Override
                    public void onError(Country country) {
                        if (country != null
                                && country.equals(LoginUser.getCountry(RenvirioApplication.mContext))) {
                            // Only an error for the current country uses the no-argument
                            // endLoadFailed.
                            mPullDownView.endLoadFailed();
                        } else {
                            mPullDownView.endLoadFailed(null, false);
                        }
                    }
                });
    }

    private void setResultInfo(BlogList result) {
        ErrorToast.getInstance().checkNetResult(mPullDownView, result);
    }

    @Override
    public void onDestroyView() {
        // The receiver was registered in onCreateView, so it is removed together with the view.
        // Otherwise each recreated view would leave its old receiver registered on the activity.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Request type passed to BlogCenter with every page. This list uses 0, and subclasses override
     * it.
     */
    protected int getRequestType() {
        return 0;
    }

    /**
     * Scrolls to the top, then posts firstUpdate so that it runs on a later pass of the UI message
     * queue, after the selection change.
     */
    public void reloadWithClick() {
        mPullDownView.setSelection(0);
        mPullDownView.post(new Runnable() {
            @Override
            public void run() {
                mPullDownView.firstUpdate();
            }
        });
    }
}
