/*
 * Ties a list of lookup entries to the field name and form id they belong to.
 */
package com.renvonor.model.fe;

import java.util.ArrayList;

public class LookupBean {

    public String fieldName;
    public String formID;
    public ArrayList<LookupACTV_DataBean> data;

    public LookupBean(String fieldName, String formID, ArrayList<LookupACTV_DataBean> data) {
        this.fieldName = fieldName;
        this.formID = formID;
        this.data = data;
    }
}
