// Stands in for the droidninja Android-FilePicker library (not served): the picker screen's orientation.
package droidninja.filepicker.utils;

public enum Orientation {
    UNSPECIFIED, PORTRAIT_ONLY
}
