/*
 * Lists the blogs a user has saved, paged through ProfileFavBlogsManager, which owns the adapter
 * and the loading. A tap opens the blog; a long press offers an unmark menu. If the viewer is
 * logged in, unmarking runs CancelSaveLocalTask and, only on success, broadcasts the unsave and
 * reloads the list. setUserId must be called before onCreateView, because the id is read only when
 * the manager is built there.
 */
package com.renvirio.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvirio.android.R;
import com.renvirio.android.dialog.TMenuDialog;
import com.renvirio.android.manager.ProfileFavBlogsManager;
import com.renvirio.android.model.Blog;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.task.CancelSaveLocalTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TListView;

public class ProfileFavBlogsFragment extends BaseFragment {

    private TListView mPullDownView;
    private ProfileFavBlogsManager mProfileFavBlogsManager;

    private String mUserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only the list inside the inflated layout is kept, and it is what onCreateView returns as
        // the fragment's view.
        mPullDownView = (TListView) inflater.inflate(R.layout.fragment_list, container, false)
                .findViewById(R.id.pd_list);

        // A transparent divider with a set height leaves blank space between blog rows rather than
        // a drawn line.
        mPullDownView.setDivider(getResources().getDrawable(android.R.color.transparent));
        mPullDownView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.blog_divider_height));

        // mUserId is read here once; a later setUserId does not change which user's saved blogs
        // are loaded.
        mProfileFavBlogsManager = new ProfileFavBlogsManager(mPullDownView, mUserId);
        mPullDownView.setAdapter(mProfileFavBlogsManager.getAdapter(),
                new TListView.ListUpdateListener() {

                    @Override
                    public void loadPageData(int page) {
                        mProfileFavBlogsManager.loadData(page);
                    }
                });

        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.startBlogDetailActivity(getActivity(), mProfileFavBlogsManager.getAdapter().getItem(position));
            }
        });
        mPullDownView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // The blog is fixed at press time, so the menu acts on the row pressed even if the
                // list reloads before the menu item is chosen.
                final Blog blog = mProfileFavBlogsManager.getAdapter().getItem(position);

                TMenuDialog.TMenuItem menuItem = new TMenuDialog.TMenuItem(getString(R.string.unmark),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                unfavBlog(blog);
                            }
                        });

                TMenuDialog dialog = new TMenuDialog(getActivity(), menuItem);
                dialog.show();

                // Returning true consumes the long press so the plain item click does not also
                // open the blog.
                return true;
            }
        });

        mPullDownView.firstUpdate();

        return mPullDownView;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    private void unfavBlog(final Blog blog) {
        // When logged out no request is sent: an error message is shown and the login flow starts.
        if (!LoginUser.isLogin(getActivity())) {
            ErrorToast.getInstance().showErrorMessage(R.string.pre_save_str);
            Utils.login(getActivity());
        } else {
            // The id is read once so the request and the broadcast use the same user id.
            final String uid = LoginUser.getId();

            // The request needs the viewer's id, the blog id and the blog author's id.
            CancelSaveLocalTask task = new CancelSaveLocalTask(getActivity(), uid, blog.getId(),
                    blog.getUserInfo().getId(), new CancelSaveLocalTask.CancelSaveLocalTaskResult() {

                        @Override
                        public void onTaskResult(ResultBean result) {
                            // The broadcast and reload happen only when checkNetResult accepts the
                            // result.
                            if (ErrorToast.getInstance().checkNetResult(result)) {
                                Utils.sendUnsaveBlogBroadcast(getActivity(), uid,
                                        blog.getId());
                                // The list is fetched again from the start instead of dropping the
                                // one row locally.
                                mPullDownView.reload();
                            }
                        }
                    });
            task.execute();
        }
    }

}
