/*
 * Parses a response object whose message field holds a UserInfo JSON on success or an error text
 * otherwise, plus an add_money amount read in both cases.
 */
package com.renvirio.android.model;

import com.renvirio.android.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResult extends ResultBean {

    private UserInfo userinfo;
    
    private int add_money;

    public UserInfoResult(String jsonString) {
        try {
            JSONObject jobjResult = new JSONObject(jsonString);
            setRetcode(jobjResult.optString("retcode"));
            if (isSuccessful()) {
                userinfo = ModelFactory.getInstance().create(
                        jobjResult.optString("message"), UserInfo.class);
            } else {
                setMessage(jobjResult.optString("message"));
            }
            
            // optInt yields 0 when add_money is missing or not numeric.
            setAddMoney(jobjResult.optInt("add_money"));
        } catch (JSONException e) {
            // If the string is not a JSON object, every field keeps its default: no retcode, null
            // userinfo and 0 add_money.
            LogUtils.loge(e);
        }
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public int getAddMoney() {
        return add_money;
    }

    public void setAddMoney(int add_money) {
        this.add_money = add_money;
    }

}
