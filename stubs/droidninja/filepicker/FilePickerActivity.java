// Stands in for the droidninja Android-FilePicker library (not served): the picker screen. It
// lists the files under external storage whose names end with one of the asked extensions
// (searched recursively, hidden folders skipped, bounded in depth and count), sorted by name, lets
// the user tick up to the maximum count and returns RESULT_OK with the ticked absolute paths as an
// ArrayList<String> under the asked result key. Back or Cancel returns RESULT_CANCELED.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {
    static final String EXTRA_TYPES = "droidninja.filepicker.TYPES";
    static final String EXTRA_SELECTED = "droidninja.filepicker.SELECTED";
    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";
    static final String EXTRA_TITLE = "droidninja.filepicker.TITLE";
    static final String EXTRA_THEME = "droidninja.filepicker.THEME";
    static final String EXTRA_PORTRAIT = "droidninja.filepicker.PORTRAIT";
    static final String EXTRA_RESULT_KEY = "droidninja.filepicker.RESULT_KEY";
    private static final int MAX_DEPTH = 8, MAX_FILES = 1000;

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0)
            setTheme(theme);
        super.onCreate(savedInstanceState);
        if (intent.getBooleanExtra(EXTRA_PORTRAIT, false))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_COUNT, 1));
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (title != null)
            setTitle(title);

        File root = Environment.getExternalStorageDirectory();
        List<String> types = intent.getStringArrayListExtra(EXTRA_TYPES);
        List<File> found = new ArrayList<>();
        // Storage is walked on the main thread before the screen is shown, whereas the library
        // reads documents from the media store in a background task.
        scan(root, types, 0, found);
        Collections.sort(found, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        List<String> labels = new ArrayList<>();
        for (File f : found) {
            paths.add(f.getAbsolutePath());
            labels.add(f.getName() + "\n" + f.getParent().replace(root.getAbsolutePath(), "Storage"));
        }

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = new TextView(this);
        tvTitle.setText(getTitle());
        tvTitle.setTextSize(20);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setPadding(pad, pad, pad, pad);
        layout.addView(tvTitle);
        if (paths.isEmpty()) {
            TextView tvEmpty = new TextView(this);
            tvEmpty.setText("No files found");
            tvEmpty.setPadding(pad, pad, pad, pad);
            layout.addView(tvEmpty);
        }

        listView = new ListView(this);
        listView.setChoiceMode(maxCount == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, maxCount == 1
                ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice, labels));
        List<String> selected = intent.getStringArrayListExtra(EXTRA_SELECTED);
        if (selected != null) {
            for (String path : selected) {
                int position = paths.indexOf(path);
                if (position >= 0 && listView.getCheckedItemCount() < maxCount)
                    listView.setItemChecked(position, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(FilePickerActivity.this, "You can select up to " + maxCount + " files", Toast.LENGTH_SHORT).show();
                }
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        Button btnCancel = new Button(this);
        btnCancel.setText("Cancel");
        btnCancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button btnDone = new Button(this);
        btnDone.setText("Done");
        btnDone.setOnClickListener(v -> done());
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnDone, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    private void done() {
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (listView.isItemChecked(i))
                picked.add(paths.get(i));
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(getIntent().getStringExtra(EXTRA_RESULT_KEY), picked);
        setResult(RESULT_OK, data);
        finish();
    }

    private static void scan(File dir, List<String> types, int depth, List<File> found) {
        File[] files = dir.listFiles();
        // When the intent carries no types, nothing is listed.
        if (files == null || types == null)
            return;
        for (File f : files) {
            if (found.size() >= MAX_FILES)
                return;
            if (f.isDirectory()) {
                if (depth < MAX_DEPTH && !f.getName().startsWith("."))
                    scan(f, types, depth + 1, found);
            } else {
                String name = f.getName().toLowerCase(Locale.ENGLISH);
                for (String type : types) {
                    if (name.endsWith(type.toLowerCase(Locale.ENGLISH))) {
                        found.add(f);
                        break;
                    }
                }
            }
        }
    }
}
