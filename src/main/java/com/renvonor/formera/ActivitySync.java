/*
 * Syncs the forms not yet uploaded from the local database to the server, using two requests in a
 * chain. A sync tap first checks the network, then runs uploadFiles, which sends each attached
 * file of a file-type item as multipart data and writes the server's new names into those items'
 * fileNameReturned. Only after a successful upload, or at once when no file is attached, does
 * makeSyncPayload build the JSON array of all forms and hand it to submitBulk, whose successful
 * reply marks all forms uploaded. db_formBeans is loaded once in onCreate and shared by all three
 * steps.
 */
package com.renvonor.formera;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.api.ApiManager;
import com.renvonor.model.fe.CBValueBean;
import com.renvonor.model.fe.DB_FormBean;
import com.renvonor.model.fe.FormItemBean;
import com.renvonor.util.GloabalMethods;
import com.renvonor.util.SharedPrefsHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySync extends BaseActivity implements View.OnClickListener {

    Button btnSync;
    Button btnNotNow;
    EditText etSyncParams;
    CheckBox cbDebug;
    /**
     * Forms read once in onCreate. The file upload edits their items in place, and the bulk
     * payload is then built from those same objects, so both requests see the same forms.
     */
    ArrayList<DB_FormBean> db_formBeans;
    String device = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.DEVICE;
    TextView tvInfo;
    SpinKitView spin_kit;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.str53));

        tvInfo = findViewById(R.id.tvInfo);
        btnSync = findViewById(R.id.btnSync);
        btnNotNow = findViewById(R.id.btnNotNow);
        etSyncParams = findViewById(R.id.etSyncParams);
        cbDebug = findViewById(R.id.cbDebug);
        spin_kit = findViewById(R.id.spin_kit);

        // With no pending forms the sync button stays disabled, so neither request can start.
        // Otherwise the info text starts with the count: 3 pending forms give "3 " followed by the
        // str55 text.
        db_formBeans = database.getUnUploadedForm();
        if (db_formBeans.isEmpty()) {
            tvInfo.setText(getResources().getString(R.string.str54));
            btnSync.setEnabled(false);
        } else {
            btnSync.setEnabled(true);
            tvInfo.setText(db_formBeans.size() + " " + getResources().getString(R.string.str55));
        }

        btnSync.setOnClickListener(this);
        btnNotNow.setOnClickListener(this);

        // The debug box only toggles whether the payload field is shown; makeSyncPayload fills
        // that field on every sync whether it is visible or not.
        cbDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    etSyncParams.setVisibility(View.VISIBLE);
                else
                    etSyncParams.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNotNow:
                onBackPressed();
                break;

            case R.id.btnSync:
                // Without a connection nothing is sent, and the button stays enabled for another
                // try.
                if (!checkInternetConnection.isConnectedToInternet()) {
                    customSnakeBar.showToast("No network found. Please check your internet connection and try again");
                    return;
                }
                // The file upload runs first because the bulk payload reads each file item's
                // fileNameReturned, which only that upload's reply fills in.
                uploadFiles();
                break;

            default:
                break;
        }
    }

    /**
     * Builds one JSON object per form with its id, its coordinates and a "data" map from item name
     * to an array of values, then sends the array and echoes it into the debug field. Example: a
     * text item "age" holding "42" becomes "age":["42"], and a checkbox group with options a, b
     * and c, of which a and c are selected, becomes ["a","c"].
     */
    public void makeSyncPayload() {

        JSONArray jsonArray = new JSONArray();
        for (int formIndex = 0; formIndex < db_formBeans.size(); formIndex++) {
            DB_FormBean formBean = db_formBeans.get(formIndex);
            JSONObject formJson = new JSONObject();

            // A JSONException on any put skips the rest of this form. The array add sits inside
            // the same try, so that form is left out of the payload while the other forms still
            // go.
            try {
                formJson.put("id", formBean.form_id);
                formJson.put("Latitude", formBean.lat);
                formJson.put("Longitude", formBean.lng);

                JSONObject formDataItems = new JSONObject();

                for (int itemIndex = 0; itemIndex < formBean.form_json.size(); itemIndex++) {

                    FormItemBean formItemBean = formBean.form_json.get(itemIndex);

                    // Only items whose fieldLayoutVisibility is VISIBLE are written. Other items
                    // are left out of data entirely.
                    if (formItemBean.fieldLayoutVisibility == View.VISIBLE) {

                        // With a null cbValueBeans the key is not written at all; with options but
                        // none selected, it is written as an empty array.
                        if (formItemBean.type.equalsIgnoreCase("checkbox-group")) {
                            JSONArray cb = new JSONArray();
                            if (formItemBean.cbValueBeans != null) {
                                for (int k = 0; k < formItemBean.cbValueBeans.size(); k++) {
                                    CBValueBean cbValueBean = formItemBean.cbValueBeans.get(k);
                                    if (cbValueBean.selectedByUSer)
                                        cb.put(cbValueBean.value);
                                }
                                formDataItems.put(formItemBean.name, cb);
                            }

                        } else if (formItemBean.type.equalsIgnoreCase("file")) {

                            // Sends the name the server returned in uploadFiles, not the local
                            // path held in inputValue. An item whose upload was not matched keeps
                            // whatever fileNameReturned held before.
                            JSONArray files = new JSONArray();
                            files.put(formItemBean.fileNameReturned);
                            formDataItems.put(formItemBean.name, files);

                        } else {
                            JSONArray inputValueJsonArray = new JSONArray();
                            inputValueJsonArray.put(formItemBean.inputValue);
                            formDataItems.put(formItemBean.name, inputValueJsonArray);
                        }
                    }

                    // Re-put after each item with the same object, so the final map holds every
                    // written item; a form with no items gets no "data" key.
                    formJson.put("data", formDataItems);
                }



                jsonArray.put(formJson);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println("-- JSON : " + jsonArray);
        System.out.println("-- JSON toString : " + jsonArray.toString());

        // The request is asynchronous, so the debug field below is filled while the bulk post is
        // still in flight.
        submitBulk(jsonArray);

        etSyncParams.setText("" + jsonArray);
    }


    /**
     * Posts the array as a UTF-8 JSON body to the bulk endpoint and reports the reply. The handler
     * captures the StringBuilder and appends the status and body to this request log before saving
     * it to a file and showing it.
     */
    public void submitBulk(JSONArray jsonArray) {
        StringEntity entity = new StringEntity(jsonArray.toString(), "UTF-8");

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        ApiManager.addHeaders(asyncHttpClient);

        String url = ApiManager.BASE_URL + ApiManager.SUBMIT_BULK;
        System.out.println("--sync API: " + url);
        // The sync button is off while a request is out, so a second tap sends nothing twice;
        // each reply turns it on again, and a successful bulk reply leaves it off.
        btnSync.setEnabled(false);

        StringBuilder info = new StringBuilder();
        info
                .append("\n").append("\n")
                .append("Request time: " + SharedPrefsHelper.getDT_Fmt().format(new Date()))
                .append("\n").append("Request URL: " + url)
                .append("\n").append("Request Body (JSON payload) : " + jsonArray.toString());

        asyncHttpClient.post(activity, url, null, entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                spin_kit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                spin_kit.setVisibility(View.INVISIBLE);
                btnSync.setEnabled(true);

                // A null body only gets a console line; the button was already re-enabled above,
                // so the user can retry.
                if (responseBody != null) {
                    String jsData = new String(responseBody);
                    System.out.println("-- responce onsuccess submitBulk: " + jsData);

                    info.append("\n");
                    info.append("Server Responce:\n");
                    info.append("StatusCode: " + statusCode + "\n");
                    info.append("Server Responce Body:\n");
                    info.append(jsData);

                    gloabalMethods.saveToFile(info.toString());
                    tvInfo.setText(info);

                    try {
                        JSONObject jsonObject = new JSONObject(jsData);
                        // optBoolean gives false when "success" is absent, so such replies show
                        // the full log as a toast and leave the forms pending. markAllFormUploaded
                        // runs only on a true value.
                        if (jsonObject.optBoolean("success")) {
                            database.markAllFormUploaded();
                            customToast.showToast(getResources().getString(R.string.str56), 0, 1);
                            tvInfo.setText(getResources().getString(R.string.str56));
                            btnSync.setEnabled(false);
                        } else {
                            customToast.showToast(info.toString(), 0, 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        customToast.showToast(info.toString(), 0, 1);
                    }

                } else
                    System.out.println("-- responce onsuccess submitBulk Error status code: " + statusCode + " Byte responce: " + responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                spin_kit.setVisibility(View.INVISIBLE);
                btnSync.setEnabled(true);

                // Runs on every failure with the status code, whether or not an error body came
                // back.
                new GloabalMethods(activity).checkLogin(statusCode);

                // Unlike a successful reply, the failure log is shown in tvInfo but not as a
                // toast.
                if (errorResponse != null) {
                    String jsData = new String(errorResponse);
                    System.out.println("-- responce onfailure submitBulk: " + jsData);

                    info.append("\n");
                    info.append("Server Responce:\n");
                    info.append("StatusCode: " + statusCode + "\n");
                    info.append("Server Responce Body:\n");
                    info.append(jsData);

                    gloabalMethods.saveToFile(info.toString());
                    tvInfo.setText(info);

                } else
                    System.out.println("onfailure errorResponse is null Error status code: " + statusCode);
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }


    /**
     * Gathers every file-type item with a non-empty path, across all forms, into one multipart
     * request. formItemBeansWithFile keeps the items in the order their parts were added, and the
     * reply's "result" entries are matched against that order.
     */
    public void uploadFiles() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        ApiManager.addHeaders(asyncHttpClient);
        // Any Content-Type header set by addHeaders is removed, leaving the content type to the
        // multipart body built from params.
        asyncHttpClient.removeHeader("Content-Type");

        String url = ApiManager.getBaseURL() + ApiManager.UPLOAD_FILES;

        ArrayList<FormItemBean> formItemBeansWithFile = new ArrayList<>();
        RequestParams params = new RequestParams();
        for (int formIndex = 0; formIndex < db_formBeans.size(); formIndex++) {
            for (int itemIndex = 0; itemIndex < db_formBeans.get(formIndex).form_json.size(); itemIndex++) {
                if (db_formBeans.get(formIndex).form_json.get(itemIndex).type.equalsIgnoreCase("file") && !db_formBeans.get(formIndex).form_json.get(itemIndex).inputValue.isEmpty()) {
                    try {
                        // The item is listed only once its file is attached, so a missing file
                        // takes no slot among the replies matched by position below.
                        // Part names carry both indices: the fourth item of the first form is
                        // "file[0][3]".
                        params.put("file[" + formIndex + "][" + itemIndex + "]", new File(db_formBeans.get(formIndex).form_json.get(itemIndex).inputValue));
                        formItemBeansWithFile.add(db_formBeans.get(formIndex).form_json.get(itemIndex));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        // With nothing to upload, the bulk request is sent straight away, so forms without files
        // sync in one step.
        if (formItemBeansWithFile.isEmpty()) {
            makeSyncPayload();
            return;
        }

        System.out.println("-- Request: " + url);
        System.out.println("--params: " + params.toString());

        StringBuilder info = new StringBuilder();
        info
                .append("\n").append("\n")
                .append("Request time: " + SharedPrefsHelper.getDT_Fmt().format(new Date()))
                .append("\n").append("Request URL: " + url)
                .append("\n").append("Request Body (form-data) : " + params.toString());

        btnSync.setEnabled(false);
        asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                spin_kit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                btnSync.setEnabled(true);   // makeSyncPayload below disables it again for the bulk request

                if (responseBody != null) {
                    String jsData = new String(responseBody);
                    System.out.println("-- responce onsuccess uploadFiles: " + jsData);

                    info.append("\n");
                    info.append("Server Responce:\n");
                    info.append("StatusCode: " + statusCode + "\n");
                    info.append("Server Responce Body:\n");
                    info.append(jsData);

                    gloabalMethods.saveToFile(info.toString());

                    try {
                        JSONObject jsonObject = new JSONObject(jsData);

                        // Without a true "success" no names are assigned and makeSyncPayload is
                        // not called, so no bulk request goes out and the forms stay pending.
                        if (jsonObject.optBoolean("success")) {

                            // Returned names are assigned by position to the collected file items
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            // Example: if the first form's items 1 and 3 are files, entry 0 of
                            // "result" names item 1 and entry 1 names item 3. A missing "result"
                            // array or entry field throws into the JSONException handler below.
                            for (int i = 0; i < jsonArray.length(); i++) {


                                String oldName = jsonArray.getJSONObject(i).getString("oldName");
                                String newName = jsonArray.getJSONObject(i).getString("newName");

                                // A reply entry beyond the collected items throws
                                // IndexOutOfBoundsException here, which is only printed. oldName
                                // serves only the console check, not the matching.
                                try {
                                    formItemBeansWithFile.get(i).fileNameReturned = newName;
                                    System.out.println("file name matched at :" + i + " : " + formItemBeansWithFile.get(i).inputValue.contains(oldName));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Runs only once the whole "result" array has been walked, so the bulk
                            // payload carries the server's file names.
                            makeSyncPayload();

                        } else {
                            customToast.showToast(info.toString(), 0, 1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        customToast.showToast(info.toString(), 0, 1);
                    }

                } else
                    System.out.println("-- responce onsuccess submit Error status code: " + statusCode + " Byte responce: " + responseBody);

                spin_kit.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                btnSync.setEnabled(true);

                new GloabalMethods(activity).checkLogin(statusCode);

                if (errorResponse != null) {
                    String jsData = new String(errorResponse);
                    System.out.println("-- responce onfailure uploadFiles : " + jsData);

                    info.append("\n");
                    info.append("Server Responce:\n");
                    info.append("StatusCode: " + statusCode + "\n");
                    info.append("Server Responce Body:\n");

                    // HTML error pages are turned into text with Html.fromHtml, so the saved log
                    // and the toast show readable text rather than markup.
                    if (jsData.contains("</html>")) {
                        info.append(Html.fromHtml(jsData));
                    } else {
                        info.append(jsData);
                    }

                    gloabalMethods.saveToFile(info.toString());

                    customToast.showToast(info.toString(), 0, 1);
                } else
                    System.out.println("onfailure errorResponse is null Error status code: " + statusCode);

                spin_kit.setVisibility(View.INVISIBLE);
            }
        });
    }





    /**
     * Both the back key and the Not now button leave through here to ActivityHome.
     */
    @Override
    public void onBackPressed() {
        openActivity.open(ActivityHome.class, true);
    }
}
