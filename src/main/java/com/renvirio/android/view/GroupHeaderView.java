/*
 * Header for a group page: name, portrait, official badge, description, a row of up to five member
 * portraits, a member count and an invite link. It starts in a cleared state and is filled by
 * update. update stores the group in a field that the member grid adapter, the portrait click and
 * the member-list launch all read later. Tapping the count or any member portrait opens the member
 * list activity with the group. Tapping invite opens a share dialog after setting the share type
 * and channel on the shared share center.
 */
package com.renvirio.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.GroupMemberListActivity;
import com.renvirio.android.R;
import com.renvirio.android.center.ShareCenter;
import com.renvirio.android.dialog.ShareMenuDialog;
import com.renvirio.android.model.Group;
import com.renvirio.android.model.Identity;
import com.renvirio.android.model.PicInfo;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.util.Utils;

public class GroupHeaderView extends RelativeLayout {

    /**
     * Stays null until the first update. The grid count treats null as zero members.
     */
    protected Group mGroup;

    /**
     * Cap on the number of member portraits shown in the grid.
     */
    private static final int MAX_SIZE = 5;

    private TextView mNumTv;
    private TextView mInviteTv;

    private PortraitView mPortraitPv;
    private TextView mNameTv;
    private TextView mPublicTv;

    private TextView mIntroTv;

    private GridView mUsersGv;

    private BaseAdapter mAdapter;

    public GroupHeaderView(Context context) {
        super(context);

        init(context);
    }

    public GroupHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    protected void init(Context context) {
        View contentView = View.inflate(context, R.layout.view_group_header, this);

        mNameTv = (TextView) findViewById(R.id.tv_name);
        mPortraitPv = (PortraitView) contentView.findViewById(R.id.pv_portrait);
        mPortraitPv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the group picture full screen only when a group is set and its picture is
                // non-empty; otherwise the tap does nothing.
                if (mGroup != null && !TextUtils.isEmpty(mGroup.getPic())) {
                    PicInfo picInfo = new PicInfo();
                    picInfo.setPic(mGroup.getPic());
                    Utils.startSingleImageActivity(getContext(), picInfo);
                }
            }
        });
        mPublicTv = (TextView) contentView.findViewById(R.id.tv_group_public);
        mIntroTv = (TextView) findViewById(R.id.tv_intro);

        mUsersGv = (GridView) findViewById(R.id.gv_users);
        mAdapter = new BaseAdapter() {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Builds a new portrait view on every call and does not reuse convertView. Each
                // cell is 26dp square with a 22dp portrait inside.
                PortraitView portraitView = new PortraitView(getContext());
                AbsListView.LayoutParams params =
                        new AbsListView.LayoutParams(Utils.dip2px(getContext(), 26),
                                Utils.dip2px(getContext(), 26));
                portraitView.setLayoutParams(params);
                portraitView.setPortraitSize(Utils.dip2px(getContext(), 22), getResources()
                        .getDimensionPixelSize(R.dimen.portrait_item_margin));
                UserInfo userInfo = getItem(position);
                portraitView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        groupMemberList();
                    }
                });
                Utils.setAvata(getContext(), portraitView, userInfo);
                return portraitView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public UserInfo getItem(int position) {
                // Reads the group's member list directly. The grid asks only for positions below
                // getCount, so the five-item cap also bounds these lookups.
                return mGroup.getMembers().get(position);
            }

            @Override
            public int getCount() {
                int count;
                // Gives 0 when there is no group or no members, the real count up to five, and
                // five for anything larger; eight members give 5.
                if (mGroup == null || mGroup.getMembers().isEmpty()) {
                    count = 0;
                } else if (mGroup.getMembers().size() > MAX_SIZE) {
                    count = MAX_SIZE;
                } else {
                    count = mGroup.getMembers().size();
                }

                return count;
            }
        };

        mUsersGv.setAdapter(mAdapter);

        mNumTv = (TextView) contentView.findViewById(R.id.tv_group_num);
        mNumTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                groupMemberList();
            }
        });
        mInviteTv = (TextView) contentView.findViewById(R.id.tv_group_invite);
        mInviteTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                invite();
            }
        });

        // Starts in the empty state until update is called.
        clear();
    }

    /**
     * Resets to the empty look: the name is hidden but keeps its space, the portrait shows the
     * default group image, the description is blank, and the badge, count and invite are hidden.
     * The stored group is kept.
     */
    public void clear() {
        mNameTv.setVisibility(View.INVISIBLE);
        mPortraitPv.setDeault(R.drawable.portrait_default_group);
        mIntroTv.setText("");
        mPublicTv.setVisibility(View.GONE);
        mNumTv.setVisibility(View.GONE);
        mInviteTv.setVisibility(View.GONE);
    }

    public void update(Group group) {
        mGroup = group;

        mNameTv.setVisibility(View.VISIBLE);
        mNameTv.setText(group.getGroupname());

        Utils.setAvata(getContext(), mPortraitPv, mGroup.getPic(), Identity.OTHER,
                R.drawable.portrait_default_group);

        mIntroTv.setText(mGroup.getDescscription());
        mPublicTv.setVisibility(mGroup.isOfficial() ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams params = mUsersGv.getLayoutParams();
        int size = mAdapter.getCount();
        // Sizes the grid to fit its cells exactly: 26dp per cell plus 5dp between cells. Three
        // members at density 2 give 52 * 3 + 10 * 2 = 176 px. No members give a width of 0.
        params.width =
                (size == 0) ? 0 : (Utils.dip2px(getContext(), 26) * size
                        + Utils.dip2px(getContext(), 5) * (size - 1));
        mUsersGv.setLayoutParams(params);
        // One column per shown member keeps all portraits on a single row.
        mUsersGv.setNumColumns(size);
        // Called after the width and column count are set, so the grid redraws with the new
        // group's members.
        mAdapter.notifyDataSetChanged();

        mNumTv.setVisibility(View.VISIBLE);
        // Shows affiliations over the maximum, for example 12/50.
        mNumTv.setText(mGroup.getAffiliations() + "/" + mGroup.getMaxusers());
        mInviteTv.setVisibility(View.VISIBLE);
    }

    private void groupMemberList() {
        Intent intent = new Intent(getContext(), GroupMemberListActivity.class);
        // Intent.putExtra has no plain Object overload, so Group is passed as a Parcelable or
        // Serializable extra.
        intent.putExtra("group", mGroup);
        getContext().startActivity(intent);
    }

    private void invite() {
        showShareDialog();
    }

    private void showShareDialog() {

        ShareCenter.getInstance().setType("app");
        ShareCenter.getInstance().setChannel("group");

        ShareMenuDialog dialog =
                new ShareMenuDialog(getContext(), getResources().getString(R.string.share_app_title),
                        getResources().getString(R.string.share_app_text), getIcon(),
                        "http://share.example/app", 4, null);
        dialog.show();
    }

    private Bitmap getIcon() {
        // Casts the launcher icon drawable to BitmapDrawable. It throws if the resource resolves
        // to another drawable type.
        return ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
    }
}
