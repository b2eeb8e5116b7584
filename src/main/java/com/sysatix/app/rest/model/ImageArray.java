/*
 * Response wrapper whose images list carries an image array response.
 */
package com.sysatix.app.rest.model;

import java.util.List;

public class ImageArray {
    private List<Image> images;

    public List<Image> getImages() {
        return images;
    }
}
