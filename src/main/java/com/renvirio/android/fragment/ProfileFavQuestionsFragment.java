/*
 * Lists the questions a user has marked, paged through ProfileFavQuestionsManager, which supplies
 * the adapter and loads each page. Tapping a row opens the question; a long press opens a one-item
 * menu to unmark it. Unmarking needs a logged-in viewer and sends CancelFavoriteQuestionTask; on
 * success it broadcasts the change and reloads the list. setUserId has to come before
 * onCreateView, where the manager reads the id.
 */
package com.renvirio.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvirio.android.R;
import com.renvirio.android.dialog.TMenuDialog;
import com.renvirio.android.manager.ProfileFavQuestionsManager;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.Question;
import com.renvirio.android.model.ResultBean;
import com.renvirio.android.task.CancelFavoriteQuestionTask;
import com.renvirio.android.util.ErrorToast;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.TListView;

public class ProfileFavQuestionsFragment extends BaseFragment {

    private TListView mPullDownView;
    private ProfileFavQuestionsManager mProfileFavQuestionsManager;

    private String mUserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The fragment's view is just the list taken from the inflated layout.
        mPullDownView = (TListView) inflater.inflate(R.layout.fragment_list, container, false)
                .findViewById(R.id.pd_list);

        // The user id is passed in once here, so changing it later has no effect on this manager.
        mProfileFavQuestionsManager = new ProfileFavQuestionsManager(mPullDownView, mUserId, true);
        mPullDownView.setAdapter(mProfileFavQuestionsManager.getAdapter(),
                new TListView.ListUpdateListener() {

                    @Override
                    public void loadPageData(int page) {
                        mProfileFavQuestionsManager.loadData(page);
                    }
                });

        mPullDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.startQuestionDetailActivity(getActivity(), mProfileFavQuestionsManager.getAdapter().getItem(position));
            }
        });
        mPullDownView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Taking the question now ties the menu to the row pressed, even if the list
                // changes before the user chooses.
                final Question question = mProfileFavQuestionsManager.getAdapter().getItem(position);

                TMenuDialog.TMenuItem menuItem = new TMenuDialog.TMenuItem(getString(R.string.unmark),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                unfavQuestion(question);
                            }
                        });

                TMenuDialog dialog = new TMenuDialog(getActivity(), menuItem);
                dialog.show();

                // Consuming the long press keeps the normal click from also opening the question.
                return true;
            }
        });

        mPullDownView.firstUpdate();

        return mPullDownView;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    private void unfavQuestion(final Question question) {
        // A logged-out viewer gets an error message and the login screen, and nothing is sent.
        if (!LoginUser.isLogin(getActivity())) {
            ErrorToast.getInstance().showErrorMessage(R.string.pre_save_str);
            Utils.login(getActivity());
        } else {
            // Read once so the request and the later broadcast carry the same user id.
            final String uid = LoginUser.getId();

            CancelFavoriteQuestionTask task = new CancelFavoriteQuestionTask(getActivity(), uid, question.getId(), new CancelFavoriteQuestionTask.CancelFavoriteQuestionTaskResult() {

                @Override
                public void onTaskResult(ResultBean result) {
                    // Only a result that checkNetResult accepts leads to the broadcast and reload.
                    if (ErrorToast.getInstance().checkNetResult(result)) {
                        Utils.sendUnfavoriteBroadcast(getActivity(), uid, question.getId());
                        // Loads the list again from the start rather than removing the single row
                        // by hand.
                        mPullDownView.reload();
                    }
                }

            });
            task.execute();
        }
    }

}
