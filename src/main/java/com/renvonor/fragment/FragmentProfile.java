/*
 * Builds the account screen. onCreate loads the stored Customer once. onCreateView binds the
 * views, shows the logged-in or logged-out layout from the saved login flag, fills in name, email
 * and both addresses, and hooks one shared click listener onto each row it makes clickable. The
 * listener dispatches by view id, either opening screens through the host ActivityHome's
 * openActivity helper with a slide transition or running the share and rate helpers. The about,
 * terms and privacy rows all open ActivityInfo and differ only in the static infoFlag set just
 * before.
 */
package com.renvonor.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvonor.R;
import com.renvonor.bpcala.ActivityHome;
import com.renvonor.bpcala.ActivityInfo;
import com.renvonor.gextronics.ActivityAddresses;
import com.renvonor.gextronics.ActivityContact;
import com.renvonor.gextronics.ActivityLogin;
import com.renvonor.gextronics.ActivityOrders;
import com.renvonor.model.Customer.Customer;
import com.renvonor.model.Customer.subclass.BillingAddress;
import com.renvonor.model.Customer.subclass.ShippingAddress;
import com.renvonor.util.SharedPrefsHelper;

public class FragmentProfile extends Fragment {
    LinearLayout contAddress, layOrders, layMyReturns, layContactUs, layLoggedIn, layLoggedOut;
    Button btnLogin;
    ImageView ivUserProfile;
    TextView tvCustomerName, tvCustomerEmail, tvLogout, tvBillingAddress, tvShippingAddress, tvShareApp, tvRateApp, tvAbout, tvTerms, tvPrivacy;
    SharedPrefsHelper sharedPrefsHelper;
    /**
     * Read once in onCreate; a profile saved later only shows after the fragment is created again.
     */
    Customer customer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        customer = sharedPrefsHelper.getCustomer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        contAddress = view.findViewById(R.id.contAddress);
        layOrders = view.findViewById(R.id.layOrders);
        layMyReturns = view.findViewById(R.id.layMyReturns);
        layContactUs = view.findViewById(R.id.layContactUs);
        layLoggedIn = view.findViewById(R.id.layLoggedIn);
        layLoggedOut = view.findViewById(R.id.layLoggedOut);
        btnLogin = view.findViewById(R.id.btnLogin);
        ivUserProfile = view.findViewById(R.id.ivUserProfile);
        tvCustomerName = view.findViewById(R.id.tvCustomerName);
        tvCustomerEmail = view.findViewById(R.id.tvCustomerEmail);
        tvLogout = view.findViewById(R.id.tvLogout);
        tvBillingAddress = view.findViewById(R.id.tvBillingAddress);
        tvShippingAddress = view.findViewById(R.id.tvShippingAddress);
        tvShareApp = view.findViewById(R.id.tvShareApp);
        tvRateApp = view.findViewById(R.id.tvRateApp);
        tvAbout = view.findViewById(R.id.tvAbout);
        tvTerms = view.findViewById(R.id.tvTerms);
        tvPrivacy = view.findViewById(R.id.tvPrivacy);
        // Unlike customer, the flag is read each time the view is rebuilt, so a rebuilt view
        // reflects the current login state.
        boolean isLogin = sharedPrefsHelper.get("isCustomerLogin", false);
        if (isLogin) {
            layLoggedIn.setVisibility(View.VISIBLE);
            layLoggedOut.setVisibility(View.GONE);
        } else {
            layLoggedIn.setVisibility(View.GONE);
            layLoggedOut.setVisibility(View.VISIBLE);
        }

        // With no stored customer, the name, email and address views keep whatever the layout
        // gives them.
        if (customer != null) {
            tvCustomerName.setText(customer.getFirst_name() + " " + customer.getLast_name());
            tvCustomerEmail.setText(customer.getEmail());
            // A missing billing object throws on its first getter, and the catch shows a dash. A
            // null field inside a present address is instead printed as the word null by string
            // concatenation. The text is the name on one line, then address_1, address_2,
            // postcode, city, state and country joined by commas.
            try {
                BillingAddress billing = customer.billing;
                String addressName = billing.getFirst_name() + " " + billing.getLast_name() + "\n";
                String address = billing.getAddress_1() + ", " + billing.getAddress_2() + ", " + billing.getPostcode() + ", " + billing.getCity() + ", " + billing.getState() + ", " + billing.getCountry();
                tvBillingAddress.setText(addressName + address);
            } catch (Exception e) {
                e.printStackTrace();
                tvBillingAddress.setText("-");
            }
            // Same layout and dash fallback as billing, read from the shipping address.
            try {
                ShippingAddress shipping = customer.shipping;
                String addressName = shipping.getFirst_name() + " " + shipping.getLast_name() + "\n";
                String address = shipping.getAddress_1() + ", " + shipping.getAddress_2() + ", " + shipping.getPostcode() + ", " + shipping.getCity() + ", " + shipping.getState() + ", " + shipping.getCountry();
                tvShippingAddress.setText(addressName + address);
            } catch (Exception e) {
                e.printStackTrace();
                tvShippingAddress.setText("-");
            }
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the eleven views registered below has a case here, so every tap does
                // something.
                switch (view.getId()) {
                    case R.id.tvLogout:
                        // Only the positive button acts; Not Now has a null listener, so it just
                        // closes the dialog.
                        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogTheme)
                                .setTitle("Confirm")
                                .setMessage("Are you sure? Do you want to logout?")
                                .setPositiveButton("Yes Logout", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Only the isCustomerLogin flag is changed here. Recreating the
                                        // activity rebuilds this fragment, which then shows the
                                        // logged-out layout.
                                        sharedPrefsHelper.save("isCustomerLogin", false);
                                        getActivity().recreate();
                                    }
                                })
                                .setNegativeButton("Not Now", null)
                                .create();
                        dialog.show();
                        break;
                    // Opens ActivityLogin through the host helper, as the cart's place-order
                    // button does for logged-out users.
                    case R.id.btnLogin:
                        ((ActivityHome) getActivity()).openActivity.open(ActivityLogin.class, false);
                        // Every navigation case pairs the open call with the same
                        // open_next/close_next transition, applied to the host activity right
                        // after launching.
                        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_next);
                        break;
                    case R.id.contAddress:
                        ((ActivityHome) getActivity()).openActivity.open(ActivityAddresses.class, false);
                        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_next);
                        break;
                    case R.id.layOrders:
                        ((ActivityHome) getActivity()).openActivity.open(ActivityOrders.class, false);
                        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_next);
                        break;
                    // No screen is opened; a toast from the host's customToast helper is shown
                    // instead.
                    case R.id.layMyReturns:
                        ((ActivityHome) getActivity()).customToast.showToast("This section is under development", 0, 0);
                        break;
                    case R.id.layContactUs:
                        ((ActivityHome) getActivity()).openActivity.open(ActivityContact.class, false);
                        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_next);
                        break;
                    case R.id.tvShareApp:
                        invite();
                        break;
                    case R.id.tvRateApp:
                        rateApp();
                        break;
                    case R.id.tvAbout:
                        // infoFlag is static on ActivityInfo and must be set before open, since
                        // the values 1, 2 and 3 are the only thing telling the three info rows
                        // apart.
                        ActivityInfo.infoFlag = 1;
                        ((ActivityHome) getActivity()).openActivity.open(ActivityInfo.class, false);
                        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_next);
                        break;
                    case R.id.tvTerms:
                        ActivityInfo.infoFlag = 2;
                        ((ActivityHome) getActivity()).openActivity.open(ActivityInfo.class, false);
                        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_next);
                        break;
                    case R.id.tvPrivacy:
                        ActivityInfo.infoFlag = 3;
                        ((ActivityHome) getActivity()).openActivity.open(ActivityInfo.class, false);
                        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_next);
                        break;
                }
            }
        };
        // The same listener instance serves all eleven views; the ivUserProfile image and the two
        // address text views get none.
        contAddress.setOnClickListener(listener);
        layOrders.setOnClickListener(listener);
        layMyReturns.setOnClickListener(listener);
        layContactUs.setOnClickListener(listener);
        tvLogout.setOnClickListener(listener);
        btnLogin.setOnClickListener(listener);
        tvShareApp.setOnClickListener(listener);
        tvRateApp.setOnClickListener(listener);
        tvAbout.setOnClickListener(listener);
        tvTerms.setOnClickListener(listener);
        tvPrivacy.setOnClickListener(listener);
        return view;
    }

    private void rateApp() {
        // The package name identifies this app on the store for both the market link and the web
        // link.
        String appId = getActivity().getPackageName();
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        try {
            // Tries the market: scheme first, which resolves only when a store app can handle it.
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            // No store app installed, fall back to the web page
            e.printStackTrace();
            rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
            // This second launch sits outside any catch, so if nothing can open the web link
            // either, ActivityNotFoundException propagates to the click handler.
            startActivity(rateIntent);
        }
    }

    public void invite() {
        // Builds a plain-text ACTION_SEND intent with the app name in the message and wraps it in
        // a chooser, so the user picks the sharing app each time.
        String appName = getActivity().getString(R.string.app_name);
        String inviteText = "Hi there. I am using " + appName + " app (developed by Acme Labs) for online shopping. Checkout this app on google play.";
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, inviteText);
        sharingIntent.setType("text/plain");
        getActivity().startActivity(Intent.createChooser(sharingIntent, "Share " + appName));
    }


}
