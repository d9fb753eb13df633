package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.Country;
import com.renvirio.android.model.GroupList;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

/**
 * Loads one page of groups for a user and country through NetRequest.getGroups and gives the
 * GroupList to the listener.
 */
public class GetGroupTask extends NetTask<GroupList> {

    public interface GetGroupTaskResult extends TaskResult<GroupList> {
    }

    private String mUid;
    private String mCountry;
    private int mPage;

    public GetGroupTask(Context context, String uid, Country country, int page, GetGroupTaskResult listener) {
        super(context, GroupList.class, listener);
        mUid = uid;
        // As in GetCityTask, only the Chinese country name is kept, and a null country throws
        // here.
        mCountry = country.getCountryNameCn();
        mPage = page;
    }

    @Override
    protected GroupList request() throws IOException {
        return NetRequest.getGroups(mContext, mUid, mCountry, mPage);
    }
}
