/*
 * Lists the comments the logged-in user has received, one page at a time through
 * GetUserCommentResultTask, and opens a comment's blog when its row is tapped. Each page result is
 * handed to ErrorToast.checkNetResult together with the list, and the activity adds nothing to the
 * adapter itself. Opening the screen clears the unread comment count. Another intent delivered to
 * the running instance reloads the list.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renvirio.android.adapter.BlogCommentListAdapter;
import com.renvirio.android.model.BlogCommentList;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.MessageUnread;
import com.renvirio.android.task.GetUserCommentResultTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

public class ReceivedCommentListActivity extends BaseActivity {

	private TListView mPullDownView;
	private TitleBar mTitleBar;
	
	private BlogCommentListAdapter mAdapter;
	private GetUserCommentResultTask mTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_received_comments,
				TitleBar.RightType.NONE);
		
		mTitleBar.setLeftClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mPullDownView = (TListView) findViewById(R.id.pd_list);
		// Sets the empty view shown when the list has no comments.
		mPullDownView.setEmptyType(TEmptyView.Type.COMMENTS);

		mAdapter = new BlogCommentListAdapter(this, true, true);
		mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {
			
			@Override
			public void loadPageData(int page) {
				loadData(page);
			}
		});
		mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position goes straight to getItem, and the detail screen gets the
				// comment's blog.
				Utils.startBlogDetailActivity(ReceivedCommentListActivity.this, mAdapter.getItem(position).getBlog());
			}
		});
		
		// Starts loading the first page through loadData.
		mPullDownView.firstUpdate();
		
		// Clears the unread comment count for the logged-in user once loading has started.
		MessageUnread.getInstance(LoginUser.getUser(this)).clearCommentNum();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Runs when this running instance receives another start intent, so comments that arrived
		// since the first load appear.
		mPullDownView.reload();
	}
	
	private void loadData(int page) {

		// mTask holds only the most recent page task. The comments come from the logged-in user's
		// id and the requested page.
		mTask = new GetUserCommentResultTask(this, LoginUser.getId(), page, new GetUserCommentResultTask.GetUserCommentResultTaskResult() {

			@Override
			public void onTaskResult(BlogCommentList result) {
				ErrorToast.getInstance().checkNetResult(mPullDownView, result);
			}

		});
		mTask.execute();
	}
}
