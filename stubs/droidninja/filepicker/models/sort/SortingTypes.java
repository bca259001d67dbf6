// Stands in for the droidninja Android-FilePicker library (not served): document sort orders.
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    name
}
