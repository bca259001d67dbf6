// Stands in for the droidninja Android-FilePicker library (not served): the request code of a
// document pick and the result extras holding the picked paths (ArrayList<String>).
package droidninja.filepicker;

public class FilePickerConst {
    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
    public static final String KEY_SELECTED_MEDIA = "SELECTED_PHOTOS";
}
