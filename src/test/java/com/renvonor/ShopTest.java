/*
 * Robolectric tests for the shop screens, run against a `LocalServer` that serves stub catalogue
 * data on a free local port and records what the app sends. `setUp` points the app's `base_url`
 * preference at that server and resets the static cart, wishlist and list-view fields that screens
 * and fragments share. `tearDown` stops the server. Replies arrive on background threads and reach
 * the UI through the main looper, so `await` polls with short sleeps and idles until a condition
 * holds. The asserts read the screens, the prefs, `DataManager`'s stored cart and wishlist, and
 * the server's in-memory products, customers and orders.
 */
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.renvonor.adapter.ProductsAdapter;
import com.renvonor.adapter.WishlistAdapter;
import com.renvonor.api.ApiCallBack;
import com.renvonor.api.ApiManager2;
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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** The shop against the local shop server. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * The server is made fresh in every test, so customers and orders from one test never reach
     * another.
     */
    LocalServer server;
    SharedPrefsHelper prefs;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the stub files are read from
        // `stubs/localserver`.
        server = new LocalServer(0, "stubs/localserver");
        prefs = SharedPrefsHelper.getInstance();
        // The app's requests use this saved base URL, so they reach the local server.
        prefs.save("base_url", server.baseUrl());
        // The cart and wishlist id lists, the cart beans and the two view flags are static. They
        // are emptied so each test starts with nothing in them.
        ActivityHome.cartPids = new ArrayList<>();
        ActivityHome.wlPids = new ArrayList<>();
        ActivityHome.cartBeans = new ArrayList<>();
        ActivityHome.viewCart = ActivityHome.viewWishlist = false;
        // The fragments publish their views in static fields; clearing them makes awaits wait for
        // the views of the screen started in this test.
        FragmentHome.gvProducts = null;
        FragmentCategory.gvProductCategory = null;
        FragmentWishlist.lvWishlist = null;
        FragmentCart.lvCart = null;
        // Progress dialogs are switched on again, because the catalogue test checks when one is
        // not shown.
        ApiManager2.shouldShowPD = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms give about 10 seconds. Each round idles the main looper so
        // callbacks posted by network threads can run, and the final assert fails if the condition
        // never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static View page(FragmentActivity a, int pagerId, int position) {
        // FragmentPagerAdapter tags its fragments as "android:switcher:<pager id>:<position>". A
        // page not yet created yields no fragment here.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.tvCustomToast);
    }

    /** The app's confirmations are android.app dialogs, its results androidx ones. */
    static void clickDialogOk() {
        Dialog d = ShadowDialog.getLatestDialog();
        // `BUTTON_POSITIVE` has the same value in both dialog classes, so one constant serves both
        // branches.
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        else ((androidx.appcompat.app.AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String resultDialog() throws InterruptedException {
        // A network result appears as an androidx AlertDialog once the reply arrives. After
        // `ShadowDialog.reset` the latest dialog is null, so the wait covers only a new one.
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    Product product(int id) {
        // The id must exist in the stub catalogue; otherwise the loop runs past the end and `get`
        // throws.
        for (int i = 0; ; i++)
            if (server.shop.products.get(i).getAsJsonObject().get("id").getAsInt() == id)
                return new Gson().fromJson(server.shop.products.get(i), Product.class);
    }

    /** A customer created on the server, saved as ActivityLogin saves it. */
    Customer loggedIn() throws Exception {
        // `setDoOutput(true)` makes this a POST that creates the customer on the server directly,
        // bypassing the signup screen.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "wp-json/wc/v3/customers").openConnection();
        c.setDoOutput(true);
        String address = "{\"first_name\":\"Ann\",\"address_1\":\"1 Main St\",\"city\":\"Pune\"}";
        c.getOutputStream().write(("{\"email\":\"ann@example.com\",\"password\":\"pw\",\"billing\":" + address
                + ",\"shipping\":" + address + "}").getBytes());
        // The reply is parsed into the app's Customer model, and the flag the shop checks for a
        // signed-in customer is set.
        Customer customer = new Gson().fromJson(new String(c.getInputStream().readAllBytes()), Customer.class);
        prefs.saveCustomer(customer);
        prefs.save("isCustomerLogin", true);
        return customer;
    }

    static List<View> all(View v, List<View> out) {
        // Views are collected depth-first in pre-order, so `fill` sees the EditTexts in layout
        // order.
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Fills the EditTexts in order (the last value for the rest): the picker's fields carry no ids. */
    static void fill(View root, String... values) {
        int i = 0;
        for (View v : all(root, new ArrayList<>()))
            if (v instanceof EditText) ((EditText) v).setText(values[Math.min(i++, values.length - 1)]);
    }

    /** The first cell's image is a 64-pixel catalogue PNG; the placeholder has 48. */
    static boolean servedImage(ViewGroup grid, int imageId) {
        // Only the first cell is checked; an empty grid counts as not loaded.
        return grid.getChildCount() > 0 && servedImage(grid.getChildAt(0), imageId);
    }

    static boolean servedImage(View cell, int imageId) {
        Drawable d = ((ImageView) cell.findViewById(imageId)).getDrawable();
        // A width of 64 tells an image served by the local server from the 48-pixel placeholder.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
    }

    @Test
    public void catalogueLoadsAndCategoryFiltersProducts() throws Exception {
        ActivityHome home = start(ActivityHome.class);
        await(() -> FragmentHome.gvProducts.getAdapter() != null && FragmentCategory.gvProductCategory.getAdapter() != null);
        // The stubs hold 8 products in 3 categories.
        assertEquals(8, FragmentHome.gvProducts.getAdapter().getCount());
        assertEquals(3, FragmentCategory.gvProductCategory.getAdapter().getCount());
        home.viewPager.setCurrentItem(2);
        FragmentCategory.gvProductCategory.performItemClick(null, 1, 1); // Glucometers: 104, 105, 106
        assertEquals(0, home.viewPager.getCurrentItem());
        assertEquals(3, FragmentHome.gvProducts.getAdapter().getCount());
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(0).select(); // Home again: all products
        assertEquals(8, FragmentHome.gvProducts.getAdapter().getCount());
        // the grid and the categories show the images the server serves, not the placeholder
        await(() -> servedImage(FragmentHome.gvProducts, R.id.ivProduct) && servedImage(FragmentCategory.gvProductCategory, R.id.ivCat));

        // with the catalogue cached, the shop loads again without a progress dialog over it
        ShadowDialog.reset();
        start(ActivityHome.class);
        await(() -> FragmentHome.gvProducts.getAdapter() != null && FragmentHome.gvProducts.getAdapter().getCount() == 8);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog);
    }

    @Test
    public void recycledRowsOfAProductWithoutImagesDropThePreviousPicture() throws Exception {
        Activity a = start(ActivityLogin.class);
        // The stub JSON is deep-copied so the server's own product stays unchanged. One copy's
        // image points at a served PNG, and the other has no images at all.
        JsonObject json = server.shop.product(101).deepCopy();
        json.getAsJsonArray("images").get(0).getAsJsonObject().addProperty("src", server.baseUrl() + "img/p101.png");
        Product pictured = new Gson().fromJson(json, Product.class);
        json.getAsJsonArray("images").remove(0);
        Product bare = new Gson().fromJson(json, Product.class);
        ListView parent = new ListView(a);

        View cell = new ProductsAdapter(a, List.of(pictured)).getView(0, null, parent);
        await(() -> servedImage(cell, R.id.ivProduct));
        // Passing the old cell as convertView reuses it; binding the imageless product must clear
        // the picture left by the first one.
        new ProductsAdapter(a, List.of(bare)).getView(0, cell, parent);
        assertFalse(servedImage(cell, R.id.ivProduct));

        View row = new WishlistAdapter(a, List.of(pictured)).getView(0, null, parent);
        await(() -> servedImage(row, R.id.ivProductCart));
        new WishlistAdapter(a, List.of(bare)).getView(0, row, parent);
        assertFalse(servedImage(row, R.id.ivProductCart));
    }

    @Test
    public void failedRequestsReachTheirCaller() throws Exception {
        Activity a = start(ActivityLogin.class);
        List<String> calls = new ArrayList<>();
        // The callback records the status and the API path of each finished request.
        ApiCallBack callBack = (status, api, result) -> calls.add(status + " " + api);
        // A customer id the stubs lack and an unknown endpoint both end in an error status.
        new ApiManager2("wp-json/wc/v3/customers/9", "get", new RequestParams(), callBack, a).loadURL();
        new ApiManager2("wp-json/wc/v3/nothing", "post", new RequestParams(), callBack, a).loadURL();
        await(() -> calls.size() == 2);
        server.stop(); // no server: no reply at all
        new ApiManager2(ApiManager2.ORDERS_ENDPOINT, "get", new RequestParams(), callBack, a).loadURL();
        Thread.sleep(7500); // the client's five retries, 1.5 s apart
        // The third call arrives only after the client has given up on the stopped server.
        await(() -> calls.size() == 3);
        assertTrue(calls.containsAll(List.of(ApiManager2.API_STATUS_ERROR + " wp-json/wc/v3/customers/9",
                ApiManager2.API_STATUS_ERROR + " wp-json/wc/v3/nothing", ApiManager2.API_STATUS_ERROR + " " + ApiManager2.ORDERS_ENDPOINT)));
    }

    @Test
    public void productPageAddsToCartAndWishlistAndBuysNow() {
        // The product page reads the product to show from this static field.
        ActivityProductDetails.productSelected = product(102);
        ActivityProductDetails page = start(ActivityProductDetails.class);
        ((Spinner) root(page).findViewById(R.id.spVariation)).setSelection(1);
        click(root(page), R.id.tvPlus);
        click(root(page), R.id.btnAddToCart);
        CartBean bean = new DataManager(page).getAllCart().get(0);
        assertEquals(2, bean.quantity);
        assertEquals(2699, bean.price, 0);
        assertEquals(1022, bean.variation.getId());
        assertEquals(102, (int) ActivityHome.cartPids.get(0));
        // Adding to the cart sets `viewCart` and finishes the page.
        assertTrue(ActivityHome.viewCart && page.isFinishing());

        // The new page shows the same product again from the static field.
        page = start(ActivityProductDetails.class);
        click(root(page), R.id.btnAddToWishlist);
        assertTrue(ActivityHome.viewWishlist && page.isFinishing());
        page = start(ActivityProductDetails.class);
        click(root(page), R.id.btnAddToWishlist);
        // A second wishlist add is refused with a toast, leaves the page open and stores no
        // duplicate.
        assertEquals("This product is already in your wishlist", toast());
        assertFalse(page.isFinishing());
        assertEquals(1, new DataManager(page).getAllWishlist().size());

        prefs.save("isCustomerLogin", true);
        // With the customer flag set, buy now goes straight to checkout. The new page's default
        // variation, 1021, is used instead of the 1022 picked on the first page.
        click(root(page), R.id.btnBuyNow);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityCheckout.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("cartBeansCheckout", false));
        assertEquals(1021, ActivityCheckout.cartBeansCheckout.get(0).variation.getId());
    }

    @Test
    public void cartQuantitiesRemoveTotalAndLoginGate() {
        // DataManager only needs a Context, so an Activity that was created but never set up is
        // enough.
        DataManager dm = new DataManager(Robolectric.buildActivity(Activity.class).get());
        // The CartBean arguments are product, quantity, price and variation, here null.
        dm.insertCart(new CartBean(product(107), 1, 249, null));
        dm.insertCart(new CartBean(product(101), 1, 1499, null));
        ActivityHome home = start(ActivityHome.class);
        home.viewPager.setCurrentItem(1);
        idle();
        View cart = page(home, R.id.viewpager, 1);
        ListView lv = FragmentCart.lvCart;
        // 249 + 1499 = 1748. After plus the total is 3247 = 1748 + 1499, so row 0 is the 1499
        // product (101).
        assertEquals("Rs.1748.00", text(cart, R.id.tvTotalCart));
        // The row is bound to the live adapter, so its clicks change the shared cart and the total
        // on the page.
        View row = lv.getAdapter().getView(0, null, lv);
        click(row, R.id.tvPlus);
        assertEquals("Rs.3247.00", text(cart, R.id.tvTotalCart));
        assertEquals(2, dm.getAllCart().get(0).quantity);
        click(row, R.id.tvMinus);
        // Minus returns the quantity to 1, and remove with OK deletes product 101, leaving 107 at
        // 249.
        click(row, R.id.tvRemove);
        clickDialogOk();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Rs.249.00", text(cart, R.id.tvTotalCart));
        assertEquals(1, dm.getAllCart().size());
        assertEquals(107, (int) ActivityHome.cartPids.get(0));

        // a forms login ("isLogin") is no shop customer: Place order asks for the shop login
        prefs.save("isLogin", true);
        // Without the shop customer flag, place order starts the shop login.
        click(cart, R.id.btnPlaceOrder);
        assertEquals(ActivityLogin.class.getName(), started(home));
    }

    @Test
    public void wishlistListsAddsToCartAndRemoves() {
        new DataManager(Robolectric.buildActivity(Activity.class).get()).insertToWishlist(product(105));
        ActivityHome home = start(ActivityHome.class);
        ListView lv = FragmentWishlist.lvWishlist;
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        // Add to cart on a wishlist row opens the product page for that product instead of adding
        // it directly.
        click(row, R.id.tvAddtoCart);
        assertEquals(105, ActivityProductDetails.productSelected.getId());
        assertEquals(ActivityProductDetails.class.getName(), started(home));
        // Remove with OK empties the list, the stored wishlist and `wlPids`, and shows the empty
        // layout.
        click(row, R.id.tvRemove);
        clickDialogOk();
        assertEquals(0, lv.getAdapter().getCount());
        assertTrue(new DataManager(home).getAllWishlist().isEmpty() && ActivityHome.wlPids.isEmpty());
        assertEquals(View.VISIBLE, FragmentWishlist.layEmpty.getVisibility());
    }

    @Test
    public void signUpLogInLogOut() throws Exception {
        View root = root(start(ActivitySignup.class));
        // An empty form is refused first.
        click(root, R.id.btnSubmit);
        assertEquals("In complete information", toast());
        // Every field gets "x", then the fields under test are set. The checks run in order:
        // incomplete, password mismatch, then email format, which rejects an address without a
        // top-level domain.
        fill(root, "x");
        type(root, R.id.etEmail, "bob@example");
        type(root, R.id.etEmailBilling, "bob@example.com");
        type(root, R.id.etPassword, "secret");
        click(root, R.id.btnSubmit);
        assertEquals("Password and confirm password do not match", toast());
        type(root, R.id.etConfirmPassword, "secret");
        click(root, R.id.btnSubmit);
        assertEquals("Please enter a valid email address", toast());
        type(root, R.id.etEmail, "bob@example.com");
        click(root, R.id.btnSubmit);
        assertTrue(resultDialog().startsWith("Your account has been created"));
        // The server now holds one customer; the same submit again is answered as already
        // registered.
        assertEquals(1, server.shop.customers.size());
        ShadowDialog.reset();
        click(root, R.id.btnSubmit);
        assertTrue(resultDialog().startsWith("An account is already registered"));

        ActivityLogin login = start(ActivityLogin.class);
        type(root(login), R.id.etEmail, "bob@example.com");
        type(root(login), R.id.etPassword, "wrong");
        click(root(login), R.id.btnLogin);
        // The wrong password is rejected with a toast, and the customer flag stays unset.
        await(() -> ShadowToast.getLatestToast() != null && toast().equals("Invalid username and/or password."));
        type(root(login), R.id.etPassword, "secret");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Console output is captured during the login so the test can check that neither the
        // password nor a cookie field is printed.
        System.setOut(new PrintStream(log, true));
        try {
            click(root(login), R.id.btnLogin);
            await(() -> prefs.get("isCustomerLogin", false));
        } finally {
            System.setOut(out);
        }
        assertFalse(log.toString().contains("secret") || log.toString().contains("\"cookie\""));
        // The logged-in customer is saved in prefs, and home is started.
        assertEquals("bob@example.com", prefs.getCustomer().getEmail());
        assertEquals(ActivityHome.class.getName(), started(login));

        View profile = page(start(ActivityHome.class), R.id.viewpager, 4);
        // The profile page, pager position 4, shows the logged-in layout with the customer's
        // email. Logout with OK clears the customer flag.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layLoggedIn).getVisibility());
        assertEquals("bob@example.com", text(profile, R.id.tvCustomerEmail));
        click(profile, R.id.tvLogout);
        clickDialogOk();
        assertFalse(prefs.get("isCustomerLogin", false));
    }

    @Test
    public void addressesShowEditAndPickAPlace() throws Exception {
        // This is the server's stored JSON for the customer; it is read again after the edits to
        // see what the app sent.
        JsonObject stored = server.shop.customers.get(loggedIn().getId());
        ActivityAddresses addresses = start(ActivityAddresses.class);
        assertTrue(text(root(addresses), R.id.tvBillingAddress).contains("City : Pune"));
        click(root(addresses), R.id.layBillingAddress);
        assertEquals(ActivityAddAddress.class.getName(), started(addresses));

        ActivityAddAddress edit = start(ActivityAddAddress.class);
        View root = root(edit);
        assertEquals("Ann", text(root, R.id.etFNameBilling));
        // The location icon starts a place picker for result; its class is taken from the intent.
        click(root, R.id.ivLocationBillingA1);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(Class.forName(pick.getComponent().getClassName()).asSubclass(Activity.class), pick).setup().get();
        // The picker's fields are filled in order with name, address, latitude and longitude, and
        // then every button is clicked.
        fill(root(picker), "Shaniwar Wada", "Shivaji Road, Pune", "18.5195", "73.8553");
        for (View v : all(root(picker), new ArrayList<>())) if (v instanceof Button) v.performClick();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Shivaji Road, Pune", text(root, R.id.etAddress1Billing));
        // Every field gets "x", then a valid email and a city are set, so only the city change is
        // checked on the server.
        fill(root, "x");
        type(root, R.id.etEmailBilling, "ann@example.com");
        type(root, R.id.etCityBilling, "Mumbai");
        click(root, R.id.btnSubmitBillingAddress);
        assertEquals("Your address has been updated successfully", resultDialog());
        assertEquals("Mumbai", stored.getAsJsonObject("billing").get("city").getAsString());

        // `adFlag` 1 opens the form in shipping mode. It is static, so it is set back to 0
        // afterwards.
        ActivityAddAddress.adFlag = 1;
        root = root(start(ActivityAddAddress.class));
        fill(root, "x");
        type(root, R.id.etCityShipping, "Nagpur");
        click(root, R.id.btnSubmitShippingAddress);
        // The shipping update also refreshes the customer in prefs, which is awaited before the
        // server copy is checked.
        await(() -> "Nagpur".equals(prefs.getCustomer().shipping.getCity()));
        assertEquals("Nagpur", stored.getAsJsonObject("shipping").get("city").getAsString());
        ActivityAddAddress.adFlag = 0;

        addresses = start(ActivityAddresses.class);
        // A new addresses screen shows both updated cities.
        assertTrue(text(root(addresses), R.id.tvBillingAddress).contains("City : Mumbai"));
        assertTrue(text(root(addresses), R.id.tvShippingAddress).contains("City : Nagpur"));
    }

    @Test
    public void checkoutPlacesCashOnDeliveryOrder() throws Exception {
        Customer customer = loggedIn();
        DataManager dm = new DataManager(Robolectric.buildActivity(Activity.class).get());
        // 2 × 999 gives the 1998 total checked on the review page.
        dm.insertCart(new CartBean(product(104), 2, 999, null));
        ActivityHome home = start(ActivityHome.class);
        home.viewPager.setCurrentItem(1);
        idle();
        click(page(home, R.id.viewpager, 1), R.id.btnPlaceOrder);
        assertEquals(ActivityCheckout.class.getName(), started(home));

        ActivityCheckout checkout = start(ActivityCheckout.class);
        ViewPager pager = checkout.findViewById(R.id.pager);
        // Checkout page 1 shows the customer's shipping address; its button moves the pager to the
        // review page.
        assertTrue(text(page(checkout, R.id.pager, 1), R.id.tvShippingAddress).contains("Address 1 : 1 Main St"));
        click(page(checkout, R.id.pager, 1), R.id.btnCheckoutFrag);
        assertEquals(2, pager.getCurrentItem());
        View review = page(checkout, R.id.pager, 2);
        assertEquals("Rs.1998.00", text(review, R.id.tvTotalCart));
        click(review, R.id.btnPlaceOrder);
        assertTrue(resultDialog().startsWith("Your order has been placed"));
        // The server records the order with the customer's id, cash on delivery and the cart
        // quantity.
        JsonObject order = server.shop.orders.get(0);
        assertEquals(customer.getId(), order.get("customer_id").getAsInt());
        assertEquals("cod", order.get("payment_method").getAsString());
        assertEquals(2, order.getAsJsonArray("line_items").get(0).getAsJsonObject().get("quantity").getAsInt());
        // Placing the order empties the stored cart and the static cart lists.
        assertTrue(dm.getAllCart().isEmpty() && ActivityHome.cartBeans.isEmpty() && ActivityHome.cartPids.isEmpty());
        clickDialogOk();
        assertTrue(checkout.isFinishing());

        ListView lv = start(ActivityOrders.class).findViewById(R.id.lvOrders);
        await(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        // The orders list, loaded from the server, shows the placed order by its order key.
        assertEquals(order.get("order_key").getAsString(), text(lv.getAdapter().getView(0, null, lv), R.id.tvOrderId));
    }

    @Test
    public void profileEntriesOpenTheirTargets() {
        ActivityHome home = start(ActivityHome.class);
        View profile = page(home, R.id.viewpager, 4);
        // Share opens a chooser around a text share, and rate opens the store page.
        click(profile, R.id.tvShareApp);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("online shopping"));
        click(profile, R.id.tvRateApp);
        assertEquals("market://details?id=com.renvonor", shadowOf(home).getNextStartedActivity().getDataString());
        String[] titles = {"About App", "Terms & Conditions", "Privacy Policy"};
        int[] entries = {R.id.tvAbout, R.id.tvTerms, R.id.tvPrivacy};
        // Each info entry opens `ActivityInfo` with its own action bar title.
        for (int i = 0; i < 3; i++) {
            click(profile, entries[i]);
            Intent info = shadowOf(home).getNextStartedActivity();
            assertEquals(ActivityInfo.class.getName(), info.getComponent().getClassName());
            assertEquals(titles[i], Robolectric.buildActivity(ActivityInfo.class, info).setup().get().getSupportActionBar().getTitle().toString());
        }
    }
}
