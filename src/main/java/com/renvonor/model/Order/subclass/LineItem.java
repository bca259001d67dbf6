/*
 * One line of an order, with its name, subtotal and quantity, filled by Gson from matching JSON
 * keys.
 */
package com.renvonor.model.Order.subclass;

public class LineItem {
    private String name, subtotal;
    private int quantity;

    public String getName() {
        return name;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public int getQuantity() {
        return quantity;
    }
}
