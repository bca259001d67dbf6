package com.renvonor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvonor.model.BP_Reminder;
import com.renvonor.model.SugarMedication;
import com.renvonor.model.SugarRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's SQLite database: one table per log. createDatabase may run any number of times.
 */
public class Database extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "renvonor.db";

    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS sugar_record (id INTEGER PRIMARY KEY AUTOINCREMENT, date_time TEXT,"
                    + " consentration REAL, mmol REAL, measured TEXT, note TEXT, date TEXT, time TEXT, status TEXT)",
            "CREATE TABLE IF NOT EXISTS sugar_medication (id INTEGER PRIMARY KEY AUTOINCREMENT, created_at TEXT,"
                    + " medicine TEXT, unit TEXT, dosage TEXT, note TEXT, date TEXT, time TEXT)",
            "CREATE TABLE IF NOT EXISTS bp_reminder (id INTEGER PRIMARY KEY AUTOINCREMENT, tittle TEXT, note TEXT,"
                    + " time TEXT, days TEXT, monday INTEGER, tuesday INTEGER, wednesday INTEGER, thursday INTEGER,"
                    + " friday INTEGER, saturday INTEGER, sunday INTEGER)",
    };

    private final Context context;

    public Database(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public void createDatabase() {
        onCreate(getWritableDatabase());
    }

    /** The reading's own date and time ("dd MMM yyyy hh:mm aa"), else its stamp. */
    private static Date dateUserDefined(String date, String time, String dateTime) {
        try {
            return new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.ENGLISH).parse(date + " " + time);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime);
            } catch (ParseException e2) {
                return new Date(0);
            }
        }
    }

    private static String text(Cursor c, String column) {
        String value = c.getString(c.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }

    // ---- blood sugar ----

    private ContentValues values(SugarRecord r) {
        ContentValues v = new ContentValues();
        v.put("date_time", r.date_time);
        v.put("consentration", r.consentration);
        v.put("mmol", r.mmol);
        v.put("measured", r.measured);
        v.put("note", r.note);
        v.put("date", r.date);
        v.put("time", r.time);
        v.put("status", r.status);
        return v;
    }

    public long insertSugarRecord(SugarRecord record) {
        return getWritableDatabase().insert("sugar_record", null, values(record));
    }

    public int updateSugarRecord(SugarRecord record) {
        return getWritableDatabase().update("sugar_record", values(record), "id = ?", new String[]{"" + record.id});
    }

    public int deleteSugarRecordById(int id) {
        return getWritableDatabase().delete("sugar_record", "id = ?", new String[]{"" + id});
    }

    public List<SugarRecord> getAllSugarRecords() {
        List<SugarRecord> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("sugar_record", null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                SugarRecord r = new SugarRecord(c.getInt(c.getColumnIndexOrThrow("id")), text(c, "date_time"),
                        c.getDouble(c.getColumnIndexOrThrow("consentration")), c.getDouble(c.getColumnIndexOrThrow("mmol")),
                        text(c, "measured"), text(c, "note"), text(c, "date"), text(c, "time"), text(c, "status"));
                r.dateUserDefined = dateUserDefined(r.date, r.time, r.date_time);
                list.add(r);
            }
        }
        return list;
    }

    // ---- medication ----

    private ContentValues values(SugarMedication m) {
        ContentValues v = new ContentValues();
        v.put("created_at", m.date_time);
        v.put("medicine", m.medicine);
        v.put("unit", m.unit);
        v.put("dosage", m.dosage);
        v.put("note", m.note);
        v.put("date", m.date);
        v.put("time", m.time);
        return v;
    }

    public long insertSugarMedication(SugarMedication medication) {
        return getWritableDatabase().insert("sugar_medication", null, values(medication));
    }

    public int updateSugarMedicine(SugarMedication medication) {
        return getWritableDatabase().update("sugar_medication", values(medication), "id = ?", new String[]{"" + medication.id});
    }

    public int deleteSugarMedicineById(int id) {
        return getWritableDatabase().delete("sugar_medication", "id = ?", new String[]{"" + id});
    }

    public List<SugarMedication> getAllSugarMedication() {
        List<SugarMedication> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("sugar_medication", null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                SugarMedication m = new SugarMedication(c.getInt(c.getColumnIndexOrThrow("id")), text(c, "created_at"),
                        text(c, "medicine"), text(c, "unit"), text(c, "dosage"), text(c, "note"), text(c, "date"), text(c, "time"));
                m.dateUserDefined = dateUserDefined(m.date, m.time, m.date_time);
                list.add(m);
            }
        }
        return list;
    }

    // ---- reminders ----

    private ContentValues values(BP_Reminder r) {
        ContentValues v = new ContentValues();
        v.put("tittle", r.tittle);
        v.put("note", r.note);
        v.put("time", r.time);
        v.put("days", r.days);
        v.put("monday", r.monday);
        v.put("tuesday", r.tuesday);
        v.put("wednesday", r.wednesday);
        v.put("thursday", r.thursday);
        v.put("friday", r.friday);
        v.put("saturday", r.saturday);
        v.put("sunday", r.sunday);
        return v;
    }

    private static BP_Reminder reminder(Cursor c) {
        return new BP_Reminder(c.getInt(c.getColumnIndexOrThrow("id")), text(c, "tittle"), text(c, "note"),
                text(c, "time"), text(c, "days"), c.getInt(c.getColumnIndexOrThrow("monday")),
                c.getInt(c.getColumnIndexOrThrow("tuesday")), c.getInt(c.getColumnIndexOrThrow("wednesday")),
                c.getInt(c.getColumnIndexOrThrow("thursday")), c.getInt(c.getColumnIndexOrThrow("friday")),
                c.getInt(c.getColumnIndexOrThrow("saturday")), c.getInt(c.getColumnIndexOrThrow("sunday")));
    }

    public long insertBPReminder(BP_Reminder reminder) {
        return getWritableDatabase().insert("bp_reminder", null, values(reminder));
    }

    public int updateReminder(BP_Reminder reminder) {
        return getWritableDatabase().update("bp_reminder", values(reminder), "id = ?", new String[]{"" + reminder.id});
    }

    public int deleteReminderById(int id) {
        return getWritableDatabase().delete("bp_reminder", "id = ?", new String[]{"" + id});
    }

    /** The reminder with this id, or null. */
    public BP_Reminder getBPReminders(long id) {
        try (Cursor c = getReadableDatabase().query("bp_reminder", null, "id = ?", new String[]{"" + id}, null, null, null)) {
            return c.moveToFirst() ? reminder(c) : null;
        }
    }

    public List<BP_Reminder> getAllBPReminders() {
        List<BP_Reminder> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("bp_reminder", null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                list.add(reminder(c));
            }
        }
        return list;
    }
}
