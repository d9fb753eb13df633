/*
 * Holds an answer as parsed from the server, with its author, optional picture, question and
 * linked blogs; of these, only the question can be set afterwards.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An answer to a question. created is in seconds.
 */
public class Answer extends NetBean {

    private String id;
    private String content;
    private long created;
    private UserInfo userinfo;
    private PicInfo pic_info;
    private Question question;
    private List<Blog> local;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public UserInfo getUserInfo() {
        return userinfo;
    }

    public PicInfo getPicInfo() {
        return pic_info;
    }

    public Question getQuestion() {
        return question;
    }

    /**
     * When local is null, a new empty list is returned on each call, so adding to the result
     * changes nothing stored.
     */
    public List<Blog> getBlogs() {
        return local == null ? new ArrayList<Blog>() : local;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }
}
