package com.sysatix.app.rest.model;

public class Image {
    private String name;
    private String imageUrls;

    public String getName() {
        return name;
    }

    public String getImageUrls() {
        return imageUrls;
    }
}
