package com.renvonor.util;

import android.app.Activity;

import com.renvonor.model.fe.LookupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The lookup records of every form field, loaded once by the forms home.
 */
public class LoadAllLookups {
    public static List<LookupBean> lookupBeans = new ArrayList<>();
    Activity activity;

    public LoadAllLookups(Activity activity) {
        this.activity = activity;
    }

    public LookupBean getLookupsByField(String formId, String fieldName) {
        for (LookupBean bean : lookupBeans) {
            if (bean.formID.equals(formId) && bean.fieldName.equals(fieldName)) {
                return bean;
            }
        }
        return null;
    }
}
