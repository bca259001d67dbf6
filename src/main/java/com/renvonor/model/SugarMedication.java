/*
 * Holds one medication entry, with id, medicine, dosage, unit, note and text date and time fields,
 * all filled by the constructor.
 */
package com.renvonor.model;

import java.util.Date;

public class SugarMedication {
    /**
     * Left null by the constructor until set elsewhere.
     */
    public Date dateUserDefined;
    public int id;
    public String date_time, date, time, medicine, dosage, unit, note;
    /**
     * Unit comes before dosage in the parameter list, the reverse of the field order, so callers
     * must pass them in this order.
     */
    public SugarMedication (int id, String date_time, String medicine, String unit, String dosage, String note, String date, String time) {
        this.id = id;
        this.date_time = date_time;
        this.medicine = medicine;
        this.unit = unit;
        this.dosage = dosage;
        this.note = note;
        this.date = date;
        this.time = time;
    }
}
