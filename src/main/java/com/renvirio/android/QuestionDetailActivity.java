/*
 * Shows one question with its paged answers, taking either a parcelled Question or only its id
 * from the intent, and finishing when neither gives a non-empty id. Each page load runs
 * AllAnswerTask, and a question in its result replaces mQuestion. updateHeader then maps the
 * question's state to the headers and the answer bar. The favorite and close menu actions run
 * server tasks whose success sends a broadcast. The receiver registered in onCreate and removed in
 * onDestroy applies those broadcasts, and answer and rush broadcasts from other screens, to
 * mQuestion, so the header changes when the broadcast arrives rather than when a task starts.
 */
package com.renvirio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.renvirio.android.adapter.AnswerResultListAdapter;
import com.renvirio.android.center.ShareCenter;
import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.dialog.QuestionDetailMenuDialog;
import com.renvirio.android.dialog.ShareMenuDialog;
import com.renvirio.android.dialog.TDialog;
import com.renvirio.android.model.AnswerResultList;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.task.AllAnswerTask;
import com.renvirio.android.task.CancelFavoriteQuestionTask;
import com.renvirio.android.task.CloseQuestionTask;
import com.renvirio.android.task.FavoriteQuestionTask;
import com.renvirio.android.task.RePieOrderTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.AnswerNumView;
import com.renvirio.android.view.QuestionDetailHeaderView;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

public class QuestionDetailActivity extends BaseActivity {

	private TitleBar mTitleBar;
	private TListView mPullDownView;
	
	private AnswerResultListAdapter mAdapter;
	
	/**
	 * Null until the first page load returns a question when the activity was opened with only an
	 * id; it is checked for null before use.
	 */
	private Question mQuestion;
	/**
	 * Non-empty once onCreate passes its checks; every task uses it, and each broadcast's
	 * question_id extra must equal it.
	 */
	private String mQuestionId;
	private AllAnswerTask mTask;
	
	private QuestionDetailHeaderView mQuestionDetailHeaderView;
	private AnswerNumView mAnswerNumHeaderView;
	
	private LinearLayout mAnswerLt;
	/**
	 * A second answer-count bar fixed in the layout, outside the list. The onScroll listener shows
	 * it once the header copy above has scrolled away.
	 */
	private AnswerNumView mAnswerNumView;
	
	private BroadcastReceiver mReceiver;
	/**
	 * Built on the first showOrderDialog call and reused afterwards.
	 */
	private TDialog mOrderDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_detail);
		
		mQuestion = getIntent().getParcelableExtra("question");
		mQuestionId = getIntent().getStringExtra("question_id");
		
		if (mQuestion == null && TextUtils.isEmpty(mQuestionId)) {
			finish();
			return;
		}
		
		// A parcelled question's own id takes precedence over the id extra. The second check below
		// catches a question whose id is empty.
		if (mQuestion != null) {
			mQuestionId = mQuestion.getId();
		}
		
		if (TextUtils.isEmpty(mQuestionId)) {
			finish();
			return;
		}
		
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_question_detail,
				TitleBar.RightType.ICON_MORE);
		mTitleBar.setLeftClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.setRightClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same service flag decides whether the order entry and the close entry are
				// offered. With no question loaded yet, the menu shows the question as not
				// favorited.
				boolean isService = UserUtils.isService(LoginUser.getUser(QuestionDetailActivity.this));
				showMenuMoreDialog(mQuestion != null && mQuestion.isSave(), isService, isService);
			}
		});
		
		mAnswerLt = (LinearLayout) findViewById(R.id.lt_answer);
		mAnswerLt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goAnswer();
			}
		});
		
		mPullDownView = (TListView) findViewById(R.id.pd_answer);
		mPullDownView.setEmptyType(TEmptyView.Type.QUESTION_DETAIL);
		mPullDownView.setDivider(getResources().getDrawable(R.drawable.bg_divider));
		mPullDownView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.tb_divider_height));
		
		mQuestionDetailHeaderView = new QuestionDetailHeaderView(this);
		mAnswerNumHeaderView = new AnswerNumView(this);
		
		// Headers are added in order: the question detail first, then its answer count, both above
		// the answers.
		mPullDownView.addHeaderView(mQuestionDetailHeaderView);
		mPullDownView.addHeaderView(mAnswerNumHeaderView);
		
		mAnswerNumView = (AnswerNumView) findViewById(R.id.v_answer_num);
		
		mAdapter = new AnswerResultListAdapter(this, mQuestion);
		mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {
			
			@Override
			public void loadPageData(int page) {
				loadData(page);
			}
		});
		
		mPullDownView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Once the first visible row is past position 0, the pinned count bar appears. At
				// the top it is hidden again. updateHeader also makes it visible, and the next
				// scroll event corrects that.
				if (firstVisibleItem > 0) {
					mAnswerNumView.setVisibility(View.VISIBLE);
				} else {
					mAnswerNumView.setVisibility(View.GONE);
				}
			}
		});
		
		// 设置回调
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts are ignored while no question is loaded. Each branch also requires
				// the question_id extra to match this screen.
				if (mQuestion != null) {
					if ("answer_success".equals(intent.getAction())) {
						if (mQuestionId.equals(intent.getStringExtra("question_id"))) {
							// Raises the count by one, e.g. 7 becomes 8, then reloads the list so
							// the new answer appears.
							mQuestion.setAnswerNum(mQuestion.getAnswerNum() + 1);
							updateHeader();
							
							mPullDownView.reload();
						}
					} else if ("favorite_success".equals(intent.getAction())) {
						if (mQuestionId.equals(intent.getStringExtra("question_id"))) {
							mQuestion.setSave(true);
							// Marks the question saved and raises the save count, e.g. 4 becomes
							// 5. The unfavorite branch below reverses both.
							mQuestion.setSaveNum(mQuestion.getSaveNum() + 1);
							updateHeader();
						}
					} else if ("unfavorite_success".equals(intent.getAction())) {
						if (mQuestionId.equals(intent.getStringExtra("question_id"))) {
							mQuestion.setSave(false);
							mQuestion.setSaveNum(mQuestion.getSaveNum() - 1);
							updateHeader();
						}
					} else if ("close_success".equals(intent.getAction())) {
						if (mQuestionId.equals(intent.getStringExtra("question_id"))) {
							// Sets the reply flag to "f", then refreshes the header and reloads
							// the answers.
							mQuestion.setReply("f");
							updateHeader();
							
							mPullDownView.reload();
						}
					} else if ("rush_question".equals(intent.getAction())) {
						if (mQuestionId.equals(intent.getStringExtra("question_id"))) {
							// A missing "success" extra counts as a failure and sets belong to
							// "f".
							boolean success = intent.getBooleanExtra("success", false);
							
							if (success) {
								mQuestion.setBelong("t");
							} else {
								mQuestion.setBelong("f");
							}
							updateHeader();
							
							mPullDownView.reload();
						}
					}
				}
			}
		};
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("answer_success");
		intentFilter.addAction("favorite_success");
		intentFilter.addAction("unfavorite_success");
		intentFilter.addAction("close_success");
		intentFilter.addAction("rush_question");
		// Registered only after the early-finish checks pass, so mReceiver stays null on those
		// paths and onDestroy skips unregistering.
		registerReceiver(mReceiver, intentFilter);
		
		// Runs before the first load so that the headers and answer bar are hidden when only an id
		// is known, and filled at once when a question was parcelled.
		updateHeader();
		mPullDownView.firstUpdate();
	}
	
	private void loadData(int page) {
		
		// mTask holds only the most recent page task. Its result goes to setResultInfo.
		mTask = new AllAnswerTask(RenvirioApplication.mContext, LoginUser.getId(), mQuestionId, page, new AllAnswerTask.AllAnswerTaskResult() {

			@Override
			public void onTaskResult(AnswerResultList result) {
				setResultInfo(result);
			}

		});
		mTask.execute();
	}
	
	private void setResultInfo(AnswerResultList result) {
		ErrorToast.getInstance().checkNetResult(mPullDownView, result, false);
		
		// Only a non-null question replaces the current one, so a failed page keeps the old header
		// content.
		if (result != null && result.getQuestion() != null) {
			mQuestion = result.getQuestion();
			
			updateHeader();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * go answer
	 */
	private void goAnswer() {
		// 开始回答
		if (mQuestion != null) {
			// A question that isn't accepting replies shows the question_closed message instead of
			// opening the answer composer.
			if (!mQuestion.isReply()) {
				ErrorToast.getInstance().showErrorMessage(R.string.question_closed);
				return;
			}

			Intent intent = new Intent(this, SendActivity.class);
			intent.putExtra("composer_type", BaseComposer.ComposerType.SEND_ANSWER.getValue());
			intent.putExtra("title", getString(R.string.requestion));
			intent.putExtra("question", mQuestion);
			startActivity(intent);
		}
	}
	
	/**
	 * 更多菜单
	 */
	private void showMenuMoreDialog(boolean faved, boolean orderVisible, boolean closeVisible) {
		// Menu results map to actions as follows: 0 toggles favorite, 1 shares, 2 asks to re-order
		// and 3 closes. Any other value does nothing.
		QuestionDetailMenuDialog dialog = new QuestionDetailMenuDialog(this, faved, orderVisible, closeVisible, new QuestionDetailMenuDialog.DialogItemListener() {

			@Override
			public void onClick(int result) {
				if (result == 0) {
					saveQuestion();
				} else if (result == 1) {
					showShareDialog();
				} else if (result == 2) {
					showOrderDialog();
				} else if (result == 3) {
					closeQuestion();
				}
			}
		});
		
		dialog.show();
	}
	
	/**
	 * show Share Dialog
	 */
	private void showShareDialog() {
		if (mQuestion != null) {
			// Sets the shared ShareCenter's type, channel and question id before the dialog opens.
			ShareCenter.getInstance().setType("question");
			ShareCenter.getInstance().setChannel("");
			ShareCenter.getInstance().setQuestionId(mQuestion.getId());
			Bundle bundle = new Bundle();
			bundle.putParcelable("question", mQuestion);
			
			ShareMenuDialog dialog = new ShareMenuDialog(this, mQuestion.getTitle(), "我觉得这个问题很有趣，推荐给你看~", getIcon(), getUrl(), 3, bundle);
			dialog.show();
		}
	}
	
	private Bitmap getIcon() {
		// The launcher icon resource must be a BitmapDrawable, or this cast throws
		// ClassCastException.
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher);
		return drawable.getBitmap();
	}
	
	private String getUrl() {
		// Builds the share link by appending the question id.
		return "https://www.app.example/adminqps/index.php?m=home&c=indexs&a=questiondetail&question_id=" + mQuestionId;
	}
	
	/**
	 * 收藏
	 */
	private void saveQuestion() {
		if (mQuestion != null) {
			// A user who isn't logged in sees the save prompt and is sent to login, and no task
			// runs.
			if (!LoginUser.isLogin(this)) {
				ErrorToast.getInstance().showErrorMessage(R.string.pre_save_str);
			
				Utils.login(this);
			} else {
				final String uid = LoginUser.getId();
				// The current saved flag picks the action: saved questions are unfavorited and
				// others are favorited.
				if (mQuestion.isSave()) {
					CancelFavoriteQuestionTask task = new CancelFavoriteQuestionTask(getApplicationContext(), uid, mQuestionId, new CancelFavoriteQuestionTask.CancelFavoriteQuestionTaskResult() {

						@Override
						public void onTaskResult(ResultBean result) {
							if (ErrorToast.getInstance().checkNetResult(result)) {
								// On success the broadcast reaches this screen's receiver, which
								// clears the saved flag and lowers the count.
								Utils.sendUnfavoriteBroadcast(getApplicationContext(), uid, mQuestionId);
							}
						}
					});
					task.execute();
				} else {
					FavoriteQuestionTask task = new FavoriteQuestionTask(getApplicationContext(), uid, mQuestionId, new FavoriteQuestionTask.FavoriteQuestionTaskResult() {

						@Override
						public void onTaskResult(ResultBean result) {
							if (ErrorToast.getInstance().checkNetResult(result, new ErrorToast.OnResultListener() {
								
								@Override
								public void onNetError(String error) {
									ErrorToast.getInstance().showErrorMessage(error);
									// A network error shows its message and leaves the question
									// marked as not saved.
									mQuestion.setSave(false);
								}
							})) {
								Utils.sendFavoriteBroadcast(getApplicationContext(), uid, mQuestionId);
							}
						}
					});
					task.execute();
				}
			}
		}
	}
	
	/**
	 * 自主CLOSE
	 */
	private void closeQuestion() {
		if (mQuestion != null) {
			final String uid = LoginUser.getId();
			CloseQuestionTask task = new CloseQuestionTask(getApplicationContext(), uid, mQuestionId, new CloseQuestionTask.CloseQuestionTaskResult() {

				@Override
				public void onTaskResult(ResultBean result) {
					if (ErrorToast.getInstance().checkNetResult(result)) {
						Utils.sendCloseBroadcast(getApplicationContext(), uid, mQuestionId);
					}
				}
			});
			task.execute();
		}
	}
	
	/**
	 * 重新定制
	 */
	private void showOrderDialog() {
		// The OK button dismisses the dialog before calling reOrder. The cancel callback adds no
		// action of its own.
		if (mOrderDialog == null) {
			mOrderDialog = new TDialog(this, new TDialog.OnDialogButtonClickListener() {
				
				@Override
				public void onOkClick(TDialog dialog) {
					// OK
					dialog.dismiss();
					reOrder();
				}
				
				@Override
				public void onCancelClick(TDialog dialog) {
					// Cancel
				}
			});

			mOrderDialog.setTitle(R.drawable.icon_question_order);

			View orderView = View.inflate(this, R.layout.view_question_order, null);
			
			mOrderDialog.setView(orderView);
		}
		
		// Skips show when the reused dialog is already on screen, so it is never shown twice.
		if (!mOrderDialog.isShowing()) {
			mOrderDialog.show();
		}
	}
	
	/**
	 * 重新定制
	 */
	private void reOrder() {
		RePieOrderTask task = new RePieOrderTask(RenvirioApplication.mContext, LoginUser.getId(), mQuestionId, new RePieOrderTask.RePieOrderTaskResult() {
			
			@Override
			public void onTaskResult(ResultBean result) {
				// On success, the server's own message text is shown to the user.
				if (ErrorToast.getInstance().checkNetResult(result)) {
					ErrorToast.getInstance().showErrorMessage(result.getMessage());
				}
			}
		});
		
		task.execute();
	}
	
	private void updateHeader() {
		if (mQuestion == null) {
			mQuestionDetailHeaderView.setVisibility(View.GONE);
			mAnswerNumHeaderView.setVisibility(View.GONE);
			mAnswerNumView.setVisibility(View.GONE);
			mAnswerLt.setVisibility(View.GONE);
		} else {
			mQuestionDetailHeaderView.setVisibility(View.VISIBLE);
			mAnswerNumHeaderView.setVisibility(View.VISIBLE);
			mAnswerNumView.setVisibility(View.VISIBLE);
			
			mQuestionDetailHeaderView.update(mQuestion);
			mAnswerNumHeaderView.update(mQuestion);
			mAnswerNumView.update(mQuestion);
			
			// The answer bar appears only when the question accepts replies and its author's id
			// equals the logged-in user's id. getUserInfo must return non-null here.
			if (mQuestion.isReply()) {
				if (mQuestion.getUserInfo().getId().equals(LoginUser.getId())) {
					mAnswerLt.setVisibility(View.VISIBLE);
				} else {
					mAnswerLt.setVisibility(View.GONE);
				}
			} else {
				mAnswerLt.setVisibility(View.GONE);
			}
		}
	}
}
