/* Stand-in for the screen of Google Play services Places' PlacePicker (play-services-places, not
   served here): with no map to tap, the user enters the place's name, address and position
   (latitude, longitude) and picks it; the screen hands them back as its result, as
   PlacePicker.getPlace reads them. Back cancels. */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PlacePickerActivity extends Activity {

    EditText etName, etAddress, etLatitude, etLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a place");
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(32, 32, 32, 32);
        etName = field(form, "Place name", InputType.TYPE_CLASS_TEXT);
        etAddress = field(form, "Address", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        etLatitude = field(form, "Latitude", number);
        etLongitude = field(form, "Longitude", number);
        Button select = new Button(this);
        select.setText("Select this place");
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent()
                        .putExtra(PlacePicker.EXTRA_NAME, etName.getText().toString().trim())
                        .putExtra(PlacePicker.EXTRA_ADDRESS, etAddress.getText().toString().trim())
                        .putExtra(PlacePicker.EXTRA_LATITUDE, degrees(etLatitude))
                        .putExtra(PlacePicker.EXTRA_LONGITUDE, degrees(etLongitude));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        form.addView(select);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        setContentView(scroll);
    }

    private EditText field(LinearLayout form, String hint, int inputType) {
        EditText et = new EditText(this);
        et.setHint(hint);
        et.setInputType(inputType);
        form.addView(et);
        return et;
    }

    /** The number typed, or 0 when the field is empty or not a number. */
    private static double degrees(EditText et) {
        try {
            return Double.parseDouble(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
