package com.renvonor.model.Order;

import com.renvonor.model.Order.subclass.LineItem;

import java.util.List;

/**
 * An order as wp-json/wc/v3/orders returns it (Gson, field names as the JSON keys).
 */
public class Order {
    public String order_key;
    private String status, currency, total;
    private List<LineItem> line_items;

    public String getStatus() {
        return status;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTotal() {
        return total;
    }

    public List<LineItem> getLine_items() {
        return line_items;
    }
}
