/*
 * A chat screen for one order, built on ChatActivity, with two modes chosen by the boolean intent
 * extra under EXTRA_ORDER_RECEIVER. The receiver side sends a greeting on first creation and ends
 * the order through a confirmation dialog. The other side ends it through a rating dialog and can
 * call the inherited phone number. The back key and the left title button both lead to done().
 * Each dialog is built on first use and then reused, and closeOrder() starts the finish task,
 * records the order and clears the static sActive flag.
 */
package com.renvirio.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvirio.android.center.OrderCenter;
import com.renvirio.android.dialog.TDialog;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.PointsResult;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.task.CommentTranslateTask;
import com.renvirio.android.task.FinishTranslateTask;
import com.renvirio.android.util.PointsToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TitleBar;

public class OrderChatActivity extends ChatActivity {

	/**
	 * Set true at the end of every onCreate; within this class it is set back to false only in
	 * closeOrder(), so leaving the screen any other way leaves it true.
	 */
	public static boolean sActive = false;

	/**
	 * Intent extra key; an absent extra reads as false, meaning the non-receiver side.
	 */
	public static String EXTRA_ORDER_RECEIVER = "receiver";

	private TDialog mPhoneDialog;
	private EditText mCommentEt;
	private RatingBar mRatingRb;
	private TDialog mRatingDialog;
	private TDialog mCloseDialog;

	private boolean mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mReceiver = getIntent().getBooleanExtra(EXTRA_ORDER_RECEIVER, false);
		// The phone button appears only on the non-receiver side and only when the inherited phone
		// value is non-empty.
		mTitleBar.setRightVisible(!mReceiver && !TextUtils.isEmpty(phone));

		// A recreated screen has greeted already.
		if (mReceiver && savedInstanceState == null) {
			sendText(getString(R.string.order_receiver_hello));
		}

		sActive = true;
	}

	@Override
	protected void initView() {
		super.initView();

		mTitleBar.initTitleBar(TitleBar.LeftType.TEXT_CANCEL, "", TitleBar.RightType.ICON_PHONE);

		mTitleBar.setLeftClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				done();
			}
		});

		mTitleBar.setRightClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTelephoneDialog();
			}
		});
	}

	/**
	 * Both branches only show a dialog; the activity finishes only when that dialog's OK button is
	 * pressed, and cancelling keeps the chat open.
	 */
	private void done() {
		if (mReceiver) {
			showCloseDialog();
		} else {
			showRatingDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the activity cannot finish without going through
		// a dialog; other keys go to the parent class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			done();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the grade and comment for the current order type; the callback is empty, so the
	 * outcome never reaches the screen.
	 */
	private void ratingOrder(float grade, String comment) {
		CommentTranslateTask task = new CommentTranslateTask(getApplicationContext(), type, grade,
				comment, new CommentTranslateTask.CommentTranslateTaskResult() {

					@Override
					public void onTaskResult(ResultBean resultBean) {

					}
				});

		task.execute();
	}

	private void closeOrder() {
		// Held in a final local so the callback uses the same id that was passed to the task.
		final String uid = LoginUser.getId();

		FinishTranslateTask task = new FinishTranslateTask(getApplicationContext(), uid, type,
				new FinishTranslateTask.FinishTranslateTaskResult() {

					@Override
					public void onTaskResult(PointsResult pointsResult) {
						if (pointsResult != null && pointsResult.isSuccessful()) {
							// Gold takes precedence: with gold 5 and money 3, only the gold toast
							// and gold broadcast happen; money is used only when gold is 0 or
							// less.
							if (pointsResult.getGold() > 0) {
								PointsToast.show(1, pointsResult.getGold());
								Utils.sendAddGoldBroadcast(RenvirioApplication.mContext, uid,
										pointsResult.getGold());
							} else if (pointsResult.getMoney() > 0) {
								PointsToast.show(0, pointsResult.getMoney());
								Utils.sendAddMoneyBroadcast(RenvirioApplication.mContext, uid,
										pointsResult.getMoney());
							}
						}
					}
				});
		task.execute();

		// Runs right after the task is started, without waiting for its result.
		OrderCenter.getInstance().insertOrder(this, type);

		sActive = false;
	}

	private void showRatingDialog() {
		// mRatingRb and mCommentEt are assigned only inside this block, so ratingOrder() can read
		// them only after the dialog has been built here.
		if (mRatingDialog == null) {
			mRatingDialog = new TDialog(this, new TDialog.OnDialogButtonClickListener() {

				@Override
				public void onOkClick(TDialog dialog) {
					dialog.dismiss();
					closeOrder();
					ratingOrder(mRatingRb.getRating(),
							mCommentEt.getText() == null ? "" : mCommentEt.getText().toString());
					OrderChatActivity.this.finish();
				}

				@Override
				public void onCancelClick(TDialog dialog) {

				}
			});
			mRatingDialog.setTitle(R.drawable.icon_order_comment);

			View view = View.inflate(this, R.layout.view_order_rating, null);
			mRatingRb = (RatingBar) view.findViewById(R.id.rb_order_rating);
			mCommentEt = (EditText) view.findViewById(R.id.et_order_comment);

			mRatingDialog.setView(view);
		}

		// Stops a repeated back press from showing the same dialog a second time.
		if (!mRatingDialog.isShowing()) {
			mRatingDialog.show();
		}
	}

	private void showTelephoneDialog() {
		if (mPhoneDialog == null) {
			mPhoneDialog = new TDialog(this, new TDialog.OnDialogButtonClickListener() {

				@Override
				public void onOkClick(TDialog dialog) {
					dialog.dismiss();
					// ACTION_CALL dials the number directly rather than opening the dialer, and
					// Android requires the CALL_PHONE permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent);
				}

				@Override
				public void onCancelClick(TDialog dialog) {

				}
			});
			mPhoneDialog.setTitle(R.drawable.icon_order_telephone);

			View view = View.inflate(this, R.layout.view_telephone, null);
			TextView locationTv = (TextView) view.findViewById(R.id.tv_tel_loacion);
			locationTv.setText(getString(R.string.order_phone_location, LoginUser.getCountry(this)
					.getCountryNameCn()));

			mPhoneDialog.setView(view);
		}

		if (!mPhoneDialog.isShowing()) {
			mPhoneDialog.show();
		}
	}

	private void showCloseDialog() {
		if (mCloseDialog == null) {
			mCloseDialog = new TDialog(this, new TDialog.OnDialogButtonClickListener() {

				@Override
				public void onOkClick(TDialog dialog) {
					dialog.dismiss();
					closeOrder();
					finish();
				}

				@Override
				public void onCancelClick(TDialog dialog) {

				}
			});
			mCloseDialog.setTitle(R.drawable.icon_order_success);
			mCloseDialog.setView(R.layout.view_order_close);
		}

		if (!mCloseDialog.isShowing()) {
			mCloseDialog.show();
		}
	}
}
