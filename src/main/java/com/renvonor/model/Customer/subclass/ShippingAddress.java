/*
 * Holds a shipping address read only through getters. Gson fills the nine private fields by
 * matching their names to JSON keys, and any key missing from the JSON leaves its field null.
 */
package com.renvonor.model.Customer.subclass;

/**
 * The customer's shipping address: the billing fields without email and phone.
 */
public class ShippingAddress {
    private String first_name, last_name, company, address_1, address_2, city, state, postcode, country;

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress_1() {
        return address_1;
    }

    public String getAddress_2() {
        return address_2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountry() {
        return country;
    }
}
