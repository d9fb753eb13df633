/*
 * Opens the chat and, when someone is logged in, sends a greeting with that user's nickname
 * through sendText.
 */
package com.renvirio.android;

import android.os.Bundle;

import com.renvirio.android.model.LoginUser;

public class AssistantChatActivity extends ChatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    if (LoginUser.isLogin(this)) {
	        String nickName = LoginUser.getUser(this).getNickname();
	        
	        sendText(getString(R.string.order_assistant_hello, nickName));
	    }
	}
	
}
