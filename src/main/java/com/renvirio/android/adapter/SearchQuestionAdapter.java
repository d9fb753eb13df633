/*
 * Draws each Question through a SearchQuestionItemView, the same item view SearchAdapter uses for
 * its question rows. A new row creates the view, and every row is updated with its question.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvirio.android.model.Question;
import com.renvirio.android.view.SearchQuestionItemView;

/**
 * Paged questions found by a search; a row opens its question.
 */
public class SearchQuestionAdapter extends TAdapter<Question> {

    public SearchQuestionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchQuestionItemView view = convertView == null ? new SearchQuestionItemView(mContext)
                : (SearchQuestionItemView) convertView;
        view.update(getItem(position));
        return view;
    }
}
