/*
 * Date and time patterns: a full 24-hour timestamp, plus separate display date and 12-hour time.
 */
package com.renvonor.util;

public class Constants {
    public static final String DATE_TIME_FORMATE_DB = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMATE_DISPLAY = "dd MMM yyyy";
    public static final String TIME_FORMATE_DISPLAY = "hh:mm aa";

}
