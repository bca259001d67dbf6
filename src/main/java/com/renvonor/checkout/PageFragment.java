/*
 * Shows one of two sections from a single layout, chosen by the page argument. The address section
 * lists every field of the stored customer's billing and shipping addresses. The cart section
 * shows the checkout cart, its total and a place-order button. Every instance fills both sections,
 * and onActivityCreated hides one. Its two buttons call back into ActivityCheckout to change the
 * page or post the order.
 */
package com.renvonor.checkout;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.renvonor.R;
import com.renvonor.adapter.CartAdapter2;
import com.renvonor.model.CartBean;
import com.renvonor.model.Customer.Customer;
import com.renvonor.model.Customer.subclass.BillingAddress;
import com.renvonor.model.Customer.subclass.ShippingAddress;
import com.renvonor.util.SharedPrefsHelper;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONObject;

public class PageFragment extends Fragment {

  RelativeLayout layCheckout1, layCheckout2;
  Button btnCheckoutFrag;

  TextView tvBillingAddress, tvShippingAddress;

  ListView lvCart;
  TextView tvTotalCart, tvTotalPayable;
  Button btnPlaceOrder;

  /**
   * The page number is 1-based as passed by PagerAdapter; isLast is written only when true.
   */
  public static PageFragment newInstance(int page, boolean isLast) {
    Bundle args = new Bundle();
    args.putInt("page", page);
    if (isLast) {
      args.putBoolean("isLast", true);
    }

    PageFragment fragment = new PageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_page_checkout, container, false);

    layCheckout1 = (RelativeLayout) view.findViewById(R.id.layCheckout1);
    layCheckout2 = (RelativeLayout) view.findViewById(R.id.layCheckout2);

    btnCheckoutFrag = (Button) view.findViewById(R.id.btnCheckoutFrag);

    tvBillingAddress = (TextView) view.findViewById(R.id.tvBillingAddress);
    tvShippingAddress = (TextView) view.findViewById(R.id.tvShippingAddress);

    SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
    Customer customer = sharedPrefsHelper.getCustomer();

    try {
      BillingAddress billing = customer.billing;

      StringBuilder builder = new StringBuilder();

      // Turning the address into a JSONObject lets every field be listed generically; for example,
      // key address_1 with value X becomes "<b> Address 1 : </b>X<br>", since capitalize leaves
      // the word starting with "<" unchanged.
      JSONObject jsonObject = new JSONObject(new Gson().toJson(billing));

      Iterator<String> keys = jsonObject.keys();

      while (keys.hasNext()) {
        String key = keys.next();
        builder.append(WordUtils.capitalize("<b> " + key.replace("_", " ")) + " : </b>" + jsonObject.get(key) + "<br>");
      }

      tvBillingAddress.setText(Html.fromHtml(builder.toString()));
    } catch (Exception e) {
      e.printStackTrace();
      tvBillingAddress.setText("-");
    }

    try {
      ShippingAddress shipping = customer.shipping;

      StringBuilder builder = new StringBuilder();

      JSONObject jsonObject = new JSONObject(new Gson().toJson(shipping));

      Iterator<String> keys = jsonObject.keys();

      while (keys.hasNext()) {
        String key = keys.next();
        builder.append(WordUtils.capitalize("<b> " + key.replace("_", " ")) + " : </b>" + jsonObject.get(key) + "<br>");
      }

      tvShippingAddress.setText(Html.fromHtml(builder.toString()));
    } catch (Exception e) {
      e.printStackTrace();
      tvShippingAddress.setText("-");
    }

    // Moves to pager item 2, whose fragment has page argument 3 and shows the cart section.
    btnCheckoutFrag.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((ActivityCheckout) getActivity()).setPageFromOutside(2);
      }
    });

    //second checkout layout
    lvCart = (ListView) view.findViewById(R.id.lvCart);
    tvTotalCart = (TextView) view.findViewById(R.id.tvTotalCart);
    tvTotalPayable = (TextView) view.findViewById(R.id.tvTotalPayable);
    btnPlaceOrder = (Button) view.findViewById(R.id.btnPlaceOrder);

    // The adapter wraps the shared static list held by ActivityCheckout, the same list that goes
    // into the order payload.
    lvCart.setAdapter(new CartAdapter2(getActivity(), ActivityCheckout.cartBeansCheckout));
    updateTotal(ActivityCheckout.cartBeansCheckout);

    btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((ActivityCheckout) getActivity()).makeCheckoutPayloadRequest();
      }
    });
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Only page 3 shows the cart; pages 1, 2 and 4 and a missing argument (0) show the address
    // section.
    int page = getArguments().getInt("page", 0);
    System.out.println("-- page: " + page);

    if (page != 3) {
      layCheckout1.setVisibility(View.VISIBLE);
      layCheckout2.setVisibility(View.GONE);
    } else {
      layCheckout1.setVisibility(View.GONE);
      layCheckout2.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sums price times quantity; for example, 120.5 × 2 plus 50 × 1 gives 291.0, shown as "291.00".
   */
  public void updateTotal(List<CartBean> cartBeans) {
    double total = 0;
    for (int i = 0; i < cartBeans.size(); i++) {
      total += (cartBeans.get(i).price * cartBeans.get(i).quantity);
    }

    String formattedTotal = String.format("%.2f", total);
    String totalPayable = "Rs.<font color='#ec1c23'>" + formattedTotal + "</font>";
    try {
      tvTotalPayable.setText(Html.fromHtml(totalPayable));
      tvTotalCart.setText("Rs." + formattedTotal);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
