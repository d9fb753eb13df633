/*
 * Runs a text conversation through the Hyphenate chat SDK, keyed by one id that is either a user
 * id or a group id. onCreate reads the intent to decide between group and one-to-one mode and to
 * pick the title. The send button and every SDK listener callback end in refresh, which rebuilds
 * the whole list from the SDK's conversation and marks it read. The message listener is registered
 * only between onResume and onStop. A static reference to the live instance is kept for other code
 * to reach.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.renvirio.android.adapter.TAdapter;
import com.renvirio.android.model.Group;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.util.ChatUtils;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.view.TitleBar;

import java.util.List;

/**
 * Text chat with one user ("userId") or, with "chatType" 2, with a group ("groupId", "group") whose
 * page the title bar opens.
 */
public class ChatActivity extends BaseActivity implements EMMessageListener {

    /**
     * Any other chatType, including a missing one (read as 1), means a one-to-one chat.
     */
    private static final int CHATTYPE_GROUP = 2;

    /**
     * Set in onCreate. Cleared in onDestroy only if it still points here, so an older instance
     * being destroyed never wipes a newer one's reference.
     */
    public static ChatActivity activityInstance;

    protected TitleBar mTitleBar;

    /** the other user's phone, for an order chat */
    protected String phone;

    /** the order of an order chat */
    protected String type;

    private ListView mListView;
    private EditText mInputEt;
    private MessageAdapter mAdapter;

    private boolean mIsGroup;
    /**
     * The conversation id: the group id in group mode, otherwise the peer's user id. It is used
     * both as the send target and to look up the conversation.
     */
    private String mToChatUsername;
    private String mTitle;
    private Group mGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activityInstance = this;

        Intent intent = getIntent();
        mIsGroup = intent.getIntExtra("chatType", 1) == CHATTYPE_GROUP;
        if (mIsGroup) {
            mToChatUsername = intent.getStringExtra("groupId");
            mGroup = intent.getParcelableExtra("group");
            // The group title comes from the SDK's group manager by id, not from the intent.
            mTitle = EMClient.getInstance().groupManager().getGroup(mToChatUsername).getGroupName();
        } else {
            mToChatUsername = intent.getStringExtra("userId");
            mTitle = intent.getStringExtra("other_userinfo_nickname");
            phone = intent.getStringExtra("other_userinfo_phone");
            type = intent.getStringExtra("type");
        }

        initView();
    }

    protected void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, mTitle,
                mIsGroup ? TitleBar.RightType.ICON_MORE : TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupDetail();
            }
        });

        mListView = (ListView) findViewById(R.id.lv_chat);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);

        mInputEt = (EditText) findViewById(R.id.et_chat_input);
        ((Button) findViewById(R.id.bt_chat_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed. Blank input sends nothing and leaves the field as it is.
                String text = mInputEt.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    sendText(text);
                    mInputEt.setText("");
                }
            }
        });
    }

    /** The group's page: its members, trips and, for members, its settings. */
    private void groupDetail() {
        Intent intent = new Intent(this, GroupDetailActivity.class);
        intent.putExtra("group", mGroup);
        intent.putExtra("group_groupid", mToChatUsername);
        startActivity(intent);
    }

    public String getToChatUsername() {
        return mToChatUsername;
    }

    /**
     * Sends a text carrying the sender's profile (and, in a chat, the peer's name for the
     * conversation list).
     */
    protected void sendText(String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, mToChatUsername);
        if (mIsGroup) {
            // Group messages must be marked GroupChat, because a text message created this way
            // otherwise goes out as a one-to-one chat.
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (mTitle != null) {
            // Only one-to-one messages carry the peer's nickname, and only when one was passed in.
            message.setAttribute("other_userinfo_nickname", mTitle);
        }
        // Profile attributes are attached only when logged in. Receivers read my_user_nickname to
        // label the message, as MessageAdapter does.
        if (LoginUser.isLogin(this)) {
            UserInfo user = LoginUser.getUser(this);
            message.setAttribute("my_user_avata_url", user.getAvatar());
            message.setAttribute("my_user_nickname", user.getNickname());
            // Gender is stored as its enum value and identity as a string.
            message.setAttribute("my_gender", user.getGender().getValue());
            message.setAttribute("my_identity", String.valueOf(user.getIdentity()));
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // The status is checked right after sendMessage. Success or failure, refresh still runs,
        // so the message appears in the list either way.
        if (message.status() == EMMessage.Status.FAIL) {
            ErrorToast.getInstance().showErrorMessage(R.string.chat_send_failed);
        }
        refresh();
    }

    /** Shows the conversation and marks it read. */
    private void refresh() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mToChatUsername);
        mAdapter.clear();
        // Each refresh replaces the whole list with everything the conversation holds, then
        // scrolls to the last row.
        mAdapter.addAll(conversation.getAllMessages());
        mListView.setSelection(mAdapter.getCount() - 1);
        // The unread broadcast goes out only when something was actually unread, so listeners
        // recount only on a real change.
        if (conversation.getUnreadMsgCount() > 0) {
            conversation.markAllMessagesAsRead();
            sendBroadcast(new Intent("message_unread_changed"));
        }
    }

    private void refreshOnUiThread() {
        // Listener callbacks are not guaranteed to run on the main thread, and refresh touches
        // views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((RenvirioHXSDKHelper) RenvirioHXSDKHelper.getInstance()).pushActivity(this);
        // The listener lives only from onResume to onStop. Messages that arrive while the screen
        // is hidden are caught up by the refresh that follows.
        EMClient.getInstance().chatManager().addMessageListener(this);
        refresh();
    }

    @Override
    protected void onStop() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
        ((RenvirioHXSDKHelper) RenvirioHXSDKHelper.getInstance()).popActivity(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    /** Messages of other conversations get a notice; this one is shown. */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            // Every received message goes to the notifier, whatever conversation it belongs to.
            // The list then reloads only this conversation.
            RenvirioHXSDKHelper.getInstance().getNotifier().onNewMsg(message);
        }
        refreshOnUiThread();
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        // Command, read, delivered and changed events carry nothing the list uses directly, so
        // they just trigger a full reload.
        refreshOnUiThread();
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        refreshOnUiThread();
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        refreshOnUiThread();
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        refreshOnUiThread();
    }

    /**
     * Rows reuse convertView. Each row is a LinearLayout whose gravity puts sent messages at the
     * end and received ones at the start.
     */
    private class MessageAdapter extends TAdapter<EMMessage> {

        MessageAdapter() {
            super(ChatActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_chat_message, null);
            }
            // The name shown is the sender's my_user_nickname attribute or, when that is missing,
            // the id ChatUtils derives from the sender. A null body shows as empty text.
            EMMessage message = getItem(position);
            ((LinearLayout) convertView).setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
            ((TextView) convertView.findViewById(R.id.tv_chat_name)).setText(
                    message.getStringAttribute("my_user_nickname", ChatUtils.getUserId(message.getFrom())));
            ((TextView) convertView.findViewById(R.id.tv_chat_content)).setText(
                    message.getBody() == null ? "" : message.getBody().getMessage());
            return convertView;
        }
    }
}
