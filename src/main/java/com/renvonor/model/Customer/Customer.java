package com.renvonor.model.Customer;

import com.renvonor.model.Customer.subclass.BillingAddress;
import com.renvonor.model.Customer.subclass.ShippingAddress;

/**
 * A shop customer as the customers endpoint returns it (Gson, field names as the JSON keys).
 */
public class Customer {
    private int id;
    private String email, first_name, last_name;
    public BillingAddress billing;
    public ShippingAddress shipping;

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }
}
