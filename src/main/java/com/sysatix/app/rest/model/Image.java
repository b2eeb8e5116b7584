/*
 * Response model for one image, a name and its URL, with getters only.
 */
package com.sysatix.app.rest.model;

public class Image {
    private String name;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
