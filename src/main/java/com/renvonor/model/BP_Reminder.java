package com.renvonor.model;

public class BP_Reminder {
    public int id;
    /** time "hh:mm aa"; days the ticked day names, e.g. "Monday, Friday, ". */
    public String tittle, note, time, days;
    /** 1 when the day is chosen, else 0. */
    public int monday, tuesday, wednesday, thursday, friday, saturday, sunday;

    public BP_Reminder(int id, String tittle, String note, String time, String days, int monday, int tuesday,
                       int wednesday, int thursday, int friday, int saturday, int sunday) {
        this.id = id;
        this.tittle = tittle;
        this.note = note;
        this.time = time;
        this.days = days;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
    }
}
