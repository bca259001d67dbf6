package com.renvonor.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvonor.api.ApiManager;
import com.renvonor.model.fe.LookupBean;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The lookup records of every form field, loaded once by the forms home.
 */
public class LoadAllLookups {
    public static List<LookupBean> lookupBeans = new ArrayList<>();
    Activity activity;

    public LoadAllLookups(Activity activity) {
        this.activity = activity;
    }

    public LookupBean getLookupsByField(String formId, String fieldName) {
        for (LookupBean bean : lookupBeans) {
            if (bean.formID.equals(formId) && bean.fieldName.equals(fieldName)) {
                return bean;
            }
        }
        return null;
    }

    /** Replaces lookupBeans with the server's lookups of all forms; on failure they stay as they were. */
    public void loadAllLookups() {
        AsyncHttpClient client = new AsyncHttpClient();
        ApiManager.addHeaders(client);
        client.get(ApiManager.getBaseURL() + ApiManager.GET_ALL_LOOKUPS, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new JSONObject(new String(responseBody)).getJSONArray("result").toString();
                    lookupBeans = new Gson().fromJson(result, new TypeToken<List<LookupBean>>() {}.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // the forms list, loaded beside, reports failures and an expired login
            }
        });
    }
}
