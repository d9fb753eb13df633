/*
 * Lets the signed-in user edit their profile: the form is filled from the stored login user,
 * checked when Done is pressed, and sent to the server in the background. Users for whom
 * UserUtils.isDaren is true get different hints and no trip section, while other users also edit a
 * trip text. Two text watchers keep the intro and trip counters current as the user types. Saving
 * builds an edited copy of mUserInfo and broadcasts it at once. After the server replies it
 * broadcasts again, with either the returned user info or the unchanged mUserInfo.
 */
package com.renvirio.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.model.Gender;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.task.EditUserInfoTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TitleBar;

public class ProfileEditActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private EditText mNameEt;
    private TextView mGenderTv;
    private EditText mAddressEt;
    private EditText mNationEt;
    private EditText mOccupationEt;
    private EditText mIntroEt;
    private TextView mIntroNumTv;

    private TextView mTripTitleTv;
    private RelativeLayout mTripLt;
    private EditText mTripEt;
    private TextView mTripNumTv;

    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        // Without a logged-in user there is nothing to edit, so the screen closes before any view
        // is wired up.
        if (!LoginUser.isLogin(this)) {
            finish();
        } else {
            mUserInfo = LoginUser.getUser(this);

            mTitleBar = (TitleBar) findViewById(R.id.titlebar);

            mTitleBar.initTitleBar(TitleBar.LeftType.TEXT_CANCEL, R.string.titlebar_profile_edit,
                    TitleBar.RightType.TEXT_DONE);

            mTitleBar.setLeftClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mTitleBar.setRightClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveProfileEdit();
                }
            });

            mNameEt = (EditText) findViewById(R.id.et_edit_name);
            mGenderTv = (TextView) findViewById(R.id.tv_edit_gender);
            mGenderTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showEditGenderDialog();
                }
            });
            mAddressEt = (EditText) findViewById(R.id.et_edit_address);
            mNationEt = (EditText) findViewById(R.id.et_edit_nation);
            mOccupationEt = (EditText) findViewById(R.id.et_edit_occupation);
            mIntroEt = (EditText) findViewById(R.id.et_edit_intro);
            mIntroNumTv = (TextView) findViewById(R.id.tv_edit_intro_num);

            mTripTitleTv = (TextView) findViewById(R.id.tv_edit_trip_title);
            mTripLt = (RelativeLayout) findViewById(R.id.lt_edit_trip);
            mTripEt = (EditText) findViewById(R.id.et_edit_trip);
            mTripNumTv = (TextView) findViewById(R.id.tv_edit_trip_num);

            // Only the hints differ here; whether the trip section is shown is decided in initData
            // with the same check.
            if(UserUtils.isDaren(mUserInfo)) {
                mOccupationEt.setHint(R.string.profile_edit_occupation_daren_hint);
                mIntroEt.setHint(R.string.profile_edit_intro_daren_hint);
            } else {
                mOccupationEt.setHint(R.string.profile_edit_occupation_normal_hint);
                mIntroEt.setHint(R.string.profile_edit_intro_normal_hint);
            }

            initData();
        }
    }

    private void initData() {

        mNameEt.setText(mUserInfo.getNickname());
        // Gender is shown as its display text, and saveInfos turns that text back into a Gender
        // with getGenderFromText, so the two must stay in step.
        mGenderTv.setText(mUserInfo.getGender().getText(this));
        mAddressEt.setText(mUserInfo.getLocation());
        mNationEt.setText(mUserInfo.getNation());
        mOccupationEt.setText(mUserInfo.getOccupation());
        // The watcher is attached before setText, so loading the stored description already runs
        // onTextChanged; the counter is also set directly two lines below.
        mIntroEt.addTextChangedListener(new IntroTextWatcher());
        mIntroEt.setText(mUserInfo.getDescription());
        mIntroNumTv.setText(Utils.getLimitNum(this, mIntroEt.getText(), 70));

        if (UserUtils.isDaren(mUserInfo)) {
            // For these users the trip section is hidden and never filled, and saveInfos sends an
            // empty trip for them.
            mTripTitleTv.setVisibility(View.GONE);
            mTripLt.setVisibility(View.GONE);
        } else {
            mTripTitleTv.setVisibility(View.VISIBLE);
            mTripLt.setVisibility(View.VISIBLE);
            mTripEt.setText(mUserInfo.getTrip());
            // Here the watcher is added after setText, so the counter for the loaded trip is not
            // set by the watcher and has to be set by hand on the next line.
            mTripEt.addTextChangedListener(new TripTextWatcher());
            mTripNumTv.setText(Utils.getLimitNum(this, mTripEt.getText(), 70));
        }
    }

    /**
     * Recomputes the intro counter from the whole current text on each change, using the same
     * limit of 70 as initData; the before and after callbacks have nothing to do.
     */
    private class IntroTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIntroNumTv.setText(Utils.getLimitNum(ProfileEditActivity.this, s, 70));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Same as IntroTextWatcher but for the trip field and its counter, again with the limit 70.
     */
    private class TripTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mTripNumTv.setText(Utils.getLimitNum(ProfileEditActivity.this, s, 70));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void showEditGenderDialog() {

        // The order of this array fixes the "which" index in the click handler: 0 is male and 1 is
        // female.
        final String[] items = new String[] { Gender.MALE.getText(this), Gender.FEMALE.getText(this) };

        new AlertDialog.Builder(this, R.style.Renvirio_Dialog).setTitle(R.string.gender_edit_title)
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the displayed text changes; the chosen gender is read back from
                        // this text when the profile is saved.
                        switch (which) {
                        case 0:
                            mGenderTv.setText(Gender.MALE.getText(ProfileEditActivity.this));
                            break;

                        case 1:
                            mGenderTv.setText(Gender.FEMALE.getText(ProfileEditActivity.this));
                            break;

                        default:
                            break;
                        }
                    }
                }).show();

    }

    /**
     * Reads every field and returns false without side effects if any check fails. Otherwise it
     * broadcasts the edited info, starts the server update and returns true. For example, a
     * non-empty trip is checked and sent only for users who are not daren; for daren users the
     * trip is "".
     */
    private boolean saveInfos() {

        String uid = mUserInfo.getId();
        String name = mNameEt.getText().toString();
        Gender gender = Gender.getGenderFromText(this, mGenderTv.getText().toString());
        String address = mAddressEt.getText().toString();
        String nation = mNationEt.getText().toString();
        String occupation = mOccupationEt.getText().toString();
        String intro = mIntroEt.getText().toString();

        // The checks stop at the first failure, so for an invalid name the address, nation,
        // occupation and intro are not checked.
        if (!Utils.checkNameValid(name, false)
                || !Utils.checkAddressValid(address)
                || !Utils.checkNationValid(nation)
                || !Utils.checkOccupationValid(occupation)
                || !Utils.checkIntroValid(intro)) {
            return false;
        }

        String trip = "";
        if (!UserUtils.isDaren(mUserInfo)) {
            trip = mTripEt.getText().toString();

            if (!Utils.checkTripValid(trip)) {
                return false;
            }
        }

        // The edits go to a copy, so mUserInfo keeps the values the screen opened with until the
        // server answers.
        UserInfo userInfo = mUserInfo.copy();

        userInfo.setNickname(name);
        userInfo.setGender(gender);
        userInfo.setLocation(address);
        userInfo.setNation(nation);
        userInfo.setOccupation(occupation);
        userInfo.setDescription(intro);
        userInfo.setTrip(trip);

        // This first broadcast is sent before the server confirms anything, so listeners see the
        // edited values right away.
        Utils.sendUpdateUserInfoBroadcast(this, userInfo);

        // The application context is used because the activity finishes as soon as this method
        // returns true, while the task and its callback run later.
        new EditUserInfoTask(RenvirioApplication.mContext, uid, name, gender.getValue(), address, nation, occupation,
                intro, trip, new EditUserInfoTask.EditUserInfoTaskResult() {
                    @Override
                    public void onTaskResult(UserInfoResult result) {
                        // On success mUserInfo becomes the server's version. Otherwise it is still
                        // the pre-edit info, so the broadcast below sends the old values again
                        // after the edited ones.
                        if (ErrorToast.getInstance().checkNetResult(result)) {
                            mUserInfo = result.getUserinfo();
                        }

                        Utils.sendUpdateUserInfoBroadcast(RenvirioApplication.mContext, mUserInfo);
                    }
                }).execute();

        return true;
    }

    /**
     * The screen closes only when saveInfos accepted the input; after a failed check the form
     * stays open.
     */
    private void saveProfileEdit() {

        if (saveInfos()) {
            finish();
        }
    }

}
