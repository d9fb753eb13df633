/*
 * Plays a waiting animation after a question is sent. Half a second after creation, an image
 * starts spinning and a counter climbs toward the EXTRA_NOTIFY_NUM total, after which the screen
 * closes itself with a success toast. Each frame is a new RotateRunable posted on the image view
 * every 10 ms. Each frame rotates the image by the time elapsed since mTimeStart and advances the
 * shared mCurrentNumber and mIncrease. The points line shows the question's cost and the user's
 * balance only for a logged-in user when that cost is positive.
 */
package com.renvirio.android;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirio.android.model.AppInfo;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TitleBar;
import com.renvirio.android.view.TitleBar.LeftType;
import com.renvirio.android.view.TitleBar.RightType;

import java.util.Random;

public class SendQuestionResultActivity extends BaseActivity {

    public static final String EXTRA_NOTIFY_NUM = "EXTRA_NOTIFY_NUM";
    private static final int ROUND_SECOND = 5;
    private static final int NUMBER_INCREASE_TIME = 1000;
    private static final int ROTATE_DELAYED_TIME = 10;
    private static final int RANDOM_STEP_BOUND = 5;
    /**
     * Degrees per millisecond: 360*5 / (1000*25.0) = 1800 / 25000 = 0.072, which is 72 degrees a
     * second, or one full turn every 5 seconds.
     */
    private static final float ANGLE_PER_MILLISENCOND = 360 * ROUND_SECOND / (NUMBER_INCREASE_TIME * 25.0f);

    private int mTotal;
    private int mIncrease;
    private int mCurrentNumber;
    private long mTimeStart;

    private TitleBar mTitleBar;

    private ImageView mNotifyMiddleIv;
    private TextView mNotifyFontNumTv;
    private TextView mConsumePointsTv;
    private TextView mQuestionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_question_result);

        // A missing extra gives 0, so the first frame already meets the total and the screen
        // closes about 10 ms after spinning starts.
        this.mTotal = getIntent().getIntExtra(EXTRA_NOTIFY_NUM, 0);

        this.mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        this.mTitleBar.initTitleBar(LeftType.TEXT_CANCEL, R.string.titlebar_asking_help, RightType.NONE);
        this.mTitleBar.setLeftClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.mNotifyMiddleIv = (ImageView) findViewById(R.id.iv_notify_middle);
        this.mNotifyFontNumTv = (TextView) findViewById(R.id.tv_notify_font_num);
        this.mConsumePointsTv = (TextView) findViewById(R.id.tv_consume_points);

        if (LoginUser.isLogin(SendQuestionResultActivity.this)
                && AppInfo.getInstance().getQuestiosnDecMoney() > 0) {
            this.mConsumePointsTv.setText(getString(R.string.question_result_consume_money,
                    Utils.getMoney(AppInfo.getInstance().getQuestiosnDecMoney()),
                    Utils.getMoney(LoginUser.getUser(SendQuestionResultActivity.this).getMoney())));
        } else {
            this.mConsumePointsTv.setText(R.string.send_question_result_lookaround);
        }
        this.mQuestionTv = (TextView) findViewById(R.id.tv_question);
        this.mQuestionTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.goPage(SendQuestionResultActivity.this, 0);
            }
        });

        this.mNotifyFontNumTv.setText(String.valueOf(0));

        // The start time is taken when the first frame is scheduled, 500 ms after creation, and
        // every later frame measures its elapsed time from it.
        mNotifyMiddleIv.postDelayed(new Runnable() {

            @Override
            public void run() {
                mTimeStart = System.currentTimeMillis();
                mNotifyMiddleIv.postDelayed(new RotateRunable(), ROTATE_DELAYED_TIME);
            }
        }, 500);

    }

    private class RotateRunable implements Runnable {

        @Override
        public void run() {
            Matrix matrix = new Matrix();
            long timeDiff = System.currentTimeMillis() - mTimeStart;
            // The angle comes from total elapsed time rather than from a per-frame increment, so
            // late frames do not slow the spin; the pivot is the view's centre.
            matrix.postRotate(ANGLE_PER_MILLISENCOND * timeDiff, mNotifyMiddleIv.getWidth() / 2.0f, mNotifyMiddleIv.getHeight() / 2.0f);
            mNotifyMiddleIv.setImageMatrix(matrix);

            mCurrentNumber = getNumber(timeDiff);
            mNotifyFontNumTv.setText(String.valueOf(mCurrentNumber));

            // Frames keep being posted until the counter reaches the total; the final post closes
            // the screen only if it is not already finishing.
            if (mCurrentNumber < mTotal) {
                mNotifyMiddleIv.postDelayed(new RotateRunable(), ROTATE_DELAYED_TIME);
            } else {
                mNotifyMiddleIv.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            finish();
                            ErrorToast.getInstance().showErrorMessage(R.string.toast_send_question_success);
                        }
                    }
                }, ROTATE_DELAYED_TIME);
            }
        }

        private int getNumber(long timeDiff) {
            int number = 0;
            // Steps at most once per whole second. mIncrease records the last second that stepped,
            // and a frame in a later second adds a random 0 to 4, clamped to mTotal, so a second
            // may add nothing and a frame that skips several seconds still steps once. E.g. with a
            // total of 6, at 1.2 s the count may go from 0 to 3, and at 2.05 s it reaches 6 if 3
            // or 4 is drawn.
            if ((timeDiff / NUMBER_INCREASE_TIME) > mIncrease) {
                Random random = new Random();
                number = mCurrentNumber + random.nextInt(RANDOM_STEP_BOUND);
                mIncrease = (int) (timeDiff / NUMBER_INCREASE_TIME);
                if (number >= mTotal) {
                    number = mTotal;
                }
            } else {
                number = mCurrentNumber;
            }
            return number;
        }
    }
}
