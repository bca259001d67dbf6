package com.renvonor.model.fe;

/**
 * One option of a checkbox-group, radio-group or select; selectedByUSer is the user's choice.
 */
public class CBValueBean {
    public String label;
    public String value;
    public boolean selectedByUSer;

    public CBValueBean(String label, String value, boolean selected) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return label;
    }
}
