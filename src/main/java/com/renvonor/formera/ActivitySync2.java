/*
 * Builds a bulk JSON payload from every form in the local database, posts it to the bulk endpoint
 * and shows the reply. onCreate loads the forms once. A sync tap walks each form's items into a
 * "data" map keyed by item name, expanding lookup and subform items into their nested values.
 * submitBulk then sends the array with headers set inline and writes the endpoint URL and reply
 * body into tvInfo. Nothing here marks forms as uploaded or uploads files.
 */
package com.renvonor.formera;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.api.ApiManager;
import com.renvonor.model.fe.CBValueBean;
import com.renvonor.model.fe.DB_FormBean;
import com.renvonor.model.fe.FormItemBean;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySync2 extends BaseActivity implements View.OnClickListener {

    Button btnSync;
    Button btnNotNow;
    EditText etSyncParams;
    ArrayList<DB_FormBean> db_formBeans;
    String device = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.DEVICE;
    TextView tvInfo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sync Data");

        tvInfo = findViewById(R.id.tvInfo);
        btnSync = findViewById(R.id.btnSync);
        btnNotNow = findViewById(R.id.btnNotNow);
        etSyncParams = findViewById(R.id.etSyncParams);

        // A null list shows a toast and returns before any listener is set, so both buttons then
        // do nothing. An empty list passes instead, and the text reads "0 Forms are ready to
        // sync".
        db_formBeans = database.getAllForm();
        if (db_formBeans == null) {
            customToast.showToast("You don't have any saved form in the local database. Please save 1 or more forms data to sync", 0, 1);
            return;
        }

        tvInfo.setText(db_formBeans.size() + " Forms are ready to sync");
        btnSync.setOnClickListener(this);
        btnNotNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNotNow:
                onBackPressed();
                break;

            case R.id.btnSync:

                // Each form becomes {"id": form_id, "data": {...}} with every item included,
                // whatever its visibility. A JSONException leaves that form out while the loop
                // goes on.
                JSONArray jsonArray = new JSONArray();
                for (int formIndex = 0; formIndex < db_formBeans.size(); formIndex++) {
                    DB_FormBean formBean = db_formBeans.get(formIndex);

                    JSONObject formJson = new JSONObject();
                    try {
                        formJson.put("id", formBean.form_id);

                        JSONObject formDataItems = new JSONObject();

                        for (int itemIndex = 0; itemIndex < formBean.form_json.size(); itemIndex++) {
                            // Only logs the nested items as JSON through gson; the payload is
                            // unchanged.
                            if (formBean.form_json.get(itemIndex).formItemBeans != null) {
                                System.out.println("-- this is lookup: " + gson.toJson(formBean.form_json.get(itemIndex).formItemBeans));
                            } else {
                                System.out.println("-- lookup formItemBeans is NULL : " + formBean.form_json.get(itemIndex).formItemBeans);
                            }

                            // Lookup and subform items send an array holding one object: the
                            // item's form as "id" and its nested values as "data". If
                            // formItemBeans is null, the key is omitted.
                            if (formBean.form_json.get(itemIndex).type.equalsIgnoreCase("lookup") || formBean.form_json.get(itemIndex).type.equalsIgnoreCase("subform")) {


                                // Example: a lookup "contact" whose nested items are "name" = "a"
                                // and "qty" = "3" becomes "contact":[{"id": its form value,
                                // "data":{"name":["a"],"qty":["3"]}}]. With an empty nested list,
                                // the object carries only "id".
                                if (formBean.form_json.get(itemIndex).formItemBeans != null) {
                                    System.out.println("-- this is lookup: " + gson.toJson(formBean.form_json.get(itemIndex).formItemBeans));

                                    JSONArray inputValueJsonArray = new JSONArray();
                                    JSONObject arrayInnerJson = new JSONObject();
                                    arrayInnerJson.put("id", formBean.form_json.get(itemIndex).form);
                                    JSONObject arrayInnerObj = new JSONObject();

                                    for (int k = 0; k < formBean.form_json.get(itemIndex).formItemBeans.size(); k++) {
                                        FormItemBean formItemBean = formBean.form_json.get(itemIndex).formItemBeans.get(k);

                                        JSONArray inputValueJsonArray2 = new JSONArray();
                                        inputValueJsonArray2.put(formItemBean.inputValue);
                                        arrayInnerObj.put(formItemBean.name, inputValueJsonArray2);

                                        // Re-put for each nested item with the same object. Nested
                                        // items always send their inputValue as a one-element
                                        // array, whatever their own type.
                                        arrayInnerJson.put("data", arrayInnerObj);
                                    }
                                    inputValueJsonArray.put(arrayInnerJson);

                                    formDataItems.put(formBean.form_json.get(itemIndex).name, inputValueJsonArray);
                                }

                            } else if (formBean.form_json.get(itemIndex).type.equalsIgnoreCase("checkbox-group")) {
                                JSONArray cb = new JSONArray();
                                // Only the selected option values go in, in option order; a null
                                // option list leaves the key out.
                                if (formBean.form_json.get(itemIndex).cbValueBeans != null) {
                                    for (int k = 0; k < formBean.form_json.get(itemIndex).cbValueBeans.size(); k++) {
                                        CBValueBean cbValueBean = formBean.form_json.get(itemIndex).cbValueBeans.get(k);
                                        if (cbValueBean.selectedByUSer)
                                            cb.put(cbValueBean.value);
                                    }
                                    formDataItems.put(formBean.form_json.get(itemIndex).name, cb);
                                }

                            } else {
                                // Every other type, file items included, sends its inputValue as a
                                // one-element array, e.g. "note":["ok"].
                                JSONArray inputValueJsonArray = new JSONArray();
                                inputValueJsonArray.put(formBean.form_json.get(itemIndex).inputValue);
                                formDataItems.put(formBean.form_json.get(itemIndex).name, inputValueJsonArray);
                            }

                            formJson.put("data", formDataItems);

                        }

                        jsonArray.put(formJson);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("-- JSON : " + jsonArray);
                System.out.println("-- JSON toString : " + jsonArray.toString());

                // The debug field is filled right after the post starts, not after the reply.
                submitBulk(jsonArray);

                etSyncParams.setText("" + jsonArray);

                break;

            default:
                break;
        }
    }


    /**
     * Posts the array as a UTF-8 JSON body. The device token header falls back to a fixed default
     * when nothing is stored under "fcm_token", and the bearer token comes from the stored user.
     */
    public void submitBulk(JSONArray jsonArray) {
        StringEntity entity = new StringEntity(jsonArray.toString(), "UTF-8");

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.addHeader("devicetoken", sharedPrefsHelper.get("fcm_token", "1234567890"));
        asyncHttpClient.addHeader("platform", "android");
        asyncHttpClient.addHeader("Authorization", "Bearer " + sharedPrefsHelper.getUser().accessToken);

        asyncHttpClient.post(activity, ApiManager.BASE_URL + ApiManager.SUBMIT_BULK, null, entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            // A reply with a body replaces tvInfo with the endpoint URL and the raw body; a null
            // body is only logged.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String jsData = new String(responseBody);
                    System.out.println("-- responce onsuccess submitBulk: " + jsData);

                    StringBuilder info = new StringBuilder();
                    info
                            .append("Request : " + ApiManager.BASE_URL + ApiManager.SUBMIT_BULK)
                            .append("\n")
                            .append(jsData);

                    tvInfo.setText(info);
                } else
                    System.out.println("-- responce onsuccess submitBulk Error status code: " + statusCode + " Byte responce: " + responseBody);
            }

            @Override
            public void onRetry(int retryNo) {
            }

            // A failure is shown the same way as a success, so tvInfo alone does not tell which
            // handler ran. A null error body is only logged, and the screen keeps its previous
            // text.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (errorResponse != null) {
                    String jsData = new String(errorResponse);
                    System.out.println("-- responce onfailure submitBulk: " + jsData);
                    System.out.println("-- responce onsuccess submitBulk: " + jsData);

                    StringBuilder info = new StringBuilder();
                    info
                            .append("Request : " + ApiManager.BASE_URL + ApiManager.SUBMIT_BULK)
                            .append("\n")
                            .append(jsData);

                    tvInfo.setText(info);

                } else
                    System.out.println("onfailure errorResponse is null Error status code: " + statusCode);
            }
        });
    }

}
