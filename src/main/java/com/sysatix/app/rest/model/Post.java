/*
 * Response model for one post, a name and its content, with getters only.
 */
package com.sysatix.app.rest.model;

public class Post {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
