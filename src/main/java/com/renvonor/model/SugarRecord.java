/*
 * One blood sugar reading: concentration, mmol value, measurement context, note, date, time and
 * status, all set by the constructor. dateUserDefined is not set here and stays null until a
 * caller assigns it.
 */
package com.renvonor.model;

import java.util.Date;

public class SugarRecord {
    public Date dateUserDefined;
    public int id;
    public String date_time, measured, note, date, time, status;
    public double consentration, mmol;

    public SugarRecord(int id, String date_time, double consentration, double mmol, String measured, String note, String date, String time, String status) {
        this.id = id;
        this.date_time = date_time;
        this.consentration = consentration;
        this.mmol = mmol;
        this.measured = measured;
        this.note = note;
        // date is the text HeaderFooterPageEvent prints for the report's first and last readings.
        this.date = date;
        this.time = time;
        this.status = status;
    }
}
