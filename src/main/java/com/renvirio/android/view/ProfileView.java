/*
 * Builds a user-profile screen inside a pull-down container and fills its rows from a UserInfo.
 * update chooses which rows show and binds click handlers that open the matching activity for the
 * shown user. A pull-down gesture runs reload, which asks the registered UpdateListener to fetch
 * data. The caller then finishes the cycle with endLoadSuccess, which redraws the rows, or with an
 * endLoadFailed variant.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.PointsRechargeActivity;
import com.renvirio.android.ProfileAnswersActivity;
import com.renvirio.android.ProfileBlogsActivity;
import com.renvirio.android.ProfileCommentsActivity;
import com.renvirio.android.ProfileDetailActivity;
import com.renvirio.android.ProfileFavsActivity;
import com.renvirio.android.ProfileQuestionsActivity;
import com.renvirio.android.ProfileRechargesActivity;
import com.renvirio.android.ProfileTripsActivity;
import com.renvirio.android.R;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.UserUtils;
import com.renvirio.android.util.Utils;

import java.util.Date;

public class ProfileView extends PullDownCoverView {
	
	/**
	 * Shared by update and every click handler; the handlers read this field when tapped, so a
	 * later update changes which user they open.
	 */
	private UserInfo mUserInfo;
	
	private ProfileGoldView mGoldView;
	private ProfileMasterView mMasterView;
	private ProfileMoneyView mMoneyView;
	private ProfileItemView mOrdersView;
	private ProfileItemView mProfileView;
	private ProfileItemView mTripsView;
	private ProfileItemView mQuetionsView;
	private ProfileItemView mAnswersView;
	private ProfileItemView mBlogsView;
	private ProfileItemView mCommentsView;
	private ProfileItemView mFavsView;
	
	/**
	 * Null until setUpdateListener is called, in which case reload does nothing.
	 */
	private ProfileView.UpdateListener mListener;

	public ProfileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProfileView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Must run before update, since update dereferences every row field set here; the casts
	 * require the view_profile layout to hold these ids with these view types.
	 */
	private void init() {
		View view = View.inflate(getContext(), R.layout.view_profile, this);
		
		mGoldView = (ProfileGoldView)view.findViewById(R.id.item_gold);
		mMasterView = (ProfileMasterView)view.findViewById(R.id.item_master);
		mMoneyView = (ProfileMoneyView)view.findViewById(R.id.item_money);
		mOrdersView = (ProfileItemView)view.findViewById(R.id.item_orders);
		mProfileView = (ProfileItemView)view.findViewById(R.id.item_profile);
		mTripsView = (ProfileItemView)view.findViewById(R.id.item_trips);
		mQuetionsView = (ProfileItemView)view.findViewById(R.id.item_questions);
		mAnswersView = (ProfileItemView)view.findViewById(R.id.item_answers);
		mBlogsView = (ProfileItemView)view.findViewById(R.id.item_blogs);
		mCommentsView = (ProfileItemView)view.findViewById(R.id.item_comments);
		mFavsView = (ProfileItemView)view.findViewById(R.id.item_favs);
	}
	
	/**
	 * The isDaren and isMyself checks decide which rows show. A daren viewing themselves sees the
	 * gold and master rows; a daren viewing another user sees only the master row. A non-daren
	 * viewing themselves sees the money row, and a non-daren viewing another user sees none of the
	 * three.
	 */
	public void update(UserInfo userInfo) {
		mUserInfo = userInfo;
		// On null only the profile row is hidden; the other rows keep whatever state the layout or
		// an earlier call left.
		if (mUserInfo == null) {
			mProfileView.setVisibility(View.GONE);
			return;
		} 
		
		if (UserUtils.isDaren(mUserInfo)) {
			if (UserUtils.isMyself(mUserInfo.getId())) {
				mGoldView.setVisibility(View.VISIBLE);
				// Gold opens a web page titled with titlebar_gold, and the wallet opens
				// PointsRechargeActivity.
				mGoldView.update(R.string.titlebar_my_gold, mUserInfo.getGold(), R.string.titlebar_my_wallet, mUserInfo.getMoney(), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 跳转到金币中心页
						Utils.openUrl(getContext(), getContext().getString(R.string.titlebar_gold), "https://www.app-host.example/wx/site/gold.php");
					}
				}, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), PointsRechargeActivity.class);
						getContext().startActivity(intent);
					}
				});		
			} else {
				mGoldView.setVisibility(View.GONE);
			}
			
			mMasterView.setVisibility(View.VISIBLE);
			mMoneyView.setVisibility(View.GONE);
			
			mMasterView.update(mUserInfo);
		} else {
			mGoldView.setVisibility(View.GONE);
			mMasterView.setVisibility(View.GONE);
			
			if (UserUtils.isMyself(mUserInfo.getId())) {
				mMoneyView.setVisibility(View.VISIBLE);
				mMoneyView.update(mUserInfo.getMoney(), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), PointsRechargeActivity.class);
						getContext().startActivity(intent);
					}
				});
			} else {
				mMoneyView.setVisibility(View.GONE);
			}
		}
		
		// Orders is shown only for the signed-in user's own profile and opens
		// ProfileRechargesActivity with the id under the "user_id" extra.
		if (UserUtils.isMyself(mUserInfo.getId())) {
			mOrdersView.setVisibility(View.VISIBLE);
			mOrdersView.update(R.drawable.icon_orders, R.string.titlebar_my_orders, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), ProfileRechargesActivity.class);
					intent.putExtra("user_id", mUserInfo.getId());
					getContext().startActivity(intent);
				}
			});
		} else {
			mOrdersView.setVisibility(View.GONE);
		}
		
		// Made visible here because the null branch above may have hidden it.
		mProfileView.setVisibility(View.VISIBLE);
		mProfileView.update(R.drawable.icon_profile, 
				UserUtils.isMyself(mUserInfo.getId()) ? R.string.titlebar_my_profile : R.string.titlebar_other_profile, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ProfileDetailActivity.class);
				// Passes the whole UserInfo under "user", unlike the other rows, which pass only
				// the id under "user_id".
				intent.putExtra("user", mUserInfo);
				getContext().startActivity(intent);
			}
		});
		
		// The trips, questions, answers, blogs and comments rows never have their visibility set
		// here, so they show for any user; only the label switches between the "my" and "other"
		// strings.
		mTripsView.update(R.drawable.icon_profile_trips, 
				UserUtils.isMyself(mUserInfo.getId()) ? R.string.titlebar_my_trips:R.string.titlebar_other_trips, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ProfileTripsActivity.class);
				intent.putExtra("user_id", mUserInfo.getId());
				getContext().startActivity(intent);
			}
		});
		
		mQuetionsView.update(R.drawable.icon_questions, 
				UserUtils.isMyself(mUserInfo.getId()) ? R.string.titlebar_my_questions : R.string.titlebar_other_questions, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ProfileQuestionsActivity.class);
				intent.putExtra("user_id", mUserInfo.getId());
				getContext().startActivity(intent);
			}
		});
		
		mAnswersView.update(R.drawable.icon_answers, 
				UserUtils.isMyself(mUserInfo.getId()) ? R.string.titlebar_my_answers : R.string.titlebar_other_answers, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ProfileAnswersActivity.class);
				intent.putExtra("user_id", mUserInfo.getId());
				getContext().startActivity(intent);
			}
		});
		
		mBlogsView.update(R.drawable.icon_blogs, 
				UserUtils.isMyself(mUserInfo.getId()) ? R.string.titlebar_my_blogs : R.string.titlebar_other_blogs, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ProfileBlogsActivity.class);
				intent.putExtra("user_id", mUserInfo.getId());
				getContext().startActivity(intent);
			}
		});
		
		mCommentsView.update(R.drawable.icon_comments, 
				UserUtils.isMyself(mUserInfo.getId()) ? R.string.titlebar_my_comments : R.string.titlebar_other_comments, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ProfileCommentsActivity.class);
				intent.putExtra("user_id", mUserInfo.getId());
				getContext().startActivity(intent);
			}
		});
		
		// Favourites are shown only on the user's own profile.
		if (UserUtils.isMyself(mUserInfo.getId())) {		
			mFavsView.setVisibility(View.VISIBLE);
			mFavsView.update(R.drawable.icon_fav_blogs, R.string.titlebar_my_favs, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), ProfileFavsActivity.class);
					intent.putExtra("user_id", mUserInfo.getId());
					getContext().startActivity(intent);
				}
			});
		} else {
			mFavsView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Implemented by the owner to start a data fetch; the owner must report back through
	 * endLoadSuccess or endLoadFailed.
	 */
	public interface UpdateListener {
		void loadData();
	}
	
	public void setUpdateListener(ProfileView.UpdateListener listener) {
		mListener = listener;
		
		// Registers the pull-down handle only once a listener is set, so before this call a
		// pull-down gesture does not reach reload.
		setUpdateHandle(new PullDownView.UpdateHandle() {
			
			@Override
			public void onUpdate() {
				reload();
			}
		});
	}
	
	/**
	 * Shared by the pull-down handle and firstUpdate; with no listener set it is a no-op.
	 */
	public void reload() {
		if (mListener != null) {
			mListener.loadData();
		}
	}
	
	/**
	 * Redraws all rows for the new user, then passes the current time to endUpdate to close the
	 * pull-down.
	 */
	public void endLoadSuccess(UserInfo userInfo) {
		mUserInfo = userInfo;
		
		update(mUserInfo);
		
		endUpdate(new Date());
	}
	
	/**
	 * Closes the pull-down before showing the generic network error, so the view does not stay in
	 * its loading state.
	 */
	public void endLoadFailed() {
		endUpdate(new Date());
		ErrorToast.getInstance().showNetError();
	}
	
	/**
	 * Shows the given message through ErrorToast instead of the generic network error.
	 */
	public void endLoadFailed(String msg) {
		endUpdate(new Date());
		ErrorToast.getInstance().showErrorMessage(msg);
	}

	/**
	 * Calls the no-argument update, then reload, so the first display triggers a fetch without a
	 * pull gesture.
	 */
	public void firstUpdate() {
		update();
		
		reload();		
	}
	
	/**
	 * The casts require the content view to be a ViewGroup whose first child is itself a
	 * ViewGroup; the view is added to that inner container at the given index.
	 */
	public void addChildView(View view, int index) {
		ViewGroup contentView = (ViewGroup)getContentView();
		ViewGroup container = (ViewGroup)contentView.getChildAt(0);
		container.addView(view, index);
	}
	
	public void addChildView(View view) {
		ViewGroup contentView = (ViewGroup)getContentView();
		ViewGroup container = (ViewGroup)contentView.getChildAt(0);	
		container.addView(view);
	}
	
	/**
	 * 设置滚动回调接口
	 * 
	 * @param scrollViewListener
	 */
	public void setScrollViewListener(ObservableScrollView.ScrollViewListener scrollViewListener) {
		// The cast requires the content view to be an ObservableScrollView; otherwise it throws
		// ClassCastException.
		ObservableScrollView scrollView = (ObservableScrollView)getContentView();
		scrollView.setScrollViewListener(scrollViewListener);
	}
}
