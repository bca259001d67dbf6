package com.renvonor.model.Customer.subclass;

/**
 * The customer's billing address. Its JSON is sent with orders and listed key by key, so it holds
 * exactly these 11 fields, in this order.
 */
public class BillingAddress {
    private String first_name, last_name, company, address_1, address_2, city, state, postcode, country, email, phone;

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

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
