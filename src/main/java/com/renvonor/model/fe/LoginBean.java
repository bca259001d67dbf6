/*
 * Groups the email, password and tenancy sent for a login as public strings.
 */
package com.renvonor.model.fe;

public class LoginBean {
    public String email;
    public String pass;
    public String tenancy;

    public LoginBean(String email, String pass, String tenancy) {
        this.email = email;
        this.pass = pass;
        this.tenancy = tenancy;
    }
}
