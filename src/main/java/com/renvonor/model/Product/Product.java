/*
 * Holds a catalogue product. Gson fills the private fields from matching JSON keys, and the
 * getters return them as they are, lists included, with no copying or defaults.
 */
package com.renvonor.model.Product;

import com.renvonor.model.Product.subclass.Image;
import com.renvonor.model.Product.subclass.Variation;

import java.util.List;

/**
 * A catalogue product as wc-api/v3/products lists it (Gson, field names as the JSON keys).
 */
public class Product {
    private int id;
    /**
     * price must be a plain number string because checkout parses it with Double.parseDouble;
     * price_html is rendered as HTML.
     */
    private String title, price, price_html;
    private List<String> categories;
    private List<Image> images;
    /**
     * ActivityProductDetails calls isEmpty() on this list, so a product with no variations needs
     * an empty list, not null.
     */
    private List<Variation> variations;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_html() {
        return price_html;
    }

    public List<String> getCategories() {
        return categories;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Variation> getVariations() {
        return variations;
    }
}
