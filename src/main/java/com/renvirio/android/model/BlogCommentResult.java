/*
 * Wraps a single blog comment from a result response, exposed through getBlogComment.
 */
package com.renvirio.android.model;

public class BlogCommentResult extends ResultBean {

    private BlogComment result;

    public BlogComment getBlogComment() {
        return result;
    }

    public void setBlogComment(BlogComment blogComment) {
        this.result = blogComment;
    }

}
