/*
 * Shows the QR code layout under a title bar with a back icon that finishes the activity and no
 * right-side action; it keeps no other state.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.view.View;

import com.renvirio.android.view.TitleBar;

public class QrcodeActivity extends BaseActivity {
	
	private TitleBar mTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.titlebar_qrcode,
				TitleBar.RightType.NONE);

		mTitleBar.setLeftClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
