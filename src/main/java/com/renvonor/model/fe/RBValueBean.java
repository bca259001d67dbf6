/*
 * Pairs a display label with its value as public strings.
 */
package com.renvonor.model.fe;

public class RBValueBean {
    public String label;
    public String value;

    public RBValueBean(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
