// Stands in for the esafirm android-image-picker library (not served): the picker screen. It lists
// the images under external storage (searched recursively, hidden folders skipped, bounded in depth
// and count) by name, with a "Camera" row first when asked; a tap returns RESULT_OK with that
// image's path. The camera row (or camera-only mode) asks the device's camera app for a photo and
// saves the returned picture as a JPEG in the asked folder (else the app's pictures folder), then
// returns that path. Back returns RESULT_CANCELED.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the library, which queries the media store and shows a folder grid, this stub walks
 * external storage itself. It returns a bare path extra rather than the library's list of Image
 * objects.
 */
public class ImagePickerActivity extends Activity {
    static final String EXTRA_THEME = "com.esafirm.imagepicker.THEME";
    static final String EXTRA_TITLE = "com.esafirm.imagepicker.TITLE";
    static final String EXTRA_SHOW_CAMERA = "com.esafirm.imagepicker.SHOW_CAMERA";
    static final String EXTRA_CAMERA_ONLY = "com.esafirm.imagepicker.CAMERA_ONLY";
    static final String EXTRA_DIRECTORY = "com.esafirm.imagepicker.DIRECTORY";
    static final String EXTRA_PATH = "com.esafirm.imagepicker.PATH";
    private static final int RC_CAPTURE = 1, MAX_DEPTH = 8, MAX_FILES = 1000;
    private static final String[] TYPES = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif"};

    private final List<File> images = new ArrayList<>();
    private boolean cameraRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getIntExtra(EXTRA_THEME, 0) != 0)
            setTheme(intent.getIntExtra(EXTRA_THEME, 0));
        super.onCreate(savedInstanceState);
        if (intent.getStringExtra(EXTRA_TITLE) != null)
            setTitle(intent.getStringExtra(EXTRA_TITLE));
        if (intent.getBooleanExtra(EXTRA_CAMERA_ONLY, false)) {
            capture();
            return;
        }
        cameraRow = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        scan(Environment.getExternalStorageDirectory(), 0);
        Collections.sort(images, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        List<String> labels = new ArrayList<>();
        if (cameraRow)
            labels.add("Camera");
        for (File f : images)
            labels.add(f.getName());
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cameraRow && position == 0)
                    capture();
                else
                    done(images.get(cameraRow ? position - 1 : position).getAbsolutePath());
            }
        });
        setContentView(listView);
    }

    private void scan(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (images.size() >= MAX_FILES)
                return;
            if (f.isDirectory()) {
                if (depth < MAX_DEPTH && !f.getName().startsWith("."))
                    scan(f, depth + 1);
            } else {
                for (String type : TYPES) {
                    if (f.getName().toLowerCase(Locale.ENGLISH).endsWith(type)) {
                        images.add(f);
                        break;
                    }
                }
            }
        }
    }

    private void capture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
            if (getIntent().getBooleanExtra(EXTRA_CAMERA_ONLY, false))
                finish();
            return;
        }
        startActivityForResult(intent, RC_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_CAPTURE)
            return;
        // No EXTRA_OUTPUT is passed, so the camera app returns only a small thumbnail in the
        // "data" extra, and this stub saves that thumbnail. The library instead has the camera
        // write the full-size photo to its own file.
        Bitmap bitmap = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap != null) {
            String dirName = getIntent().getStringExtra(EXTRA_DIRECTORY);
            File dir = dirName != null ? new File(dirName) : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                done(file.getAbsolutePath());
                return;
            } catch (IOException e) {
                Toast.makeText(this, "The photo could not be saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        if (getIntent().getBooleanExtra(EXTRA_CAMERA_ONLY, false))
            finish();
    }

    private void done(String path) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, path));
        finish();
    }
}
