/*
 * Shows a paged list of questions below a search header, loading each page through QuestionCenter,
 * whose callbacks can deliver a database result, a network result or an error. Each callback first
 * checks the result's country against the logged-in user's current country and ends the load as
 * failed when they differ. mLocalLoaded decides whether a page request also asks for local data; a
 * broadcast receiver resets it and restarts the list on "change_location" and reloads on
 * "question_success". Subclasses can change the request type through getRequestType and the
 * listened actions through setFilterAction.
 */
package com.renvirio.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvirio.android.R;
import com.renvirio.android.SearchActivity;
import com.renvirio.android.RenvirioApplication;
import com.renvirio.android.adapter.QuestionListAdapter;
import com.renvirio.android.center.QuestionCenter;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.QuestionList;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.SearchHeaderView;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

import java.util.List;

public class QuestionListFragment extends BaseFragment {

    /**
     * Request type values passed to QuestionCenter; this class itself requests only TYPE_NEWEST.
     */
    public static final int TYPE_NEWEST = 0;
    public static final int TYPE_HOTEST = 1;
    public static final int TYPE_NEWEST_FILTER = 2;
    public static final int TYPE_HOTEST_FILTER = 3;

    private BroadcastReceiver mReceiver;
    private TListView mPullDownView;
    private QuestionListAdapter mAdapter;
    /**
     * False until a database result for the current country is accepted; while false, every page
     * request also asks QuestionCenter for local data.
     */
    private boolean mLocalLoaded;
    private SearchHeaderView mSearchHeaderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_list, container, false);

        mPullDownView = (TListView) v.findViewById(R.id.pd_list);
        mPullDownView.setEmptyType(TEmptyView.Type.QUESTIONS);

        mSearchHeaderView = new SearchHeaderView(getActivity());
        mSearchHeaderView.setPadding(0, Utils.dip2px(getActivity(), 5), 0,
                Utils.dip2px(getActivity(), 5));
        mSearchHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search();
            }
        });

        // The header takes list position 0, so adapter items are offset by one in the click
        // handler.
        mPullDownView.addHeaderView(mSearchHeaderView);

        mAdapter = new QuestionListAdapter(getActivity(), true, false, true);

        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

            @Override
            public void loadPageData(int page) {
                // Before any local result is accepted, requestLocal is true; after
                // onDatabaseResult sets mLocalLoaded, later pages pass false.
                loadData(page, !mLocalLoaded);
            }
        });

        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the search header
                if (position != 0) {
                    Utils.startQuestionDetailActivity(getActivity(),
                            mAdapter.getItem(position - 1));
                }
            }
        });

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A new location resets mLocalLoaded and empties the list, so the next first
                // update asks for local data for the new country again.
                if ("change_location".equals(intent.getAction())) {
                    mLocalLoaded = false;
                    mPullDownView.clear();
                    mPullDownView.firstUpdate();

                } else if ("question_success".equals(intent.getAction())) {

                    mPullDownView.reload();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        setFilterAction(intentFilter);
        getActivity().registerReceiver(mReceiver, intentFilter);

        mLocalLoaded = false;
        mPullDownView.firstUpdate();

        return v;
    }

    /**
     * Overridable hook; an override that does not call super drops both actions and the receiver
     * never reacts to them.
     */
    protected void setFilterAction(IntentFilter intentFilter) {
        intentFilter.addAction("change_location");
        intentFilter.addAction("question_success");
    }

    private void loadData(int page, boolean requestLocal) {
        QuestionCenter.getInstance().getQuestionList(getActivity(), page, getRequestType(), null,
                requestLocal, new QuestionCenter.QuestionListListener() {

                    @Override
                    public void onDatabaseResult(Country country, List<Question> questions) {
                        // Results for a country other than the current one are discarded
                        if (country != null && country
                                .equals(LoginUser.getCountry(RenvirioApplication.mContext))) {
                            mLocalLoaded = true;
                            // An empty local result leaves the list as it is, but the load type
                            // still switches to local.
                            if (!questions.isEmpty()) {
                                mPullDownView.endLoadSuccess(questions);
                            }
                            mPullDownView.setLoadType(TListView.LOAD_TYPE_LOCAL);
                        } else {
                            mPullDownView.endLoadFailed(null, false);
                        }
                    }

                    @Override
                    public void onNetResult(Country country, QuestionList result) {
                        if (country != null && country
                                .equals(LoginUser.getCountry(RenvirioApplication.mContext))) {
                            // The network result goes to ErrorToast.checkNetResult together with
                            // the list view through setResultInfo; a non-empty tip is also sent as
                            // a home notification.
                            setResultInfo(result);
                            if (result != null && !TextUtils.isEmpty(result.getTip())) {
                                Utils.sendHomeNotifyBroadcast(RenvirioApplication.mContext,
                                        result.getTip());
                            }
                        } else {
                            mPullDownView.endLoadFailed(null, false);
                        }
                    }

                    @Override
                    public void onError(Country country) {
                        // An error for the current country uses the no-argument failure; an error
                        // for a stale country uses the same two-argument form as the other
                        // callbacks.
                        if (country != null && country
                                .equals(LoginUser.getCountry(RenvirioApplication.mContext))) {
                            mPullDownView.endLoadFailed();
                        } else {
                            mPullDownView.endLoadFailed(null, false);
                        }
                    }

                });
    }

    private void setResultInfo(QuestionList result) {
        ErrorToast.getInstance().checkNetResult(mPullDownView, result);
    }

    @Override
    public void onDestroyView() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Overridable hook; the value is read on every page load, so a subclass can switch between the
     * TYPE_ constants.
     */
    protected int getRequestType() {
        return TYPE_NEWEST;
    }

    private void search() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Scrolls to the top first, then posts firstUpdate so it runs after the selection has been
     * applied on the UI thread.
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
