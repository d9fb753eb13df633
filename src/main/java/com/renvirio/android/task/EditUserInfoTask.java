/*
 * Sends a user's profile fields to NetRequest.editUserInfo and gives the updated UserInfoResult to
 * the listener. The constructor only stores the values, and request passes them in the same order.
 */
package com.renvirio.android.task;

import android.content.Context;

import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.net.NetRequest;

import java.io.IOException;

public class EditUserInfoTask extends NetTask<UserInfoResult> {

    public interface EditUserInfoTaskResult extends TaskResult<UserInfoResult> {
    }

    private String mUid;
    private String mNickname;
    private String mGender;
    private String mLocation;
    private String mNation;
    private String mOccupation;
    private String mDescription;
    private String mTrip;

    public EditUserInfoTask(Context context, String uid, String nickname, String gender, String location,
            String nation, String occupation, String description, String trip,
            EditUserInfoTaskResult listener) {
        super(context, UserInfoResult.class, listener);
        mUid = uid;
        mNickname = nickname;
        mGender = gender;
        mLocation = location;
        mNation = nation;
        mOccupation = occupation;
        mDescription = description;
        mTrip = trip;
    }

    @Override
    protected UserInfoResult request() throws IOException {
        // All eight values are Strings, so swapping two in either the constructor or this call
        // still compiles but sends a field under the wrong name; null values go through unchanged.
        return NetRequest.editUserInfo(mContext, mUid, mNickname, mGender, mLocation, mNation, mOccupation,
                mDescription, mTrip);
    }
}
