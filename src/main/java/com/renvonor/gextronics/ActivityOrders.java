/*
 * Shows the logged-in customer's orders in a list. onCreate sends a GET to the orders endpoint
 * with the stored customer's id and passes this screen's apiCallBack to ApiManager2. The reply is
 * handled in fetchDataCallback, which parses the JSON array into Order objects and gives them to
 * OrderAdapter.
 */
package com.renvonor.gextronics;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.adapter.OrderAdapter;
import com.renvonor.api.ApiManager2;
import com.renvonor.model.Order.Order;

import java.util.List;

/**
 * The logged-in customer's orders, newest first as the server lists them.
 */
public class ActivityOrders extends BaseActivity {

    ListView lvOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("My Orders");
        }
        lvOrders = findViewById(R.id.lvOrders);

        RequestParams params = new RequestParams();
        // The customer parameter limits the list to this customer's own orders; getCustomer() must
        // return a stored customer, since getId() is called on it directly.
        params.put("customer", String.valueOf(sharedPrefsHelper.getCustomer().getId()));
        new ApiManager2(ApiManager2.ORDERS_ENDPOINT, "get", params, apiCallBack, activity).loadURL();
    }

    @Override
    public void fetchDataCallback(String status, String apiName, String response) {
        super.fetchDataCallback(status, apiName, response);
        // Replies for other endpoints and non-success statuses reach only the base class call
        // above.
        if (apiName.equalsIgnoreCase(ApiManager2.ORDERS_ENDPOINT) && status.equals(ApiManager2.API_STATUS_SUCCESS)) {
            try {
                // The TypeToken keeps the List<Order> element type at runtime, so Gson builds
                // Order objects rather than generic maps.
                List<Order> orders = gson.fromJson(response, new TypeToken<List<Order>>() {
                }.getType());
                lvOrders.setAdapter(new OrderAdapter(activity, orders));
                // "No orders yet" only once the reply is in
                lvOrders.setEmptyView(findViewById(R.id.tvNoOrders));
            } catch (JsonSyntaxException e) {
                // A body that is not a JSON array of orders leaves the list with no adapter and no
                // empty view, and only shows a message.
                e.printStackTrace();
                customSnakeBar.showToast("Internal server error. JSON Exception");
            }
        }
    }
}
