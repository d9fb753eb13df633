/*
 * Shows the logged-in user's profile in a scrolling ProfileView with a header on top, and shows a
 * logged-out placeholder instead when nobody is logged in. A receiver registered in onCreateView
 * and unregistered in onDestroyView re-runs initData on login or logout and refreshes the header
 * on other account actions. initData first fills the views from the stored LoginUser through
 * updateHeader, then starts ProfileView, whose update listener calls loadData to fetch fresh info
 * with UserInfoTask, guarded by mTaskRunning. Tapping the portrait opens a menu; a picked camera
 * or gallery image is decoded in onActivityResult, shown at once, then broadcast and uploaded by
 * saveAvata.
 */
package com.renvirio.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.SettingActivity;
import com.renvirio.android.RenvirioApplication;
import com.renvirio.android.dialog.TMenuDialog;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.MediaInfo;
import com.renvirio.android.model.PicInfo;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.task.UpdateUserAvataTask;
import com.renvirio.android.task.UserInfoTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.MyProfileHeaderView;
import com.renvirio.android.view.ObservableScrollView;
import com.renvirio.android.view.ProfileView;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TitleBar;

import java.util.List;

public class ProfileFragment extends BaseFragment {

    /**
     * Request codes handed to the camera and media pickers; onActivityResult treats both the same
     * way because both return a "media_infos" list.
     */
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_GALLERY = 1;

    private BroadcastReceiver mReceiver;
    private TitleBar mTitleBar;
    private TextView mApplyTv;
    private ImageView mSettingIv;
    /**
     * True while mUserInfoTask is running: loadData will not start a second fetch, initData
     * cancels the running one, and the result callback clears it.
     */
    private boolean mTaskRunning;
    private UserInfoTask mUserInfoTask;
    private MyProfileHeaderView mHeaderView;
    private TEmptyView mLogoutView;
    private ProfileView mProfileView;
    /**
     * Last decoded portrait; saveAvata broadcasts it only while it is non-null and not recycled.
     */
    private Bitmap mBitmap;
    /**
     * Path of the last picked image; saveAvata uploads this file, so it must be set before
     * saveAvata runs.
     */
    private String mPicPath;
    private LinearLayout mProfileInfoLt;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        initView(v);

        // Login and logout re-run initData because the whole layout switches between the profile
        // and the placeholder; the other account actions only refresh the header from LoginUser;
        // "edit_useravata" swaps in the bitmap carried by the intent without any reload.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("login_success".equals(intent.getAction())) {
                    initData();
                } else if ("logout_success".equals(intent.getAction())) {
                    initData();
                } else if ("gold_money_changed".equals(intent.getAction())) {
                    updateHeader();
                } else if ("follow_success".equals(intent.getAction())) {
                    updateHeader();
                } else if ("update_userinfo".equals(intent.getAction())) {
                    updateHeader();
                } else if ("edit_useravata".equals(intent.getAction())) {
                    Bitmap bitmap = intent.getParcelableExtra("bitmap");
                    mHeaderView.setPortrait(bitmap);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("logout_success");
        intentFilter.addAction("gold_money_changed");
        intentFilter.addAction("follow_success");
        intentFilter.addAction("update_userinfo");
        intentFilter.addAction("edit_useravata");
        // Paired with unregisterReceiver in onDestroyView, so each created view registers one
        // receiver and removes it again.
        getActivity().registerReceiver(mReceiver, intentFilter);

        return v;
    }

    private void initView(View v) {

        mTitleBar = (TitleBar) v.findViewById(R.id.titlebar);
        // Left and right title bar actions match the floating mApplyTv and mSettingIv;
        // onScrollChanged shows one set or the other depending on scroll position.
        mTitleBar.initTitleBar(TitleBar.LeftType.TEXT_APPLY_MASTER, "", TitleBar.RightType.ICON_SETTING);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applyMaster();
            }
        });
        mTitleBar.setRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setting();
            }
        });

        mApplyTv = (TextView) v.findViewById(R.id.tv_apply);
        mApplyTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applyMaster();
            }
        });

        mSettingIv = (ImageView) v.findViewById(R.id.iv_setting);
        mSettingIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setting();
            }
        });

        mProfileView = (ProfileView) v.findViewById(R.id.view_profile);
        mProfileView.setCoverDrawable(getResources().getDrawable(R.drawable.bg_profile_header));
        mProfileView.setUpdateListener(new ProfileView.UpdateListener() {

            @Override
            public void loadData() {
                ProfileFragment.this.loadData();
            }
        });

        // The header is built in code and inserted at index 0 so it sits above the content the
        // ProfileView already holds.
        mHeaderView = new MyProfileHeaderView(getActivity());
        mHeaderView.setOnPortraitClickListener(new MyProfileHeaderView.OnPortraitClickListener() {
            
            @Override
            public void OnPortraitClick(View view) {
                showEditPortraitDialog();
            }
        });

        mProfileView.addChildView(mHeaderView, 0);

        // Profile info block inside ProfileView; initData hides it when logged out so only the
        // placeholder remains.
        mProfileInfoLt = (LinearLayout) mProfileView.findViewById(R.id.lt_profile_info);

        mLogoutView = new TEmptyView(getActivity());
        mLogoutView.setBackgroundColor(getResources().getColor(android.R.color.white));
        mLogoutView.setSimpleText(getString(R.string.settings_account_logout));
        // The Runnable is queued and runs on the UI thread after initView returns, by which time
        // addChildView below has placed the view in its parent and it has layout params to change.
        mLogoutView.post(new Runnable() {

            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLogoutView.getLayoutParams();
                params.height = getEmptyHeight();
                mLogoutView.setLayoutParams(params);
            }
        });

        mProfileView.addChildView(mLogoutView);

        mProfileView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            @Override
            public void onScrollEnd(ObservableScrollView scrollView) {

            }

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Show the floating buttons while the header is visible, the title bar once scrolled past it
                if (y < getResources().getDimensionPixelSize(R.dimen.titlebar_height)) {
                    if (LoginUser.isLogin(getActivity())) {
                        if (UserUtils.isDaren(LoginUser.getUser(getActivity()))) {
                            mApplyTv.setVisibility(View.GONE);
                        } else {
                            mApplyTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mApplyTv.setVisibility(View.GONE);
                    }
                    mSettingIv.setVisibility(View.VISIBLE);
                    mTitleBar.setVisibility(View.GONE);
                } else {
                    mApplyTv.setVisibility(View.GONE);
                    mSettingIv.setVisibility(View.GONE);
                    mTitleBar.setVisibility(View.VISIBLE);
                    if (LoginUser.isLogin(getActivity())) {
                        if (UserUtils.isDaren(LoginUser.getUser(getActivity()))) {
                            mTitleBar.setLeftVisible(false);
                        } else {
                            mTitleBar.setLeftVisible(true);
                        }
                    } else {
                        mTitleBar.setLeftVisible(false);
                    }
                }
            }
        });

        // Called last so every view it touches has already been found or created.
        initData();
    }

    private void initData() {

        // Cancel a fetch begun under the previous login state and clear the flag, so loadData is
        // free to start a new one.
        if (mTaskRunning) {
            mUserInfoTask.cancel(true);
            mTaskRunning = false;
        }

        // Fill the header from the stored user first, before any network result arrives.
        updateHeader();

        if (LoginUser.isLogin(getActivity())) {

            if (UserUtils.isDaren(LoginUser.getUser(getActivity()))) {
                mApplyTv.setVisibility(View.GONE);
            } else {
                mApplyTv.setVisibility(View.VISIBLE);
            }

            mProfileView.setEnable(true);
            mLogoutView.setVisibility(View.GONE);
            mProfileInfoLt.setVisibility(View.VISIBLE);
            // Only a logged-in user gets a first update; when logged out, setEnable(false) is
            // called and nothing is fetched.
            mProfileView.firstUpdate();
        } else {
            mProfileView.setEnable(false);
            mApplyTv.setVisibility(View.GONE);
            mLogoutView.setVisibility(View.VISIBLE);
            mProfileInfoLt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only RESULT_OK is handled; a cancelled pick goes straight to super without touching the
        // portrait.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_CAMERA:
                    case REQUEST_CODE_GALLERY:
                        // Only the first entry is read; the gallery picker is opened with a count
                        // of 1.
                        List<MediaInfo> resultMediaInfos = intent.getParcelableArrayListExtra("media_infos");
                        mPicPath = resultMediaInfos.get(0).getPath();

                        if (!TextUtils.isEmpty(mPicPath)) {
                            // Read the image size first to pick a sample size near the portrait size
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Bounds-only decode fills outWidth and outHeight without allocating
                            // pixels.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(mPicPath, options);

                            // Sample size is the image width divided by the portrait size, e.g.
                            // 2000px wide and 300px portrait gives 6; an image narrower than the
                            // portrait gives 0, which is raised to 1 so the full image is decoded.
                            int inSampleSize = options.outWidth / getResources().getDimensionPixelSize(R.dimen.portrait_edit_size);
                            if (inSampleSize <= 0) {
                                inSampleSize = 1;
                            }

                            options.inSampleSize = inSampleSize;
                            options.inJustDecodeBounds = false;
                            Bitmap bitmap = BitmapFactory.decodeFile(mPicPath, options);

                            // If decoding fails, the header and mBitmap keep their previous
                            // values, yet saveAvata still runs and uploads the file at mPicPath.
                            if (bitmap != null) {
                                mHeaderView.setPortrait(bitmap);
                                mBitmap = bitmap;
                            }

                            saveAvata();
                        }

                        break;
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Fetches fresh info for the logged-in user, passing LoginUser.getId() for both id arguments.
     * The flag is cleared before checking the result, so a failed fetch still allows a retry. On
     * success the title, header and ProfileView are updated and the new info is broadcast
     * app-wide.
     */
    private void loadData() {
        if (LoginUser.isLogin(getActivity())) {
            if (!mTaskRunning) {
                mTaskRunning = true;
                mUserInfoTask = new UserInfoTask(getActivity(), LoginUser.getId(), LoginUser.getId(),
                        new UserInfoTask.UserInfoTaskResult() {

                            @Override
                            public void onTaskResult(UserInfoResult result) {
                                mTaskRunning = false;
                                if (ErrorToast.getInstance().checkNetResult(mProfileView, result)) {
                                    UserInfo userInfo = result.getUserinfo();
                                    mTitleBar.setTitle(userInfo.getNickname());
                                    mHeaderView.update(userInfo);
                                    mProfileView.endLoadSuccess(userInfo);
                                    Utils.sendUpdateUserInfoBroadcast(RenvirioApplication.mContext, userInfo);
                                }
                            }
                        });
                mUserInfoTask.execute();
            }
        }
    }

    /**
     * Uses only the locally stored user. When logged out it clears the header and shows its login
     * state, and leaves ProfileView untouched.
     */
    private void updateHeader() {
        if (LoginUser.isLogin(getActivity())) {
            mTitleBar.setTitle(LoginUser.getUser(getActivity()).getNickname());
            mHeaderView.update(LoginUser.getUser(getActivity()));
            mProfileView.update(LoginUser.getUser(getActivity()));
        } else {
            mTitleBar.setTitle("");
            mHeaderView.clear();
            mHeaderView.updateLogin();
        }
    }

    /**
     * Three choices: camera, gallery limited to one image, and viewing the current avatar.
     */
    private void showEditPortraitDialog() {
        TMenuDialog.TMenuItem cameraItem = new TMenuDialog.TMenuItem(getString(R.string.portrait_edit_camera), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.startToCameraActivity(getActivity(), REQUEST_CODE_CAMERA, true);
            }
        });

        TMenuDialog.TMenuItem galleryItem = new TMenuDialog.TMenuItem(getString(R.string.portrait_edit_media), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.startToMediaActivity(getActivity(), REQUEST_CODE_GALLERY, 1, true, true);
            }
        });

        TMenuDialog.TMenuItem viewPortraitItem = new TMenuDialog.TMenuItem(getString(R.string.portrait_view), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PicInfo picInfo = new PicInfo();
                // Shows the avatar stored on LoginUser, not a portrait just picked and still
                // uploading.
                picInfo.setPic(LoginUser.getUser(getActivity()).getAvatar());
                Utils.startSingleImageActivity(getActivity(), picInfo);
            }
        });

        new TMenuDialog(getActivity(), cameraItem, galleryItem, viewPortraitItem).show();
    }

    /**
     * Broadcasts the decoded bitmap right away so other screens can show it, then uploads the
     * file. On success the header takes the server's user info and broadcasts it; on failure the
     * header's current info is broadcast so listeners resync. The task and broadcasts use the
     * application context rather than the activity.
     */
    private void saveAvata() {
        if (!TextUtils.isEmpty(mPicPath)) {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                Utils.sendEditUserAvataBroadcast(getActivity(), mHeaderView.getUserInfo().getId(), mBitmap);
            }

            new UpdateUserAvataTask(RenvirioApplication.mContext, LoginUser.getId(), mPicPath,
                    new UpdateUserAvataTask.UpdateUserAvataTaskResult() {

                        @Override
                        public void onTaskResult(UserInfoResult result) {
                            if (ErrorToast.getInstance().checkNetResult(result)) {
                                mHeaderView.update(result.getUserinfo());
                                Utils.sendUpdateUserInfoBroadcast(RenvirioApplication.mContext, result.getUserinfo());
                            } else {
                                Utils.sendUpdateUserInfoBroadcast(RenvirioApplication.mContext, mHeaderView.getUserInfo());
                            }
                        }
                    }).execute();
        }
    }

    /**
     * Height for the logged-out placeholder: the window height minus the status bar (the top of
     * the visible frame) minus the pixel value Utils.dip2px gives for 305. For example, 1920 minus
     * 72 minus 915 gives 933.
     */
    private int getEmptyHeight() {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        return Utils.getWindowRect(getActivity()).heightPixels - statusBarHeight - Utils.dip2px(getActivity(), 305);
    }

    /**
     * Opens a web page titled with the titlebar_daren string, passing the logged-in user's id as
     * the user_id parameter.
     */
    private void applyMaster() {
        Utils.openUrl(getActivity(), getActivity().getString(R.string.titlebar_daren), String.format(
                "https://www.app.example/adminqps/index.php?m=home&c=indexs&a=masterexplain&user_id=%s",
                LoginUser.getId()));
    }

    private void setting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Entry point for outside callers; delegates to ProfileView.reload.
     */
    public void reloadWithClick() {
        mProfileView.reload();
    }
}
