/*
 * Carries a form definition as plain strings, including its raw JSON and input field text. The
 * constructor copies each argument into the matching public field without parsing or checking it.
 */
package com.renvonor.model.fe;

public class FormBean {
    public String name;
    public String json;
    public String creationTime;
    public String creatorUserId;
    public String expiryDate;
    public String status;
    public String inputFields;
    public String id;

    public FormBean(String name, String json, String creationTime, String creatorUserId, String expiryDate, String status, String inputFields, String id) {
        this.name = name;
        this.json = json;
        this.creationTime = creationTime;
        this.creatorUserId = creatorUserId;
        this.expiryDate = expiryDate;
        this.status = status;
        this.inputFields = inputFields;
        this.id = id;
    }

}
