package com.renvonor.formera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.anim.CustomAnimations;
import com.renvonor.api.ApiManager;
import com.renvonor.model.fe.CBValueBean;
import com.renvonor.model.fe.DB_FormBean;
import com.renvonor.model.fe.FormBean;
import com.renvonor.model.fe.FormItemBean;
import com.renvonor.model.fe.LookupACTV_DataBean;
import com.renvonor.model.fe.LookupBean;
import com.renvonor.model.fe.RBValueBean;
import com.renvonor.model.fe.ViewBinderBean;
import com.renvonor.util.DATA;
import com.renvonor.util.DatePickerFragmentLagacy;
import com.renvonor.util.SharedPrefsHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityForm extends BaseActivity {


    LinearLayout root_layout;
    Button btnSaveForm;
    /**
     * One bean per field, in JSON order. The views write their input into these same objects, so
     * the list handed to DB_FormBean at save time already holds the current values.
     */
    ArrayList<FormItemBean> formItemBeans;
    /**
     * Must be set before this activity starts: onCreate reads its name, id and json, and
     * getTextViewLookup uses its id to find the lookups for each field.
     */
    public static FormBean formBeanSelected;
    /**
     * Null for a fresh fill. When set, onCreate rebuilds the views from its form_json and the save
     * button updates that row. showRecreateDialog clears it before reopening the screen.
     */
    public static DB_FormBean db_formBean;
    /**
     * Filled by getSpinner in field order. Each spinner also carries its FormItemBean under the
     * formitembean_toview_tag key, which the cascading listeners set up in onCreate use to find
     * parent and child fields.
     */
    ArrayList<Spinner> spinners;

    /**
     * Pairs each field container with its bean, so a visibility change made by a parent select can
     * be copied into the bean's fieldLayoutVisibility.
     */
    ArrayList<ViewBinderBean> viewBinderBeans;

    /**
     * A single instance shared by every view given it. A setMargins call on the params of any one
     * of those views changes this object, so all of them end up with the same bottom margin of 10.
     */
    LinearLayout.LayoutParams mainLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private ArrayList<Image> images = new ArrayList<>();

    public static final int RC_PHOTO_PICKER_PERM = 123;
    public static final int RC_FILE_PICKER_PERM = 321;
    /**
     * Request code used by onPickPhoto and matched in onActivityResult, where the result is read
     * from KEY_SELECTED_MEDIA.
     */
    private static final int CUSTOM_REQUEST_CODE = 532;

    /**
     * The start time is taken in onCreate and the end time when a save passes validation. Both are
     * formatted with SharedPrefsHelper.getDT_Fmt and stored in the DB record.
     */
    Date formFillStartDate, formFillEndDate;

    /**
     * Row id of the record saved last, set by saveForm or saveForm2. After the server reports
     * success it is passed to markFormUploaded.
     */
    long sqliteRowId = 0;



    //auto complete view
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    private static final long AUTO_COMPLETE_DELAY = 500;
    /**
     * validateForm resets this to true and clears it for each required lookup field that is still
     * empty. The save click reads it only after validateForm has returned.
     */
    boolean lookupValidated = true;


    /**
     * Target of the current file pick. A picker button sets these before the dialog opens, and
     * onActivityResult writes the chosen path through them. Only one field can be the target at a
     * time.
     */
    ImageView ivPreviewImg;
    FormItemBean formItemBeanImg;
    TextView tvFilePathGloabal;

    /**
     * Passed to both pickers as the maximum number of files. onActivityResult uses only the first
     * returned path in any case.
     */
    private int MAX_ATTACHMENT_COUNT = 1;
    /**
     * Picker results. They are passed back as the preselection on the next pick, and
     * onActivityResult replaces both lists at each call.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ArrayList<String> docPaths = new ArrayList<>();

    /**
     * Suggestion data of the lookup field built most recently. Each getTextViewLookup with a
     * cached lookup overwrites it, and loadData replaces it with server results.
     */
    ArrayList<LookupACTV_DataBean> lookupACTV_dataBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        // Recorded before any view is built, so the stored fill time covers the whole session on
        // this screen, including time spent in the pickers.
        formFillStartDate = new Date();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // formBeanSelected must be non-null here, and the theme must provide an action bar, or
        // getSupportActionBar returns null.
        getSupportActionBar().setTitle(formBeanSelected.name);

        root_layout = findViewById(R.id.root_layout);
        btnSaveForm = findViewById(R.id.btnSaveForm);
        // Save flow: check pending range rules, validate the required fields, stamp the end time,
        // then hand a DB_FormBean to saveForm2 as an update or an insert.
        btnSaveForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Range checks run when a field loses focus, and tapping save doesn't take it, so
                // the field still being typed in is checked here first.
                View focused = root_layout.findFocus();
                if (focused != null && focused.getOnFocusChangeListener() != null) {
                    focused.getOnFocusChangeListener().onFocusChange(focused, false);
                }

                // validateForm returns false when any required, non-conditional, non-checkbox,
                // non-lookup field has an empty inputValue.
                if (!validateForm()) {
                    customToast.showToast(getResources().getString(R.string.str66), 0, 1);
                    return;
                }

                // Must be read after validateForm, which resets the flag before scanning. Without
                // that reset, a false left over from an earlier tap would block every later save.
                if (!lookupValidated) {
                    //toast message in validateform method
                    return;
                }

                // Stamped only after validation passes, so a failed attempt doesn't move the end
                // time.
                formFillEndDate = new Date();
                // A non-null static db_formBean means a stored record is being edited. Its id,
                // form data and upload flag are kept and the row is updated. Otherwise a new row
                // is inserted with is_uploaded 0 and kept in db_formBean, so a save after Edit
                // updates it.
                if (db_formBean != null) {
                    //edit offline form
                    DB_FormBean db_formBean2 = new DB_FormBean(db_formBean.id, db_formBean.form_id, db_formBean.form_obj,
                            formItemBeans, SharedPrefsHelper.getDT_Fmt().format(formFillStartDate),
                            SharedPrefsHelper.getDT_Fmt().format(formFillEndDate),
                            sharedPrefsHelper.get("user_lat", "0"), sharedPrefsHelper.get("user_lng", "0"),
                            db_formBean.is_uploaded);
                    // Updates the existing row in place. formItemBeans already carry the edited
                    // values because the listeners wrote into them.
                    saveForm2(db_formBean2, true);
                } else {
                    //create new offline form
                    db_formBean = new DB_FormBean(0, formBeanSelected.id, formBeanSelected,
                            formItemBeans, SharedPrefsHelper.getDT_Fmt().format(formFillStartDate),
                            SharedPrefsHelper.getDT_Fmt().format(formFillEndDate),
                            sharedPrefsHelper.get("user_lat", "0"), sharedPrefsHelper.get("user_lng", "0"),
                            0);
                    // saveForm2 writes the new row id into this same object, and that is the id
                    // the edit branch above reads on a later tap in this session.
                    saveForm2(db_formBean, false);
                }

            }
        });

        // Both lists must exist before the builder loop, because getSpinner adds to spinners while
        // it runs.
        spinners = new ArrayList<>();
        viewBinderBeans = new ArrayList<>();

        if (db_formBean != null) {
            //edit offline form
            formItemBeans = db_formBean.form_json;
            btnSaveForm.setText(getResources().getString(R.string.str57));
            // A record already uploaded opens read-only as far as saving goes: the save button
            // stays disabled.
            if (db_formBean.is_uploaded == 1) {
                btnSaveForm.setEnabled(false);
            }
        } else {
            //load form from formBean object named formBeanSelected
            btnSaveForm.setText(getResources().getString(R.string.str58));
            try {
                //filling form from form JSON
                JSONArray jsonArray = new JSONArray(formBeanSelected.json);
                formItemBeans = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {

                    //json keys that we need to read and set from json string
                    String type = jsonArray.getJSONObject(i).optString("type");
                    boolean required = jsonArray.getJSONObject(i).optBoolean("required");
                    String label = jsonArray.getJSONObject(i).optString("label");
                    String className = jsonArray.getJSONObject(i).optString("className");
                    String name = jsonArray.getJSONObject(i).optString("name");
                    String subtype = jsonArray.getJSONObject(i).optString("subtype");
                    String values = jsonArray.getJSONObject(i).optString("values");
                    String form = jsonArray.getJSONObject(i).optString("form");
                    boolean showInGrid = jsonArray.getJSONObject(i).optBoolean("showInGrid");

                    // optJSONArray returns null when the key is absent or is not an array, so
                    // fields may be null in the bean.
                    JSONArray fields = jsonArray.getJSONObject(i).optJSONArray("fields");

                    boolean showIf = jsonArray.getJSONObject(i).optBoolean("showIf");
                    String conditionalFieldName = jsonArray.getJSONObject(i).optString("conditionalFieldName");
                    String conditionalFieldValue = jsonArray.getJSONObject(i).optString("conditionalFieldValue");
                    String relatedFieldName = jsonArray.getJSONObject(i).optString("relatedFieldName");

                    String maxlength = jsonArray.getJSONObject(i).optString("maxlength");
                    String validationType = jsonArray.getJSONObject(i).optString("validationType");
                    String min = jsonArray.getJSONObject(i).optString("min");
                    String max = jsonArray.getJSONObject(i).optString("max");
                    //last fields are needed for validation

                    FormItemBean formItemBean = new FormItemBean(type, required, label, className, name, subtype, values, form, showInGrid, fields,
                            showIf, conditionalFieldName, conditionalFieldValue, relatedFieldName, maxlength, validationType, min, max);
                    formItemBeans.add(formItemBean);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Dispatch is by type, ignoring case. A type not listed here gets no view and no
        // ViewBinderBean, so the show/hide rules never reach it. Each branch copies the
        // container's starting visibility into fieldLayoutVisibility, which saveForm2 uses to
        // decide what to submit.
        for (int i = 0; i < formItemBeans.size(); i++) {
            //loop through all json fields
            FormItemBean formItemBean = formItemBeans.get(i);

            if (formItemBean.type.equalsIgnoreCase("text") || formItemBean.type.equalsIgnoreCase("textarea") ||
                    formItemBean.type.equalsIgnoreCase("number") || formItemBean.type.equalsIgnoreCase("date") ||
                    formItemBean.type.equalsIgnoreCase("datetime")) {
                LinearLayout layout = getEditText(formItemBean);
                root_layout.addView(layout);
                formItemBean.fieldLayoutVisibility = layout.getVisibility();
                viewBinderBeans.add(new ViewBinderBean(layout, formItemBean));
            } else if (formItemBean.type.equalsIgnoreCase("radio-group")) {
                LinearLayout layout = getRadioGroup(formItemBean);
                root_layout.addView(layout);
                formItemBean.fieldLayoutVisibility = layout.getVisibility();
                viewBinderBeans.add(new ViewBinderBean(layout, formItemBean));
            } else if (formItemBean.type.equalsIgnoreCase("checkbox-group")) {
                LinearLayout layout = getCheckboxGroup(formItemBean);
                root_layout.addView(layout);
                formItemBean.fieldLayoutVisibility = layout.getVisibility();
                viewBinderBeans.add(new ViewBinderBean(layout, formItemBean));
            } else if (formItemBean.type.equalsIgnoreCase("select")) {
                LinearLayout layout = getSpinner(formItemBean);
                root_layout.addView(layout);
                formItemBean.fieldLayoutVisibility = layout.getVisibility();
                viewBinderBeans.add(new ViewBinderBean(layout, formItemBean));
            } else if (formItemBean.type.equalsIgnoreCase("header") || formItemBean.type.equalsIgnoreCase("paragraph")) {
                LinearLayout layout = getTextView(formItemBean);
                root_layout.addView(layout);
                formItemBean.fieldLayoutVisibility = layout.getVisibility();
                viewBinderBeans.add(new ViewBinderBean(layout, formItemBean));
            } else if (formItemBean.type.equalsIgnoreCase("lookup") || formItemBean.type.equalsIgnoreCase("subform")) {
                // A subform gets a button that opens another screen. A lookup gets an
                // auto-complete text field fed from cached lookup data.
                LinearLayout layout = formItemBean.type.equalsIgnoreCase("subform") ? getTextViewLookup2(formItemBean) : getTextViewLookup(formItemBean);
                root_layout.addView(layout);
                formItemBean.fieldLayoutVisibility = layout.getVisibility();
                viewBinderBeans.add(new ViewBinderBean(layout, formItemBean));
            } else if (formItemBean.type.equalsIgnoreCase("button")) {
                LinearLayout layout = getButton(formItemBean);
                root_layout.addView(layout);
                formItemBean.fieldLayoutVisibility = layout.getVisibility();
                viewBinderBeans.add(new ViewBinderBean(layout, formItemBean));
            } else if (formItemBean.type.equalsIgnoreCase("file")) {
                LinearLayout layout = getImgPicker(formItemBean);
                root_layout.addView(layout);
                formItemBean.fieldLayoutVisibility = layout.getVisibility();
                viewBinderBeans.add(new ViewBinderBean(layout, formItemBean));
            }

        }

        // Runs after every select exists, so a parent can find children built after it.
        // setOnItemSelectedListener replaces the listener set in getSpinner, so this one also
        // performs the same save of value and position before applying the dependency rules.
        for (int i = 0; i < spinners.size(); i++) {
            // The loop variable can't be captured by the anonymous class, so a per-iteration copy
            // is taken.
            int currentSpinner = i;//referenced in the listener to get the selected spinner
            spinners.get(i).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    //get parent spinner data
                    ArrayList<CBValueBean> parent_cbValueBeans = (ArrayList<CBValueBean>) adapterView.getTag();
                    System.out.println("--sp parent label " + parent_cbValueBeans.get(i).label);
                    //save selected value of spinner
                    FormItemBean parent_formItemBean = (FormItemBean) spinners.get(currentSpinner).getTag(R.id.formitembean_toview_tag);
                    parent_formItemBean.inputValue = parent_cbValueBeans.get(i).value;
                    // spPosition is what getSpinner and filterChildSpinner use to restore the
                    // selection. For example, choosing the third option stores 2.
                    parent_formItemBean.spPosition = i;

                    //show/hide conditional views
                    for (int i1 = 0; i1 < viewBinderBeans.size(); i1++) {
                        FormItemBean formItemBean = viewBinderBeans.get(i1).formItemBean;
                        LinearLayout containerLay = viewBinderBeans.get(i1).containerLay;

                        //modify visibility condition of fields
                        if (formItemBean.conditionalFieldName != null && parent_formItemBean.name.equalsIgnoreCase(formItemBean.conditionalFieldName)) {
                            if (formItemBean.showIf) {
                                if (formItemBean.conditionalFieldValue.equals(parent_cbValueBeans.get(i).value)) {
                                    containerLay.setVisibility(View.VISIBLE);
                                } else {
                                    containerLay.setVisibility(View.GONE);
                                }
                            } else {
                                //show if condition is false
                                if (formItemBean.conditionalFieldValue.equals(parent_cbValueBeans.get(i).value)) {
                                    containerLay.setVisibility(View.GONE);
                                } else {
                                    containerLay.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                        // Copied for every binder, matched or not, so each bean's
                        // fieldLayoutVisibility stays equal to what is on screen when saveForm2
                        // filters by it.
                        formItemBean.fieldLayoutVisibility = containerLay.getVisibility();

                    }

                    //filter all related field
                    for (int j = 0; j < spinners.size(); j++) {
                        FormItemBean spinnerFormItemBean = (FormItemBean) spinners.get(j).getTag(R.id.formitembean_toview_tag);
                        if (parent_formItemBean.name.equalsIgnoreCase(spinnerFormItemBean.relatedFieldName)) {
                            Spinner spinner = spinners.get(j);
                            FormItemBean formItemBean = (FormItemBean) spinner.getTag(R.id.formitembean_toview_tag);
                            filterChildSpinner(formItemBean, parent_cbValueBeans, i, spinner);
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

    }

    /**
     * Builds a label plus an EditText for the text, textarea, number, date and datetime types. The
     * label gets " *" when the field is required. The range rules only shape the hint here; the
     * actual checks run on focus loss in addTxtChangeListener.
     */
    public LinearLayout getEditText(final FormItemBean formItemBean) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(mainLP);
        ((LinearLayout.LayoutParams) layout.getLayoutParams()).setMargins(0, 0, 0, 10);
        layout.setPadding(dpToPx(activity, 10), dpToPx(activity, 0), dpToPx(activity, 10), dpToPx(activity, 0));

        TextView tvLabel = new TextView(this);
        tvLabel.setLayoutParams(mainLP);
        tvLabel.setText(formItemBean.label);
        tvLabel.setTextAppearance(activity, android.R.style.TextAppearance_Small);
        tvLabel.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black_light)));
        tvLabel.setTypeface(null, Typeface.BOLD);
        if (formItemBean.required) {
            tvLabel.append(" *");
        }
        layout.addView(tvLabel);

        final EditText editText = new EditText(activity);
        editText.setLayoutParams(mainLP);
        editText.setBackgroundResource(R.drawable.cust_border_white_outline);
        editText.setPadding(dpToPx(activity, 10), dpToPx(activity, 10), dpToPx(activity, 10), dpToPx(activity, 10));
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setTextAppearance(activity, android.R.style.TextAppearance_Small);
        editText.setTextColor(getResources().getColor(R.color.black));
        editText.setHint(formItemBean.label);

        // A maxlength that isn't an integer is caught and leaves the field without a length limit.
        // setFilters replaces any filters already on the view.
        if (!formItemBean.maxlength.isEmpty()) {
            try {
                int maxlength = Integer.parseInt(formItemBean.maxlength);
                InputFilter maxLengthFilter = new InputFilter.LengthFilter(maxlength);
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = maxLengthFilter;
                editText.setFilters(filterArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A switch on a String is case-sensitive, unlike the equalsIgnoreCase dispatch in
        // onCreate. A type spelled "Number" therefore gets an EditText with none of these cases
        // applied.
        switch (formItemBean.type) {
            case "text":
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "textarea":
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setMinLines(4);
                break;
            case "number":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Example: label "Age", validationType "<=" and max "60" give the hint "Age (Less
                // than or equals 60)". An unknown validationType keeps the plain label.
                if (formItemBean.validationType.equalsIgnoreCase("<")) {
                    editText.setHint(formItemBean.label + " (Less than " + formItemBean.max + ")");
                } else if (formItemBean.validationType.equalsIgnoreCase("<=")) {
                    editText.setHint(formItemBean.label + " (Less than or equals " + formItemBean.max + ")");
                } else if (formItemBean.validationType.equalsIgnoreCase(">")) {
                    editText.setHint(formItemBean.label + " (Greater than " + formItemBean.min + ")");
                } else if (formItemBean.validationType.equalsIgnoreCase(">=")) {
                    editText.setHint(formItemBean.label + " (Greater than or equals " + formItemBean.min + ")");
                } else if (formItemBean.validationType.equalsIgnoreCase("between")) {
                    editText.setHint(formItemBean.label + " (Between " + formItemBean.min + " and " + formItemBean.max + ")");
                }
                break;
            case "date":
                // TYPE_NULL keeps the soft keyboard from taking input. The value comes from
                // DatePickerFragmentLagacy, which is given the EditText and the bean, with false
                // here and true for datetime.
                editText.setInputType(InputType.TYPE_NULL);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DatePickerFragmentLagacy newFragment = new DatePickerFragmentLagacy(editText, false, formItemBean);
                        newFragment.show(getSupportFragmentManager(), "datePicker");
                    }
                });
                // These date hints are text only: the focus-loss checks in addTxtChangeListener do
                // nothing for date and datetime.
                if (formItemBean.validationType.equalsIgnoreCase("<")) {
                    editText.setHint(formItemBean.label + " (Before " + formItemBean.max + ")");
                } else if (formItemBean.validationType.equalsIgnoreCase("<=")) {
                    editText.setHint(formItemBean.label + " (Before or equals " + formItemBean.max + ")");
                } else if (formItemBean.validationType.equalsIgnoreCase(">")) {
                    editText.setHint(formItemBean.label + " (After " + formItemBean.min + ")");
                } else if (formItemBean.validationType.equalsIgnoreCase(">=")) {
                    editText.setHint(formItemBean.label + " (After or equals " + formItemBean.min + ")");
                } else if (formItemBean.validationType.equalsIgnoreCase("between")) {
                    editText.setHint(formItemBean.label + " (Between " + formItemBean.min + " and " + formItemBean.max + ")");
                }
                break;
            case "datetime":
                editText.setInputType(InputType.TYPE_NULL);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DatePickerFragmentLagacy newFragment = new DatePickerFragmentLagacy(editText, true, formItemBean);
                        newFragment.show(getSupportFragmentManager(), "datePicker");
                    }
                });
                if (formItemBean.validationType.equalsIgnoreCase("<")) {
                    editText.setHint(formItemBean.label + " (Before " + formItemBean.max + ")");
                } else if (formItemBean.validationType.equalsIgnoreCase("<=")) {
                    editText.setHint(formItemBean.label + " (Before or equals " + formItemBean.max + ")");
                } else if (formItemBean.validationType.equalsIgnoreCase(">")) {
                    editText.setHint(formItemBean.label + " (After " + formItemBean.min + ")");
                } else if (formItemBean.validationType.equalsIgnoreCase(">=")) {
                    editText.setHint(formItemBean.label + " (After or equals " + formItemBean.min + ")");
                } else if (formItemBean.validationType.equalsIgnoreCase("between")) {
                    editText.setHint(formItemBean.label + " (Between " + formItemBean.min + " and " + formItemBean.max + ")");
                }
                break;

        }


        layout.addView(editText);

        // The watcher is attached before the stored text is set, so restoring a value runs it
        // once. That copies the text back into inputValue and applies the percentage clamp.
        addTxtChangeListener(editText, formItemBean);

        //set view with stored value
        editText.setText(formItemBean.inputValue);

        return layout;
    }

    /**
     * Builds a single-choice group from the values JSON. Each RadioButton carries its RBValueBean
     * as its tag, and the checked button's value is copied into inputValue.
     */
    public LinearLayout getRadioGroup(final FormItemBean formItemBean) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(mainLP);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.setMargins(0, 0, 0, 10);
        layout.setPadding(dpToPx(activity, 10), dpToPx(activity, 0), dpToPx(activity, 10), dpToPx(activity, 0));

        TextView tvLabel = new TextView(this);
        tvLabel.setLayoutParams(mainLP);
        tvLabel.setText(formItemBean.label);
        tvLabel.setTextAppearance(activity, android.R.style.TextAppearance_Small);
        tvLabel.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black_light)));
        tvLabel.setTypeface(null, Typeface.BOLD);
        if (formItemBean.required) {
            tvLabel.append(" *");
        }
        layout.addView(tvLabel);

        RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setLayoutParams(mainLP);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        try {
            JSONArray jsonArray = new JSONArray(formItemBean.values);
            ArrayList<RBValueBean> rbValueBeans = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String label = jsonArray.getJSONObject(i).optString("label");
                String val = jsonArray.getJSONObject(i).optString("value");
                RBValueBean rbValueBean = new RBValueBean(label, val);
                rbValueBeans.add(rbValueBean);

                RadioButton rb = new RadioButton(activity);
                rb.setLayoutParams(mainLP);
                rb.setText(rbValueBean.label);
                // Ids are the option indexes 0 to n-1. They only need to be unique inside this
                // group, because the listener finds the checked button through
                // radioGroup.findViewById.
                rb.setId(i);
                rb.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
                rb.setTag(rbValueBean);
                radioGroup.addView(rb);
                // Restores a stored choice by comparing values ignoring case. This happens before
                // the listener is attached, so restoring doesn't write inputValue, which already
                // holds the value.
                if (rbValueBean.value.equalsIgnoreCase(formItemBean.inputValue)) {
                    //check selection
                    rb.setChecked(true);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                System.out.println("--rb_tag" + radioButton.getTag());
                RBValueBean rbValueBean = (RBValueBean) radioButton.getTag();
                formItemBean.inputValue = rbValueBean.value;
            }
        });


        layout.addView(radioGroup);

        return layout;
    }

    /**
     * Builds one CheckBox per option. Checked state lives in each CBValueBean's selectedByUSer,
     * which saveForm2 reads to collect the checked values. The option list is parsed only once per
     * bean and reused afterwards.
     */
    public LinearLayout getCheckboxGroup(final FormItemBean formItemBean) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(mainLP);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.setMargins(0, 0, 0, 10);
        layout.setPadding(dpToPx(activity, 10), dpToPx(activity, 0), dpToPx(activity, 10), dpToPx(activity, 0));

        TextView tvLabel = new TextView(this);
        tvLabel.setLayoutParams(mainLP);
        tvLabel.setText(formItemBean.label);
        tvLabel.setTextAppearance(activity, android.R.style.TextAppearance_Small);
        tvLabel.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black_light)));
        tvLabel.setTypeface(null, Typeface.BOLD);
        if (formItemBean.required) {
            tvLabel.append(" *");
        }
        layout.addView(tvLabel);

        // cbValueBeans is filled by the else branch on the first build, so it is already set when
        // the bean was built before, for example for a stored record reopened through db_formBean.
        if (formItemBean.cbValueBeans != null) {
            for (int i = 0; i < formItemBean.cbValueBeans.size(); i++) {
                final CBValueBean cbValueBean = formItemBean.cbValueBeans.get(i);
                CheckBox checkBox = new CheckBox(activity);
                checkBox.setText(cbValueBean.label);
                checkBox.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
                checkBox.setId(i);
                checkBox.setTag(cbValueBean);
                checkBox.setLayoutParams(mainLP);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        System.out.println("--cb checkchange tag: " + compoundButton.getTag() + " ischecked: " + b);
                        cbValueBean.selectedByUSer = b;
                    }
                });

                // The listener is attached before this call, so restoring the state fires it and
                // writes the same value back into the bean.
                checkBox.setChecked(cbValueBean.selectedByUSer);

                layout.addView(checkBox);
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray(formItemBean.values);
                // The list is created on the bean before the loop, so options parsed before a
                // JSONException stay in the bean.
                formItemBean.cbValueBeans = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String label = jsonArray.getJSONObject(i).optString("label");
                    String val = jsonArray.getJSONObject(i).optString("value");
                    boolean selected = jsonArray.getJSONObject(i).optBoolean("selected");
                    final CBValueBean cbValueBean = new CBValueBean(label, val, selected);

                    formItemBean.cbValueBeans.add(cbValueBean);

                    CheckBox checkBox = new CheckBox(activity);
                    checkBox.setText(cbValueBean.label);
                    checkBox.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));
                    checkBox.setId(i);
                    checkBox.setTag(cbValueBean);
                    checkBox.setLayoutParams(mainLP);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            System.out.println("--cb checkchange tag: " + compoundButton.getTag() + " ischecked: " + b);
                            cbValueBean.selectedByUSer = b;
                        }
                    });
                    layout.addView(checkBox);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return layout;
    }

    /**
     * Builds a Spinner over options parsed fresh from the values JSON each time. The listener set
     * here records inputValue and spPosition; onCreate later replaces it with a listener that does
     * the same and also drives dependent fields.
     */
    public LinearLayout getSpinner(final FormItemBean formItemBean) {
        final ArrayList<CBValueBean> cbValueBeans;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(mainLP);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.setMargins(0, 0, 0, 10);
        layout.setPadding(dpToPx(activity, 10), dpToPx(activity, 0), dpToPx(activity, 10), dpToPx(activity, 0));

        TextView tvLabel = new TextView(this);
        tvLabel.setLayoutParams(mainLP);
        tvLabel.setText(formItemBean.label);
        tvLabel.setTextAppearance(activity, android.R.style.TextAppearance_Small);
        tvLabel.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black_light)));
        tvLabel.setTypeface(null, Typeface.BOLD);
        if (formItemBean.required) {
            tvLabel.append(" *");
        }
        layout.addView(tvLabel);

        cbValueBeans = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(formItemBean.values);
            for (int i = 0; i < jsonArray.length(); i++) {

                String label = jsonArray.getJSONObject(i).optString("label");
                String value = jsonArray.getJSONObject(i).optString("value");
                boolean selected = jsonArray.getJSONObject(i).optBoolean("selected");

                cbValueBeans.add(new CBValueBean(label, value, selected));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Spinner spinner = new Spinner(activity);
        spinner.setLayoutParams(mainLP);
        spinner.setBackgroundResource(R.drawable.spinner_bg);

        ArrayAdapter adapter = new ArrayAdapter<CBValueBean>(activity, R.layout.sp_item, cbValueBeans);
        adapter.setDropDownViewResource(R.layout.sp_item);
        spinner.setAdapter(adapter);
        // The untagged slot holds the option list and the keyed slot below holds the bean. The
        // listeners read both.
        spinner.setTag(cbValueBeans);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ArrayList<CBValueBean> cbValueBeans = (ArrayList<CBValueBean>) adapterView.getTag();
                System.out.println("--sp label " + cbValueBeans.get(i).label);
                formItemBean.inputValue = cbValueBeans.get(i).value;
                formItemBean.spPosition = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Restores the stored position. For a new form this is whatever spPosition the bean was
        // constructed with.
        spinner.setSelection(formItemBean.spPosition);

        layout.addView(spinner);

        spinners.add(spinner);
        // Both the list entry and the keyed tag must be in place before onCreate's second loop,
        // which reads the bean from every spinner.
        spinner.setTag(R.id.formitembean_toview_tag, formItemBean);

        return layout;
    }

    /**
     * Rebuilds the child's options from its full values JSON, keeping only entries whose relatedTo
     * equals the value at position i of the parent's list. If the parent value matches no entries,
     * the child is left with no options and no value.
     */
    public void filterChildSpinner(FormItemBean formItemBean, ArrayList<CBValueBean> cbValueBeans, int i, Spinner spinner) {
        ArrayList<CBValueBean> filteredCBValueBeans = new ArrayList<>();
        try {
            // The child's full values JSON is read each time rather than the current adapter
            // contents, so repeated filtering never loses options. Example: if the parent's value
            // at i is "IN", only child entries whose relatedTo is "IN" are kept.
            JSONArray jsonArray = new JSONArray(formItemBean.values);
            for (int j = 0; j < jsonArray.length(); j++) {

                String ch_label = jsonArray.getJSONObject(j).optString("label");
                String ch_value = jsonArray.getJSONObject(j).optString("value");
                boolean selected = jsonArray.getJSONObject(j).optBoolean("selected");
                String relatedTo = jsonArray.getJSONObject(j).optString("relatedTo");

                if (relatedTo.equals(cbValueBeans.get(i).value)) {
                    filteredCBValueBeans.add(new CBValueBean(ch_label, ch_value, selected));
                }
            }

            ArrayAdapter adapter = new ArrayAdapter<CBValueBean>(activity, R.layout.sp_item, filteredCBValueBeans);
            adapter.setDropDownViewResource(R.layout.sp_item);
            spinner.setAdapter(adapter);
            // The tag is updated together with the adapter, so the listeners index into the
            // filtered list.
            spinner.setTag(filteredCBValueBeans);
            // An empty list fires no selection, so the earlier choice is cleared here.
            if (filteredCBValueBeans.isEmpty()) {
                formItemBean.inputValue = "";
            }
            // The earlier position is kept only if it still exists. Example: spPosition 3 with two
            // filtered options skips setSelection, and the spinner stays where the new adapter put
            // it.
            if (formItemBean.spPosition < filteredCBValueBeans.size()) {
                try {
                    spinner.setSelection(formItemBean.spPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Header and paragraph fields: a label only, with no input view.
     */
    public LinearLayout getTextView(FormItemBean formItemBean) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(mainLP);
        ((LinearLayout.LayoutParams) layout.getLayoutParams()).setMargins(0, 0, 0, 10);
        layout.setPadding(dpToPx(activity, 10), dpToPx(activity, 0), dpToPx(activity, 10), dpToPx(activity, 0));

        TextView tvLabel = new TextView(this);
        tvLabel.setLayoutParams(mainLP);
        tvLabel.setText(formItemBean.label);
        tvLabel.setTextAppearance(activity, android.R.style.TextAppearance_Small);
        tvLabel.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black_light)));
        tvLabel.setTypeface(null, Typeface.BOLD);
        if (formItemBean.required) {
            tvLabel.append(" *");
        }
        layout.addView(tvLabel);

        return layout;
    }


    /**
     * Lookup field: an inflated layout with a label, a progress bar and an auto-complete field.
     * Picking a suggestion stores its id in inputValue and its text in lookupTxt.
     */
    public LinearLayout getTextViewLookup(FormItemBean formItemBean) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.lay_lookup_field, null);

        final TextView tvLabel = layout.findViewById(R.id.tvLookupLbl);
        tvLabel.setText(formItemBean.label);
        if (formItemBean.required) {
            tvLabel.append(" *");
        }


        final ProgressBar pbAutoComplete = layout.findViewById(R.id.pbAutoComplete);
        pbAutoComplete.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        final AppCompatAutoCompleteTextView autoCompleteTextView = layout.findViewById(R.id.auto_complete_edit_text);
        // lookupTxt holds the display text separately from inputValue, which holds the id, so a
        // reopened record shows the text the user picked.
        autoCompleteTextView.setText(formItemBean.lookupTxt);
        autoCompleteTextView.setHint(formItemBean.label);

        // Suggestions come from lookups cached per form id and field name. When none are cached,
        // no adapter is set, so no suggestions appear and inputValue stays as it was; validateForm
        // then flags the field if it is required.
        LookupBean lookupBean = loadAllLookups.getLookupsByField(formBeanSelected.id, formItemBean.name);
        if (lookupBean != null) {
            lookupACTV_dataBeans = lookupBean.data;
            final AutoSuggestAdapter autoSuggestAdapter = new AutoSuggestAdapter(this,
                    android.R.layout.simple_dropdown_item_1line, lookupACTV_dataBeans);
            // Suggestions start after the first typed character.
            autoCompleteTextView.setThreshold(1);
            autoCompleteTextView.setAdapter(autoSuggestAdapter);
            autoCompleteTextView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(
                                AdapterView<?> parent, View view, int position, long id) {
                            LookupACTV_DataBean selected = autoSuggestAdapter.getItem(position);
                            // Example: picking an item with id "7" and text "North" stores "7" as
                            // the submitted value and "North" for display.
                            formItemBean.inputValue = selected.id;
                            formItemBean.lookupTxt = selected.text;
                        }
                    });
        }

        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    TextUtils.isEmpty(autoCompleteTextView.getText());
                }
                return false;
            }
        });


        return layout;
    }

    /**
     * Fetches lookup suggestions with a GET to the GET_SUBMISSIONS endpoint, passing form id,
     * field name and query as URL parameters, and shows the progress bar while the request runs.
     */
    void loadData(String formId, String lookupField, String query, AutoSuggestAdapter autoSuggestAdapter, ProgressBar pbAutoComplete) {
        AsyncHttpClient client = new AsyncHttpClient();
        ApiManager.addHeaders(client);
        String url = ApiManager.getBaseURL() + ApiManager.GET_SUBMISSIONS + "id=" + formId + "&fieldName=" + lookupField + "&query=" + query;
        System.out.println("-- lookup api: " + url);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                pbAutoComplete.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The bar is hidden before parsing, so a parse error doesn't leave it spinning.
                pbAutoComplete.setVisibility(View.GONE);
                if (responseBody != null) {
                    String resposnce = new String(responseBody);
                    System.out.println("-- " + resposnce);
                    try {

                        JSONObject jsonObject = new JSONObject(resposnce);

                        JSONArray resultArray = jsonObject.getJSONArray("result");
                        // The shared list is replaced with the entries of "result", each mapped by
                        // Gson onto LookupACTV_DataBean. An empty array shows the str15 toast
                        // instead.
                        lookupACTV_dataBeans = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; i < resultArray.length(); i++) {
                            LookupACTV_DataBean actv_dataBean = gson.fromJson(resultArray.getJSONObject(i) + "", LookupACTV_DataBean.class);
                            lookupACTV_dataBeans.add(actv_dataBean);
                        }

                        if (resultArray.length() == 0) {
                            customToast.showToast(getResources().getString(R.string.str15), 0, 0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }


    /**
     * Subform field: a label, a line showing the target form id, and a button that opens
     * ActivityLookupSubform.
     */
    public LinearLayout getTextViewLookup2(FormItemBean formItemBean) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(mainLP);
        ((LinearLayout.LayoutParams) layout.getLayoutParams()).setMargins(0, 0, 0, 10);
        layout.setPadding(dpToPx(activity, 10), dpToPx(activity, 0), dpToPx(activity, 10), dpToPx(activity, 0));

        TextView tvLabel = new TextView(activity);
        tvLabel.setLayoutParams(mainLP);
        tvLabel.setText(formItemBean.label);
        tvLabel.setTextAppearance(activity, android.R.style.TextAppearance_Small);
        tvLabel.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black_light)));
        tvLabel.setTypeface(null, Typeface.BOLD);
        if (formItemBean.required) {
            tvLabel.append(" *");
        }
        layout.addView(tvLabel);

        TextView tvFormDetail = new TextView(activity);
        tvFormDetail.setLayoutParams(mainLP);
        // The text depends on whether formItemBean.formItemBeans is already set, so a reopened
        // record shows that subform data exists.
        if (formItemBean.formItemBeans != null) {
            tvFormDetail.setText("Form data saved in local database (Form ID:" + formItemBean.form + ")");
        } else {
            tvFormDetail.setText("Form ID:" + formItemBean.form);
        }
        tvFormDetail.setTextSize(14);
        tvFormDetail.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.app_green_opaque_60)));
        layout.addView(tvFormDetail);

        Button button = new Button(activity);
        button.setText(formItemBean.label);
        button.setLayoutParams(mainLP);
        button.setBackgroundResource(R.drawable.button_drawable);
        button.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.app_white)));
        layout.addView(button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is handed over by a static reference, so the subform screen works on
                // this same object rather than a copy.
                ActivityLookupSubform.formItemBeanLookup = formItemBean;
                openActivity.open(ActivityLookupSubform.class, false);

            }
        });

        return layout;
    }

    /**
     * Shows a label and a styled button. No click listener is attached, so the button only
     * displays the field.
     */
    public LinearLayout getButton(FormItemBean formItemBean) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(mainLP);
        ((LinearLayout.LayoutParams) layout.getLayoutParams()).setMargins(0, 0, 0, 10);
        layout.setPadding(dpToPx(activity, 10), dpToPx(activity, 0), dpToPx(activity, 10), dpToPx(activity, 0));

        TextView tvLabel = new TextView(this);
        tvLabel.setLayoutParams(mainLP);
        tvLabel.setText(formItemBean.label);
        tvLabel.setTextAppearance(activity, android.R.style.TextAppearance_Small);
        tvLabel.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black_light)));
        tvLabel.setTypeface(null, Typeface.BOLD);
        if (formItemBean.required) {
            tvLabel.append(" *");
        }
        layout.addView(tvLabel);

        Button button = new Button(activity);
        button.setText(formItemBean.label);
        button.setLayoutParams(mainLP);
        button.setBackgroundResource(R.drawable.button_drawable);
        button.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.app_white)));
        layout.addView(button);

        return layout;
    }

    /**
     * File field: a label, a 60dp preview image, the chosen path, and a button that opens the
     * gallery or document chooser.
     */
    public LinearLayout getImgPicker(FormItemBean formItemBean) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(mainLP);
        ((LinearLayout.LayoutParams) layout.getLayoutParams()).setMargins(0, 0, 0, 10);
        layout.setPadding(dpToPx(activity, 10), dpToPx(activity, 0), dpToPx(activity, 10), dpToPx(activity, 0));

        TextView tvLabel = new TextView(this);
        tvLabel.setLayoutParams(mainLP);
        tvLabel.setText(formItemBean.label);
        tvLabel.setTextAppearance(activity, android.R.style.TextAppearance_Small);
        tvLabel.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black_light)));
        tvLabel.setTypeface(null, Typeface.BOLD);
        if (formItemBean.required) {
            tvLabel.append(" *");
        }
        layout.addView(tvLabel);

        ImageView imageView = new ImageView(activity);
        LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 60));
        iv_params.setMargins(0, dpToPx(activity, 5), 0, dpToPx(activity, 5));
        imageView.setLayoutParams(iv_params);
        imageView.setImageResource(R.drawable.baseline_file_copy_24);
        layout.addView(imageView);

        final TextView tvFilePath = new TextView(this);
        tvFilePath.setLayoutParams(mainLP);
        tvFilePath.setText("");
        tvFilePath.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
        tvFilePath.setTypeface(null, Typeface.NORMAL);
        layout.addView(tvFilePath);

        // inputValue must be non-null here. When a path is stored, it is shown and loaded as the
        // preview, with the file icon as fallback.
        if (!formItemBean.inputValue.isEmpty()) {
            //file is previously selected, display file path and its preview
            tvFilePath.setText(formItemBean.inputValue);
            File file = new File(formItemBean.inputValue);
            Uri uri = Uri.fromFile(file);
            // Uri.fromFile percent-encodes the path, and decode turns it back. Example: a file
            // named "my pic.jpg" becomes ".../my%20pic.jpg", then ".../my pic.jpg" again.
            String previewUri = Uri.decode(uri.toString());
            DATA.loadImageFromURL(previewUri, imageView, R.drawable.baseline_file_copy_24);

        }

        Button button = new Button(activity);
        button.setText(formItemBean.label);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 40)));
        button.setBackgroundResource(R.drawable.button_drawable);
        button.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.app_white)));
        layout.addView(button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker result arrives later in onActivityResult, so the target views and
                // bean are parked in fields. Opening a second file field's picker before a result
                // comes back redirects the result to that field.
                tvFilePathGloabal = tvFilePath;
                ivPreviewImg = imageView;
                formItemBeanImg = formItemBean;
                showPictureDialog();
            }
        });

        return layout;
    }

    /**
     * Adds two listeners to the EditText. The text watcher copies every change into inputValue and
     * keeps percentage fields between 0 and 100. The focus listener range-checks number fields
     * when they lose focus and opens the date picker when a date field gains it.
     */
    public void addTxtChangeListener(final EditText editText, final FormItemBean formItemBean) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText inside afterTextChanged calls this watcher again. The second pass sees 0
                // or 100, which is in range, so it stops there. Example: typing 150 becomes 100,
                // and -5 becomes 0. setText puts in a new buffer, so the value is read from the
                // field, not from s.
                if (formItemBean.subtype.equalsIgnoreCase("percentage")) {
                    try {
                        if (Double.parseDouble(s.toString()) < 0) {
                            new CustomAnimations().shakeAnimate(editText, 1000, editText);
                            editText.setText("0");
                            editText.setSelection(editText.getText().length());
                        } else if (Double.parseDouble(s.toString()) > 100) {
                            new CustomAnimations().shakeAnimate(editText, 1000, editText);
                            editText.setText("100");
                            editText.setSelection(editText.getText().length());
                        }
                    } catch (Exception e) {

                    }
                }

                // The value is read from the field rather than from s, so it reflects any clamp
                // applied above.
                formItemBean.inputValue = editText.getText().toString();
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                System.out.println("--focus change on edittext hasFocus : " + b);
                // Only number fields are range-checked. The text, textarea, date and datetime
                // cases do nothing.
                if (!b) {
                    //lost focus on EditText
                    if (!formItemBean.validationType.isEmpty()) {

                        //handle number validation when user lost focus on edittext
                        if (formItemBean.validationType.equalsIgnoreCase("<") || formItemBean.validationType.equalsIgnoreCase("<=")) {
                            switch (formItemBean.type) {
                                case "text":
                                    break;
                                case "textarea":
                                    break;
                                case "number":
                                    double maxLimit = 0;
                                    double userInput = 0;

                                    try {
                                        // If max doesn't parse, maxLimit stays 0. If the text
                                        // doesn't parse, userInput stays 0 and the check below is
                                        // skipped.
                                        maxLimit = Double.parseDouble(formItemBean.max);
                                        if (!editText.getText().toString().isEmpty()) {
                                            userInput = Double.parseDouble(editText.getText().toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // An input of 0 is treated like an empty field and never
                                    // checked. Example: "<" with max "10": "12" clears the field
                                    // with the toast "Input should be less than 10", "9" is kept,
                                    // and "0" is not checked.
                                    if (userInput != 0 && formItemBean.validationType.equalsIgnoreCase("<")) {
                                        if (!(userInput < maxLimit)) {//Error on condition is NOT satisfied
                                            new CustomAnimations().shakeAnimate(editText, 1000, editText);
                                            // Clearing the text fires the watcher, so inputValue
                                            // becomes "". A required field then fails
                                            // validateForm.
                                            editText.setText("");
                                            customToastTop.showToast("Input should be less than " + formItemBean.max, 0, 1);
                                        }
                                    } else if (userInput != 0 && formItemBean.validationType.equalsIgnoreCase("<=")) {
                                        if (!(userInput <= maxLimit)) {//Error on condition is NOT satisfied
                                            new CustomAnimations().shakeAnimate(editText, 1000, editText);
                                            editText.setText("");
                                            customToastTop.showToast("Input should be less than or equal to " + formItemBean.max, 0, 1);
                                        }
                                    }

                                    break;
                                case "date":
                                    break;
                                case "datetime":
                                    break;
                            }
                        } else if (formItemBean.validationType.equalsIgnoreCase(">") || formItemBean.validationType.equalsIgnoreCase(">=")) {
                            switch (formItemBean.type) {
                                case "text":
                                    break;
                                case "textarea":
                                    break;
                                case "number":
                                    double minLimit = 0;
                                    double userInput = 0;

                                    try {
                                        minLimit = Double.parseDouble(formItemBean.min);
                                        if (!editText.getText().toString().isEmpty()) {
                                            userInput = Double.parseDouble(editText.getText().toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Example: ">=" with min "18": "17" clears the field with a
                                    // toast, and "18" passes because the comparison is inclusive.
                                    if (userInput != 0 && formItemBean.validationType.equalsIgnoreCase(">")) {
                                        if (!(userInput > minLimit)) {//Error on condition is NOT satisfied
                                            new CustomAnimations().shakeAnimate(editText, 1000, editText);
                                            editText.setText("");
                                            customToastTop.showToast("Input should be greater than " + formItemBean.min, 0, 1);
                                        }
                                    } else if (userInput != 0 && formItemBean.validationType.equalsIgnoreCase(">=")) {
                                        if (!(userInput >= minLimit)) {//Error on condition is NOT satisfied
                                            new CustomAnimations().shakeAnimate(editText, 1000, editText);
                                            editText.setText("");
                                            customToastTop.showToast("Input should be greater than or equal to " + formItemBean.min, 0, 1);
                                        }
                                    }
                                    break;
                                case "date":
                                    break;
                                case "datetime":
                                    break;
                            }
                        } else if (formItemBean.validationType.equalsIgnoreCase("between")) {
                            switch (formItemBean.type) {
                                case "text":
                                    break;
                                case "textarea":
                                    break;
                                case "number":
                                    double minLimit = 0;
                                    double maxLimit = 0;
                                    double userInput = 0;

                                    try {
                                        maxLimit = Double.parseDouble(formItemBean.max);
                                        minLimit = Double.parseDouble(formItemBean.min);
                                        if (!editText.getText().toString().isEmpty()) {
                                            userInput = Double.parseDouble(editText.getText().toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Both bounds are inclusive. Example: min "1" and max "5": "3"
                                    // and "5" pass, while "7" clears the field with the toast
                                    // "Input should be between 1 and 5".
                                    if (userInput != 0 && !((userInput <= maxLimit) && (userInput >= minLimit))) {
                                        //Error on condition is NOT satisfied
                                        new CustomAnimations().shakeAnimate(editText, 1000, editText);
                                        editText.setText("");
                                        customToastTop.showToast("Input should be between " + formItemBean.min + " and " + formItemBean.max, 0, 1);
                                    }
                                    break;
                                case "date":
                                    break;
                                case "datetime":
                                    break;
                            }
                        }

                    }
                } else {
                    //got focus on edittext
                    hideShowKeypad.hideSoftKeyboard();
                    // A date field opens its picker on focus as well as on click. The first tap on
                    // an unfocused field gives it focus, and taps after that arrive as clicks.
                    if (formItemBean.type.equalsIgnoreCase("date")) {
                        DatePickerFragmentLagacy newFragment = new DatePickerFragmentLagacy(editText, false, formItemBean);
                        newFragment.show(getSupportFragmentManager(), "datePicker");
                    } else if (formItemBean.type.equalsIgnoreCase("datetime")) {
                        DatePickerFragmentLagacy newFragment = new DatePickerFragmentLagacy(editText, true, formItemBean);
                        newFragment.show(getSupportFragmentManager(), "datePicker");
                    }
                }
            }
        });
    }

    /**
     * Converts dp to pixels using the screen density and rounds. Example: density 2.0 turns 10
     * into 20, and density 1.5 turns 5 into 7.5, which rounds to 8.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }


    /**
     * Chooser for a file field: btnGallery launches the photo picker, btnCapture launches the
     * document picker, and cancel just closes. The dialog can't be dismissed by back or an outside
     * tap, so one of the three buttons must be used.
     */
    public void showPictureDialog() {
        final Dialog dialogSupport = new Dialog(activity);
        dialogSupport.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSupport.setContentView(R.layout.my_alert_dialog);
        dialogSupport.setCancelable(false);
        Button btnGallery = (Button) dialogSupport.findViewById(R.id.btnGallery);
        Button btnCapture = (Button) dialogSupport.findViewById(R.id.btnCapture);
        Button btnCancel = (Button) dialogSupport.findViewById(R.id.btnCancel);

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSupport.dismiss();
                onPickPhoto();
            }
        });
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSupport.dismiss();
                onPickDoc();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSupport.dismiss();
            }
        });

        // A transparent window background lets the rounded shape of the dialog layout show instead
        // of the default dialog frame.
        dialogSupport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSupport.show();
    }

    /**
     * Configures the esafirm ImagePicker for a single image, with folder view and camera enabled
     * and video excluded. Captures go to a "Camera" directory under external storage.
     */
    public void start() {
        ImagePicker imagePicker = ImagePicker.create(this)
                .language("in") // Set image picker language
                .theme(R.style.ImagePickerTheme)
                .returnMode(ReturnMode.NONE)
                .folderMode(true) // set folder mode
                .includeVideo(false) // include video
                .toolbarArrowColor(Color.WHITE) // set toolbar arrow up color
                .toolbarFolderTitle(getResources().getString(R.string.app_name)) // folder selection title
                .toolbarImageTitle(getResources().getString(R.string.str59)) // image selection title
                .toolbarDoneButtonText(getResources().getString(R.string.str60)); // done button text

        imagePicker.single();

        imagePicker.origin(images)  // original selected images
                .limit(10) // max images can be selected
                .showCamera(true) // show camera or not
                .imageDirectory("Camera")   // directory name for captured image
                .imageFullDirectory(Environment.getExternalStorageDirectory().getPath()) // can be full path
                .start();

    }

    private void captureImage() {
        ImagePicker.cameraOnly().start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both lists are replaced on every result. A cancelled pick or an unrelated request code
        // therefore leaves combinedList empty and the target field unchanged.
        photoPaths = new ArrayList<>();
        docPaths = new ArrayList<>();

        if (requestCode == FilePickerConst.REQUEST_CODE_DOC) {
            //document picker result
            if (resultCode == RESULT_OK && data != null) {
                docPaths = new ArrayList<>();
                // The document picker is launched through pickFile, whose results come back under
                // FilePickerConst.REQUEST_CODE_DOC with paths in KEY_SELECTED_DOCS.
                docPaths.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS));
            }
        } else if (requestCode == CUSTOM_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                photoPaths = new ArrayList<>();
                photoPaths.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_MEDIA));
            }
        }

        ArrayList<String> combinedList = new ArrayList<>();
        if (photoPaths != null) {
            combinedList.addAll(photoPaths);
        }
        if (docPaths != null) {
            combinedList.addAll(docPaths);
        }

        System.out.println("--total files: " + combinedList.size());

        if (!combinedList.isEmpty()) {
            //show selected file path and its preview
            formItemBeanImg.inputValue = combinedList.get(0);
            tvFilePathGloabal.setText(combinedList.get(0));
            File file = new File(combinedList.get(0));
            Uri uri = Uri.fromFile(file);
            String previewUri = Uri.decode(uri.toString());
            DATA.loadImageFromURL(previewUri, ivPreviewImg, R.drawable.baseline_file_copy_24);
        }

        // super runs last, after the result has been applied to the form.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves the record, then builds a JSON body of the form {"id": form_id, "data": {name:
     * [values]}}. Ordinary fields become one-element arrays; checkbox groups become the array of
     * checked values. Example: a text field "name" holding "Ann" gives "name":["Ann"]. Offline it
     * just finishes; online it posts through submitForm.
     */
    public void saveForm(DB_FormBean db_formBean, boolean isUpdate) {
        if (isUpdate) {
            database.updateForm(db_formBean);
            sqliteRowId = db_formBean.id;
        } else {
            sqliteRowId = database.insertForm(db_formBean);
        }


        JSONObject root = new JSONObject();
        try {
            root.put("id", db_formBean.form_id);
            JSONObject jsonObject_data = new JSONObject();
            for (int j = 0; j < db_formBean.form_json.size(); j++) {

                if (db_formBean.form_json.get(j).formItemBeans != null) {
                    System.out.println("-- this is lookup: " + gson.toJson(db_formBean.form_json.get(j).formItemBeans));
                } else {
                    System.out.println("-- lookup formItemBeans is NULL : " + db_formBean.form_json.get(j).formItemBeans);
                }

                if (db_formBean.form_json.get(j).type.equalsIgnoreCase("checkbox-group")) {
                    JSONArray jsonArray = new JSONArray();
                    if (db_formBean.form_json.get(j).cbValueBeans != null) {
                        //checkbox-group with value
                        for (int cb = 0; cb < db_formBean.form_json.get(j).cbValueBeans.size(); cb++) {
                            CBValueBean cbValueBean = db_formBean.form_json.get(j).cbValueBeans.get(cb);
                            if (cbValueBean.selectedByUSer) {
                                jsonArray.put(cbValueBean.value);
                            }
                        }
                        // A checkbox group whose options were never built has null cbValueBeans
                        // and gets no key.
                        jsonObject_data.put(db_formBean.form_json.get(j).name, jsonArray);
                    }

                } else {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(db_formBean.form_json.get(j).inputValue);
                    jsonObject_data.put(db_formBean.form_json.get(j).name, jsonArray);
                }

                // The same object is put again on each pass, so the result equals a single put
                // after the loop. With no fields at all, "data" is left out.
                root.put("data", jsonObject_data);
            }

            System.out.println("--JSON FORM: " + root);

            //goto upload
            if (!checkInternetConnection.isConnectedToInternet()) {
                finish();
            } else {
                submitForm(root);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Posts the JSON body to SUBMIT. A response whose "success" is true marks the saved row as
     * uploaded, and every outcome ends the activity.
     */
    public void submitForm(JSONObject root) {
        dialog_customProgress.showProgressDialog();

        StringEntity entity = new StringEntity(root.toString(), "UTF-8");
        AsyncHttpClient client = new AsyncHttpClient();
        ApiManager.addHeaders(client);
        String requestURL = ApiManager.BASE_URL + ApiManager.SUBMIT;
        client.post(activity, requestURL, null, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (responseBody != null) {
                    String resposnce = new String(responseBody);
                    System.out.println("-- responce onsuccess submit: " + resposnce);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Request : " + requestURL).append("\n").append(resposnce);

                    try {
                        JSONObject jsonObject = new JSONObject(resposnce);
                        boolean isSucess = jsonObject.optBoolean("success");
                        if (isSucess) {
                            //update db with is_uploaded = 1

                            database.markFormUploaded((int) sqliteRowId);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    System.out.println("-- responce onsuccess submit Error status code: " + statusCode + " Byte responce: " + responseBody);

                }

                dialog_customProgress.dismissProgressDialog();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (errorResponse != null) {
                    String resposnce = new String(errorResponse);
                    System.out.println("-- responce onfailure submit: " + resposnce);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Request : " + requestURL).append("\n").append(resposnce);

                } else {
                    System.out.println("onfailure errorResponse is null Error status code: " + statusCode);
                }
                dialog_customProgress.dismissProgressDialog();

                finish();

            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onStart() {
            }

        });
    }


    /**
     * Saves the record locally, then builds multipart parameters: __FormId, Latitude and
     * Longitude, followed by every field whose layout is VISIBLE. Checkbox groups send the array
     * of checked values, file fields attach the file, and everything else sends inputValue.
     * Offline shows the recreate dialog; online asks whether to send now.
     */
    public void saveForm2(final DB_FormBean db_formBean, boolean isUpdate) {
        if (isUpdate) {
            database.updateForm(db_formBean);
            sqliteRowId = db_formBean.id;
        } else {
            sqliteRowId = database.insertForm(db_formBean);
            // Stored back on the caller's object. For a new form this is the static db_formBean,
            // so a save after choosing Edit updates this row rather than adding another.
            db_formBean.id = (int) sqliteRowId;
        }

        final RequestParams params = new RequestParams();

        params.put("__FormId", db_formBean.form_id);
        params.put("Latitude", db_formBean.lat + "");
        params.put("Longitude", db_formBean.lng + "");
        for (int j = 0; j < db_formBean.form_json.size(); j++) {
            // only fields whose layout is visible are submitted
            if (db_formBean.form_json.get(j).fieldLayoutVisibility == View.VISIBLE) {
                if (db_formBean.form_json.get(j).type.equalsIgnoreCase("checkbox-group")) {

                    JSONArray jsonArray = new JSONArray();
                    if (db_formBean.form_json.get(j).cbValueBeans != null) {
                        //checkbox-group with value
                        for (int cb = 0; cb < db_formBean.form_json.get(j).cbValueBeans.size(); cb++) {
                            CBValueBean cbValueBean = db_formBean.form_json.get(j).cbValueBeans.get(cb);
                            if (cbValueBean.selectedByUSer) {
                                jsonArray.put(cbValueBean.value);
                            }
                        }

                        params.put(db_formBean.form_json.get(j).name, jsonArray);
                    }
                } else if (db_formBean.form_json.get(j).type.equalsIgnoreCase("file")) {
                    try {
                        // RequestParams.put with a File throws FileNotFoundException when the file
                        // doesn't exist. An unpicked file field has inputValue "", so it is caught
                        // here and the field is left out.
                        params.put(db_formBean.form_json.get(j).name, new File(db_formBean.form_json.get(j).inputValue));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    params.put(db_formBean.form_json.get(j).name, db_formBean.form_json.get(j).inputValue);
                }
            }
        }

        //goto upload
        if (!checkInternetConnection.isConnectedToInternet()) {
            // The record is already stored locally with is_uploaded 0. The user can start a new
            // fill or leave.
            showRecreateDialog(getResources().getString(R.string.str61));
        } else {
            showAskDialog(params);
        }
    }


    /**
     * Posts the parameters as multipart form data to SUBMIT_WITH_FILE. The request and the
     * server's reply are written to a text log through saveToFile, and the log text is shown in a
     * toast when the upload is refused.
     */
    public void submitForm2(RequestParams params) {
        dialog_customProgress.showProgressDialog();

        AsyncHttpClient client = new AsyncHttpClient();
        ApiManager.addHeaders(client);
        // Any Content-Type header on the client is dropped, so the multipart entity's own type,
        // with its boundary, is what gets sent.
        client.removeHeader("Content-Type");

        String url = ApiManager.getBaseURL() + ApiManager.SUBMIT_WITH_FILE;
        System.out.println("-- Request: " + url);
        System.out.println("--params: " + params.toString());
        final StringBuilder stringBuilder = new StringBuilder();
        // The log starts with the request time, URL and parameters. Both response handlers append
        // the status code and body before saving it.
        stringBuilder.append("\n").append("\n").append("Request time: " + SharedPrefsHelper.getDT_Fmt().format(new Date())).append("\n").append("Request URL: " + url)
                .append("\n").append("Request Body (form-data) : " + params.toString());

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String response = new String(responseBody);
                    System.out.println("-- responce onsuccess submit: " + response);

                    stringBuilder.append("\n");
                    stringBuilder.append("Server Responce:\n");
                    stringBuilder.append("StatusCode: " + statusCode + "\n");
                    stringBuilder.append("Server Responce Body:\n");
                    stringBuilder.append(response);

                    gloabalMethods.saveToFile(stringBuilder.toString());

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean isSucess = jsonObject.optBoolean("success");
                        // Only a JSON body with "success" true marks the row as uploaded, using
                        // sqliteRowId, and then offers a new fill. Any other body keeps the row at
                        // is_uploaded 0 and leaves the form open.
                        if (isSucess) {
                            //update db with is_uploaded = 1
                            database.markFormUploaded((int) sqliteRowId);
                            showRecreateDialog(getResources().getString(R.string.str62));
                        } else {
                            //failure popup after reading response success boolean
                            customToast.showToast(stringBuilder.toString(), 0, 1);
                        }
                    } catch (JSONException e) {
                        //failure popup when response is not valid JSON
                        e.printStackTrace();
                        customToast.showToast(stringBuilder.toString(), 0, 1);
                    }
                } else {
                    System.out.println("-- responce onsuccess submit Error status code: " + statusCode + " Byte responce: " + responseBody);
                }

                // When the body is null, only the progress dialog is dismissed and the screen
                // stays as it is.
                dialog_customProgress.dismissProgressDialog();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                if (errorResponse != null) {
                    String response = new String(errorResponse);
                    System.out.println("-- responce onfailure submit: " + response);

                    stringBuilder.append("\n");
                    stringBuilder.append("Server Responce:\n");
                    stringBuilder.append("StatusCode: " + statusCode + "\n");
                    stringBuilder.append("Server Responce Body:\n");
                    stringBuilder.append(response);

                    gloabalMethods.saveToFile(stringBuilder.toString());

                    customToast.showToast(stringBuilder.toString(), 0, 1);
                } else {
                    System.out.println("onfailure errorResponse is null Error status code: " + statusCode);
                }
                dialog_customProgress.dismissProgressDialog();

                // On failure the screen closes without marking the row, so the local record
                // remains pending upload.
                finish();

            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }


    /**
     * Asks what to do with a saved form: send it now through submitForm2, keep editing (the dialog
     * just closes, and the row id is already stored for the next save), or leave the screen.
     */
    public void showAskDialog(final RequestParams requestParams) {
        final Dialog dialogSupport = new Dialog(activity);
        dialogSupport.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSupport.setContentView(R.layout.dialog_ask);
        dialogSupport.setCancelable(false);
        Button sendButton = (Button) dialogSupport.findViewById(R.id.btnSendForm);
        Button editButton = (Button) dialogSupport.findViewById(R.id.btnEditForm);
        Button notNowButton = (Button) dialogSupport.findViewById(R.id.btnNotNow);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSupport.dismiss();
                submitForm2(requestParams);

            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSupport.dismiss();
            }
        });
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSupport.dismiss();
                finish();
            }
        });

        dialogSupport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSupport.show();
    }

    /**
     * Reports an outcome and offers a new blank fill of the same form or leaving the screen. The
     * message is msg, then ". ", then the str73 text.
     */
    public void showRecreateDialog(String msg) {
        final Dialog dialogSupport = new Dialog(activity);
        dialogSupport.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSupport.setContentView(R.layout.dialog_recreate);
        dialogSupport.setCancelable(false);
        Button recreateButton = (Button) dialogSupport.findViewById(R.id.btnRecreateForm);
        Button notNowButton = (Button) dialogSupport.findViewById(R.id.btnNotNow);
        TextView tvMsg = dialogSupport.findViewById(R.id.tvMsg);
        tvMsg.setText(msg + ". " + getResources().getString(R.string.str73));

        recreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSupport.dismiss();
                // Must come before reopening: the new instance's onCreate reads this static field,
                // and null makes it build a fresh form from formBeanSelected.
                db_formBean = null;
                openActivity.open(ActivityForm.class, true);
            }
        });
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSupport.dismiss();
                finish();
            }
        });

        dialogSupport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSupport.show();
    }

    /**
     * Returns false when any checked field is required and has an empty inputValue; lookup
     * failures are reported through lookupValidated instead. Example: a required text field left
     * blank makes it return false, while a blank required lookup leaves the return value true,
     * shows a toast and clears lookupValidated.
     */
    public boolean validateForm() {
        lookupValidated = true;
        boolean formValidated = true;
        for (int i = 0; i < formItemBeans.size(); i++) {
            System.out.println("-- type: " + formItemBeans.get(i).type + " name: " + formItemBeans.get(i).name + " Value: " + formItemBeans.get(i).inputValue);

            //checkbox groups and conditional fields are not validated
            if (!formItemBeans.get(i).type.equalsIgnoreCase("checkbox-group")
                    && formItemBeans.get(i).conditionalFieldName.isEmpty()) {
                // Only type "lookup" gets the lookup message, one toast per empty field, and the
                // loop carries on. "subform" fields fall under the general required check.
                if (formItemBeans.get(i).type.equalsIgnoreCase("lookup")) {
                    // inputValue must be non-null for every field checked here, since isEmpty is
                    // called on it directly.
                    if (formItemBeans.get(i).required && formItemBeans.get(i).inputValue.isEmpty()) {
                        lookupValidated = false;
                        // The message is built from str70, the field label, str71, the target form
                        // id and str72. The form value is the lookup's source form as stored in
                        // the bean.
                        String error = getResources().getString(R.string.str70) + " (" + formItemBeans.get(i).label + "). " +
                                getResources().getString(R.string.str71) + " (" + formItemBeans.get(i).form + ") " +
                                getResources().getString(R.string.str72);
                        customToast.showToast(error, 0, 1);
                    }
                } else if (formItemBeans.get(i).required && formItemBeans.get(i).inputValue.isEmpty()) {
                    //error: field is required and not entered
                    formValidated = false;
                }
            }
        }
        return formValidated;
    }

    /**
     * Opens the FilePicker photo chooser for one image, with camera support. The previous photo
     * pick is preselected. The result returns under CUSTOM_REQUEST_CODE.
     */
    public void onPickPhoto() {
        FilePickerBuilder.getInstance().setMaxCount(MAX_ATTACHMENT_COUNT)
                .setSelectedFiles(photoPaths)
                .setActivityTheme(R.style.FilePickerTheme)
                .setActivityTitle(getResources().getString(R.string.str63))
                .enableVideoPicker(false)
                .enableCameraSupport(true)
                .showGifs(false)
                .showFolderView(false)
                .enableSelectAll(true)
                .enableImagePicker(true)
                .setCameraPlaceholder(R.drawable.custom_camera)
                .withOrientation(Orientation.PORTRAIT_ONLY)
                .pickPhoto(this, CUSTOM_REQUEST_CODE);
    }

    public void onPickDoc() {
        //files with following types are offered for selection
        String[] zip = {".zip", ".rar"};
        String[] pdf = {".pdf"};
        String[] doc = {".doc", ".docx"};
        String[] ppt = {".ppt", ".pptx"};
        String[] xls = {".xlsx"};
        String[] txt = {".txt"};

        // At most one document can be picked. pickFile returns the result under
        // FilePickerConst.REQUEST_CODE_DOC, which onActivityResult handles.
        FilePickerBuilder.getInstance().setMaxCount(MAX_ATTACHMENT_COUNT)
                .setSelectedFiles(docPaths)
                .setActivityTheme(R.style.FilePickerTheme)
                .setActivityTitle(getResources().getString(R.string.str64))
                .addFileSupport("ZIP", zip)
                .addFileSupport("PDF", pdf, R.drawable.pdf_blue)
                .addFileSupport("DOC", doc, R.drawable.baseline_file_copy_24)
                .addFileSupport("PPT", ppt, R.drawable.baseline_file_copy_24)
                .addFileSupport("XLSX", xls, R.drawable.baseline_file_copy_24)
                .addFileSupport("TXT", txt, R.drawable.baseline_file_copy_24)
                .enableDocSupport(false)
                .enableSelectAll(true)
                .sortDocumentsBy(SortingTypes.name)
                .withOrientation(Orientation.UNSPECIFIED)
                .setActivityTheme(R.style.DrawerTheme2)
                .pickFile(this);
    }

}
