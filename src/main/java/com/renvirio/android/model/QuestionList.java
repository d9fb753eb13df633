/*
 * Wraps a parsed question list and tip text, and always returns a non-null list.
 */
package com.renvirio.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuestionList extends ListBean<Question> {

    /**
     * Gson accepts "questions", "result" or "data" as the JSON key for this field.
     */
    @SerializedName(alternate = {"result", "data"}, value = "questions")
    private List<Question> questions;
    
    private String tip;

    @Override
    public List<Question> getList() {
        if (questions == null) {
            return new ArrayList<Question>();
        } else {
            return questions;
        }
    }

    public String getTip() {
        return tip;
    }

}
