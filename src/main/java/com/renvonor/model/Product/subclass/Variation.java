package com.renvonor.model.Product.subclass;

import java.util.List;

/**
 * One variation of a product: its id (sent with the order), its price and the attribute options
 * that name it on the product page.
 */
public class Variation {
    private int id;
    private String price;
    private List<Attribute> attributes;

    public int getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public static class Attribute {
        private String name, option;

        public String getName() {
            return name;
        }

        public String getOption() {
            return option;
        }
    }
}
