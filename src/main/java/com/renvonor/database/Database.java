package com.renvonor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.widget.Toast;

import com.renvonor.model.BP_Reminder;
import com.renvonor.model.BpRecord;
import com.renvonor.R;
import com.renvonor.model.fe.DB_FormBean;
import com.renvonor.model.fe.FormBean;
import com.renvonor.model.fe.FormItemBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvonor.model.SugarMedication;
import com.renvonor.model.SugarRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.lang.reflect.Type;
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
            "CREATE TABLE IF NOT EXISTS bp_record (id INTEGER PRIMARY KEY AUTOINCREMENT, date_time TEXT, systolic INTEGER,"
                    + " diastolic INTEGER, pulse INTEGER, is_irregular_hb INTEGER, extremity TEXT, position TEXT, note TEXT,"
                    + " date TEXT, time TEXT)",
            "CREATE TABLE IF NOT EXISTS saved_form (id INTEGER PRIMARY KEY AUTOINCREMENT, form_id TEXT, form_obj TEXT,"
                    + " form_json TEXT, fill_form_start_date TEXT, fill_form_end_date TEXT, lat TEXT, lng TEXT, is_uploaded INTEGER)",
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
    public BP_Reminder getBPReminder(long id) {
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

    // ---- report ----

    /** Copies the database to <external storage>/<app_name>/Backup<millis>.db and tells the user where. */
    public void exportDB() {
        try {
            // In WAL mode recent writes sit beside the file until a checkpoint moves them into it.
            Cursor c = getWritableDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
            c.moveToFirst();
            c.close();
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + context.getResources().getString(R.string.app_name));
            if (!folder.exists()) {
                folder.mkdir();
            }
            File backup = new File(folder, "Backup" + System.currentTimeMillis() + ".db");
            copy(context.getDatabasePath(DATABASE_NAME), backup);
            Toast.makeText(context, "Database backup saved to " + backup.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Database backup failed: " + e, Toast.LENGTH_LONG).show();
        }
    }

    /** Replaces the app's database with the SQLite file at absolutePath; false when it is not one. */
    public boolean overRideDatabase(String absolutePath) {
        File source = new File(absolutePath);
        byte[] header = new byte[16];
        try (FileInputStream in = new FileInputStream(source)) {
            if (in.read(header) != header.length || !new String(header, "US-ASCII").equals("SQLite format 3\u0000")) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        close();
        File target = context.getDatabasePath(DATABASE_NAME);
        // Journal files of the old database would be applied to the new one.
        new File(target.getPath() + "-wal").delete();
        new File(target.getPath() + "-shm").delete();
        new File(target.getPath() + "-journal").delete();
        try {
            copy(source, target);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(File src, File dst) throws IOException {
        try (FileChannel in = new FileInputStream(src).getChannel();
             FileChannel out = new FileOutputStream(dst).getChannel()) {
            out.transferFrom(in, 0, in.size());
        }
    }

    // ---- blood pressure ----

    private ContentValues values(BpRecord r) {
        ContentValues v = new ContentValues();
        v.put("date_time", r.date_time);
        v.put("systolic", r.systolic);
        v.put("diastolic", r.diastolic);
        v.put("pulse", r.pulse);
        v.put("is_irregular_hb", r.is_irregular_hb);
        v.put("extremity", r.extremity);
        v.put("position", r.position);
        v.put("note", r.note);
        v.put("date", r.date);
        v.put("time", r.time);
        return v;
    }

    public long insertBPRecord(BpRecord record) {
        return getWritableDatabase().insert("bp_record", null, values(record));
    }

    public int updateBPRecord(BpRecord record) {
        return getWritableDatabase().update("bp_record", values(record), "id = ?", new String[]{"" + record.id});
    }

    public int deleteBPRecordById(int id) {
        return getWritableDatabase().delete("bp_record", "id = ?", new String[]{"" + id});
    }

    public List<BpRecord> getAllBPRecords() {
        List<BpRecord> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("bp_record", null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                BpRecord r = new BpRecord(c.getInt(c.getColumnIndexOrThrow("id")), text(c, "date_time"),
                        c.getInt(c.getColumnIndexOrThrow("systolic")), c.getInt(c.getColumnIndexOrThrow("diastolic")),
                        c.getInt(c.getColumnIndexOrThrow("pulse")), c.getInt(c.getColumnIndexOrThrow("is_irregular_hb")),
                        text(c, "extremity"), text(c, "position"), text(c, "note"), text(c, "date"), text(c, "time"));
                r.dateUserDefined = dateUserDefined(r.date, r.time, r.date_time);
                list.add(r);
            }
        }
        return list;
    }

    // ---- forms ----

    /** form_obj and form_json are stored as Gson text. */
    private static final Gson FORM_GSON = new Gson();

    private ContentValues values(DB_FormBean f) {
        ContentValues v = new ContentValues();
        v.put("form_id", f.form_id);
        v.put("form_obj", FORM_GSON.toJson(f.form_obj));
        v.put("form_json", FORM_GSON.toJson(f.form_json));
        v.put("fill_form_start_date", f.fill_form_start_date);
        v.put("fill_form_end_date", f.fill_form_end_date);
        v.put("lat", f.lat);
        v.put("lng", f.lng);
        v.put("is_uploaded", f.is_uploaded);
        return v;
    }

    public long insertForm(DB_FormBean form) {
        return getWritableDatabase().insert("saved_form", null, values(form));
    }

    public int updateForm(DB_FormBean form) {
        return getWritableDatabase().update("saved_form", values(form), "id = ?", new String[]{"" + form.id});
    }

    public int markFormUploaded(int id) {
        ContentValues v = new ContentValues();
        v.put("is_uploaded", 1);
        return getWritableDatabase().update("saved_form", v, "id = ?", new String[]{"" + id});
    }

    public int markAllFormUploaded() {
        ContentValues v = new ContentValues();
        v.put("is_uploaded", 1);
        return getWritableDatabase().update("saved_form", v, "is_uploaded = ?", new String[]{"0"});
    }

    public int deleteAllUploadedForm() {
        return getWritableDatabase().delete("saved_form", "is_uploaded = ?", new String[]{"1"});
    }

    public int deleteFormById(int id) {
        return getWritableDatabase().delete("saved_form", "id = ?", new String[]{"" + id});
    }

    public ArrayList<DB_FormBean> getAllForm() {
        return forms(null, null);
    }

    public ArrayList<DB_FormBean> getUnUploadedForm() {
        return forms("is_uploaded = ?", new String[]{"0"});
    }

    private ArrayList<DB_FormBean> forms(String selection, String[] selectionArgs) {
        ArrayList<DB_FormBean> list = new ArrayList<>();
        Type itemsType = new TypeToken<ArrayList<FormItemBean>>() {}.getType();
        try (Cursor c = getReadableDatabase().query("saved_form", null, selection, selectionArgs, null, null, "id")) {
            while (c.moveToNext()) {
                list.add(new DB_FormBean(c.getInt(c.getColumnIndexOrThrow("id")), text(c, "form_id"),
                        FORM_GSON.fromJson(text(c, "form_obj"), FormBean.class),
                        FORM_GSON.<ArrayList<FormItemBean>>fromJson(text(c, "form_json"), itemsType),
                        text(c, "fill_form_start_date"), text(c, "fill_form_end_date"), text(c, "lat"), text(c, "lng"),
                        c.getInt(c.getColumnIndexOrThrow("is_uploaded"))));
            }
        }
        return list;
    }
}
