/*
 * Pairs a product with a quantity, a price and an optional variation, as one cart entry; the
 * constructor stores exactly what it is given.
 */
package com.renvonor.model;

import com.renvonor.model.Product.Product;
import com.renvonor.model.Product.subclass.Variation;

public class CartBean {
    public Product product;
    public int quantity;
    /**
     * Stored as passed; nothing here multiplies it by quantity.
     */
    public double price;
    public Variation variation;
    public CartBean(Product product, int quantity, double price, Variation variation) {
        this.product = product;
        this.quantity = quantity;
        this.price = price;
        this.variation = variation;

    }
}
