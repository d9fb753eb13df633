/*
 * Lists the chat groups the SDK reports as joined and opens ChatActivity in group mode for the
 * tapped one. mGroups and the adapter's rows are filled together in onResume, so a row's position
 * indexes straight into mGroups. A static instance is kept while the screen exists.
 */
package com.renvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.renvirio.android.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat groups the user has joined; a tap opens the group chat.
 */
public class GroupsActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only when it still refers to this instance.
     */
    public static GroupsActivity instance;

    private TitleBar mTitleBar;

    private ArrayAdapter<String> mAdapter;

    /**
     * Parallel to the adapter's rows. The click handler relies on both having the same order and
     * length.
     */
    private List<EMGroup> mGroups = new ArrayList<EMGroup>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
        instance = this;

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, R.string.groups_title, TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.lv_groups);
        // The empty view shows until onResume adds at least one group.
        listView.setEmptyView(findViewById(R.id.tv_groups_empty));
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
                // chatType 2 selects group mode in ChatActivity. Only the id is sent, and the
                // group title there is looked up by that id.
                intent.putExtra("chatType", 2);
                intent.putExtra("groupId", mGroups.get(position).getGroupId());
                startActivity(intent);
            }
        });
    }

    /** Reloads the joined groups; MainActivity calls it when groups change. */
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up groups joined or left while the screen was hidden.
        mGroups = EMClient.getInstance().groupManager().getAllGroups();
        mAdapter.clear();
        for (EMGroup group : mGroups) {
            // A group without a name is listed by its id.
            mAdapter.add(group.getGroupName() == null ? group.getGroupId() : group.getGroupName());
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
