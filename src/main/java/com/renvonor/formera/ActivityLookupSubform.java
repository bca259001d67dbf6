/*
 * Shows a form for one lookup or subform item, which the caller must place in the static
 * formItemBeanLookup before starting this screen. The field list either comes from that item's
 * saved children or is built by fetching the form by id and parsing its JSON field array into
 * FormItemBean objects. makeFormLayout renders each field as a bordered block in root_layout.
 * Every widget writes user input straight back into its bean (inputValue, spPosition,
 * selectedByUSer), so the list itself is the shared state; Save/Update attaches it to the item and
 * goes back. A nested lookup reopens this same activity, and image fields return through
 * onActivityResult.
 */
package com.renvonor.formera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.api.ApiManager;
import com.renvonor.model.fe.CBValueBean;
import com.renvonor.model.fe.FormBean;
import com.renvonor.model.fe.FormItemBean;
import com.renvonor.model.fe.RBValueBean;
import com.renvonor.util.DATA;
import com.renvonor.util.DatePickerFragmentLagacy;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLookupSubform extends BaseActivity {

    LinearLayout root_layout;
    /**
     * One instance is shared by nearly every view built below, so the bottom margin each builder
     * sets through getLayoutParams() is applied to this shared object and reaches all of them; the
     * margin values are raw pixels, not dp.
     */
    LinearLayout.LayoutParams mainLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

    Button btnSaveForm;

    /**
     * Handed to the picker through origin() in start().
     */
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Set by an image field's button just before the picker opens; onActivityResult uses this view
     * and the matching bean because the result arrives later with no link to the field that was
     * tapped, so the most recently tapped field receives it.
     */
    ImageView ivPreviewImg;
    FormItemBean formItemBeanImg;

    /**
     * Read at once in onCreate (label, formItemBeans, form), so it must be non-null before launch;
     * getTextViewLookup reassigns it before opening a nested copy of this screen.
     */
    public static FormItemBean formItemBeanLookup;

    /**
     * Stays null until the form arrives when it is fetched; when reused it is the same list object
     * as the lookup item's children, so edits change those beans even if the user leaves without
     * pressing Update.
     */
    ArrayList<FormItemBean> formItemBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookup_subform);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(formItemBeanLookup.label);



        root_layout = findViewById(R.id.root_layout);
        btnSaveForm = findViewById(R.id.btnSaveForm);

        // The static is replaced when a nested item is opened, so this screen keeps its own.
        final FormItemBean lookupItem = formItemBeanLookup;
        btnSaveForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing Save before the fetch completes assigns null here, so the next open of
                // this item fetches the form again.
                lookupItem.formItemBeans = formItemBeans;
                onBackPressed();
            }
        });

        // A non-null child list means this item was saved before; rendering that same list
        // restores the values entered earlier instead of refetching.
        if (formItemBeanLookup.formItemBeans != null){
            btnSaveForm.setText("Update");
            formItemBeans=formItemBeanLookup.formItemBeans ;
            makeFormLayout(formItemBeans);
        }else {
            btnSaveForm.setText("Save");
            // The response comes back asynchronously through fetchDataCallback, which is what
            // finally builds formItemBeans and the layout on this path.
            new ApiManager(ApiManager.GET_FORM_BY_ID + formItemBeanLookup.form, "get", null, apiCallBack, activity).loadURL();
        }
    }


    @Override
    public void fetchDataCallback(String apiStatus, String apiName, String response) {
        super.fetchDataCallback(apiStatus, apiName, response);

        // Matched with contains because the request name carries the form id appended to the
        // endpoint.
        if (apiName.contains(ApiManager.GET_FORM_BY_ID)) {
            try {
                JSONObject resObj = new JSONObject(response);
                JSONObject resultJsonObject = resObj.getJSONObject("result");

                // getString throws if any of these keys is missing, which skips parsing entirely
                // and shows the toast; of the values built here, parseLookupFormData reads only
                // json.
                String name = resultJsonObject.getString("name");
                String json = resultJsonObject.getString("json");
                String creationTime = resultJsonObject.getString("creationTime");
                String creatorUserId = resultJsonObject.getString("creatorUserId");
                String expiryDate = resultJsonObject.getString("expiryDate");
                String status = resultJsonObject.getString("status");
                String inputFields = resultJsonObject.getString("inputFields");
                String id = resultJsonObject.getString("id");

                FormBean formBean = new FormBean(name, json, creationTime, creatorUserId, expiryDate, status, inputFields, id);
                parseLookupFormData(formBean);
            } catch (JSONException e) {
                e.printStackTrace();
                customSnakeBar.showToast("Internal server error. JSON Exception");
            }
        }
    }

    public void parseLookupFormData(FormBean formBean) {
        // Replaces any previous list, so the Save handler attaches exactly the fields parsed from
        // this response.
        formItemBeans = new ArrayList<>();
        try {
             JSONArray jsonArray = new JSONArray(formBean.json);

             for (int i=0;i<jsonArray.length();i++){
                 // The opt getters return an empty string or false for a missing key, so an
                 // element without "type" gets "" and makeFormLayout renders nothing for it while
                 // it still stays in the list.
                 String type = jsonArray.getJSONObject(i).optString("type");
                 boolean required = jsonArray.getJSONObject(i).optBoolean("required");
                 String label = jsonArray.getJSONObject(i).optString("label");
                 String className = jsonArray.getJSONObject(i).optString("className");
                 String name = jsonArray.getJSONObject(i).optString("name");
                 String subtype = jsonArray.getJSONObject(i).optString("subtype");
                 String values = jsonArray.getJSONObject(i).optString("values");
                 String form = jsonArray.getJSONObject(i).optString("form");
                 boolean showInGrid = jsonArray.getJSONObject(i).optBoolean("showInGrid");
                 // Null when the element has no "fields" array.
                 JSONArray subformJsonArrays = jsonArray.getJSONObject(i).optJSONArray("fields");
                 boolean showIf = jsonArray.getJSONObject(i).optBoolean("showIf");
                 String conditionalFieldName = jsonArray.getJSONObject(i).optString("conditionalFieldName");
                 String conditionalFieldValue = jsonArray.getJSONObject(i).optString("conditionalFieldValue");
                 String relatedFieldName = jsonArray.getJSONObject(i).optString("relatedFieldName");
                 String maxlength = jsonArray.getJSONObject(i).optString("maxlength");
                 String validationType = jsonArray.getJSONObject(i).optString("validationType");
                 String min = jsonArray.getJSONObject(i).optString("min");
                 String max = jsonArray.getJSONObject(i).optString("max");

                FormItemBean formItemBean = new FormItemBean(type, required, label, className, name, subtype, values, form, showInGrid, subformJsonArrays, showIf
                        , conditionalFieldName, conditionalFieldValue, relatedFieldName, maxlength, validationType, min, max);
                 formItemBeans.add(formItemBean);
             }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This also runs after a JSONException, with the items parsed before the failing element
        // (none when the json is not an array).
        makeFormLayout(formItemBeans);
    }

    public void makeFormLayout(ArrayList<FormItemBean> formItemBeans) {
        // Views are appended to root_layout without clearing it first. Types match
        // case-insensitively, and a bean with an unrecognised type stays in the list but gets no
        // view.
        for (int i=0;i < formItemBeans.size();i++){
            FormItemBean formItemBean = formItemBeans.get(i);

            if (formItemBean.type.equalsIgnoreCase("text") || formItemBean.type.equalsIgnoreCase("textarea")
                    || formItemBean.type.equalsIgnoreCase("number") || formItemBean.type.equalsIgnoreCase("date") || formItemBean.type.equalsIgnoreCase("datetime")) {
                 root_layout.addView(getEditText(formItemBean));
             }else if (formItemBean.type.equalsIgnoreCase("radio-group")) {
                 root_layout.addView(getRadioGroup(formItemBean));
             }else if (formItemBean.type.equalsIgnoreCase("checkbox-group")) {
                 root_layout.addView(getCheckboxGroup(formItemBean));
             }else if (formItemBean.type.equalsIgnoreCase("select")) {
                 root_layout.addView(getSpinner(formItemBean));
             }else if (formItemBean.type.equalsIgnoreCase("header") || formItemBean.type.equalsIgnoreCase("paragraph")) {
                 root_layout.addView(getTextView(formItemBean));
             }else if (formItemBean.type.equalsIgnoreCase("lookup") || formItemBean.type.equalsIgnoreCase("subform") ) {
                 root_layout.addView(getTextViewLookup(formItemBean));
             }else if(formItemBean.type.equalsIgnoreCase("button")){
                 root_layout.addView(getButton(formItemBean));
             }else if (formItemBean.type.equalsIgnoreCase("file")) {
                 root_layout.addView(getImgPicker(formItemBean));
             }
         }
    }


     public LinearLayout getEditText(FormItemBean formItemBean){
         LinearLayout linearLayout = new LinearLayout(activity);
         linearLayout.setOrientation(LinearLayout.VERTICAL);
         linearLayout.setBackgroundResource(R.drawable.cust_border_white);
         linearLayout.setLayoutParams(mainLP);
         ((LinearLayout.LayoutParams)linearLayout.getLayoutParams()).setMargins(0,0,0,10);
         // dpToPx scales by screen density, so at density 2.0 the 10 dp padding becomes 20 px on
         // each side.
         linearLayout.setPadding(dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10));

         TextView textView = new TextView(this);
         textView.setLayoutParams(mainLP);
         textView.setText(formItemBean.label);
         textView.setTextSize(20);
         textView.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
         textView.setTypeface(null, Typeface.BOLD);
         linearLayout.addView(textView);

         EditText editText = new EditText(activity);
         editText.setLayoutParams(mainLP);
         editText.setBackgroundResource(R.drawable.cust_border_white_outline);
         editText.setPadding(dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10));
         editText.setGravity(Gravity.TOP|Gravity.LEFT);
         editText.setHint(formItemBean.label);
         // This switch compares exactly, unlike the case-insensitive test in makeFormLayout, so a
         // type such as "Date" still gets an EditText but with its default input type and no
         // picker.
         switch (formItemBean.type){
             case "text": editText.setInputType(InputType.TYPE_CLASS_TEXT); break;
             case "textarea": editText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_FLAG_MULTI_LINE); editText.setMinLines(4); break;
             case "number": editText.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL); break;

             case "date": {
                 // No input type and no focus keep the keyboard from opening, so a tap goes to the
                 // click listener and the date picker, which receives the EditText and bean to
                 // fill in.
                 editText.setInputType(InputType.TYPE_NULL);
                 editText.setFocusable(false);
                 editText.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         DatePickerFragmentLagacy fragmentLagacy = new DatePickerFragmentLagacy(editText, false, formItemBean);
                         fragmentLagacy.show(getSupportFragmentManager(), "datePicker");
                     }
                 });
                 break;
             }
             case "datetime":  {
                 editText.setInputType(InputType.TYPE_NULL);
                 editText.setFocusable(false);
                 editText.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // The true flag is the only difference from the date case above.
                         DatePickerFragmentLagacy fragmentLagacy = new DatePickerFragmentLagacy(editText, true, formItemBean);
                         fragmentLagacy.show(getSupportFragmentManager(), "datePicker");
                     }
                 });
                 break;
             }
         }

         linearLayout.addView(editText);

         // The watcher is attached before the saved value is set back, so the restore also passes
         // through afterTextChanged and writes the same text into inputValue.
         addTxtChangeListener(editText, formItemBean);
         editText.setText(formItemBean.inputValue);
         return linearLayout;
     }
    public LinearLayout getRadioGroup(FormItemBean formItemBean){
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.cust_border_white);
        linearLayout.setLayoutParams(mainLP);
        ((LinearLayout.LayoutParams)linearLayout.getLayoutParams()).setMargins(0,0,0,10);
        linearLayout.setPadding(dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10));

        TextView textView = new TextView(this);
        textView.setLayoutParams(mainLP);
        textView.setText(formItemBean.label);
        textView.setTextSize(20);
        textView.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
        textView.setTypeface(null, Typeface.BOLD);
        linearLayout.addView(textView);


        RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setLayoutParams(mainLP);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);

        try {
            // Parse failures are only logged; buttons built before the failing element stay in the
            // group.
            JSONArray valuesJsonArray = new JSONArray(formItemBean.values);
            ArrayList<RBValueBean> rbValueBeans =new ArrayList<>();
            for (int i=0; i<valuesJsonArray.length();i++){
                String label = valuesJsonArray.getJSONObject(i).optString("label");
                String value = valuesJsonArray.getJSONObject(i).optString("value");
                RBValueBean rbValueBean = new RBValueBean(label,value);
                rbValueBeans.add(rbValueBean);


                RadioButton radioButton = new RadioButton(activity);
                radioButton.setText(rbValueBean.label);
                // Each button's id is its index in the values array; the change listener relies on
                // this when it looks the checked button up by id.
                radioButton.setId(i);
                radioButton.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
                radioButton.setTag(rbValueBean);
                radioGroup.addView(radioButton);

                // Restores an earlier choice by comparing option values case-insensitively. This
                // runs before the change listener is attached at the end, so the restore does not
                // rewrite inputValue; a null inputValue matches nothing.
                if (rbValueBean.value.equalsIgnoreCase(formItemBean.inputValue)){
                    radioButton.setChecked(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is the index assigned above, and the button's tag holds its
                // label/value pair; only the value is stored in the bean.
                RadioButton rb = group.findViewById(radioGroup.getCheckedRadioButtonId());
                System.out.println("--rb_tag" + rb.getTag());

                RBValueBean rbValueBean = (RBValueBean) rb.getTag();
                formItemBean.inputValue = rbValueBean.value;
            }
        });

        linearLayout.addView(radioGroup);
        return linearLayout;
    }


    public LinearLayout getCheckboxGroup(FormItemBean formItemBean){
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.cust_border_white);
        linearLayout.setLayoutParams(mainLP);
        ((LinearLayout.LayoutParams)linearLayout.getLayoutParams()).setMargins(0,0,0,10);
        linearLayout.setPadding(dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10));

        TextView textView = new TextView(this);
        textView.setLayoutParams(mainLP);
        textView.setText(formItemBean.label);
        textView.setTextSize(20);
        textView.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
        textView.setTypeface(null, Typeface.BOLD);
        linearLayout.addView(textView);

        // A non-null list means this field was built before, so the boxes are rebuilt from the
        // stored beans, keeping the selectedByUSer flags the user set.
        if (formItemBean.cbValueBeans != null){
            for (int i=0; i<formItemBean.cbValueBeans.size();i++){
                CBValueBean cbValueBean = formItemBean.cbValueBeans.get(i);

                CheckBox checkBox = new CheckBox(activity);
                checkBox.setText(cbValueBean.label);
                checkBox.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
                checkBox.setId(i);
                checkBox.setTag(cbValueBean);
                checkBox.setLayoutParams(mainLP);

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton cbBtn, boolean isChecked) {
                        System.out.println("--cb checkchange tag: " + cbBtn.getTag()+ " ischecked: " + isChecked);
                        cbValueBean.selectedByUSer = isChecked;
                    }
                });

                // Called after the listener is attached, so restoring the state writes the same
                // flag back into the bean.
                checkBox.setChecked(cbValueBean.selectedByUSer);
                linearLayout.addView(checkBox);
            }
        }else {
            try {
                JSONArray jsonArray = new JSONArray(formItemBean.values);
                // Assigned before the loop, so a later parse error keeps the entries already
                // added, and the next build takes the branch above.
                formItemBean.cbValueBeans = new ArrayList<>();

                for (int i=0;i<jsonArray.length();i++){
                    String label = jsonArray.getJSONObject(i).optString("label");
                    String value = jsonArray.getJSONObject(i).optString("value");
                    boolean selected = jsonArray.getJSONObject(i).optBoolean("selected");

                    CBValueBean cbValueBean = new CBValueBean(label,value,selected);
                    formItemBean.cbValueBeans.add(cbValueBean);

                    // This path never calls setChecked, so each box starts unchecked whatever the
                    // JSON "selected" flag says, and only a user toggle sets selectedByUSer.
                    CheckBox checkBox = new CheckBox(activity);
                    checkBox.setText(cbValueBean.label);
                    checkBox.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
                    checkBox.setId(i);
                    checkBox.setTag(cbValueBean);
                    checkBox.setLayoutParams(mainLP);

                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton cbBtn, boolean isChecked) {
                            System.out.println("--cb checkchange tag: " + cbBtn.getTag()+ " ischecked: " + isChecked);
                            cbValueBean.selectedByUSer = isChecked;
                        }
                    });
                    linearLayout.addView(checkBox);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return linearLayout;
    }

    public LinearLayout getSpinner(FormItemBean formItemBean){
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.cust_border_white);
        linearLayout.setLayoutParams(mainLP);
        ((LinearLayout.LayoutParams)linearLayout.getLayoutParams()).setMargins(0,0,0,10);
        linearLayout.setPadding(dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10));

        TextView textView = new TextView(this);
        textView.setLayoutParams(mainLP);
        textView.setText(formItemBean.label);
        textView.setTextSize(20);
        textView.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
        textView.setTypeface(null, Typeface.BOLD);
        linearLayout.addView(textView);

        // Rebuilt from the values JSON on every call, unlike the checkbox beans, which are cached
        // on the bean.
        ArrayList<CBValueBean> cbValueBeans =new ArrayList<>();
        try {
            JSONArray valuesJsonArray = new JSONArray(formItemBean.values);
            for (int i = 0;i<valuesJsonArray.length();i++ ){
                String label = valuesJsonArray.getJSONObject(i).optString("label");
                String value = valuesJsonArray.getJSONObject(i).optString("value");
                boolean selected = valuesJsonArray.getJSONObject(i).optBoolean("selected");
                CBValueBean cbValueBean = new CBValueBean(label,value,selected);
                cbValueBeans.add(cbValueBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Spinner spinner = new Spinner(activity);
        spinner.setLayoutParams(mainLP);
        spinner.setBackgroundResource(R.drawable.spinner_bg);

        ArrayAdapter<CBValueBean> spinnerArrayAdapter = new ArrayAdapter<CBValueBean>(activity, android.R.layout.simple_spinner_dropdown_item, cbValueBeans);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        // The option list rides on the spinner's tag so the listener can map a position back to
        // its value.
        spinner.setTag(cbValueBeans);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int spPosition, long id) {
                ArrayList<CBValueBean> localCbValueBeans = (ArrayList<CBValueBean>) parent.getTag();
                System.out.println("--sp label " + localCbValueBeans.get(spPosition).label);
                formItemBean.inputValue = localCbValueBeans.get(spPosition).value;
                formItemBean.spPosition = spPosition;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Restores the earlier position. Android also delivers onItemSelected for the initial
        // selection once the spinner is laid out, so inputValue is filled with the value at
        // spPosition even if the user never touches the spinner.
        spinner.setSelection(formItemBean.spPosition);
        linearLayout.addView(spinner);

        return linearLayout;
    }

    /**
     * Header and paragraph items only show their label in bold.
     */
    public LinearLayout getTextView(FormItemBean formItemBean){
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.cust_border_white);
        linearLayout.setLayoutParams(mainLP);
        ((LinearLayout.LayoutParams)linearLayout.getLayoutParams()).setMargins(0,0,0,10);
        linearLayout.setPadding(dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10));

        TextView textView = new TextView(this);
        textView.setLayoutParams(mainLP);
        textView.setText(formItemBean.label);
        textView.setTextSize(20);
        textView.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
        textView.setTypeface(null, Typeface.BOLD);
        linearLayout.addView(textView);

        return linearLayout;
    }

    public LinearLayout getTextViewLookup(FormItemBean formItemBean){
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.cust_border_white);
        linearLayout.setLayoutParams(mainLP);
        ((LinearLayout.LayoutParams)linearLayout.getLayoutParams()).setMargins(0,0,0,10);
        linearLayout.setPadding(dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10));

        TextView textView = new TextView(activity);
        textView.setLayoutParams(mainLP);
        textView.setText(formItemBean.label);
        textView.setTextSize(20);
        textView.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
        textView.setTypeface(null, Typeface.BOLD);
        linearLayout.addView(textView);


        TextView textViewFormId = new TextView(activity);
        textViewFormId.setLayoutParams(mainLP);
        textViewFormId.setText("Form ID:"+formItemBean.form);
        textViewFormId.setTextSize(14);
        textViewFormId.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.app_green_opaque_60)));
        linearLayout.addView(textViewFormId);

        Button button = new Button(activity);
        button.setText(formItemBean.label);
        button.setLayoutParams(mainLP);
        button.setBackgroundResource(R.drawable.button_drawable);
        button.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.app_white)));
        linearLayout.addView(button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nested screen reads the static in its onCreate, so it must be set before
                // opening; the current screen already kept its own reference when it was created.
                formItemBeanLookup = formItemBean;
                openActivity.open(ActivityLookupSubform.class,false);
            }
        });
        return linearLayout;
    }

    public LinearLayout getButton(FormItemBean formItemBean){
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.cust_border_white);
        linearLayout.setLayoutParams(mainLP);
        ((LinearLayout.LayoutParams)linearLayout.getLayoutParams()).setMargins(0,0,0,10);
        linearLayout.setPadding(dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10));

        TextView textView = new TextView(this);
        textView.setLayoutParams(mainLP);
        textView.setText(formItemBean.label);
        textView.setTextSize(20);
        textView.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
        textView.setTypeface(null, Typeface.BOLD);
        linearLayout.addView(textView);

        Button button = new Button(activity);
        button.setText(formItemBean.label);
        button.setLayoutParams(mainLP);
        button.setBackgroundResource(R.drawable.button_drawable);
        button.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.app_white)));
        linearLayout.addView(button);
        return linearLayout;
    }

    public LinearLayout getImgPicker(FormItemBean formItemBean){
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.cust_border_white);
        linearLayout.setLayoutParams(mainLP);
        ((LinearLayout.LayoutParams)linearLayout.getLayoutParams()).setMargins(0,0,0,10);
        linearLayout.setPadding(dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10),dpToPx(activity,10));

        TextView textView = new TextView(this);
        textView.setLayoutParams(mainLP);
        textView.setText(formItemBean.label);
        textView.setTextSize(20);
        textView.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
        textView.setTypeface(null, Typeface.BOLD);
        linearLayout.addView(textView);


        ImageView imageView = new ImageView(activity);
        // A fixed preview height of 300 dp, e.g. 900 px at density 3.0.
        LinearLayout.LayoutParams imageViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dpToPx(activity, 300));
        imageViewLP.setMargins(0,dpToPx(activity,5),0,dpToPx(activity,5));

        imageView.setLayoutParams(imageViewLP);
        imageView.setImageResource(R.drawable.ic_placeholder_2);
        linearLayout.addView(imageView);

        // inputValue holds a local file path stored by onActivityResult; when one exists, the
        // preview is reloaded from it as a file URI so a returning user sees the earlier pick.
        if (!formItemBean.inputValue.isEmpty()){
            Uri fileUri = Uri.fromFile(new File(formItemBean.inputValue));
            String urlToLoad = fileUri.toString();
            // fromFile percent-encodes characters such as spaces, and Uri.decode turns them back
            // before the string is passed to the image loader.
            DATA.loadImageFromURL(Uri.decode(urlToLoad),imageView,R.drawable.ic_placeholder_2);
        }

        Button button = new Button(activity);
        button.setText(formItemBean.label);
        button.setLayoutParams(mainLP);
        button.setBackgroundResource(R.drawable.button_drawable);
        button.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.app_white)));
        linearLayout.addView(button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which preview and bean the picker result belongs to; tapping a different
                // image field before a result arrives redirects it there.
                ivPreviewImg = imageView;
                formItemBeanImg = formItemBean;

                showPictureDialog();
            }
        });
        return linearLayout;
    }


    public void addTxtChangeListener(EditText editText, FormItemBean formItemBean){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the full current text, so inputValue always mirrors what the
                // field shows.
                formItemBean.inputValue = s.toString();
            }
        });
    }

    public static int dpToPx(Context c, int dp) {
        float density = c.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 10 dp at density 2.625 gives 26.25, stored as 26.
        return Math.round((float) dp * density);
    }

    //==================  IMAGE PICKER ON CLICK =========================

    public void showPictureDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.my_alert_dialog);
        // Not cancelable, so a back press or outside tap does not close it; only the three buttons
        // dismiss it.
        dialog.setCancelable(false);
        Button gallery = dialog.findViewById(R.id.btnGallery);
        Button cancel = dialog.findViewById(R.id.btnCancel);
        Button camera = dialog.findViewById(R.id.btnCapture);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                start();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                captureImage();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A transparent window background lets the dialog layout's own background shape show
        // without the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public void start() {
        ImagePicker imagePicker = ImagePicker.create(this)
                .language("in") // Set image picker language
                .theme(R.style.ImagePickerTheme)
                .returnMode(ReturnMode.NONE) // set whether pick and / or camera action should return immediate result or not.
                .folderMode(true) // folder mode
                .includeVideo(false) // include video
                .toolbarArrowColor(Color.WHITE) // set toolbar arrow up color
                .toolbarFolderTitle("Folder") // folder selection title
                .toolbarImageTitle("Tap to select") // image selection title
                .toolbarDoneButtonText("DONE");
        // Single selection; whatever the user picks returns through onActivityResult, where only
        // the first image is used.
        imagePicker.single();
        imagePicker.origin(images);
        imagePicker
                .limit(10)
                .showCamera(true)
                .imageDirectory("Camera")
                .imageFullDirectory(Environment.getExternalStorageDirectory().getPath())
                .start();
    }

    private void captureImage() {
        // Camera capture reports back through the same onActivityResult path as a gallery pick.
        ImagePicker.cameraOnly().start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results are handled here; every other request passes to the superclass
        // unchanged.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // The preview is loaded into the view recorded by the last tapped image button, then
            // the file path is stored as that field's inputValue, which getImgPicker reloads when
            // the form is rebuilt.
            Image fileByImagePicker = ImagePicker.getFirstImageOrNull(data);
            DATA.loadImageFromURL(Uri.decode(Uri.fromFile(new File(fileByImagePicker.getPath())).toString()), ivPreviewImg, R.drawable.ic_placeholder_2);
            formItemBeanImg.inputValue = fileByImagePicker.getPath();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
