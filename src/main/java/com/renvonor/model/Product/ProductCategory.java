package com.renvonor.model.Product;

/**
 * A product category as wc-api/v3/products/categories lists it; image is a URL.
 */
public class ProductCategory {
    private String name, image;
    private int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getImage() {
        return image;
    }
}
