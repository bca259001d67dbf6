/*
 * onCreate builds the screen: a drawer toggle tied to the action bar's up button, the forms list,
 * and a drawer whose five rows a switch matches by position. It then checks GPS, loads the lookups
 * and calls loadForms. loadForms fetches the active forms over HTTP and, on success, replaces
 * formBeans and builds the list adapter on that same list, so a tapped row's position indexes
 * straight into formBeans. The form to fill reaches ActivityForm through that class's static
 * fields, which are set just before the screen opens. openActivity, the dialogs, the toasts and
 * gson are inherited members.
 */
package com.renvonor.formera;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.adapter.DrawerAdapter;
import com.renvonor.adapter.HomeAdapter;
import com.renvonor.api.ApiManager;
import com.renvonor.model.fe.DrawerItemBean;
import com.renvonor.model.fe.FormBean;
import com.renvonor.util.DATA;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The forms home, opened after the form server login: the server's active forms (a tap opens a
 * new fill of one) and a drawer with saved forms, sync, debug sync and logout. It also loads the
 * lookups and the device position the saved forms carry.
 */
public class ActivityHome extends BaseActivity {

    ListView lvForms;
    /**
     * Starts empty and is replaced as a whole by each successful loadForms. Taps read it by row
     * index, so it must be the same list the adapter shows.
     */
    ArrayList<FormBean> formBeans = new ArrayList<>();
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_forms);

        drawerLayout = findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        // Registering the toggle as a listener lets its icon follow the drawer as it opens and
        // closes.
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called after the up button is enabled, so the icon matches the drawer's current open or
        // closed state.
        drawerToggle.syncState();

        lvForms = findViewById(R.id.lvForms);
        lvForms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A new fill: the record a "View" of saved forms left in db_formBean must not open.
                ActivityForm.formBeanSelected = formBeans.get(i);
                ActivityForm.db_formBean = null;
                openActivity.open(ActivityForm.class, false);
            }
        });

        // Row 0 is the drawer's header (DrawerAdapter hides its name).
        ArrayList<DrawerItemBean> drawerItems = new ArrayList<>();
        drawerItems.add(new DrawerItemBean("Forms", R.drawable.ic_forms_logo));
        drawerItems.add(new DrawerItemBean(getResources().getString(R.string.str46), R.drawable.baseline_file_copy_24));
        drawerItems.add(new DrawerItemBean(getResources().getString(R.string.str53), R.drawable.ic_sync));
        drawerItems.add(new DrawerItemBean("Debug sync", R.drawable.ic_sync));
        drawerItems.add(new DrawerItemBean("Logout", R.drawable.ic_logout));
        ListView lvDrawer = findViewById(R.id.lvDrawer);
        lvDrawer.setAdapter(new DrawerAdapter(activity, drawerItems));
        lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                drawerLayout.closeDrawers();
                // The case numbers follow the order in which rows were added above. For row 0, the
                // header, the tap only closes the drawer.
                switch (i) {
                    case 1:
                        // saved forms and sync reopen this screen on back
                        openActivity.open(ActivityLocalData.class, true);
                        break;
                    case 2:
                        openActivity.open(ActivitySync.class, true);
                        break;
                    case 3:
                        openActivity.open(ActivitySync2.class, false);
                        break;
                    case 4:
                        // Only the isLogin key is rewritten before the login screen opens.
                        sharedPrefsHelper.save("isLogin", false);
                        openActivity.open(ActivityLogin.class, true);
                        break;
                }
            }
        });

        DATA.checkGPS(activity);
        loadAllLookups.loadAllLookups();
        // Runs on every onCreate, so the list is fetched again each time this screen is recreated.
        loadForms();
    }

    public void loadForms() {
        // With no connection no request is made and no dialog shows. The list keeps its current
        // adapter, or none on a first start.
        if (!checkInternetConnection.isConnectedToInternet()) {
            customSnakeBar.showToast("No network found. Please check your internet connection and try again");
            return;
        }
        // Both callbacks dismiss the dialog before doing anything else, so it closes whether or
        // not the reply parses.
        dialog_customProgress.showProgressDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        ApiManager.addHeaders(client);
        client.get(ApiManager.getBaseURL() + ApiManager.GET_ALL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog_customProgress.dismissProgressDialog();
                try {
                    // Only the "result" array is kept. A reply that is not JSON or lacks that
                    // array goes to the catch before formBeans is touched, so the old list stays.
                    String result = new JSONObject(new String(responseBody)).getJSONArray("result").toString();
                    // formBeans is replaced before the adapter is built on it, which keeps tap
                    // positions and shown rows in step.
                    formBeans = gson.fromJson(result, new TypeToken<ArrayList<FormBean>>() {}.getType());
                    lvForms.setAdapter(new HomeAdapter(activity, formBeans));
                } catch (JSONException e) {
                    e.printStackTrace();
                    customSnakeBar.showToast("Internal server error. JSON Exception");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog_customProgress.dismissProgressDialog();
                // The status code goes to checkLogin before any message is shown.
                gloabalMethods.checkLogin(statusCode);
                // A failure with no body shows nothing beyond closing the dialog. A body that is
                // not JSON or has no "message" is only logged.
                if (responseBody != null) {
                    try {
                        // as ApiManager's GET failures: the reply's message
                        customToast.showToast(new JSONObject(new String(responseBody)).getString("message"), 0, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * When the toggle handles the tap it returns true, and the base handler is skipped.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the up button opens the drawer here
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
