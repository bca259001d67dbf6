package com.renvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvonor.bpcala.ActivityHome;
import com.renvonor.bpcala.ActivityInfo;
import com.renvonor.checkout.ActivityCheckout;
import com.renvonor.fragment.FragmentCart;
import com.renvonor.fragment.FragmentCategory;
import com.renvonor.fragment.FragmentHome;
import com.renvonor.fragment.FragmentWishlist;
import com.renvonor.gextronics.ActivityAddAddress;
import com.renvonor.gextronics.ActivityAddresses;
import com.renvonor.gextronics.ActivityLogin;
import com.renvonor.gextronics.ActivityOrders;
import com.renvonor.gextronics.ActivityProductDetails;
import com.renvonor.gextronics.ActivitySignup;
import com.renvonor.model.CartBean;
import com.renvonor.model.Customer.Customer;
import com.renvonor.model.Product.Product;
import com.renvonor.util.DataManager;
import com.renvonor.util.SharedPrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** The shop (part 7) against the local shop server. */
@RunWith(RobolectricTestRunner.class)
public class Part7ShopTest {

    LocalServer server;
    SharedPrefsHelper prefs;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer(0, "stubs/localserver");
        prefs = SharedPrefsHelper.getInstance();
        prefs.save("base_url", server.baseUrl());
        ActivityHome.cartPids = new ArrayList<>();
        ActivityHome.wlPids = new ArrayList<>();
        ActivityHome.cartBeans = new ArrayList<>();
        ActivityHome.viewCart = ActivityHome.viewWishlist = false;
        FragmentHome.gvProducts = null;
        FragmentCategory.gvProductCategory = null;
        FragmentWishlist.lvWishlist = null;
        FragmentCart.lvCart = null;
        com.renvonor.api.ApiManager2.shouldShowPD = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvCustomToast)).getText().toString();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static String started(Activity a) {
        return started(a);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void clickDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(which).performClick();
        else ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        idle();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    Product product(int id) {
        for (int i = 0; i < server.shop.products.size(); i++)
            if (server.shop.products.get(i).getAsJsonObject().get("id").getAsInt() == id)
                return new Gson().fromJson(server.shop.products.get(i), Product.class);
        throw new AssertionError(id);
    }

    /** A customer created on the server and logged in as ActivityLogin leaves it. */
    Customer loggedIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "wp-json/wc/v3/customers").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String address = "\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"company\":\"Acme\",\"address_1\":\"1 Main St\",\"address_2\":\"Flat 2\","
                + "\"city\":\"Pune\",\"state\":\"MH\",\"postcode\":\"411001\",\"country\":\"IN\"";
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"email\":\"ann@example.com\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"username\":\"ann\",\"password\":\"pw\","
                    + "\"billing\":{" + address + ",\"email\":\"ann@example.com\",\"phone\":\"123\"},\"shipping\":{" + address + "}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        Customer customer = new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), Customer.class);
        prefs.saveCustomer(customer);
        prefs.save("isCustomerLogin", true);
        return customer;
    }

    View page(androidx.fragment.app.FragmentActivity activity, int pagerId, int position) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        return f.getView();
    }

    @Test
    public void catalogueLoadsAndCategoryFiltersProducts() throws Exception {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        await(() -> FragmentHome.gvProducts.getAdapter() != null && FragmentCategory.gvProductCategory.getAdapter() != null);
        assertEquals(8, FragmentHome.gvProducts.getAdapter().getCount());
        assertEquals(3, FragmentCategory.gvProductCategory.getAdapter().getCount());
        home.viewPager.setCurrentItem(2);
        FragmentCategory.gvProductCategory.performItemClick(null, 1, 1); // Glucometers: 104, 105, 106
        assertEquals(0, home.viewPager.getCurrentItem());
        assertEquals(3, FragmentHome.gvProducts.getAdapter().getCount());

        // with the catalogue cached, the shop loads again without a progress dialog over it
        ShadowDialog.reset();
        Robolectric.buildActivity(ActivityHome.class).setup();
        await(() -> FragmentHome.gvProducts.getAdapter() != null && FragmentHome.gvProducts.getAdapter().getCount() == 8);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog);
    }

    @Test
    public void productPageAddsToCartAndWishlistAndBuysNow() {
        ActivityProductDetails.productSelected = product(102);
        ActivityProductDetails page = Robolectric.buildActivity(ActivityProductDetails.class).setup().get();
        View root = root(page);
        ((android.widget.Spinner) root.findViewById(R.id.spVariation)).setSelection(1);
        click(root, R.id.tvPlus);
        click(root, R.id.btnAddToCart);
        CartBean bean = new DataManager(page).getAllCart().get(0);
        assertEquals(2, bean.quantity);
        assertEquals(2699, bean.price, 0);
        assertEquals(1022, bean.variation.getId());
        assertEquals(102, (int) ActivityHome.cartPids.get(0));
        assertTrue(ActivityHome.viewCart && page.isFinishing());

        page = Robolectric.buildActivity(ActivityProductDetails.class).setup().get();
        click(root(page), R.id.btnAddToWishlist);
        assertTrue(ActivityHome.viewWishlist && page.isFinishing());
        page = Robolectric.buildActivity(ActivityProductDetails.class).setup().get();
        click(root(page), R.id.btnAddToWishlist);
        assertEquals("This product is already in your wishlist", toast());
        assertFalse(page.isFinishing());
        assertEquals(1, new DataManager(page).getAllWishlist().size());

        prefs.save("isCustomerLogin", true);
        click(root(page), R.id.btnBuyNow);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityCheckout.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("cartBeansCheckout", false));
        assertEquals(1, ActivityCheckout.cartBeansCheckout.size());
        assertEquals(1021, ActivityCheckout.cartBeansCheckout.get(0).variation.getId());
    }

    @Test
    public void cartQuantitiesRemoveTotalAndLoginGate() throws Exception {
        DataManager dm = new DataManager(Robolectric.buildActivity(Activity.class).get());
        dm.insertCart(new CartBean(product(107), 1, 249, null));
        dm.insertCart(new CartBean(product(101), 1, 1499, null));
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        home.viewPager.setCurrentItem(1);
        idle();
        View cart = page(home, R.id.viewpager, 1);
        ListView lv = FragmentCart.lvCart;
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Rs.1748.00", text(cart, R.id.tvTotalCart));
        View row = lv.getAdapter().getView(0, null, lv);
        click(row, R.id.tvPlus);
        assertEquals("Rs.3247.00", text(cart, R.id.tvTotalCart));
        assertEquals(2, dm.getAllCart().get(0).quantity);
        click(row, R.id.tvMinus);
        click(row, R.id.tvRemove);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Rs.249.00", text(cart, R.id.tvTotalCart));
        assertEquals(1, dm.getAllCart().size());
        assertEquals(107, (int) ActivityHome.cartPids.get(0));

        // a forms login ("isLogin") is no shop customer: Place order asks for the shop login
        prefs.save("isLogin", true);
        click(cart, R.id.btnPlaceOrder);
        assertEquals(ActivityLogin.class.getName(), started(home));
    }

    @Test
    public void wishlistListsAddsToCartAndRemoves() throws Exception {
        DataManager dm = new DataManager(Robolectric.buildActivity(Activity.class).get());
        dm.insertToWishlist(product(103));
        dm.insertToWishlist(product(105));
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        ListView lv = FragmentWishlist.lvWishlist;
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        click(row, R.id.tvAddtoCart);
        assertEquals(105, ActivityProductDetails.productSelected.getId());
        assertEquals(ActivityProductDetails.class.getName(), started(home));
        click(row, R.id.tvRemove);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        row = lv.getAdapter().getView(0, null, lv);
        click(row, R.id.tvRemove);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, lv.getAdapter().getCount());
        assertTrue(dm.getAllWishlist().isEmpty() && ActivityHome.wlPids.isEmpty());
        assertEquals(View.VISIBLE, FragmentWishlist.layEmpty.getVisibility());
    }

    @Test
    public void signUpLogInLogOut() throws Exception {
        ActivitySignup signup = Robolectric.buildActivity(ActivitySignup.class).setup().get();
        View root = root(signup);
        click(root, R.id.btnSubmit);
        assertEquals("In complete information", toast());
        Walker.fill(root, "x");
        type(root, R.id.etEmail, "bob@example");
        type(root, R.id.etEmailBilling, "bob@example.com");
        type(root, R.id.etPassword, "secret");
        click(root, R.id.btnSubmit);
        assertEquals("Please enter a valid email address", toast());
        type(root, R.id.etEmail, "bob@example.com");
        click(root, R.id.btnSubmit);
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(dialogMessage().startsWith("Your account has been created"));
        assertEquals(1, server.shop.customers.size());
        click(root, R.id.btnSubmit);
        await(() -> dialogMessage().startsWith("An account is already registered"));

        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        root = root(login);
        type(root, R.id.etEmail, "bob@example.com");
        type(root, R.id.etPassword, "wrong");
        click(root, R.id.btnLogin);
        await(() -> ShadowToast.getLatestToast() != null && toast().equals("Invalid username and/or password."));
        assertFalse(prefs.get("isCustomerLogin", false));
        type(root, R.id.etPassword, "secret");
        click(root, R.id.btnLogin);
        await(() -> prefs.get("isCustomerLogin", false));
        assertEquals("bob@example.com", prefs.getCustomer().getEmail());
        assertEquals(ActivityHome.class.getName(), started(login));

        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        View profile = page(home, R.id.viewpager, 4);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layLoggedIn).getVisibility());
        assertEquals("bob@example.com", text(profile, R.id.tvCustomerEmail));
        click(profile, R.id.tvLogout);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(prefs.get("isCustomerLogin", false));
    }

    @Test
    public void addressesShowEditAndPickAPlace() throws Exception {
        Customer customer = loggedIn();
        ActivityAddresses addresses = Robolectric.buildActivity(ActivityAddresses.class).setup().get();
        assertTrue(text(root(addresses), R.id.tvBillingAddress).contains("City : Pune"));
        click(root(addresses), R.id.layBillingAddress);
        assertEquals(ActivityAddAddress.class.getName(), started(addresses));

        ActivityAddAddress edit = Robolectric.buildActivity(ActivityAddAddress.class).setup().get();
        View root = root(edit);
        assertEquals("Ann", text(root, R.id.etFNameBilling));
        click(root, R.id.ivLocationBillingA1);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(Class.forName(pick.getComponent().getClassName()).asSubclass(Activity.class), pick).setup().get();
        Walker.fill(root(picker), "Shaniwar Wada", "Shivaji Road, Pune", "18.5195", "73.8553");
        Walker.click(root(picker));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Shivaji Road, Pune", text(root, R.id.etAddress1Billing));
        type(root, R.id.etCityBilling, "Mumbai");
        click(root, R.id.btnSubmitBillingAddress);
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("Your address has been updated successfully", dialogMessage());
        JsonObject billing = server.shop.customers.get(customer.getId()).getAsJsonObject("billing");
        assertEquals("Mumbai", billing.get("city").getAsString());
        assertEquals("Shivaji Road, Pune", billing.get("address_1").getAsString());

        ActivityAddAddress.adFlag = 1;
        edit = Robolectric.buildActivity(ActivityAddAddress.class).setup().get();
        root = root(edit);
        type(root, R.id.etCityShipping, "Nagpur");
        click(root, R.id.btnSubmitShippingAddress);
        await(() -> "Nagpur".equals(prefs.getCustomer().shipping.getCity()));
        assertEquals("Nagpur", server.shop.customers.get(customer.getId()).getAsJsonObject("shipping").get("city").getAsString());
        ActivityAddAddress.adFlag = 0;

        addresses = Robolectric.buildActivity(ActivityAddresses.class).setup().get();
        assertTrue(text(root(addresses), R.id.tvBillingAddress).contains("City : Mumbai"));
        assertTrue(text(root(addresses), R.id.tvShippingAddress).contains("City : Nagpur"));
    }

    @Test
    public void checkoutPlacesCashOnDeliveryOrder() throws Exception {
        Customer customer = loggedIn();
        DataManager dm = new DataManager(Robolectric.buildActivity(Activity.class).get());
        dm.insertCart(new CartBean(product(104), 2, 999, null));
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        home.viewPager.setCurrentItem(1);
        idle();
        click(page(home, R.id.viewpager, 1), R.id.btnPlaceOrder);
        assertEquals(ActivityCheckout.class.getName(), started(home));

        ActivityCheckout checkout = Robolectric.buildActivity(ActivityCheckout.class).setup().get();
        ViewPager pager = checkout.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(text(page(checkout, R.id.pager, 1), R.id.tvShippingAddress).contains("Address 1 : 1 Main St"));
        click(page(checkout, R.id.pager, 1), R.id.btnCheckoutFrag);
        assertEquals(2, pager.getCurrentItem());
        View review = page(checkout, R.id.pager, 2);
        assertEquals(View.VISIBLE, review.findViewById(R.id.layCheckout2).getVisibility());
        assertEquals(1, ((ListView) review.findViewById(R.id.lvCart)).getAdapter().getCount());
        assertEquals("Rs.1998.00", text(review, R.id.tvTotalCart));
        click(review, R.id.btnPlaceOrder);
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals(1, server.shop.orders.size());
        JsonObject order = server.shop.orders.get(0);
        assertEquals(customer.getId(), order.get("customer_id").getAsInt());
        assertEquals("cod", order.get("payment_method").getAsString());
        assertEquals(2, order.getAsJsonArray("line_items").get(0).getAsJsonObject().get("quantity").getAsInt());
        assertTrue(dm.getAllCart().isEmpty() && ActivityHome.cartBeans.isEmpty() && ActivityHome.cartPids.isEmpty());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(checkout.isFinishing());

        ActivityOrders orders = Robolectric.buildActivity(ActivityOrders.class).setup().get();
        ListView lv = orders.findViewById(R.id.lvOrders);
        await(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(order.get("order_key").getAsString(), text(row, R.id.tvOrderId));
        assertEquals("INR 1998.00", text(row, R.id.tvOrderTotal));
    }

    @Test
    public void profileEntriesOpenTheirTargets() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        View profile = page(home, R.id.viewpager, 4);
        click(profile, R.id.tvShareApp);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("online shopping"));
        click(profile, R.id.tvRateApp);
        assertEquals("market://details?id=com.renvonor", shadowOf(home).getNextStartedActivity().getDataString());
        int[] entries = {R.id.tvAbout, R.id.tvTerms, R.id.tvPrivacy};
        String[] titles = {"About App", "Terms & Conditions", "Privacy Policy"};
        for (int i = 0; i < 3; i++) {
            click(profile, entries[i]);
            Intent info = shadowOf(home).getNextStartedActivity();
            assertEquals(ActivityInfo.class.getName(), info.getComponent().getClassName());
            ActivityInfo screen = Robolectric.buildActivity(ActivityInfo.class, info).setup().get();
            assertEquals(titles[i], screen.getSupportActionBar().getTitle().toString());
        }
    }

    /** Finds the place picker stand-in's fields and button, which carry no resource ids. */
    static class Walker {
        static java.util.List<View> all(View v, java.util.List<View> out) {
            out.add(v);
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) all(((android.view.ViewGroup) v).getChildAt(i), out);
            return out;
        }

        static void fill(View root, String... values) {
            int i = 0;
            for (View v : all(root, new ArrayList<>()))
                if (v instanceof EditText) ((EditText) v).setText(values[Math.min(i++, values.length - 1)]);
        }

        static void click(View root) {
            for (View v : all(root, new ArrayList<>())) if (v instanceof android.widget.Button) v.performClick();
        }
    }
}
