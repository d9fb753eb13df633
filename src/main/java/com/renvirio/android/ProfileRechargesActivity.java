/*
 * Shows the signed-in user's bought orders page by page in a pull-down list and opens the seller's
 * chat when a row is tapped. onCreate leaves at once without a login. Otherwise it wires the title
 * bar, an adapter whose rows call onRechargeClick, and a list whose page requests go to loadData.
 * Subclasses change the screen by overriding getTitleRes, loadData and onRechargeClick, and they
 * share the protected fields with it, including mUserId read from the "user_id" extra.
 */
package com.renvirio.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.adapter.SearchRechargeAdapter;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Recharge;
import com.renvirio.android.model.SearchRechargeList;
import com.renvirio.android.model.UserInfo;
import com.renvirio.android.task.GetRechargeOrdersTask;
import com.renvirio.android.util.ChatUtils;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.view.TListView;
import com.renvirio.android.view.TitleBar;

/**
 * The services the logged-in user bought. Each order opens its chat with the seller. The other
 * lists of services and orders build on this screen.
 */
public class ProfileRechargesActivity extends BaseActivity {

    protected TitleBar mTitleBar;

    protected TListView mPullDownView;

    protected SearchRechargeAdapter mAdapter;

    /**
     * Taken from the "user_id" extra in onCreate and passed unchanged to every page request; it is
     * null when the extra is absent.
     */
    protected String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Buying and selling need a login; "user_id" is whose goods or orders are shown.
        if (!LoginUser.isLogin(this)) {
            finish();
            return;
        }
        mUserId = getIntent().getStringExtra("user_id");

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.ICON_BACK, getTitleRes(), TitleBar.RightType.NONE);
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullDownView = (TListView) findViewById(R.id.pd_list);
        // The search rows open the seller's profile; here a row does this screen's job.
        mAdapter = new SearchRechargeAdapter(this) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Views are recycled, so the listener is set again on every call and captures the
                // item now at this position, not the one the view first showed.
                final Recharge recharge = getItem(position);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onRechargeClick(recharge);
                    }
                });
                return view;
            }
        };
        mPullDownView.setAdapter(mAdapter, new TListView.ListUpdateListener() {

            @Override
            public void loadPageData(int page) {
                loadData(page);
            }
        });
        mPullDownView.firstUpdate();
    }

    protected int getTitleRes() {
        return R.string.titlebar_my_orders;
    }

    protected void loadData(int page) {
        // Asks for the orders of mUserId with false and type 0; ServiceOrdersActivity sends true
        // and the "type" extra through the same task instead.
        new GetRechargeOrdersTask(this, mUserId, false, 0, page,
                new GetRechargeOrdersTask.GetRechargeOrdersTaskResult() {

                    @Override
                    public void onTaskResult(SearchRechargeList result) {
                        ErrorToast.getInstance().checkNetResult(mPullDownView, result);
                    }
                }).execute();
    }

    /**
     * A bought order: its id is the order's, its user the seller, chatted with as the requester.
     */
    protected void onRechargeClick(Recharge recharge) {
        // The seller's id goes through ChatUtils.getChatId to become the chat id, and the order id
        // is passed along with it.
        UserInfo seller = recharge.getUserInfo();
        startActivity(ChatUtils.getChatIntent(this, ChatUtils.getChatId(seller.getId()), seller.getNickname(),
                seller.getAvatar(), seller.getPhone(), false, recharge.getId()));
    }
}
