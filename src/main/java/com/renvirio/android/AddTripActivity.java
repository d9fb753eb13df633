/*
 * Collects a trip's cities, start and end dates and a description, creates it on the server
 * through CreateTripTask, and returns the created trip under "trip". Cities come from
 * CityListActivity through startActivityForResult and onActivityResult. The dates come from two
 * DatePickerDialogs, which write into mStartDate and mEndDate as epoch milliseconds. The optional
 * "group" extra decides the title bar buttons, whether Skip is shown, and which ids and country go
 * into the request. save() checks the inputs in order and converts the dates to seconds before
 * starting the task.
 */
package com.renvirio.android;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvirio.android.model.City;
import com.renvirio.android.model.Country;
import com.renvirio.android.model.Group;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.TripResult;
import com.renvirio.android.task.CreateTripTask;
import com.renvirio.android.task.CreateTripTask.CreateTripTaskResult;
import com.renvirio.android.util.Constants;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.view.TitleBar;
import com.renvirio.android.view.TitleBar.LeftType;
import com.renvirio.android.view.TitleBar.RightType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddTripActivity extends BaseActivity {

    /**
     * Request code for the city picker; onActivityResult acts only on this code, and only when the
     * result is OK.
     */
    public static final int REQUEST_ADD_CITIES = 101;

    private TextView mSkipTv;

    private LinearLayout mSaveLt;

    private TitleBar mTitleBar;

    private TextView mCityTitleTv;

    private TextView mCityContentTv;

    private LinearLayout mCityLt;

    private TextView mDateStartTitleTv;

    private TextView mDateStartContentTv;

    private LinearLayout mDateStartLt;

    private TextView mDateEndTitleTv;

    private TextView mDateEndContentTv;

    private LinearLayout mDateEndLt;

    private EditText mDescEt;

    private InputMethodManager mInputMethodManager;

    /**
     * Null when no "group" extra was passed; then the ids sent are empty strings and the logged-in
     * user's country is used.
     */
    private Group mGroup;

    private ArrayList<City> mCities = new ArrayList<City>();

    /**
     * Epoch milliseconds. Both dates start at the current moment, and a date picked in a dialog
     * sets midnight local time of that day.
     */
    private long mStartDate;

    private long mEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_trip);

        mGroup = getIntent().getParcelableExtra("group");

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);

        // With no group, or a group the user is already in, the title bar gets a Cancel button and
        // Skip is hidden further down. Otherwise the bar has no left button, and Skip is the way
        // to leave without a trip.
        if (mGroup == null || mGroup.isIngroup()) {
            mTitleBar.initTitleBar(LeftType.TEXT_CANCEL, R.string.titlebar_add_trip,
                    RightType.NONE);
            mTitleBar.setLeftClick(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mTitleBar.initTitleBar(LeftType.NONE, R.string.titlebar_add_trip, RightType.NONE);
        }

        mCityLt = (LinearLayout) findViewById(R.id.lt_city);
        mCityTitleTv = (TextView) findViewById(R.id.tv_city_title);
        mCityContentTv = (TextView) findViewById(R.id.tv_city_content);

        mDateStartLt = (LinearLayout) findViewById(R.id.lt_date_start);
        mDateStartTitleTv = (TextView) findViewById(R.id.tv_date_start_title);
        mDateStartContentTv = (TextView) findViewById(R.id.tv_date_start_content);

        mDateEndLt = (LinearLayout) findViewById(R.id.lt_date_end);
        mDateEndTitleTv = (TextView) findViewById(R.id.tv_date_end_title);
        mDateEndContentTv = (TextView) findViewById(R.id.tv_date_end_content);

        mDescEt = (EditText) findViewById(R.id.et_desc);

        mSkipTv = (TextView) findViewById(R.id.tv_skip);

        mSaveLt = (LinearLayout) findViewById(R.id.lt_save);

        setText(mCityTitleTv, R.string.add_trip_city);
        setText(mDateStartTitleTv, R.string.add_trip_date_start);
        setText(mDateEndTitleTv, R.string.add_trip_date_end);

        mCityLt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectCity();
            }
        });

        // Today's year, month and day fill both date labels. They are also captured as the fixed
        // starting values of both dialogs, so a dialog always opens on today, not on the date
        // picked last.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        Date today = new Date();
        calendar.setTime(today);

        mStartDate = today.getTime();
        mEndDate = today.getTime();

        // Calendar.MONTH is zero-based; getDateString adds one for display.
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        mDateStartContentTv.setText(getDateString(year, month, day));
        mDateEndContentTv.setText(getDateString(year, month, day));

        mDateStartLt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(AddTripActivity.this,
                        new OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                                // Hours, minutes and seconds are set to zero, but the milliseconds
                                // field is not cleared here. save() drops it by dividing by 1000.
                                calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                                mStartDate = calendar.getTime().getTime();
                                mDateStartContentTv.setText(getDateString(year, monthOfYear,
                                        dayOfMonth));
                            }
                        }, year, month, day);
                // The dialog can still be cancelled with its own buttons; touches outside it are
                // ignored.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });

        mDateEndLt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(AddTripActivity.this,
                        new OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                                calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                                mEndDate = calendar.getTime().getTime();
                                mDateEndContentTv.setText(getDateString(year, monthOfYear,
                                        dayOfMonth));
                            }
                        }, year, month, day);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });

        // Skip finishes with RESULT_OK and an Intent that has no "trip" extra. The caller can tell
        // a skip from a created trip only by that missing extra.
        mSkipTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }
        });

        mSaveLt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Uses the same condition as the title bar setup: visible only when a group was passed and
        // the user is not in it.
        mSkipTv.setVisibility((mGroup == null || mGroup.isIngroup()) ? View.GONE : View.VISIBLE);
    }

    /**
     * A cancelled picker leaves the earlier city selection as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_CITIES: {
                    ArrayList<City> cities = data.getParcelableArrayListExtra("cities");
                    // Refills the same list object rather than replacing it, so the list passed to
                    // the next selectCity call holds the current selection.
                    mCities.clear();
                    mCities.addAll(cities);
                    mCityContentTv.setText(UserUtils.getTripsStringFromCities(mCities));

                    break;
                }
            }
        }
    }

    /**
     * Colours only the first character of the string with tb_blue; the string needs at least one
     * character for the span range 0 to 1.
     */
    private void setText(TextView tv, int resId) {
        SpannableStringBuilder style = new SpannableStringBuilder(getString(resId));
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tb_blue)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(style);
    }

    /**
     * Hides the keyboard, then opens the city list with the current selection, the city cap and a
     * country. The country comes from the group if there is one, otherwise from the logged-in
     * user. "change_country" is passed as false.
     */
    private void selectCity() {
        setInputMethodVisibility(false);
        Intent intent = new Intent(this, CityListActivity.class);
        intent.putExtra("change_country", false);
        intent.putExtra("max_count", Constants.TRIP_CITY_MAX_COUNT);
        intent.putExtra("country", (mGroup == null) ? LoginUser.getCountry(this) : mGroup
                .getCountry());
        intent.putParcelableArrayListExtra("cities", mCities);
        startActivityForResult(intent, REQUEST_ADD_CITIES);
    }

    /**
     * Acts on whichever view has focus; with no focused view it does nothing. The keyboard is
     * hidden only if the input method is active for that view.
     */
    private void setInputMethodVisibility(boolean isOpen) {
        if (mInputMethodManager != null && getCurrentFocus() != null) {
            if (isOpen) {
                mInputMethodManager.showSoftInput(getCurrentFocus(), 0);
            } else {
                if (mInputMethodManager.isActive(getCurrentFocus())) {
                    mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Checks run in order: at least one city, then a start date not after the end date. Only after
     * both pass is the progress shown and the request sent.
     */
    private void save() {
        if (mCities.isEmpty()) {
            ErrorToast.getInstance().showErrorMessage(R.string.add_trip_error_prompt);
            return;
        }

        // Compares whole seconds, so the milliseconds left over by the date picker do not count.
        // Example: start and end both picked as the same day give equal second values, and the
        // check passes.
        if (mStartDate / 1000 > mEndDate / 1000) {
            ErrorToast.getInstance().showErrorMessage(R.string.add_trip_error_date);
            return;
        }

        showProgress(R.string.add_trip_prompt);
        // Without a group, both group identifiers are sent as empty strings.
        String gid;
        if (mGroup == null) {
            gid = "";
        } else {
            gid = mGroup.getId();
        }

        String groupid;
        if (mGroup == null) {
            groupid = "";
        } else {
            groupid = mGroup.getGroupid();
        }

        Country country;
        if (mGroup == null) {
            country = LoginUser.getCountry(this);
        } else {
            country = mGroup.getCountry();
        }

        // The dates go to the task as seconds. The dialog finishes with RESULT_OK only when
        // ErrorToast accepts the result; otherwise it stays open for another try.
        new CreateTripTask(this, LoginUser.getId(), gid, groupid, country, mCities, mStartDate / 1000,
                mEndDate / 1000, mDescEt.getText().toString(), new CreateTripTaskResult() {

                    @Override
                    public void onTaskResult(TripResult result) {
                        dismissProgress();
                        if (ErrorToast.getInstance().checkNetResult(result)) {
                            Intent data = new Intent();
                            data.putExtra("trip", result.getTrip());
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                }).execute();
    }

    /**
     * Builds an unpadded year-month-day label with the month shifted to one-based; month index 8
     * and day 3 give a string ending in "-9-3".
     */
    private String getDateString(int year, int month, int day) {
        return year + "-" + (month + 1) + "-" + day;
    }
}
