/*
 * Describes one field of a form as read from its definition, and also holds what the user enters
 * for it. The constructor sets only the definition fields. Nested items, option lists, layout
 * state and entered values are filled in afterwards.
 */
package com.renvonor.model.fe;

import java.util.ArrayList;

import org.json.JSONArray;

public class FormItemBean {
    /**
     * Not set by the constructor, so it stays 0 until assigned; spPosition below works the same
     * way.
     */
    public int fieldLayoutVisibility;

    public int spPosition;

    /**
     * Left null by the constructor, as is cbValueBeans.
     */
    public ArrayList<FormItemBean> formItemBeans;
    public String type;
    public boolean required;
    public String label;
    public String className;
    public String name;
    public String subtype;
    public String values;

    public ArrayList<CBValueBean> cbValueBeans;
    public String form;

    public boolean showInGrid;
    // Never read; transient keeps it out of the Gson copy the saved-forms table stores.
    public transient JSONArray fields;

    public boolean showIf;
    public String conditionalFieldName;
    public String conditionalFieldValue;
    public String relatedFieldName;
    public String maxlength;
    public String validationType;
    public String min;
    public String max;
    /**
     * These three start as empty strings rather than null, so code that reads them before any
     * input gets an empty string.
     */
    public String inputValue = "";

    public String lookupTxt = "";

    public String fileNameReturned = "";

    public FormItemBean(String type, boolean required, String label, String className, String name, String subtype, String values, String form
            , boolean showInGrid, JSONArray fields, boolean showIf, String conditionalFieldName, String conditionalFieldValue, String relatedFieldName, String maxlength, String validationType, String min, String max) {
        this.type = type;
        this.required = required;
        this.label = label;
        this.className = className;
        this.name = name;
        this.subtype = subtype;
        this.values = values;
        this.form = form;

        this.showInGrid = showInGrid;
        this.fields = fields;

        this.showIf = showIf;
        this.conditionalFieldName = conditionalFieldName;
        this.conditionalFieldValue = conditionalFieldValue;
        this.relatedFieldName = relatedFieldName;
        this.maxlength = maxlength;
        this.validationType = validationType;
        this.min = min;
        this.max = max;
    }

}
