// Stand-in for the Baidu push SDK's PushManager: registers the device and hands the bind result to the app's receiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    /** Error code of a bind with no API key. */
    public static final int ERROR_NO_API_KEY = 10001;

    /**
     * Binds this device under the API key. The device keeps its user and channel ids across
     * binds, as the push service does; the result reaches the receiver as a broadcast.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        String channelId = prefs.getString("channel_id", null);
        if (userId == null) {
            UUID id = UUID.randomUUID();
            userId = String.valueOf(id.getMostSignificantBits() & Long.MAX_VALUE);
            channelId = String.valueOf(id.getLeastSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString("user_id", userId).putString("channel_id", channelId).commit();
        }
        // Any non-empty key binds here, and loginType is ignored. The real push service validates
        // the key remotely and can fail a wrong one.
        boolean valid = !TextUtils.isEmpty(apiKey);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
        intent.putExtra("method", PushMessageReceiver.METHOD_BIND);
        intent.putExtra("error_code", valid ? 0 : ERROR_NO_API_KEY);
        intent.putExtra("appid", valid ? String.valueOf(Math.abs(apiKey.hashCode())) : "");
        intent.putExtra("user_id", valid ? userId : "");
        intent.putExtra("channel_id", valid ? channelId : "");
        intent.putExtra("request_id", UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }
}
