/*
 * Holds one reading of systolic, diastolic and pulse values with its id, text date and time
 * fields, irregular-heartbeat flag, extremity, position and note, all set by the constructor.
 */
package com.renvonor.model;

import java.util.Date;

public class BpRecord {
    /**
     * Not set by the constructor, so it stays null until assigned elsewhere.
     */
    public Date dateUserDefined;
    public int id, systolic, diastolic, pulse;
    public String date_time, date, time, note, extremity, position;
    /**
     * Stored as an int rather than a boolean; the constructor copies whatever value it is given.
     */
    public int is_irregular_hb;
    public BpRecord(int id, String date_time, int systolic, int diastolic, int pulse, int is_irregular_hb, String extremity, String position, String note, String date, String time) {
        this.id = id;
        this.date_time = date_time;
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.pulse = pulse;
        this.is_irregular_hb = is_irregular_hb;
        this.extremity = extremity;
        this.position = position;
        this.note = note;
        this.date = date;
        this.time = time;
    }
}
