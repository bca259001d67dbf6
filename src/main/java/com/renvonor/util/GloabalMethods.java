package com.renvonor.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AlertDialog;

import com.renvonor.R;
import com.renvonor.bpcala.ActivityHome;
import com.renvonor.formera.ActivityLogin;
import com.renvonor.fragment.FragmentCart;
import com.renvonor.model.Product.Product;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class GloabalMethods {
    Activity activity;

    public GloabalMethods(Activity activity) {
        this.activity = activity;
    }

    /** Appends a request/response log entry to api_log.txt in the app's files folder. */
    public void saveToFile(String text) {
        try (FileWriter writer = new FileWriter(new File(activity.getFilesDir(), "api_log.txt"), true)) {
            writer.write(text + "\n\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A 401 means the form server's token is no longer valid: log out and open the login. */
    public void checkLogin(int httpStatus) {
        if (httpStatus == 401) {
            SharedPrefsHelper.getInstance().save("isLogin", false);
            new OpenActivity(activity).open(ActivityLogin.class, true);
        }
    }

    /**
     * Adds the product to the stored wishlist and its id to ActivityHome.wlPids, both at index 0;
     * a product already there is refused with a toast and false.
     */
    public boolean addProductToWishlist(Product product) {
        if (ActivityHome.wlPids.contains(product.getId())) {
            new CustomToast(activity).showToast("This product is already in your wishlist", 0, 0);
            return false;
        }
        new DataManager(activity).insertToWishlist(product);
        ActivityHome.wlPids.add(0, product.getId());
        new CustomToast(activity).showToast("Product added to your wishlist", 0, 0);
        return true;
    }

    /**
     * After an order is placed: an order of the cart (not a direct "buy now") empties the stored
     * cart and the shop's cart lists; then a dialog whose Ok closes the checkout.
     */
    public void showOrderPlacedDialog(boolean directCheckout) {
        if (!directCheckout) {
            new DataManager(activity).deleteAllCart();
            ActivityHome.cartBeans.clear();
            ActivityHome.cartPids.clear();
            if (FragmentCart.lvCart != null && FragmentCart.lvCart.getAdapter() != null)
                ((BaseAdapter) FragmentCart.lvCart.getAdapter()).notifyDataSetChanged();
            FragmentCart.updateTotal(ActivityHome.cartBeans);
        }
        new AlertDialog.Builder(activity, R.style.CustomAlertDialogTheme)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage("Your order has been placed successfully.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
