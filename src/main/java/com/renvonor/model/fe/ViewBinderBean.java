/*
 * Pairs a layout container with the form item it shows, so both can be passed together.
 */
package com.renvonor.model.fe;

import android.widget.LinearLayout;

public class ViewBinderBean {
    public LinearLayout containerLay;
    public FormItemBean formItemBean;

    public ViewBinderBean(LinearLayout containerLay, FormItemBean formItemBean) {
        this.containerLay = containerLay;
        this.formItemBean = formItemBean;
    }

}
