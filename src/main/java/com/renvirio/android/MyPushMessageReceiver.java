package com.renvirio.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.renvirio.android.center.MessageCenter;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.MessageUnread;
import com.renvirio.android.model.ModelFactory;
import com.renvirio.android.model.PushMessage;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.task.UpdateUserInfoTask;
import com.renvirio.android.util.LogUtils;

import java.util.List;

public class MyPushMessageReceiver extends PushMessageReceiver {

    public static String API_KEY = "BAIDU_PUSH_API_KEY_PLACEHOLDER";

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId
                + " channelId=" + channelId + " requestId=" + requestId;
        LogUtils.logd(responseString);

        if (errorCode == 0) {
            savePushInfo(context, appid, userId, channelId, requestId);

            if (LoginUser.isLogin(context)) {
                updateUserInfo(context, LoginUser.getUser(context));
            }
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
        LogUtils.logd(messageString);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent="
                + customContentString;
        LogUtils.logd(notifyString);

        if (customContentString != null) {
            PushMessage content = ModelFactory.getInstance().create(customContentString, PushMessage.class);
            content.setTitle(title);
            content.setDescription(description);
            content.setTime(System.currentTimeMillis());

            updateContent(context, content, false);
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        String notifyString = "通知到达 title=\"" + title + "\" description=\"" + description + "\" customContent="
                + customContentString;
        LogUtils.logd(notifyString);

        if (customContentString != null) {
            PushMessage content = ModelFactory.getInstance().create(customContentString, PushMessage.class);
            content.setTitle(title);
            content.setDescription(description);
            content.setTime(System.currentTimeMillis());

            updateContent(context, content, true);
        }
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
                          String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags="
                + failTags + " requestId=" + requestId;
        LogUtils.logd(responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
                          String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags="
                + failTags + " requestId=" + requestId;
        LogUtils.logd(responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
        LogUtils.logd(responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
        LogUtils.logd(responseString);

        if (errorCode == 0) {
            savePushInfo(context, "", "", "", requestId);
        }
    }


    // Arrived notifications update the unread counters; clicked ones open MainActivity with the notice type.
    private void updateContent(Context context, PushMessage content, boolean arrived) {
        LogUtils.logd("updateContent");

        switch (content.getType()) {
            case 0:

                Intent intent;
                if (arrived) {
                    MessageUnread.getInstance(LoginUser.getUser(context)).addSystemNum();
                } else {
                    MessageUnread.getInstance(LoginUser.getUser(context)).reduceSystemNum();

                    MessageCenter.getInstance().saveMessage(RenvirioApplication.mContext, content);

                    intent = new Intent(context.getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.putExtra("notice_type", MainActivity.NOTICE_SYSTEM_MESSAGE);
                    context.getApplicationContext().startActivity(intent);
                }

                break;

            case 1:
                if (LoginUser.isLogin(context)) {
                    if (arrived) {
                        MessageUnread.getInstance(LoginUser.getUser(context)).addQuestionNum();
                    } else {
                        MessageUnread.getInstance(LoginUser.getUser(context)).reduceQuestionNum();

                        intent = new Intent(context.getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.putExtra("notice_type", MainActivity.NOTICE_RECEIVED_QUESTION);
                        context.getApplicationContext().startActivity(intent);
                    }
                }
                break;

            case 2:
                if (LoginUser.isLogin(context)) {
                    if (arrived) {
                        MessageUnread.getInstance(LoginUser.getUser(context)).addAnswerNum();
                    } else {
                        MessageUnread.getInstance(LoginUser.getUser(context)).reduceAnswerNum();

                        intent = new Intent(context.getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.putExtra("notice_type", MainActivity.NOTICE_RECEIVED_ANSWER);
                        context.getApplicationContext().startActivity(intent);
                    }
                }

                break;

            case 5:
                if (LoginUser.isLogin(context)) {
                    if (arrived) {
                        MessageUnread.getInstance(LoginUser.getUser(context)).addCommentNum();
                    } else {
                        MessageUnread.getInstance(LoginUser.getUser(context)).reduceCommentNum();

                        intent = new Intent(context.getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.putExtra("notice_type", MainActivity.NOTICE_RECEIVED_COMMENT);
                        context.getApplicationContext().startActivity(intent);
                    }
                }

                break;

            case 6:
                if (LoginUser.isLogin(context)) {
                    if (arrived) {
                        MessageUnread.getInstance(LoginUser.getUser(context)).addPayQuestionNum();
                    } else {
                        MessageUnread.getInstance(LoginUser.getUser(context)).reducePayQuestionNum();

                        if (TextUtils.isEmpty(content.getQuestionId())) {
                            intent = new Intent(context.getApplicationContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.putExtra("notice_type", MainActivity.NOTICE_RECEIVED_PAY_QUESTION);
                            context.getApplicationContext().startActivity(intent);
                        } else {
                            intent = new Intent(context.getApplicationContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.putExtra("notice_type", MainActivity.NOTICE_RECEIVED_QUESTION_DETAIL);
                            intent.putExtra("question_id", content.getQuestionId());
                            context.getApplicationContext().startActivity(intent);
                        }
                    }
                }
                break;

            case 9:
                if (LoginUser.isLogin(context)) {
                    if (arrived) {
                        MessageUnread.getInstance(LoginUser.getUser(context)).addTopicNum();
                    } else {
                        MessageUnread.getInstance(LoginUser.getUser(context)).reduceTopicNum();

                        intent = new Intent(context.getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.putExtra("notice_type", MainActivity.NOTICE_RECEIVED_TOPIC);
                        context.getApplicationContext().startActivity(intent);
                    }
                }
                break;

            case 10:
                if (LoginUser.isLogin(context)) {
                    if (!arrived) {
                        intent = new Intent(context.getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.putExtra("notice_type", MainActivity.NOTICE_RECEIVED_SERVICE_ORDERS);
                        intent.putExtra("type", content.getOrderType());
                        context.getApplicationContext().startActivity(intent);
                    }
                }

                break;

            case 11:
                if (LoginUser.isLogin(context)) {
                    if (!arrived) {
                        intent = new Intent(context.getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.putExtra("notice_type", MainActivity.NOTICE_RECEIVED_ORDERS);
                        context.getApplicationContext().startActivity(intent);
                    }
                }

                break;

            case 12:
                if (LoginUser.isLogin(context)) {
                    if (!arrived) {
                        intent = new Intent(context.getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.putExtra("notice_type", MainActivity.NOTICE_RECEIVED_CHAT);
                        intent.putExtra("groupId", content.getGroupId());
                        context.getApplicationContext().startActivity(intent);
                    }
                }
                break;

            default:
                break;
        }
    }

    public static void start(Context context) {
        // 0: log in with the API key
        PushManager.startWork(context, 0, API_KEY);
    }


    private static void savePushInfo(Context context, String appid, String userId, String channelId, String requestId) {
        SharedPreferences pushData = context.getSharedPreferences("push_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pushData.edit();
        editor.putString("appid", appid);
        editor.putString("userId", userId);
        editor.putString("channelId", channelId);
        editor.putString("requestId", requestId);
        editor.commit();
    }

    private static String getChannelId(Context context) {
        SharedPreferences pushData = context.getSharedPreferences("push_info", Context.MODE_PRIVATE);
        return pushData.getString("channelId", "");
    }

    private static String getPushUserId(Context context) {
        SharedPreferences pushData = context.getSharedPreferences("push_info", Context.MODE_PRIVATE);
        return pushData.getString("userId", "");
    }

    public static void updateUserInfo(Context context, UserInfo userInfo) {
        String uid = userInfo.getId();
        String pushUserId = getPushUserId(context);
        String channel = getChannelId(context);

        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(pushUserId) && !TextUtils.isEmpty(channel)) {
            UpdateUserInfoTask task = new UpdateUserInfoTask(RenvirioApplication.mContext, uid, pushUserId, channel,
                    null);
            task.execute();
        }
    }
}
