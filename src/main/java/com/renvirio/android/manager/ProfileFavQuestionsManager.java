/*
 * Lists a user's favorite questions in a QuestionListAdapter, loaded page by page through
 * ListManager.loadData; it can switch the list to the questions empty view.
 */
package com.renvirio.android.manager;

import android.content.Context;

import com.renvirio.android.adapter.QuestionListAdapter;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.model.QuestionList;
import com.renvirio.android.net.NetRequest;
import com.renvirio.android.view.TEmptyView;
import com.renvirio.android.view.TListView;

import java.io.IOException;

/**
 * The questions that a user marked as favorites.
 */
public class ProfileFavQuestionsManager extends ListManager<QuestionListAdapter, QuestionList> {

    /**
     * showEmpty gives the list the empty view of questions.
     */
    public ProfileFavQuestionsManager(TListView pullDownView, String userId, boolean showEmpty) {
        super(pullDownView, userId,
                new QuestionListAdapter(pullDownView.getContext(), true, true, true),
                QuestionList.class);
        // Without showEmpty, the list keeps whatever empty type it already had.
        if (showEmpty) {
            pullDownView.setEmptyType(TEmptyView.Type.QUESTIONS);
        }
    }

    @Override
    protected QuestionList request(Context context, int page) throws IOException {
        // Sends the logged-in user's id, the profile owner's id and the requested page.
        return NetRequest.getFavoriteQuestions(context, LoginUser.getId(), mUserId, page);
    }
}
