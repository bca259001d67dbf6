/*
 * Static helpers and app-wide mutable state. The helpers format dates and durations, replace null
 * strings, load images with a placeholder, and check GPS while recording the user's position. The
 * helpers that parse a string catch their own exceptions and return the input unchanged when it
 * cannot be parsed. Date-time display patterns come from a preference read through
 * SharedPrefsHelper, so they follow that setting.
 */
package com.renvonor.util;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DATA {
    public static final String NO_NETWORK_MESSAGE = "No network found. Please check your internet connection and try again";


    public static final String JSON_ERROR_MSG = "Internal server error. JSON Exception";
    public static final String VIDEO_DATE_FMT = "yyyy-MM-dd HH:mm:ss";
    /**
     * imagePath and date start empty, qrCode null, the flags false, and the coordinates 0 until
     * checkGPS stores a fix.
     */
    public static String imagePath = "";
    public static String date = "";
    public static boolean isDateSelected;
    public static boolean isImageCaptured;
    public static String qrCode;
    public static boolean noConvFound;
    public static double userLat;
    public static double userLng;


    /**
     * Parses VIDEO_DATE_FMT text and rewrites it as abbreviated month, unpadded day and year;
     * unparsable or null input comes back as is.
     */
    public static String formateDate(String date){
        try {
            SimpleDateFormat formatterOld = new SimpleDateFormat(VIDEO_DATE_FMT);
            Date d = formatterOld.parse(date);

            SimpleDateFormat formatterNew = new SimpleDateFormat("MMM d, yyyy");
            date = formatterNew.format(d);
        } catch (Exception e){
            e.printStackTrace();
        }

        return date;
    }

    public static String formateDateForNotif(String date){
        try {
            SimpleDateFormat formatterOld = new SimpleDateFormat(VIDEO_DATE_FMT);
            Date d = formatterOld.parse(date);

            SimpleDateFormat formatterNew = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat formatterNewDate = new SimpleDateFormat("MMM d, yyyy");

            String time = formatterNew.format(d);
            String dateN = formatterNewDate.format(d);

            // Time comes first; in an English locale a parsed 14:07 gives "02:07 PM at " followed
            // by the date in formateDate's pattern.
            date = time + " at " + dateN;

        } catch (Exception e){
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Both null and the text "null" in any letter case become ""; everything else passes through.
     */
    public static String convertNullToEmptyStr(String value) {

        if (value != null) {
            if (value.equalsIgnoreCase("null")) {
                value = "";
            }
        } else {
            value = "";
        }

        return value;
    }

    /**
     * Same rule as convertNullToEmptyStr, with a dash as the placeholder.
     */
    public static String convertNullToDashStr(String value) {
        if (value != null) {
            if (value.equalsIgnoreCase("null")) {
                value = "-";
            }
        } else {
            value = "-";
        }

        return value;
    }

    /**
     * Whole minutes below an hour, whole hours above, both truncated. For example, 3000000 ms is
     * 50 minutes, giving "50 Minutes", and 5400000 ms is 90 minutes, giving "1 Hours". Non-numeric
     * input is returned unchanged.
     */
    public static String convertMilis(String milliSeconds) {

        try {
            Long milli = Long.parseLong(milliSeconds);

            long minutes = TimeUnit.MILLISECONDS.toMinutes(milli);

            if (minutes < 60) {
                milliSeconds = minutes + " Minutes";
            } else {
                milliSeconds = TimeUnit.MINUTES.toHours(minutes) + " Hours";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return milliSeconds;
    }

    /**
     * Minutes and seconds within the hour, with the hours dropped. For 3725000 ms, 62 minutes
     * minus 60 gives 02 and 3725 seconds minus 3720 gives 05, so the result is "02:05".
     */
    public static String convertMilisVideo(String milliSeconds) {
        try {
            double milli = Double.parseDouble(milliSeconds);

            return String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) milli)-
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours((long) milli)),
                    TimeUnit.MILLISECONDS.toSeconds((long) milli) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) milli))
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return milliSeconds;
    }


    /**
     * The placeholder is shown while loading, for an empty URL and on failure, and results are
     * cached in memory and on disk; exceptions do not reach the caller.
     */
    public static void loadImageFromURL(String imageHeader, ImageView imageView, int placeholder) {
        try {

            DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
                    .showImageOnFail(placeholder).resetViewBeforeLoading(true)
                    .build();

            ImageLoader.getInstance().displayImage(imageHeader, imageView,
                    displayOptions);
        } catch (Exception e) {
        }
    }

    /**
     * The stored date pattern, defaulting to year/month/day, followed by a 12-hour time with an
     * AM/PM marker.
     */
    public static String getDateTimeFmt() {
        return SharedPrefsHelper.getInstance().get("date_formate", "yyyy/MM/dd") + " hh:mm a";
    }
    public static String getDateFmt() {
        return SharedPrefsHelper.getInstance().get("date_formate", "yyyy/MM/dd");
    }

    /**
     * fromDate gets the current time and toDate the same time one day earlier, both in
     * getDateTimeFmt; each field's tag holds the same string as its text.
     */
    public static void setDateWith24HrInterval(EditText fromDate , EditText toDate){
        //Set date
        Date now = new Date();

        SimpleDateFormat df = new SimpleDateFormat(DATA.getDateTimeFmt());
        String today = df.format(now);

        fromDate.setText(today);
        fromDate.setTag(today);

        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.add(Calendar.DAY_OF_YEAR, -1);

        Date yesterday = cal.getTime();

        df = new SimpleDateFormat(DATA.getDateTimeFmt());
        String yDate = df.format(yesterday);
        toDate.setText(yDate);
        toDate.setTag(yDate);
    }

    /**
     * True when withDate is the same instant as startDate or later; neither argument may be null.
     */
    public static boolean compareDates(Date startDate, Date withDate){
        boolean result = false;

        int retval = withDate.compareTo(startDate);

        System.out.println("-- compare: " + retval);

        if (retval >= 0)
            result = true;

        return result;
    }


    /**
     * Whole hours from startDate to endDate, truncated toward zero: a 5400000 ms gap gives 5400
     * seconds and 1 hour, and a negative result means endDate is earlier.
     */
    public static int getDateDiffInHours(Date startDate, Date endDate){
        int hours = 0;

        long diff =endDate.getTime() - startDate.getTime();

        long second = (diff / 1000);
        hours = (int) (second / 3600);

        System.out.println("-- diffrence in hours: " + hours);

        return hours;
    }

    /**
     * Epoch seconds as a 12-hour clock time in the default time zone with no AM/PM marker; returns
     * "" if formatting fails.
     */
    public static String convertSecondsIntoTime(long seconds){

        String time = "";

        try{
            Date date = new Date(seconds*1000L);
            SimpleDateFormat format = new SimpleDateFormat("hh:mm");
            time = format.format(date);
        } catch (Exception e){
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Epoch seconds as month/day/year in the default time zone.
     */
    public static String convertSecondsIntoDate(long seconds){

        String time = "";

        try{
            Date date = new Date(seconds*1000L);
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            time = format.format(date);
        } catch (Exception e){
            e.printStackTrace();
        }

        return time;
    }

    /**
     * True only when the tracker can get a location and that location is not 0,0.
     */
    public static boolean checkGPS(Activity activity) {
        boolean result = false;
        GPSTracker gpsTracker = new GPSTracker(activity);
        if (gpsTracker.canGetLocation()) {
            System.out.println("-- ActivityHome : lat: " + gpsTracker.getLatitude() + " lng: " + gpsTracker.getLongitude());
            // The location is stored unless both coordinates are 0, which stands for no fix; west
            // and south are negative. It is kept in the static fields and also saved to prefs as
            // strings.
            if (gpsTracker.getLatitude() != 0 || gpsTracker.getLongitude() != 0) {
                DATA.userLat = gpsTracker.getLatitude();
                DATA.userLng = gpsTracker.getLongitude();

                SharedPrefsHelper.getInstance().save("user_lat", "" + DATA.userLat);
                SharedPrefsHelper.getInstance().save("user_lng", "" + DATA.userLng);

                result = true;
            }
            gpsTracker.stopUsingGPS();
        }

        return result;
    }
}
