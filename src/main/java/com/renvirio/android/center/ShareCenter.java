/*
 * Holds the share target for one app-wide ShareCenter and reports it to the server. Callers set
 * the type first, then the channel and any ids, and call share once the share has gone through.
 * share hands the current values to a ShareTask, and when the server grants gold, it shows the
 * amount in a toast and broadcasts it.
 */
package com.renvirio.android.center;

import android.content.Context;

import com.renvirio.android.model.PointsResult;
import com.renvirio.android.task.ShareTask;
import com.renvirio.android.util.PointsToast;
import com.renvirio.android.util.Utils;

/**
 * What is being shared: set before the share dialog opens, reported to the server once WeChat
 * says the share went through.
 */
public class ShareCenter {

    private static ShareCenter sInstance;

    /**
     * These are read by share at the moment it is called, so a later setter changes only the next
     * report.
     */
    private String mType;
    private String mChannel;
    private String mLocalId;
    private String mQuestionId;

    public static synchronized ShareCenter getInstance() {
        if (sInstance == null) {
            sInstance = new ShareCenter();
        }
        return sInstance;
    }

    /**
     * Starts a new share target: the ids of the previous one are dropped.
     */
    public void setType(String type) {
        mType = type;
        // The ids are cleared here so that ids of an earlier target never go out with a new type.
        // Call setType before setLocalId or setQuestionId, or they are lost; the channel is kept.
        mLocalId = null;
        mQuestionId = null;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public void setLocalId(String localId) {
        mLocalId = localId;
    }

    public void setQuestionId(String questionId) {
        mQuestionId = questionId;
    }

    /**
     * Reports the share of the current target by the user; gold it earns is shown and broadcast.
     */
    public void share(final Context context, final String userId) {
        ShareTask task = new ShareTask(context, userId, mType, mChannel, mLocalId, mQuestionId,
                new ShareTask.ShareTaskResult() {

                    @Override
                    public void onTaskResult(PointsResult result) {
                        // A null result, a failed one, or one with no gold (0 or less) ends
                        // without a toast or broadcast.
                        if (result != null && result.isSuccessful() && result.getGold() > 0) {
                            PointsToast.show(1, result.getGold());
                            Utils.sendAddGoldBroadcast(context, userId, result.getGold());
                        }
                    }
                });
        task.execute();
    }
}
