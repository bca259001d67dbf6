// Stands in for the droidninja Android-FilePicker library (not served). The builder collects what
// to offer (file kinds by extension, or images), how many files may be ticked, the preselection,
// title, theme and orientation, then opens FilePickerActivity for a result; the picked paths come
// back as an ArrayList<String> under FilePickerConst.KEY_SELECTED_DOCS (pickFile) or
// KEY_SELECTED_MEDIA (pickPhoto).
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

import java.util.ArrayList;
import java.util.Arrays;

public class FilePickerBuilder {
    private static final String[] DOC_TYPES = {".pdf", ".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx", ".txt"};
    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".webp", ".bmp"};
    private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".mkv", ".webm"};

    private int maxCount = Integer.MAX_VALUE;
    private ArrayList<String> selected = new ArrayList<>();
    private int theme;
    private String title;
    private final ArrayList<String> fileTypes = new ArrayList<>();
    private boolean docSupport = true, imagePicker = true, videoPicker, gifs;
    private Orientation orientation = Orientation.UNSPECIFIED;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        selected = new ArrayList<>(selectedFiles);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        this.title = title;
        return this;
    }

    public FilePickerBuilder addFileSupport(String title, String[] extensions) {
        // The title is ignored: the extensions join one flat list, where the library shows them
        // under a tab of that title.
        fileTypes.addAll(Arrays.asList(extensions));
        return this;
    }

    /**
     * The drawable is dropped along with the title, since there is no tab to put an icon on.
     */
    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        return addFileSupport(title, extensions);
    }

    public FilePickerBuilder enableDocSupport(boolean enable) {
        docSupport = enable;
        return this;
    }

    /** Every tick is the user's own in this picker. */
    public FilePickerBuilder enableSelectAll(boolean enable) {
        return this;
    }

    /** Documents are always listed by name. */
    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        return this;
    }

    public FilePickerBuilder withOrientation(Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        videoPicker = enable;
        return this;
    }

    /** Photos are picked from storage only; there is no camera tile. */
    public FilePickerBuilder enableCameraSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder showGifs(boolean show) {
        gifs = show;
        return this;
    }

    /** The picker always shows one flat list. */
    public FilePickerBuilder showFolderView(boolean show) {
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enable) {
        imagePicker = enable;
        return this;
    }

    /**
     * The placeholder is ignored, since with no camera tile there is nothing to draw it on.
     */
    public FilePickerBuilder setCameraPlaceholder(int drawable) {
        return this;
    }

    public void pickFile(Activity context) {
        ArrayList<String> types = new ArrayList<>(fileTypes);
        if (docSupport)
            types.addAll(Arrays.asList(DOC_TYPES));
        start(context, types, FilePickerConst.KEY_SELECTED_DOCS, FilePickerConst.REQUEST_CODE_DOC);
    }

    public void pickPhoto(Activity context, int requestCode) {
        ArrayList<String> types = new ArrayList<>();
        if (imagePicker)
            types.addAll(Arrays.asList(IMAGE_TYPES));
        if (imagePicker && gifs)
            types.add(".gif");
        if (videoPicker)
            types.addAll(Arrays.asList(VIDEO_TYPES));
        start(context, types, FilePickerConst.KEY_SELECTED_MEDIA, requestCode);
    }

    private void start(Activity context, ArrayList<String> types, String resultKey, int requestCode) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_TYPES, types);
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_SELECTED, selected);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(FilePickerActivity.EXTRA_TITLE, title);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        intent.putExtra(FilePickerActivity.EXTRA_PORTRAIT, orientation == Orientation.PORTRAIT_ONLY);
        intent.putExtra(FilePickerActivity.EXTRA_RESULT_KEY, resultKey);
        context.startActivityForResult(intent, requestCode);
    }
}
