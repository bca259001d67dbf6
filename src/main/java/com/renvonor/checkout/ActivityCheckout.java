/*
 * Hosts a step indicator and a ViewPager of checkout pages, and builds and posts the order. It
 * opens on pager item 1, and the fragments move the pager by calling setPageFromOutside.
 * makeCheckoutPayloadRequest assembles a cash-on-delivery order JSON from the stored customer's
 * billing and shipping data and from the cart lines in cartBeansCheckout, then posts it.
 * fetchDataCallback shows the order-placed dialog when the reply carries an order_key.
 */
package com.renvonor.checkout;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.badoualy.stepperindicator.StepperIndicator;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.api.ApiManager;
import com.renvonor.bpcala.ActivityHome;
import com.renvonor.model.CartBean;
import com.renvonor.model.Customer.Customer;
import com.renvonor.util.GloabalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCheckout extends BaseActivity {

  /**
   * Read by PageFragment for the cart list and total, and here for the line items. Unless the
   * cartBeansCheckout extra is true, onCreate points it at ActivityHome.cartBeans, which is the
   * same list object rather than a copy.
   */
  public static List<CartBean> cartBeansCheckout = new ArrayList<>();

  StepperIndicator indicator;
  ViewPager pager;

  boolean directCheckout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_checkout);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle("Location");
    }

    pager = (ViewPager) findViewById(R.id.pager);
    pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));

    indicator = (StepperIndicator) findViewById(R.id.stepper_indicator);
    indicator.setViewPager(pager, true);
    indicator.addOnStepClickListener(new StepperIndicator.OnStepClickListener() {
      @Override
      public void onStepClicked(int step) {
        pager.setCurrentItem(step, true);
        System.out.println("-- Step  : " + step);
      }
    });

    // Pager item 1 becomes page argument 2 in PagerAdapter, which shows the address layout.
    indicator.setCurrentStep(1);
    pager.setCurrentItem(1, true);

    directCheckout = getIntent().getBooleanExtra("cartBeansCheckout", false);
    if (!directCheckout) {
      cartBeansCheckout = ActivityHome.cartBeans;
    }
  }

  /**
   * Example: page 2 moves to item 2, which holds the fragment with page argument 3, the cart
   * layout, and sets the title to Checkout.
   */
  public void setPageFromOutside(int page) {
    indicator.setCurrentStep(page);
    pager.setCurrentItem(page, true);

    if (page == 2) {
      getSupportActionBar().setTitle("Checkout");
    } else {
      getSupportActionBar().setTitle("Location");
    }
  }

  public void makeCheckoutPayloadRequest() {
    Customer customer = sharedPrefsHelper.getCustomer();
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("customer_id", customer.getId());
      jsonObject.put("payment_method", "cod");
      jsonObject.put("payment_method_title", "Cash on delivery");
      jsonObject.put("set_paid", true);

      // The Gson output is re-parsed so the addresses nest as JSON objects rather than quoted
      // strings.
      jsonObject.put("billing", new JSONObject(gson.toJson(customer.billing)));
      jsonObject.put("shipping", new JSONObject(gson.toJson(customer.shipping)));

      JSONArray jsonArrayLineItems = new JSONArray();

      for (int i = 0; i < cartBeansCheckout.size(); i++) {
        JSONObject jsonObjectItem = new JSONObject();
        jsonObjectItem.put("product_id", cartBeansCheckout.get(i).product.getId());
        jsonObjectItem.put("quantity", cartBeansCheckout.get(i).quantity);

        // variation_id is added only for items that have a variation.
        if (cartBeansCheckout.get(i).variation != null) {
          jsonObjectItem.put("variation_id", cartBeansCheckout.get(i).variation.getId());
        }
        jsonArrayLineItems.put(jsonObjectItem);
      }
      jsonObject.put("line_items", jsonArrayLineItems);

      new ApiManager("wp-json/wc/v3/orders", "post", jsonObject, apiCallBack, activity).loadURL();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void fetchDataCallback(String status, String apiName, String response) {
    super.fetchDataCallback(status, apiName, response);
    // The callback can fire for other requests, so only the orders reply is handled here.
    if (apiName.equalsIgnoreCase("wp-json/wc/v3/orders")) {
      try {
        JSONObject jsonObject = new JSONObject(response);
        // An order_key in the reply counts as success; any other valid JSON shows nothing.
        if (jsonObject.has("order_key")) {
          new GloabalMethods(activity).showOrderPlacedDialog(directCheckout);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        customSnakeBar.showToast("Internal server error. JSON Exception");
      }
    }
  }
}
