package com.renvonor;

import static org.robolectric.Shadows.shadowOf;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import com.renvonor.database.Database;
import com.renvonor.model.SugarRecord;
import com.renvonor.model.UserBean;
import com.renvonor.pdf.ActivityPDF;
import com.renvonor.util.SharedPrefsHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import java.io.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Part4ZTmpShot {
    @Test
    public void shot() throws Exception {
        SharedPrefsHelper.getInstance().saveBPUser(new UserBean("Ann Lee", "05 Jan 1980", "5 ft", "60", "46", "Female", "", "5", ""));
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.insertSugarRecord(new SugarRecord(0, "", 99, 5.5, "Fasting", "a", "01 Mar 2026", "08:00 AM", "Normal"));
        db.insertSugarRecord(new SugarRecord(0, "", 160, 8.9, "Fasting", "b", "02 Mar 2026", "09:00 AM", "Diabetics"));
        db.insertSugarRecord(new SugarRecord(0, "", 60, 3.3, "Fasting", "c", "03 Mar 2026", "10:00 PM", "Low"));
        ActivityPDF a = Robolectric.buildActivity(ActivityPDF.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("/tmp/p4").mkdirs();
        try (FileOutputStream o = new FileOutputStream("/tmp/p4/pdf_screen.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        a.findViewById(R.id.layBackup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPDF).performClick();
        File[] f = new File(Environment.getExternalStorageDirectory(), "Renvonor").listFiles();
        for (File x : f) { try (InputStream in = new FileInputStream(x); OutputStream o = new FileOutputStream("/tmp/p4/" + x.getName())) { in.transferTo(o); } }
    }
}
