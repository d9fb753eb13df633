/*
 * Hosts the feedback SDK's ready-made fragment inside this activity's container view. onCreate
 * initialises the SDK with the app key and calls cleanFeedbackFragment before it fetches and adds
 * a fragment. The title bar is set up but then hidden, so the screen is closed through the home
 * menu item or the system back action.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.renvirio.android.view.TitleBar;

public class FeedBackActivity extends BaseFragmentActivity {
	private static String APP_KEY = "YOUR_FEEDBACK_APP_KEY";
	private Fragment mFeedbackFragment;
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_feed_back);
		
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_feedback, TitleBar.RightType.NONE);
				
		mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		mTitleBar.setVisibility(View.GONE);
		 
        FeedbackAPI.init(getApplication(), APP_KEY);
        FeedbackAPI.cleanFeedbackFragment();
        // Add the feedback fragment only on first creation
        if (savedInstanceState == null) {
            // After recreation the fragment manager restores the fragment that was added earlier,
            // so adding another would stack a second copy; on that path mFeedbackFragment stays
            // null.
            mFeedbackFragment = FeedbackAPI.getFeedbackFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mFeedbackFragment).commit();
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        // The home item closes the activity; every other item falls through to the default
        // handling.
        case android.R.id.home:
            finish();
            return true;

        default:
            break;
        }
		return super.onOptionsItemSelected(item);
	}
	
}
