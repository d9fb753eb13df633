/*
 * Builds each answer row from a recycled or newly inflated layout: the author's portrait (a tap
 * opens that user's page), name, time, text, picture and attached blogs. The asker mark is decided
 * per row by comparing the answer's author with the question's author.
 */
package com.renvirio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirio.android.R;
import com.renvirio.android.model.Answer;
import com.renvirio.android.model.PicInfo;
import com.renvirio.android.model.Question;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.BlogTipsView;
import com.renvirio.android.view.PortraitView;

import java.util.Date;

/**
 * Paged answers of a question, each with the blogs attached to it. Answers written by the asker are
 * marked as such.
 */
public class AnswerResultListAdapter extends TAdapter<Answer> {

    private Question mQuestion;

    /**
     * question may be null; each answer's own question, when it has one, is used instead.
     */
    public AnswerResultListAdapter(Context context, Question question) {
        super(context);
        mQuestion = question;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? View.inflate(mContext, R.layout.item_answer, null)
                : convertView;
        final Answer answer = getItem(position);

        PortraitView portraitPv = (PortraitView) view.findViewById(R.id.pv_portrait);
        Utils.setAvata(mContext, portraitPv, answer.getUserInfo());
        // A new listener is set on every bind, so a recycled row opens the user of its current
        // answer, not the user it showed before.
        portraitPv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.startUserInfoActivity(mContext, answer.getUserInfo());
            }
        });
        ((TextView) view.findViewById(R.id.tv_name)).setText(answer.getUserInfo() == null ? ""
                : answer.getUserInfo().getNickname());
        // created is in seconds.
        ((TextView) view.findViewById(R.id.tv_time)).setText(Utils.formatDate2(mContext,
                new Date(answer.getCreated() * 1000L)));
        ((TextView) view.findViewById(R.id.tv_content)).setText(answer.getContent());
        Utils.setResizeImage(mContext, (ImageView) view.findViewById(R.id.iv_pic),
                answer.getPicInfo(), PicInfo.PicType.MIDDLE);
        BlogTipsView blogsView = (BlogTipsView) view.findViewById(R.id.v_blog_tips);
        blogsView.setDeleteVisible(false);
        blogsView.update(answer.getBlogs());
        // Hidden when there are no blogs, so an empty strip takes no space. getBlogs must not
        // return null here, or isEmpty throws.
        blogsView.setVisibility(answer.getBlogs().isEmpty() ? View.GONE : View.VISIBLE);

        Question question = answer.getQuestion() != null ? answer.getQuestion() : mQuestion;
        // Authors are matched with UserInfo.equals. A null question, or a question without a user,
        // leaves the mark hidden.
        boolean byAsker = question != null && question.getUserInfo() != null
                && question.getUserInfo().equals(answer.getUserInfo());
        // Set both ways on every bind, so a recycled row never keeps the mark from an earlier
        // answer.
        view.findViewById(R.id.tv_asker).setVisibility(byAsker ? View.VISIBLE : View.GONE);
        return view;
    }
}
