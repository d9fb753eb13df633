/*
 * Shows the settings for one chat group passed in the launching intent. It offers a toggle that
 * blocks or unblocks the group's messages through the chat SDK, and an entry that disbands the
 * group if the logged-in user owns it or otherwise leaves it. onCreate looks up the SDK's group
 * record, wires the click listeners and then calls update to set the toggle icons from that
 * record. Blocking and unblocking run on a new thread and post their results back to the UI
 * thread. Disbanding and leaving run through tasks whose callbacks broadcast the group deletion
 * and close the screen on success.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.renvirio.android.dialog.TMenuDialog;
import com.renvirio.android.model.Group;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.task.DelGroupTask;
import com.renvirio.android.task.DelGroupUserTask;
import com.renvirio.android.util.ChatUtils;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TitleBar;

public class GroupSettingActivity extends BaseActivity {

    private TitleBar  mTitleBar;

    /**
     * Group model read from the "group" intent extra; every action below depends on it.
     */
    private Group mGroup;

    /**
     * The SDK's local record for the same group; only update reads it, and a null record is shown
     * as not blocked.
     */
    private EMGroup mEMGroup;

    private RelativeLayout mNotifyLt;

    private ImageView mNotifyOpenIv;

    private ImageView mNotifyCloseIv;

    private RelativeLayout mQuit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting);

        mGroup = getIntent().getParcelableExtra("group");
        // Without a group the screen closes at once, and none of the views or listeners below are
        // set up.
        if (mGroup == null) {
            finish();
        } else {
            // Looked up once here; later block or unblock calls change only the icons, not this
            // reference.
            mEMGroup = EMClient.getInstance().groupManager().getGroup(mGroup.getGroupid());
            mTitleBar = (TitleBar) findViewById(R.id.titlebar);
            mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK,
                    R.string.titlebar_setting,
                    TitleBar.RightType.NONE);

            mTitleBar.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mNotifyLt = (RelativeLayout) findViewById(R.id.lt_notify);
            mNotifyOpenIv = (ImageView) findViewById(R.id.iv_notify_open);
            mNotifyCloseIv = (ImageView) findViewById(R.id.iv_notify_close);

            // The toggle takes its current state from the open icon's visibility rather than from
            // mEMGroup, so the two icons must always be kept opposite: open visible means messages
            // arrive, close visible means they are blocked.
            mNotifyLt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNotifyOpenIv.getVisibility() == View.INVISIBLE) {
                        // messages are blocked, unblock them
                        showProgress(R.string.Is_unblock);
                        // The SDK call runs on its own thread, and every view change goes back
                        // through runOnUiThread because Android views may only be touched on the
                        // UI thread.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    EMClient.getInstance().groupManager().unblockGroupMessage(mGroup.getGroupid());
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            mNotifyOpenIv.setVisibility(View.VISIBLE);
                                            mNotifyCloseIv.setVisibility(View.INVISIBLE);
                                            dismissProgress();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            dismissProgress();
                                            ErrorToast.getInstance().showErrorMessage(
                                                    R.string.remove_group_of);
                                        }
                                    });
                                }
                            }
                        }).start();

                    } else {
                        // Mirror of the branch above: block on a worker thread, then swap the
                        // icons to the blocked state on the UI thread.
                        showProgress(R.string.group_is_blocked);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    EMClient.getInstance().groupManager().blockGroupMessage(mGroup.getGroupid());
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            mNotifyOpenIv.setVisibility(View.INVISIBLE);
                                            mNotifyCloseIv.setVisibility(View.VISIBLE);
                                            dismissProgress();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            dismissProgress();
                                            ErrorToast.getInstance().showErrorMessage(
                                                    R.string.group_of_shielding);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }
            });

            mQuit = (RelativeLayout) findViewById(R.id.lt_quit);
            mQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK item only confirms the choice; nothing is removed until the user taps
                    // it in the dialog.
                    TMenuDialog.TMenuItem menuItem =
                            new TMenuDialog.TMenuItem(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The owner field is converted by ChatUtils.getUserId and
                                    // compared with the logged-in id; the owner disbands the whole
                                    // group, and any other member only leaves it.
                                    if (ChatUtils.getUserId(mGroup.getOwner()).equals(LoginUser.getId())) {
                                        dismissGroup();
                                    } else {
                                        quitGroup();
                                    }
                                }
                            });
                    new TMenuDialog(GroupSettingActivity.this, menuItem).show();
                }
            });

            // Sets the toggle's first state from the SDK record once all views are found.
            update();
        }
    }

    /**
     * Exactly one of the two icons is visible after this runs: close when the SDK reports the
     * group's messages as blocked, open otherwise, including when mEMGroup is null.
     */
    private void update() {
        if (mEMGroup != null && mEMGroup.isMsgBlocked()) {
            mNotifyOpenIv.setVisibility(View.INVISIBLE);
            mNotifyCloseIv.setVisibility(View.VISIBLE);
        } else {
            mNotifyOpenIv.setVisibility(View.VISIBLE);
            mNotifyCloseIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Deletes the whole group for the current user with DelGroupTask. Progress is dismissed for
     * every result, but only a result that checkNetResult accepts sends the deletion broadcast and
     * closes the screen; otherwise the screen stays open.
     */
    private void dismissGroup() {
        showProgress(R.string.group_quiting);
        new DelGroupTask(this, LoginUser.getId(), mGroup.getGroupid(),
                new DelGroupTask.DelGroupTaskResult() {
                    public void onTaskResult(ResultBean result) {
                        dismissProgress();
                        if(ErrorToast.getInstance().checkNetResult(result)) {
                            Utils.sendGroupDelBroadcast(RenvirioApplication.mContext,
                                    LoginUser.getId(), mGroup);
                            finish();
                        }
                    }
                }).execute();
    }

    /**
     * Removes only the current user from the group with DelGroupUserTask, with the same flow as
     * dismissGroup and the same group-deletion broadcast on success.
     */
    private void quitGroup() {
        showProgress(R.string.group_quiting);
        new DelGroupUserTask(this, LoginUser.getId(), mGroup.getGroupid(),
                new DelGroupUserTask.DelGroupUserTaskResult() {
                    public void onTaskResult(ResultBean result) {
                        dismissProgress();
                        if(ErrorToast.getInstance().checkNetResult(result)) {
                            Utils.sendGroupDelBroadcast(RenvirioApplication.mContext,
                                    LoginUser.getId(), mGroup);
                            finish();
                        }
                    }
                }).execute();
    }
}
