/*
 * Builds a UserInfo list from a raw response string: a JSON array becomes the list, while anything
 * else is read as an object carrying retcode and message. Success is judged solely by whether the
 * array branch created the list.
 */
package com.renvirio.android.model;

import com.renvirio.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoList extends ListBean<UserInfo>{
    
    private List<UserInfo> list;
    
    public UserInfoList() {

    }

    public UserInfoList(String result) {
        try {
            JSONArray jsonArr = new JSONArray(result);
            // Created before the loop, so an empty array still counts as success with zero
            // entries.
            list = new ArrayList<UserInfo>();
            for (int i = 0; i < jsonArr.length(); i++) {
                UserInfo userInfo = ModelFactory.getInstance().create(
                        jsonArr.optString(i), UserInfo.class);
                // Elements for which ModelFactory yields null are skipped, so the list can be
                // shorter than the array.
                if (userInfo != null) {
                    list.add(userInfo);
                }
            }
        } catch (JSONException e) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                setRetcode(jsonObj.optString("retcode"));
                setMessage(jsonObj.optString("message"));
            } catch (JSONException e1) {
                LogUtils.loge(e1);
            }
        }
    }

    @Override
    public List<UserInfo> getList() {
        if (list == null) {
            return new ArrayList<UserInfo>();
        } else {
            return list;
        }
    }

    @Override
    public boolean isSuccessful() {
        return list != null ? true : false;
    }
}
