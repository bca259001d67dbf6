package com.renvonor.model.fe;

/**
 * One lookup record: the submission id and the text shown in the dropdown.
 */
public class LookupACTV_DataBean {
    public String id;
    public String text;

    @Override
    public String toString() {
        return text;
    }
}
