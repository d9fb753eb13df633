package com.renvirio.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.NetUtils;
import com.renvirio.android.center.ComposerCenter;
import com.renvirio.android.center.ContactCenter;
import com.renvirio.android.center.ShareCenter;
import com.renvirio.android.composer.BaseComposer;
import com.renvirio.android.dialog.RewardDialog;
import com.renvirio.android.dialog.ShareMenuDialog;
import com.renvirio.android.dialog.TDialog;
import com.renvirio.android.dialog.TMenuDialog;
import com.renvirio.android.domain.InviteMessage;
import com.renvirio.android.fragment.BlogFragment;
import com.renvirio.android.fragment.MainFragment;
import com.renvirio.android.fragment.MasterFragment;
import com.renvirio.android.fragment.MessageListFragment;
import com.renvirio.android.fragment.ProfileFragment;
import com.renvirio.android.model.AppInfo;
import com.renvirio.android.model.AssistantResult;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.MessageUnread;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.model.UserInfoResult;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.task.GetAppInfoTask;
import com.renvirio.android.task.SendTranslateTask;
import com.renvirio.android.task.SendTripManagerTask;
import com.renvirio.android.util.ChatUtils;
import com.renvirio.android.util.CommonUtils;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.FastBlur;
import com.renvirio.android.util.LogUtils;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.AssistantPublishView;
import com.renvirio.android.view.TranslatePublishView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MainActivity extends BaseFragmentActivity implements
		EMMessageListener {
	public final static String EXTRA_PAGE_TYPE = "EXTRA_PAGE_TYPE";

	private long mBackFirstTime;

	private RelativeLayout mTabLts[] = new RelativeLayout[5];

	private TextView mTabTvs[] = new TextView[5];

	private Fragment[] mFragments = new Fragment[5];

	private int mCurrentTab = 0;

	private BroadcastReceiver mReceiver;

	private MyConnectionListener mConnectionListener = new MyConnectionListener();

	private MyGroupChangeListener mGroupChangeListener = new MyGroupChangeListener();

	private TextView mUnreadLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyPushMessageReceiver.start(getApplicationContext());
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		initView();

		setTabSelection(0);

		MobclickAgent
				.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, Utils
						.getUmengKey(this), Utils.getChannel(this),
						MobclickAgent.EScenarioType.E_UM_NORMAL));

		if (getIntent().getBooleanExtra("conflict", false)) {
			Utils.logout(this);
			showConflictDialog();
		}

		// 设置联系人变动监听
		EMClient.getInstance().contactManager().setContactListener(new MyContactListener());
		// 注册一个监听连接状态的listener
		EMClient.getInstance().addConnectionListener(mConnectionListener);
		// 注册群聊相关的listener
		EMClient.getInstance().groupManager().addGroupChangeListener(mGroupChangeListener);

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("share_success".equals(intent.getAction())) {
					ShareCenter.getInstance().share(
							RenvirioApplication.mContext, LoginUser.getId());
				} else if ("share_with_send_question".equals(intent.getAction())) {

					new AlertDialog.Builder(MainActivity.this,
							R.style.Renvirio_Dialog).setMessage(
							R.string.share_content).setPositiveButton(
							R.string.share_positive,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									showShareDialog();
								}
							}).setNegativeButton(R.string.share_negative,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();
				} else if ("message_unread_changed".equals(intent.getAction())) {
					refreshUI();
				}else if ("login_reward".equals(intent.getAction())) {
					int money = intent.getIntExtra("money", 0);
					new RewardDialog(context, money).show();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("share_success");
		intentFilter.addAction("share_with_send_question");
		intentFilter.addAction("message_unread_changed");
		intentFilter.addAction("login_reward");
		registerReceiver(mReceiver, intentFilter);
		
		if(getIntent().hasExtra("notice_type")){
			goNotice(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent.hasExtra(EXTRA_PAGE_TYPE)) {
			showPage(intent.getIntExtra(EXTRA_PAGE_TYPE, 0));
		}
		
		if(intent.hasExtra("notice_type")){
			goNotice(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateUnreadLabel();

		RenvirioHXSDKHelper sdkHelper = (RenvirioHXSDKHelper) RenvirioHXSDKHelper
				.getInstance();
		sdkHelper.pushActivity(this);
		// register the event listener when enter the foreground
		EMClient.getInstance().chatManager().addMessageListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		EMClient.getInstance().chatManager().removeMessageListener(this);

		RenvirioHXSDKHelper sdkHelper = (RenvirioHXSDKHelper) RenvirioHXSDKHelper
				.getInstance();
		sdkHelper.popActivity(this);

		if (!Utils.isAppOnForeground()) {
			GetAppInfoTask appInfoTask = new GetAppInfoTask(
					RenvirioApplication.mContext,
					new GetAppInfoTask.GetAppInfoTaskResult() {

						@Override
						public void onTaskResult(AppInfo result) {
							if (result != null) {
								AppInfo.getInstance().setAppInfo(result);
							}
						}
					});
			appInfoTask.execute();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		EMClient.getInstance().removeConnectionListener(mConnectionListener);
		EMClient.getInstance().groupManager().removeGroupChangeListener(mGroupChangeListener);

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (Fragment fragment : mFragments) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
		mTabLts[0] = (RelativeLayout) findViewById(R.id.lt_question);
		mTabTvs[0] = (TextView) findViewById(R.id.tv_question);

		mTabLts[1] = (RelativeLayout) findViewById(R.id.lt_blog);
		mTabTvs[1] = (TextView) findViewById(R.id.tv_blog);

		mTabLts[2] = (RelativeLayout) findViewById(R.id.lt_master);
		mTabTvs[2] = (TextView) findViewById(R.id.tv_master);

		mTabLts[3] = (RelativeLayout) findViewById(R.id.lt_messsagelist);
		mTabTvs[3] = (TextView) findViewById(R.id.tv_messsagelist);

		mTabLts[4] = (RelativeLayout) findViewById(R.id.lt_profile);
		mTabTvs[4] = (TextView) findViewById(R.id.tv_profile);

		mTabLts[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentTab == 0) {
					getMainFragment().reloadWithClick();
				} else {
					setTabSelection(0);
				}
			}
		});
		mTabLts[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentTab == 1) {
					getBlogFragment().reloadWithClick();
				} else {
					setTabSelection(1);
				}
			}
		});
		mTabLts[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentTab == 2) {
					getMasterFragment().reloadWithClick();
				} else {
					setTabSelection(2);
				}
			}
		});
		mTabLts[3].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSelection(3);
			}
		});
		mTabLts[4].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentTab != 4) {
					getProfileFragment().reloadWithClick();
				}

				setTabSelection(4);
			}
		});

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		if (mFragments[0] == null) {
			mFragments[0] = new MainFragment();
			transaction.add(R.id.content, mFragments[0]);
		}
		if (mFragments[1] == null) {
			mFragments[1] = new BlogFragment();
			transaction.add(R.id.content, mFragments[1]);
		}
		if (mFragments[2] == null) {
			mFragments[2] = new MasterFragment();
			transaction.add(R.id.content, mFragments[2]);
		}
		if (mFragments[3] == null) {
			mFragments[3] = new MessageListFragment();
			transaction.add(R.id.content, mFragments[3]);
		}
		if (mFragments[4] == null) {
			mFragments[4] = new ProfileFragment();
			transaction.add(R.id.content, mFragments[4]);
		}

		transaction.commit();

		mUnreadLabel = (TextView) findViewById(R.id.tv_unread_laber);

		findViewById(R.id.tv_main_publish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPublishDialog();
			}
		});
	}

	private void showPublishDialog() {
		int[] texts = {R.string.publish_question, R.string.publish_group, R.string.publish_blog,
				R.string.publish_service, R.string.titlebar_rush_groupon, R.string.rush_reserve,
				R.string.publish_translate, R.string.publish_assistant};
		TMenuDialog.TMenuItem[] items = new TMenuDialog.TMenuItem[texts.length];
		for (int i = 0; i < texts.length; i++) {
			final int which = i;
			items[i] = new TMenuDialog.TMenuItem(getString(texts[i]), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					publish(which);
				}
			});
		}
		new TMenuDialog(this, items).show();
	}

	private void publish(int which) {
		switch (which) {
		case 0:
			sendQuestion();
			break;
		case 1:
			addGroup();
			break;
		case 2:
			showBlogDialog();
			break;
		case 3:
			buyService();
			break;
		case 4:
			rushGroupon();
			break;
		case 5:
			openReserve();
			break;
		default:
			if (!LoginUser.isLogin(this)) {
				ErrorToast.getInstance().showErrorMessage(R.string.message_no_login);
				Utils.login(this);
			} else if (which == 6) {
				showTranslateDialog();
			} else {
				showAssistantDialog();
			}
			break;
		}
	}

	private void setTabSelection(int index) {
		this.mCurrentTab = index;

		for (TextView view : mTabTvs) {
			view.setSelected(false);
		}
		mTabTvs[index].setSelected(true);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		for (Fragment fragment : mFragments) {
			transaction.hide(fragment);
		}
		transaction.show(mFragments[index]);

		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mBackFirstTime) > 2000) {
				ErrorToast.getInstance().showErrorMessage(
						R.string.back_again);
				mBackFirstTime = System.currentTimeMillis();
			} else {
				moveTaskToBack(false);
				finish();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void updateUnreadLabel() {
		int count = EMClient.getInstance().chatManager().getUnreadMsgsCount();

		count = count
				+ MessageUnread
						.getInstance(LoginUser.getUser(MainActivity.this))
						.getTotalNum();

		if (count > 0) {
			mUnreadLabel.setText(String.valueOf(count));
			mUnreadLabel.setVisibility(View.VISIBLE);
		} else {
			mUnreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	private void notifyNewInviteMessage() {
	}

	public static void goPage(Context context, int page) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(EXTRA_PAGE_TYPE, page);
		context.startActivity(intent);
	}

	public void showPage(int page) {
		setTabSelection(page);
	}
	
	private void goNotice(Intent intent){
		
		Intent noticeIntent = null;
		int type = intent.getIntExtra("notice_type", 0);
		switch (type) {
		case NOTICE_SYSTEM_MESSAGE:
			noticeIntent = new Intent(this, SystemMessageListActivity.class);
			break;
		case NOTICE_RECEIVED_QUESTION:
			noticeIntent = new Intent(this,
					ReceivedQuestionListActivity.class);
			break;
		case NOTICE_RECEIVED_ANSWER:
			noticeIntent = new Intent(this,
					ReceivedAnswerListActivity.class);
			break;
		case NOTICE_RECEIVED_COMMENT:
			noticeIntent = new Intent(this, ReceivedCommentListActivity.class);
			break;
		case NOTICE_RECEIVED_PAY_QUESTION:
			noticeIntent = new Intent(this,
					ReceivedPayQuestionListActivity.class);
			break;
		case NOTICE_RECEIVED_TOPIC:
			noticeIntent = new Intent(this, ReceivedTopicListActivity.class);
			break;
		case NOTICE_RECEIVED_SERVICE_ORDERS:
			noticeIntent = new Intent(this, ServiceOrdersActivity.class);
			noticeIntent.putExtra("user_id", LoginUser.getId());
			noticeIntent.putExtra("type", intent.getIntExtra("type", 0));
			break;
		case NOTICE_RECEIVED_ORDERS:
			noticeIntent = new Intent(this,
					ProfileRechargesActivity.class);
			noticeIntent.putExtra("user_id", LoginUser.getId());
			break;
		case NOTICE_RECEIVED_CHAT:
			noticeIntent = new Intent(this, ChatActivity.class);
			noticeIntent.putExtra("chatType", 2);
			noticeIntent.putExtra("groupId",
					intent.getStringExtra("groupId"));
			break;
		case NOTICE_RECEIVED_QUESTION_DETAIL:
			noticeIntent = new Intent(this, QuestionDetailActivity.class);
			break;
		case NOTICE_RECEIVED_RECEIVED_SERVICE_RECHARGE_DETAIL:
			noticeIntent = new Intent(this, ReceivedServiceRechargeDetailActivity.class);
			break;
		case NOTICE_CHAT:
			noticeIntent = new Intent(this, ChatActivity.class);
			
			break;
		}
		if(noticeIntent != null){
			noticeIntent.putExtras(intent.getExtras());
			startActivity(noticeIntent);
		}
	}

	private void showConflictDialog() {
		if (!this.isFinishing()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.down_line);
			dialog.setMessage(R.string.connect_conflict);
			dialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							Utils.login(MainActivity.this);
						}
					});

			dialog.setCancelable(false);
			dialog.create().show();
		}
	}

	private void refreshUI() {
		runOnUiThread(new Runnable() {
			public void run() {
				// 刷新bottom bar消息未读数
				updateUnreadLabel();
				if (mCurrentTab == 3
						&& getMessageListFragment() != null) {
					// 当前页面如果为聊天历史页面，刷新此页面
					getMessageListFragment().refresh();
				}
			}
		});
	}

	private MainFragment getMainFragment() {
		return (MainFragment) mFragments[0];
	}

	private BlogFragment getBlogFragment() {
		return (BlogFragment) mFragments[1];
	}

	private MasterFragment getMasterFragment() {
		return (MasterFragment) mFragments[2];
	}

	private MessageListFragment getMessageListFragment() {
		return (MessageListFragment) mFragments[3];
	}

	private ProfileFragment getProfileFragment() {
		return (ProfileFragment) mFragments[4];
	}

	private void showShareDialog() {
		ShareCenter.getInstance().setType("app");
		ShareCenter.getInstance().setChannel("home");

		ShareMenuDialog dialog = new ShareMenuDialog(MainActivity.this,
				getString(R.string.share_app_title),
				getString(R.string.share_app_text), getIcon(),
				"http://t.cn/RAEQDkm", 2,
				null);
		dialog.show();
	}

	private Bitmap getIcon() {
		return ((BitmapDrawable) getResources().getDrawable(
				R.drawable.ic_launcher))
				.getBitmap();
	}

	private void sendQuestion() {
		Intent intent = new Intent(this, SendActivity.class);
		startActivity(intent);
	}

	private void addGroup() {
		Intent intent = new Intent(this, GroupListActivity.class);
		intent.putExtra("country", LoginUser.getCountry(this));
		startActivity(intent);
	}

	private void showBlogDialog() {
		if (LoginUser.isLogin(this)) {
			int count = ComposerCenter.getInstance()
					.getDrafts(this, BaseComposer.ComposerType.SEND_BLOG,
							LoginUser.getId()).size();
			if (count > 0) {
				TMenuDialog.TMenuItem newBlogItem = new TMenuDialog.TMenuItem(
						getString(R.string.blog_picture),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								sendBlog();
							}
						});

				TMenuDialog.TMenuItem draftItem = new TMenuDialog.TMenuItem(
						getString(R.string.blog_draft),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								goDraftBox();
							}
						});
				draftItem.setCount(count);

				new TMenuDialog(this, newBlogItem, draftItem).show();
			} else {
				sendBlog();
			}
		} else {
			ErrorToast.getInstance().showErrorMessage(
					R.string.message_no_login);
			Utils.login(this);
		}
	}

	private void sendBlog() {
		Intent intent = new Intent(this, ImageGalleryActivity.class);
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	private void goDraftBox() {
		Intent intent = new Intent(this, DraftListActivity.class);
		startActivity(intent);
	}

	private void buyService() {
		Intent intent = new Intent(this, ServiceRechargeListActivity.class);
		startActivity(intent);
	}

	private void rushGroupon() {
		Intent intent = new Intent(this, GrouponListActivity.class);
		startActivity(intent);
	}

	private void openReserve() {
		Utils.openUrl(this, getString(R.string.rush_reserve),
				NetRequest.getReserve(this, LoginUser.getId(),
						LoginUser.getCountry(this).getCountryNameCn()));
	}

	private boolean mTaskRunning;

	private TDialog mTranslateDialog;

	private TranslatePublishView mTranslatePublishView;

	private void sendTranslation() {
		if (!mTaskRunning) {
			mTaskRunning = true;

			showProgress(R.string.order_translate_calling);

			SendTranslateTask task = new SendTranslateTask(
					RenvirioApplication.mContext, LoginUser.getId(),
					LoginUser.getCountry(this).getCountryNameCn(),
					new SendTranslateTask.SendTranslateTaskResult() {

						@Override
						public void onTaskResult(AssistantResult result) {
							mTaskRunning = false;
							dismissProgress();

							if (ErrorToast.getInstance().checkNetResult(result)
									&& result.getUserInfo() != null) {
								Intent intent = new Intent(MainActivity.this,
										AssistantChatActivity.class);
								intent.putExtra("userId", ChatUtils
										.getChatId(result.getUserInfo()
												.getId()));
								intent.putExtra("other_userinfo_avata", result
										.getUserInfo().getAvatar());
								intent.putExtra("other_userinfo_nickname",
										result.getUserInfo().getNickname());
								intent.putExtra("other_gender", result
										.getUserInfo().getGender().getValue());
								intent.putExtra("other_identity",
										String.valueOf(result.getUserInfo()
												.getIdentity()));
								intent.putExtra("other_userinfo_phone", result
										.getUserInfo().getPhone());
								startActivity(intent);

								Utils.sendMoneyBroadcast(
										RenvirioApplication.mContext, result
												.getUserInfo().getId(), result
												.getMoney());
							}
						}
					});
			task.execute();
		}
	}

	private void sendAssistant() {
		if (!mTaskRunning) {
			mTaskRunning = true;

			showProgress(R.string.order_assistant_calling);

			SendTripManagerTask task = new SendTripManagerTask(
					RenvirioApplication.mContext, LoginUser.getId(),
					LoginUser.getCountry(this).getCountryNameCn(),
					new SendTripManagerTask.SendTripManagerTaskResult() {

						@Override
						public void onTaskResult(AssistantResult result) {
							mTaskRunning = false;
							dismissProgress();

							if (ErrorToast.getInstance().checkNetResult(result)
									&& result.getUserInfo() != null) {
								Intent intent = new Intent(MainActivity.this,
										AssistantChatActivity.class);
								intent.putExtra("userId", ChatUtils
										.getChatId(result.getUserInfo()
												.getId()));
								intent.putExtra("other_userinfo_avata", result
										.getUserInfo().getAvatar());
								intent.putExtra("other_userinfo_nickname",
										result.getUserInfo().getNickname());
								intent.putExtra("other_gender", result
										.getUserInfo().getGender().getValue());
								intent.putExtra("other_identity",
										String.valueOf(result.getUserInfo()
												.getIdentity()));
								intent.putExtra("other_userinfo_phone", result
										.getUserInfo().getPhone());
								startActivity(intent);

								Utils.sendMoneyBroadcast(
										RenvirioApplication.mContext, result
												.getUserInfo().getId(), result
												.getMoney());
							}
						}
					});
			task.execute();
		}
	}

	private void showTranslateDialog() {
		if (mTranslateDialog == null) {
			mTranslatePublishView = new TranslatePublishView(this);

			mTranslateDialog = new TDialog(this,
					new TDialog.OnDialogButtonClickListener() {

						@Override
						public void onOkClick(TDialog dialog) {
							if (mTranslatePublishView.isLackingPoints()) {
								Intent intent = new Intent(MainActivity.this,
										RechargeActivity.class);
								startActivity(intent);
							} else {
								sendTranslation();

								dialog.dismiss();
							}
						}

						@Override
						public void onCancelClick(TDialog dialog) {

						}
					});

			mTranslateDialog.setTitle(R.drawable.icon_translate_success);
			mTranslateDialog.setView(mTranslatePublishView);
		}

		if (!mTranslateDialog.isShowing()) {
			mTranslatePublishView.update(
					LoginUser.getCountry(this).getCountryNameCn(),
					LoginUser.getUser(this).getPoints());

			if (mTranslatePublishView.isLackingPoints()) {
				mTranslateDialog
						.setOkText(getString(R.string.order_recharge_points));
			} else {
				mTranslateDialog.setOkText(getString(R.string.order_send));
			}

			mTranslateDialog.show();
		}
	}

	private TDialog mAssistantDialog;

	private AssistantPublishView mAssistantPublishView;

	private void showAssistantDialog() {
		if (mAssistantDialog == null) {
			mAssistantPublishView = new AssistantPublishView(this);

			mAssistantDialog = new TDialog(this,
					new TDialog.OnDialogButtonClickListener() {

						@Override
						public void onOkClick(TDialog dialog) {
							if (mAssistantPublishView.isLackingPoints()) {
								Intent intent = new Intent(MainActivity.this,
										RechargeActivity.class);
								startActivity(intent);
							} else {
								sendAssistant();

								dialog.dismiss();
							}
						}

						@Override
						public void onCancelClick(TDialog dialog) {

						}
					});

			mAssistantDialog.setTitle(R.drawable.icon_assistant_success);
			mAssistantDialog.setView(mAssistantPublishView);
		}

		if (!mAssistantDialog.isShowing()) {
			mAssistantPublishView.update(LoginUser.getUser(this).getPoints());

			if (mAssistantPublishView.isLackingPoints()) {
				mAssistantDialog
						.setOkText(getString(R.string.order_recharge_points));
			} else {
				mAssistantDialog.setOkText(getString(R.string.order_send));
			}

			mAssistantDialog.show();
		}
	}

	private Bitmap applyBlur() {
		View view = getWindow().getDecorView();

		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);

		Bitmap windowBitmap = view.getDrawingCache();
		if (windowBitmap != null) {
			try {
				int statusBarHeight = getOtherHeight();

				Bitmap contentBitmap = Bitmap.createBitmap(windowBitmap, 0, statusBarHeight,
						windowBitmap.getWidth(), windowBitmap.getHeight() - statusBarHeight);
				return blur(contentBitmap, findViewById(R.id.content));
			} catch (OutOfMemoryError e) {
				LogUtils.loge(e.getMessage());
			} finally {
				view.destroyDrawingCache();
			}
		}

		return null;
	}

	@SuppressLint("NewApi")
	private Bitmap blur(Bitmap bkg, View view) {
		long startMs = System.currentTimeMillis();

		float scaleFactor = 8;
		float radius = 20;

		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		if (bkg != null) {
			canvas.drawBitmap(bkg, 0, 0, paint);
		}

		overlay = FastBlur.doBlur(overlay, (int) radius, true);

		canvas.drawColor(0xccFFFFFF);

		return overlay;
	}

	private int getOtherHeight() {
		Rect frame = new Rect();

		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		int statusBarHeight = frame.top;
		int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();

		int titleBarHeight = contentViewTop - statusBarHeight;

		return statusBarHeight + titleBarHeight;
	}

	public static final int NOTICE_SYSTEM_MESSAGE = 0;
	public static final int NOTICE_RECEIVED_QUESTION = 1;
	public static final int NOTICE_RECEIVED_ANSWER = 2;
	public static final int NOTICE_RECEIVED_COMMENT = 3;
	public static final int NOTICE_RECEIVED_PAY_QUESTION = 4;
	public static final int NOTICE_RECEIVED_TOPIC = 5;
	public static final int NOTICE_RECEIVED_SERVICE_ORDERS = 6;
	public static final int NOTICE_RECEIVED_ORDERS = 7;
	public static final int NOTICE_RECEIVED_CHAT = 8;
	public static final int NOTICE_CHAT = 200;

	public static final int NOTICE_RECEIVED_QUESTION_DETAIL = 100;
	public static final int NOTICE_RECEIVED_RECEIVED_SERVICE_RECHARGE_DETAIL = 101;
	
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					getMessageListFragment().mErrorLt
							.setVisibility(View.GONE);

					getMessageListFragment().refresh();
				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (error == 207) {
						// ignored
					} else if (error == 206) {
						Utils.logout(MainActivity.this);

						showConflictDialog();
					} else {
						getMessageListFragment().mErrorLt
								.setVisibility(View.VISIBLE);

						if (NetUtils.hasNetwork(MainActivity.this)) {
							if (LoginUser
									.isLogin(getApplicationContext())) {
								getMessageListFragment().mErrorMsgTv
										.setText(R.string.message_login_again);
							} else {
								getMessageListFragment().mErrorMsgTv
										.setText(R.string.message_no_login);
							}
						} else {
							getMessageListFragment().mErrorMsgTv
									.setText(R.string.message_network_error);
						}
						getMessageListFragment().refresh();
					}
				}
			});
		}
	}
	
	private class MyContactListener implements EMContactListener {
		@Override
		public void onContactAdded(String username) {
			List<String> usernameList = new ArrayList<String>();
			usernameList.add(username);
			ContactCenter.getInstance().addContacts(RenvirioApplication.mContext, usernameList);
		}
		@Override
		public void onContactDeleted(final String username) {
			final List<String> usernameList = new ArrayList<String>();
			usernameList.add(username);
			ContactCenter.getInstance().deleteContacts(RenvirioApplication.mContext, usernameList);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ChatActivity.activityInstance != null)
						if(usernameList.contains(ChatActivity.activityInstance.getToChatUsername())){
							ErrorToast.getInstance().showErrorMessage(ChatActivity.activityInstance.getToChatUsername() + "已把你从他好友列表里移除");
							ChatActivity.activityInstance.finish();
						}

					updateUnreadLabel();
				}
			});
		}

		@Override
		public void onContactInvited(String username, String reason) {
		}

		@Override
		public void onFriendRequestAccepted(String username) {
			ContactCenter.getInstance().agreeContact(RenvirioApplication.mContext, username);
			notifyNewInviteMessage();
		}

		@Override
		public void onFriendRequestDeclined(String username) {
		}

	}

	private class MyGroupChangeListener implements EMGroupChangeListener {

		@Override
		public void onInvitationReceived(String groupId, String groupName,
				String inviter, String reason) {
			// 刷新ui
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateUnreadLabel();
					if (mCurrentTab == 3) {
						getMessageListFragment().refresh();
					}
					if (CommonUtils.getTopActivity(MainActivity.this).equals(
							"com.renvirio.android.GroupsActivity")) {
						GroupsActivity.instance.onResume();
					}

				}
			});
		}

		@Override
		public void onInvitationAccepted(String groupId, String inviter,
				String reason) {

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
				String reason) {
		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			// 刷新ui
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						updateUnreadLabel();
						if (mCurrentTab == 3) {
							getMessageListFragment().refresh();
						}
						if (CommonUtils.getTopActivity(MainActivity.this)
								.equals("com.renvirio.android.GroupsActivity")) {
							GroupsActivity.instance.onResume();
						}
					} catch (Exception e) {
						LogUtils.loge(
								"refresh exception " + e.getMessage());
					}

				}
			});
		}

		@Override
		public void onGroupDestroyed(String groupId, String groupName) {
			// 群被解散
			// 刷新ui
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateUnreadLabel();
					if (mCurrentTab == 3) {
						getMessageListFragment().refresh();
					}
					if (CommonUtils.getTopActivity(MainActivity.this).equals(
							"com.renvirio.android.GroupsActivity")) {
						GroupsActivity.instance.onResume();
					}

				}
			});

		}

		@Override
		public void onRequestToJoinReceived(String groupId, String groupName,
				String applyer, String reason) {
			// 用户申请加入群聊
			InviteMessage msg = new InviteMessage();
			msg.setFrom(applyer);
			msg.setTime(System.currentTimeMillis());
			msg.setGroupId(groupId);
			msg.setGroupName(groupName);
			msg.setReason(reason);
			msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
			ContactCenter.getInstance().saveInviteMsg(RenvirioApplication.mContext,
					msg);
			notifyNewInviteMessage();
		}

		@Override
		public void onRequestToJoinAccepted(String groupId, String groupName,
				String accepter) {
			final EMMessage message = EMMessage
					.createReceiveMessage(EMMessage.Type.TXT);
			message.setChatType(EMMessage.ChatType.GroupChat);
			message.setFrom(accepter);
			message.setTo(groupId);
			message.setMsgId(UUID.randomUUID().toString());

			String account = ChatUtils.getUserId(accepter);
			String addRequest = getResources().getString(
					R.string.agreed_to_your_group_chat_application);
			if ("10468".equals(account)) {
				EMTextMessageBody txtBody = new EMTextMessageBody("皮皮小助手"
						+ addRequest);
				message.addBody(txtBody);

				message.setAttribute(
						"my_user_avata_url",
						"http://203.0.113.10/uploads/user/avatar.jpg");
				message.setAttribute("my_user_nickname", "皮皮小助手");
				message.setAttribute("my_gender", UserUtils.GENDER_PP.getValue());
				message.setAttribute("my_identity", UserUtils.IDENTITY_PP.getStringValue());
			} else {
				try {
					UserInfoResult result = NetRequest.getUserInfo(RenvirioApplication.mContext,
									LoginUser.getId(), account);

					UserInfo userInfo = result.getUserinfo();
					if (userInfo != null) {
						EMTextMessageBody txtBody = new EMTextMessageBody(
								userInfo.getNickname() + addRequest);
						message.addBody(txtBody);
						message.setAttribute("my_user_avata_url",
								userInfo.getAvatar());
						message.setAttribute("my_user_nickname",
								userInfo.getNickname());
						message.setAttribute("my_gender",
								userInfo.getGender().getValue());
						message.setAttribute("my_identity",
								String.valueOf(userInfo.getIdentity()));
					}
				} catch (IOException e) {
					LogUtils.loge(e);
					
					return;
				}
			}

			EMClient.getInstance().chatManager().saveMessage(message);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateUnreadLabel();
					if (mCurrentTab == 3) {
						getMessageListFragment().refresh();
					}
					if (CommonUtils.getTopActivity(MainActivity.this).equals(
							"com.renvirio.android.GroupsActivity")) {
						GroupsActivity.instance.onResume();
					}

				}
			});

		}

		@Override
		public void onRequestToJoinDeclined(String groupId, String groupName,
				String decliner, String reason) {

		}

		@Override
		public void onAutoAcceptInvitationFromGroup(String groupId,
				String inviter, String inviteMessage) {
			boolean hasGroup = false;
			for (EMGroup group : EMClient.getInstance().groupManager()
					.getAllGroups()) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					break;
				}
			}
			if (hasGroup) {
				final EMMessage message = EMMessage
						.createReceiveMessage(EMMessage.Type.TXT);
				message.setChatType(EMMessage.ChatType.GroupChat);
				message.setFrom(inviter);
				message.setTo(groupId);
				message.setMsgId(UUID.randomUUID().toString());

				String account = ChatUtils.getUserId(inviter);
				String addRequest = getResources().getString(
						R.string.invite_you_to_join_a_group_chat);
				if ("10468".equals(account)) {
					EMTextMessageBody txtBody = new EMTextMessageBody("皮皮小助手"
							+ addRequest);
					message.addBody(txtBody);

					message.setAttribute(
							"my_user_avata_url",
							"http://203.0.113.10/uploads/user/avatar.jpg");
					message.setAttribute("my_user_nickname", "皮皮小助手");
					message.setAttribute("my_gender", UserUtils.GENDER_PP.getValue());
					message.setAttribute("my_identity", UserUtils.IDENTITY_PP.getStringValue());
				} else {
					try {
						UserInfoResult result = NetRequest.getUserInfo(RenvirioApplication.mContext,
								LoginUser.getId(), account);

						UserInfo userInfo = result.getUserinfo();
						if (userInfo != null) {
							EMTextMessageBody txtBody = new EMTextMessageBody(
									userInfo.getNickname() + addRequest);
							message.addBody(txtBody);
							message.setAttribute("my_user_avata_url",
									userInfo.getAvatar());
							message.setAttribute("my_user_nickname",
									userInfo.getNickname());
							message.setAttribute("my_gender",
									userInfo.getGender().getValue());
							message.setAttribute("my_identity",
									String.valueOf(userInfo.getIdentity()));
						}
					} catch (IOException e) {
						LogUtils.loge(e);
						
						return;
					}
				}

				EMClient.getInstance().chatManager().saveMessage(message);
			}
		}

		@Override
		public void onAdminAdded(String groupId, String administrator) {

		}

		@Override
		public void onAdminRemoved(String groupId, String administrator) {

		}

		@Override
		public void onOwnerChanged(String groupId, String newOwner,
				String oldOwner) {

		}

		@Override
		public void onMemberJoined(String groupId, String member) {

		}

		@Override
		public void onMemberExited(String groupId, String member) {
			
		}

		@Override
		public void onAnnouncementChanged(String groupId, String announcement) {
			
		}

		@Override
		public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {
			
		}

		@Override
		public void onSharedFileDeleted(String groupId, String fileId) {
			
		}

		@Override
		public void onMuteListAdded(String groupId, List<String> mutes,
				long muteExpire) {
			
		}

		@Override
		public void onMuteListRemoved(String groupId, List<String> mutes) {
			
		}
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		for (EMMessage message : messages) {
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
		}
		refreshUI();
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {

	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
		refreshUI();
	}

	@Override
	public void onMessageDelivered(List<EMMessage> message) {

	}

	@Override
	public void onMessageRead(List<EMMessage> messages) {

	}
}
