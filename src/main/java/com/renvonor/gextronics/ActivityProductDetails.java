/*
 * Shows one product, taken from the static productSelected, and lets the user pick a variation and
 * a quantity. cartBean() turns the spinner's selected position and the quantity into a CartBean.
 * Add to cart stores it through DataManager and sets ActivityHome.cartPids and viewCart before
 * finishing. Buy now puts it alone into ActivityCheckout.cartBeansCheckout and starts checkout.
 * productSelected must be set before this screen starts, because onCreate reads it at once.
 */
package com.renvonor.gextronics;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.bpcala.ActivityHome;
import com.renvonor.checkout.ActivityCheckout;
import com.renvonor.model.CartBean;
import com.renvonor.model.Product.Product;
import com.renvonor.model.Product.subclass.Variation;
import com.renvonor.util.DATA;
import com.renvonor.util.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One product: title, price and image, a variation (when it has any) and a quantity. Add to cart
 * and add to wishlist go back to the shop home on that tab (viewCart / viewWishlist); buy now
 * checks out this item alone.
 */
public class ActivityProductDetails extends BaseActivity {

    /** Set by the opener before this screen starts. */
    public static Product productSelected;

    Product product;
    DataManager dataManager;
    Spinner spVariation;
    TextView tvQuantity;
    int quantity = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // Keeps its own reference, so a later change to productSelected does not change the
        // product shown here.
        product = productSelected;
        dataManager = new DataManager(activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(product.getTitle());
        }

        ((TextView) findViewById(R.id.tvProductName)).setText(product.getTitle());
        ((TextView) findViewById(R.id.tvProductPrice)).setText(Html.fromHtml(product.getPrice_html()));
        try {
            // Only the first image is loaded; a null or empty image list throws before the loader
            // runs, and the catch leaves the ImageView as the layout made it.
            DATA.loadImageFromURL(product.getImages().get(0).getSrc(), (ImageView) findViewById(R.id.ivProduct), R.drawable.ic_placeholder_2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        spVariation = findViewById(R.id.spVariation);
        List<String> names = new ArrayList<>();
        // Builds each spinner label from the variation's attribute options joined by commas, plus
        // its price; options Red and XL at price 499 give "Red, XL (Rs.499)". Spinner positions
        // match getVariations() indexes, which cartBean() relies on.
        for (Variation variation : product.getVariations()) {
            StringBuilder name = new StringBuilder();
            // A variation with null attributes still gets a label, just " (Rs.499)" for price 499.
            if (variation.getAttributes() != null)
                for (Variation.Attribute attribute : variation.getAttributes())
                    name.append(name.length() > 0 ? ", " : "").append(attribute.getOption());
            names.add(name + " (Rs." + variation.getPrice() + ")");
        }
        // With no variations the whole variation row is hidden, and cartBean() uses the product's
        // own price.
        if (names.isEmpty())
            findViewById(R.id.layVariation).setVisibility(View.GONE);
        else
            spVariation.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, names));

        tvQuantity = findViewById(R.id.tvQuantity);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvMinus:
                        // Quantity never goes below 1; a minus tap at 1 only rewrites the same
                        // text.
                        if (quantity > 1)
                            quantity = quantity - 1;
                        tvQuantity.setText(quantity + "");
                        break;
                    case R.id.tvPlus:
                        // The plus button has no upper limit here.
                        quantity = quantity + 1;
                        tvQuantity.setText(quantity + "");
                        break;
                    case R.id.btnAddToCart:
                        // Stores the item in the cart, puts its id at index 0 of
                        // ActivityHome.cartPids and sets viewCart before this screen closes.
                        dataManager.insertCart(cartBean());
                        ActivityHome.cartPids.add(0, product.getId());
                        ActivityHome.viewCart = true;
                        finish();
                        break;
                    case R.id.btnAddToWishlist:
                        // addProductToWishlist returns false for a product already in the
                        // wishlist, and this screen then stays open.
                        if (gloabalMethods.addProductToWishlist(product)) {
                            ActivityHome.viewWishlist = true;
                            finish();
                        }
                        break;
                    case R.id.btnBuyNow:
                        // as the cart's Place order: checkout needs a logged-in customer
                        if (sharedPrefsHelper.get("isCustomerLogin", false)) {
                            // A new list each time, so checkout sees only this one item and not
                            // the stored cart.
                            ActivityCheckout.cartBeansCheckout = new ArrayList<>();
                            ActivityCheckout.cartBeansCheckout.add(cartBean());
                            startActivity(new Intent(activity, ActivityCheckout.class).putExtra("cartBeansCheckout", true));
                        } else {
                            // Without the stored login flag, the login screen opens instead of
                            // checkout.
                            openActivity.open(ActivityLogin.class, false);
                        }
                        // The transition runs after either branch.
                        overridePendingTransition(R.anim.open_next, R.anim.close_next);
                        break;
                }
            }
        };
        findViewById(R.id.tvMinus).setOnClickListener(listener);
        findViewById(R.id.tvPlus).setOnClickListener(listener);
        findViewById(R.id.btnAddToCart).setOnClickListener(listener);
        findViewById(R.id.btnAddToWishlist).setOnClickListener(listener);
        findViewById(R.id.btnBuyNow).setOnClickListener(listener);
    }

    /** The shown quantity of the product, at the chosen variation's price when it has variations. */
    CartBean cartBean() {
        Variation variation = null;
        String price = product.getPrice();
        // With variations, the price comes from the variation at the spinner's selected position;
        // position 1 picks getVariations().get(1).getPrice().
        if (!product.getVariations().isEmpty()) {
            variation = product.getVariations().get(spVariation.getSelectedItemPosition());
            price = variation.getPrice();
        }
        // Double.parseDouble turns "499.00" into 499.0; a null or non-numeric price throws, and
        // nothing here catches it.
        return new CartBean(product, quantity, Double.parseDouble(price), variation);
    }
}
