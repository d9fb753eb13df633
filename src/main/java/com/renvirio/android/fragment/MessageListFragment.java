/*
 * Lists the chat conversations held by the EMClient chat manager, newest message first, and opens
 * ChatActivity for a tapped one. refresh rebuilds the adapter from the chat manager; it runs on
 * creation, on resume and whenever the fragment is shown again. getTitle supplies the row titles
 * and the nickname handed to the chat screen. The error bar and its text are public so the hosting
 * activity can show the connection state there; onCreateView only fills the bar when no chat user
 * is signed in. The my groups link opens the user's groups when logged in and starts login
 * otherwise.
 */
package com.renvirio.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.renvirio.android.ChatActivity;
import com.renvirio.android.ProfileGroupsActivity;
import com.renvirio.android.R;
import com.renvirio.android.adapter.TAdapter;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.util.ChatUtils;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Messages tab: the chat conversations, newest first, with their unread counts. MainActivity shows
 * the connection state in mErrorLt.
 */
public class MessageListFragment extends BaseFragment {

    public LinearLayout mErrorLt;

    public TextView mErrorMsgTv;

    private TitleBar mTitleBar;

    private ConversationAdapter mAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message_list, container, false);

        mTitleBar = (TitleBar) v.findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.NONE, R.string.message_list_title, TitleBar.RightType.NONE);

        mErrorLt = (LinearLayout) v.findViewById(R.id.lt_error);
        mErrorMsgTv = (TextView) v.findViewById(R.id.tv_error_msg);
        // A null current user means the chat client has no session, so the bar shows the
        // not-logged-in text; otherwise its visibility is left to the layout and the activity.
        if (EMClient.getInstance().getCurrentUser() == null) {
            mErrorLt.setVisibility(View.VISIBLE);
            mErrorMsgTv.setText(R.string.message_no_login);
        }

        v.findViewById(R.id.tv_my_groups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginUser.isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), ProfileGroupsActivity.class);
                    intent.putExtra("user_id", LoginUser.getId());
                    startActivity(intent);
                } else {
                    Utils.login(getActivity());
                }
            }
        });

        ListView listView = (ListView) v.findViewById(R.id.lv_conversations);
        // The empty view shows whenever refresh leaves the adapter with no conversations.
        listView.setEmptyView(v.findViewById(R.id.tv_conversations_empty));
        mAdapter = new ConversationAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // Group chats are opened by group id with chatType 2; one-to-one chats are opened
                // by the peer's id plus the title computed here as the nickname.
                if (conversation.isGroup()) {
                    intent.putExtra("chatType", 2);
                    intent.putExtra("groupId", conversation.conversationId());
                } else {
                    intent.putExtra("userId", conversation.conversationId());
                    intent.putExtra("other_userinfo_nickname", getTitle(conversation));
                }
                startActivity(intent);
            }
        });

        refresh();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    public void refresh() {
        // refresh is public and can run before onCreateView has built the adapter; in that case it
        // does nothing.
        if (mAdapter == null) {
            return;
        }
        List<EMConversation> conversations = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations without a last message are skipped, since the sort and getView both
            // read its time.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                // The arguments are reversed for descending order: with messages at times 200 and
                // 100, the conversation at 200 comes first.
                return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
            }
        });
        // Clearing and then adding all replaces the whole list, so conversations that no longer
        // exist vanish too.
        mAdapter.clear();
        mAdapter.addAll(conversations);
    }

    /** The group's name, or the peer's name as the messages carry it. */
    private String getTitle(EMConversation conversation) {
        // For a group, the cached group's name is used, falling back to the group id when the name
        // is null.
        if (conversation.isGroup()) {
            String name = EMClient.getInstance().groupManager().getGroup(conversation.conversationId()).getGroupName();
            return name == null ? conversation.conversationId() : name;
        }
        List<EMMessage> messages = conversation.getAllMessages();
        // Walks from the newest message back. A received message supplies its my_user_nickname
        // attribute and a sent one its other_userinfo_nickname, and the first non-null value wins.
        // If none is found, the title is the user id that ChatUtils takes from the conversation
        // id.
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage message = messages.get(i);
            String name = message.direct() == EMMessage.Direct.RECEIVE ? message.getStringAttribute("my_user_nickname", null)
                    : message.getStringAttribute("other_userinfo_nickname", null);
            if (name != null) {
                return name;
            }
        }
        return ChatUtils.getUserId(conversation.conversationId());
    }

    private class ConversationAdapter extends TAdapter<EMConversation> {

        ConversationAdapter() {
            super(getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when the list passes a convertView, so every field is set anew on
            // each call.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_conversation, null);
            }
            EMConversation conversation = getItem(position);
            EMMessage last = conversation.getLastMessage();
            int unread = conversation.getUnreadMsgCount();
            ((TextView) convertView.findViewById(R.id.tv_conversation_name)).setText(getTitle(conversation));
            ((TextView) convertView.findViewById(R.id.tv_conversation_message)).setText(
                    last.getBody() == null ? "" : last.getBody().getMessage());
            ((TextView) convertView.findViewById(R.id.tv_conversation_time)).setText(
                    DateUtils.getRelativeTimeSpanString(last.getMsgTime()));
            TextView unreadTv = (TextView) convertView.findViewById(R.id.tv_conversation_unread);
            unreadTv.setText(String.valueOf(unread));
            // INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not
            // they have unread messages.
            unreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
