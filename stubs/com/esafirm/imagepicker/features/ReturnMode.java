// Stands in for the esafirm android-image-picker library (not served): when the picker returns.
// This picker always returns once one image is picked or captured.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    NONE
}
