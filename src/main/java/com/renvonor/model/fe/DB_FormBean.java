/*
 * Holds one locally saved form fill: its row id, form id, form definition, filled items, start and
 * end times, coordinates and upload flag. The constructor copies every value into a public field.
 */
package com.renvonor.model.fe;

import java.util.ArrayList;

public class DB_FormBean {
    public int id;
    public String form_id;
    public FormBean form_obj;
    public ArrayList<FormItemBean> form_json;
    public String fill_form_start_date;
    public String fill_form_end_date;
    public String lat;
    public String lng;
    public int is_uploaded;

    public DB_FormBean(int id, String form_id, FormBean form_obj, ArrayList<FormItemBean> form_json, String fill_form_start_date, String fill_form_end_date, String lat, String lng, int is_uploaded) {
        this.id = id;
        this.form_id = form_id;
        this.form_obj = form_obj;
        this.form_json = form_json;
        this.fill_form_start_date = fill_form_start_date;
        this.fill_form_end_date = fill_form_end_date;
        this.lat = lat;
        this.lng = lng;
        this.is_uploaded = is_uploaded;
    }

}
