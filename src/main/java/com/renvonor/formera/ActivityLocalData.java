/*
 * Lists the form submissions stored in the local database and lets the user open, delete or upload
 * each one, redrawing the list after every change. onCreate first purges forms already flagged as
 * uploaded, then loads the rest into db_formBeans, which backs a LocalDataAdapter; onResume
 * reloads it so changes made in ActivityForm show on return. A tap opens an options dialog and a
 * swipe reveals a delete button, and both act by list position into db_formBeans, so that list and
 * the adapter must stay in step. Uploading builds a multipart request from the form's visible
 * fields, posts it, and on a success flag deletes the local row and reloads the list.
 */
package com.renvonor.formera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.adapter.LocalDataAdapter;
import com.renvonor.api.ApiManager;
import com.renvonor.model.fe.CBValueBean;
import com.renvonor.model.fe.DB_FormBean;
import com.renvonor.util.SharedPrefsHelper;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityLocalData extends BaseActivity {

    SwipeMenuListView lvLocalForms;
    TextView tvNoData;
    /**
     * In-memory copy of the stored forms; row positions in the list view are used directly as
     * indexes into it by every click handler.
     */
    ArrayList<DB_FormBean> db_formBeans;
    LocalDataAdapter localDataAdapter;
    /**
     * Options dialog last shown, kept so the upload success path can close it once the server
     * accepts the form.
     */
    Dialog dialogSupport;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            db_formBeans = database.getAllForm();
            localDataAdapter = new LocalDataAdapter(activity,db_formBeans);
            lvLocalForms.setAdapter(localDataAdapter);
            tvNoData.setVisibility(db_formBeans.isEmpty() ? View.VISIBLE : View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_data);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.str46));
        lvLocalForms = findViewById(R.id.lvLocalForms);
        tvNoData = findViewById(R.id.tvNoData);
        setupSwipMenu();
        // Removes forms already flagged as uploaded before the first load, so the list shows only
        // pending ones.
        database.deleteAllUploadedForm();
        db_formBeans = database.getAllForm();
        localDataAdapter = new LocalDataAdapter(activity,db_formBeans);
        lvLocalForms.setAdapter(localDataAdapter);
        // The placeholder text is shown only when no stored form remains.
        if (db_formBeans.isEmpty()){
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }

        lvLocalForms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the row position, which showOptionsDialog uses as the index into
                // db_formBeans.
                showOptionsDialog(i);
            }
        });

    }
     /**
      * Wires the swipe menu: the creator adds one delete item per row, and the click listener maps
      * the tapped item's index to an action.
      */
     void setupSwipMenu(){
         lvLocalForms.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // index is the item's position within the row's menu, and the creator adds a
                // single item, which sits at index 0.
                switch (index) {
                    case 0:
                        // delete
                        new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(getResources().getString(R.string.str34))
                                .setMessage(getResources().getString(R.string.str47))
                                .setPositiveButton(getResources().getString(R.string.str48), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletes the database row first, then removes the same
                                        // position from the in-memory list and builds a new
                                        // adapter over the shortened list.
                                        database.deleteFormById(db_formBeans.get(position).id);
                                        db_formBeans.remove(position);
                                        localDataAdapter = new LocalDataAdapter(activity,db_formBeans);
                                        lvLocalForms.setAdapter(localDataAdapter);
                                        if (db_formBeans.isEmpty()){
                                            tvNoData.setVisibility(View.VISIBLE);
                                        } else {
                                            tvNoData.setVisibility(View.GONE);
                                        }
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.str24), null)
                                .create().show();
                        break;
                    case 100:
                        // View Form
                        ActivityForm.formBeanSelected = db_formBeans.get(position).form_obj;
                        ActivityForm.db_formBean = db_formBeans.get(position);
                        openActivity.open(ActivityForm.class,false);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
                            63, 37)));
                // 90 dp is converted to pixels for the current screen; at a density of 2.0 the
                // item is 180 px wide.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
         lvLocalForms.setMenuCreator(creator);
    }

    /**
     * applyDimension multiplies dp by the display density and the cast truncates, so 90 dp at
     * density 2.625 gives 236.25 and returns 236.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    getResources().getDisplayMetrics());
    }

    public void showOptionsDialog(final int listPosition){
        dialogSupport = new Dialog(activity);
        dialogSupport.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSupport.setContentView(R.layout.dialog_options);
        // Not cancelable, so back presses and outside taps do nothing and only its four buttons
        // close it.
        dialogSupport.setCancelable(false);
        Button btnUploadForm = dialogSupport.findViewById(R.id.btnUploadForm);
        Button btnViewForm = dialogSupport.findViewById(R.id.btnViewForm);
        Button btnDeleteForm = dialogSupport.findViewById(R.id.btnDeleteForm);
        Button btnNotNow = dialogSupport.findViewById(R.id.btnNotNow);

        btnUploadForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Upload leaves the dialog open; submitForm2 closes it only when the server reports
              // success, so on failure the user can retry or pick another option.
              submitForm2(db_formBeans.get(listPosition));
            }
        });

        btnViewForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSupport.dismiss();
                ActivityForm.formBeanSelected = db_formBeans.get(listPosition).form_obj;
                ActivityForm.db_formBean = db_formBeans.get(listPosition);
                openActivity.open(ActivityForm.class,false);
            }
        });

        btnDeleteForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSupport.dismiss();
                // The options dialog is closed first and deletion waits for confirmation; the
                // negative button has no listener and just closes the alert.
                new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(getResources().getString(R.string.str34))
                        .setMessage(getResources().getString(R.string.str47))
                        .setPositiveButton(getResources().getString(R.string.str48), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                database.deleteFormById(db_formBeans.get(listPosition).id);
                                db_formBeans.remove(listPosition);
                                localDataAdapter = new LocalDataAdapter(activity,db_formBeans);
                                lvLocalForms.setAdapter(localDataAdapter);
                                if (db_formBeans.isEmpty()){
                                    tvNoData.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoData.setVisibility(View.GONE);
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.str24), null)
                        .create().show();
            }
        });

        btnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSupport.dismiss();
            }
        });

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialogSupport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSupport.show();
    }

    /**
     * Stops with a message when offline; otherwise sends the form id, location and every visible
     * field as multipart data and handles the reply asynchronously.
     */
    public void submitForm2(final DB_FormBean db_formBean) {
        if (!checkInternetConnection.isConnectedToInternet()) {
            customSnakeBar.showToast("No network found. Please check your internet connection and try again");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("__FormId", db_formBean.form_id);
        // Latitude and longitude are sent as text built by string concatenation.
        params.put("Latitude", "" + db_formBean.lat);
        params.put("Longitude", "" + db_formBean.lng);
        for (int indexF = 0; indexF < db_formBean.form_json.size(); indexF++) {
            // only visible fields are submitted
            if (db_formBean.form_json.get(indexF).fieldLayoutVisibility == View.VISIBLE) {

                // A checkbox group is sent as a JSON array of the values the user ticked; with
                // options A, B and C where A and C are ticked it sends ["A","C"], and when
                // cbValueBeans is null the field is left out entirely.
                if (db_formBean.form_json.get(indexF).type.equalsIgnoreCase("checkbox-group")) {
                    JSONArray jsonArray = new JSONArray();
                    if (db_formBean.form_json.get(indexF).cbValueBeans != null) {
                        for (int indexCB = 0; indexCB < db_formBean.form_json.get(indexF).cbValueBeans.size(); indexCB++) {

                            CBValueBean cbValueBean = db_formBean.form_json.get(indexF).cbValueBeans.get(indexCB);
                            if (cbValueBean.selectedByUSer) {
                                jsonArray.put(cbValueBean.value);
                            }
                        }
                        params.put(db_formBean.form_json.get(indexF).name, jsonArray);
                    }
                } else if (db_formBean.form_json.get(indexF).type.equalsIgnoreCase("file")) {
                    try {
                        // For file fields inputValue holds a path; if that file cannot be found
                        // the exception is printed, the field is skipped and the rest of the form
                        // is still sent.
                        params.put(db_formBean.form_json.get(indexF).name, new File(db_formBean.form_json.get(indexF).inputValue));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every other field type is sent as its raw inputValue under the field's name.
                    params.put(db_formBean.form_json.get(indexF).name, db_formBean.form_json.get(indexF).inputValue);
                }
            }
        }
        dialog_customProgress.showProgressDialog();
        final AsyncHttpClient client = new AsyncHttpClient();
        ApiManager.addHeaders(client);
        // Dropped so the header set by addHeaders does not override the Content-Type of the
        // multipart body.
        client.removeHeader("Content-Type");
        String url = ApiManager.getBaseURL() + ApiManager.SUBMIT_WITH_FILE;
        System.out.println("-- Request: " + url);
        System.out.println("--params: " + params.toString());
        // Collects a text record of the request, later extended with the response, which is
        // written to file and shown to the user when the upload does not succeed.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        String reqTime = SharedPrefsHelper.getDT_Fmt().format(new Date());
        stringBuilder.append("Request time: " + reqTime);
        stringBuilder.append("\n");
        stringBuilder.append("Request URL: " + url);
        stringBuilder.append("\n");
        stringBuilder.append("Request Body (form-data) : " + params.toString());
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // A null body skips all handling apart from closing the progress dialog.
                if (responseBody != null) {
                    String res = new String(responseBody);
                    System.out.println("-- responce onsuccess submit: " + res);
                    stringBuilder.append("\n");
                    stringBuilder.append("Server Responce:\n");
                    stringBuilder.append("StatusCode: " + statusCode + "\n");
                    stringBuilder.append("Server Responce Body:\n");
                    stringBuilder.append(res);
                    gloabalMethods.saveToFile(stringBuilder.toString());

                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // optBoolean yields false when the key is missing or not a boolean, so
                        // such replies count as failure and show the log text.
                        if (jsonObject.optBoolean("success")) {
                            // The row is flagged as uploaded and then deleted, and the list is
                            // reloaded from the database rather than having one entry removed by
                            // position.
                            database.markFormUploaded(db_formBean.id);
                            customToast.showToast(getResources().getString(R.string.str52), 0, 1);
                            database.deleteFormById(db_formBean.id);
                            db_formBeans = database.getAllForm();
                            System.out.println("--list size: " + db_formBeans.size());
                            localDataAdapter = new LocalDataAdapter(activity,db_formBeans);
                            lvLocalForms.setAdapter(localDataAdapter);
                            tvNoData.setVisibility(db_formBeans.isEmpty() ? View.VISIBLE : View.GONE);
                            // Closes the options dialog that the upload button left open.
                            if (dialogSupport!= null){
                                dialogSupport.dismiss();
                            }
                        } else {
                            customToast.showToast(stringBuilder.toString(), 0, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        customToast.showToast(stringBuilder.toString(), 0, 1);
                    }

                } else {
                    System.out.println("-- responce onsuccess submit Error status code: " + statusCode + " Byte responce: " + responseBody);
                }
                // Runs on every success path, including when parsing the reply threw, so the
                // progress dialog never stays up after a reply.
                dialog_customProgress.dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // With a body the response is logged and saved like a success reply; without one
                // only the throwable is appended to the shown text and nothing is written to file.
                if (errorResponse != null) {
                    String res = new String(errorResponse);
                    System.out.println("-- responce onfailure submit: " + res);
                    stringBuilder.append("\n");
                    stringBuilder.append("Server Responce:\n");
                    stringBuilder.append("StatusCode: " + statusCode + "\n");
                    stringBuilder.append("Server Responce Body:\n");
                    stringBuilder.append(res);
                    gloabalMethods.saveToFile(stringBuilder.toString());
                    customToast.showToast(stringBuilder.toString(), 0, 1);
                } else {
                    System.out.println("onfailure errorResponse is null Error status code: " + statusCode);
                    customToast.showToast(stringBuilder.append("\nServer Responce:\n").append(e).toString(), 0, 1);
                }
                dialog_customProgress.dismissProgressDialog();
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen through openActivity instead of the default back handling.
        openActivity.open(ActivityHome.class,true);
    }
}
