/*
 * Shows a paged list of points of interest for one country, city and style, marking those in a
 * selection list shared with the caller. The PoiSelect setters must be called before onCreateView,
 * since the listener and the first load are only read there. Each page the TListView asks for
 * becomes a GetPoisByCityTask whose result goes back through ErrorToast. notifyData swaps the
 * selection and redraws the rows in place.
 */
package com.renvirio.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.R;
import com.renvirio.android.RenvirioApplication;
import com.renvirio.android.adapter.PoiListAdapter;
import com.renvirio.android.model.City;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.Poi;
import com.renvirio.android.model.PoiList;
import com.renvirio.android.task.GetPoisByCityTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.view.PoiItemView;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

import java.util.ArrayList;
import java.util.List;

public class PoiListFragment extends BaseFragment implements PoiSelect {
    private TListView mPullDownView;
    private PoiListAdapter mAdapter;

    private Country mCountry;
    private City mCity;
    private Poi.Style mStyle;
    /**
     * Starts empty so the adapter always gets a list, even if setSelectedPois is never called.
     */
    private List<Poi> mSelectedPois = new ArrayList<Poi>();
    private PoiItemView.OnPoiClickListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        mPullDownView = (TListView) v.findViewById(R.id.pd_list);
        mPullDownView.setEmptyType(TEmptyView.Type.POIS);

        mAdapter = new PoiListAdapter(getActivity());
        mAdapter.setSelectedPois(mSelectedPois);
        // mListener is read only here, so setting it after the view exists does not reach the
        // adapter.
        mAdapter.setOnPoiClickListener(mListener);
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });

        // The first load runs only when both country and city are known; otherwise the list stays
        // empty until reload is called.
        if (mCountry != null && mCity != null) {
            mPullDownView.firstUpdate();
        }

        return v;
    }

    private void loadData(int page) {
        // The page number from the list is passed straight to the task along with the current
        // country, city and style.
        GetPoisByCityTask task = new GetPoisByCityTask(RenvirioApplication.mContext, mCountry, mCity, mStyle, page, new GetPoisByCityTask.GetPoisByCityTaskResult() {

            @Override
            public void onTaskResult(PoiList result) {
                setResultInfo(result);
            }
        });
        task.execute();
    }

    private void setResultInfo(PoiList result) {
        // The result is not added to mAdapter here; it is handed, with the list view, to
        // ErrorToast.checkNetResult.
        ErrorToast.getInstance().checkNetResult(mPullDownView, result);
    }

    @Override
    public void setCountry(Country country) {
        mCountry = country;
    }

    @Override
    public void setCity(City city) {
        mCity = city;
    }

    @Override
    public void setMaxCount(int maxCount) {

    }

    @Override
    public void setStyle(Poi.Style style) {
        mStyle = style;
    }

    @Override
    public void setSelectedPois(List<Poi> pois) {
        // A null list becomes a fresh empty one; otherwise the fragment keeps the caller's own
        // list reference, so the caller's later changes show after a redraw.
        mSelectedPois = pois == null ? new ArrayList<Poi>() : pois;
    }

    @Override
    public void setOnPoiClickListener(PoiItemView.OnPoiClickListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyData(List<Poi> pois) {
        setSelectedPois(pois);
        mAdapter.setSelectedPois(mSelectedPois);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void reload() {
        // Restarts from the first page with whatever country, city and style are set now.
        mPullDownView.firstUpdate();
    }

}
