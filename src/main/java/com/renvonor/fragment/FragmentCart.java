/*
 * Shows the cart screen. onCreateView binds the list and total views into static fields so that
 * the static updateTotal can refresh them without an instance. The place-order button sends the
 * user to checkout or to login according to the saved login flag. updateTotal depends on a view
 * having been created: until then the static views are null, and the resulting exceptions are
 * caught and printed.
 */
package com.renvonor.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvonor.R;
import com.renvonor.bpcala.ActivityHome;
import com.renvonor.checkout.ActivityCheckout;
import com.renvonor.gextronics.ActivityLogin;
import com.renvonor.model.CartBean;
import com.renvonor.util.SharedPrefsHelper;

import java.util.List;

public class FragmentCart extends Fragment {

    /**
     * Static and shared by every instance; each onCreateView overwrites these with the newest
     * layout's views.
     */
    public static ListView lvCart;
    static TextView tvTotalCart, tvTotalPayable;
    static LinearLayout layEmpty, layTotal;
    Button btnPlaceOrder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        lvCart = view.findViewById(R.id.lvCart);
        tvTotalCart = view.findViewById(R.id.tvTotalCart);
        tvTotalPayable = view.findViewById(R.id.tvTotalPayable);
        btnPlaceOrder = view.findViewById(R.id.btnPlaceOrder);
        layEmpty = view.findViewById(R.id.layEmpty);
        layTotal = view.findViewById(R.id.layTotal);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time with false as the default, so a missing flag counts as logged
                // out and leads to the login screen.
                boolean isLogin = SharedPrefsHelper.getInstance().get("isCustomerLogin", false);
                if (isLogin) {
                    ((ActivityHome) getActivity()).openActivity.open(ActivityCheckout.class, false);
                    getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_next);
                } else {
                    ((ActivityHome) getActivity()).openActivity.open(ActivityLogin.class, false);
                    getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_next);
                }
            }
        });
    }


    public static void updateTotal(List<CartBean> cartList) {
        String total, totalCart;
        double doubleTotal = 0;
        // Sums price times quantity over every item; for example 49.5 x 2 plus 10.0 x 1 gives
        // 109.0, formatted as 109.00. A null list throws here, before any view is touched.
        for (int i = 0; i < cartList.size(); i++) {
            double price = cartList.get(i).price;
            int quantity = cartList.get(i).quantity;
            doubleTotal = doubleTotal + (price * quantity);
        }
        // Formats with the default locale, so the decimal separator follows the device setting.
        total = String.format("%.2f", doubleTotal);

        totalCart = "Rs." + total;
        total = "Rs.<font color='#ec1c23'>" + total + "</font>";
        try {
            tvTotalPayable.setText(Html.fromHtml(total));
            tvTotalCart.setText(totalCart);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An empty cart still sets both totals to Rs.0.00 above, then shows the empty layout
            // and hides the totals.
            if (cartList.isEmpty()) {
                layEmpty.setVisibility(View.VISIBLE);
                layTotal.setVisibility(View.GONE);
            } else {
                layEmpty.setVisibility(View.GONE);
                layTotal.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
