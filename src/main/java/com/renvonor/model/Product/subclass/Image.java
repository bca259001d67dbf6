/*
 * One product image; Gson fills src, the URL handed to the image loader.
 */
package com.renvonor.model.Product.subclass;

public class Image {
    private String src;

    public String getSrc() {
        return src;
    }
}
