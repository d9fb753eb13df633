/*
 * Flattens a search response into one mixed NetBean list of up to four sections in fixed order:
 * questions, goods, local blogs, then Poi. A Title marker heads each non-empty section and a More
 * marker may follow it. Title and More are inner NetBean subclasses carrying only the section
 * Type, so a consumer can tell them apart from data rows by class.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class SearchResult extends ListBean<NetBean> {

    /**
     * Section kinds; RECHARGE labels the goods section.
     */
    public enum Type {
        QUESTION, RECHARGE, BLOG, POI
    }

    // 标题
    public class Title extends NetBean {
        Type type;

        Title(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }
    }

    // 更多
    public class More extends NetBean {
        Type type;

        More(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }
    }

    private String keyword;
    
    private List<Question> question;
    
    private List<LocalService> goods;
    
    private List<Blog> local;
    
    private List<Poi> poi;
    
    /**
     * Each *_more flag adds a More marker only when it is exactly 1; any other value, including
     * the default 0, adds none.
     */
    private int question_more;
    
    private int goods_more;
    
    private int local_more;
    
    private int poi_more;
    
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Builds a new list on every call. Example: two questions, no goods and local_more 1 gives
     * [Title QUESTION, q1, q2, More BLOG], so a More can appear for a section that has no items or
     * Title.
     */
    @Override
    public List<NetBean> getList() {
        List<NetBean> all = new ArrayList<NetBean>();
        
        if (question != null && !question.isEmpty()) {
            all.add(new Title(Type.QUESTION));
            all.addAll(question);
        }
        if (question_more == 1) {
            all.add(new More(Type.QUESTION));
        }
        
        if (goods != null && !goods.isEmpty()) {
            all.add(new Title(Type.RECHARGE));
            all.addAll(goods);
        }
        if (goods_more == 1) {
            all.add(new More(Type.RECHARGE));
        }
        
        if (local != null && !local.isEmpty()) {
            all.add(new Title(Type.BLOG));
            all.addAll(local);
        }
        if (local_more == 1) {
            all.add(new More(Type.BLOG));
        }
        
        if (poi != null && !poi.isEmpty()) {
            all.add(new Title(Type.POI));
            all.addAll(poi);
        }
        if (poi_more == 1) {
            all.add(new More(Type.POI));
        }

        return all;
    }

}
