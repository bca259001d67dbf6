/*
 * Runs the shop screen as a five-page ViewPager kept in step with a TabLayout. On create it fills
 * the static cart and wishlist lists and id lists from DataManager, and switching to either page
 * reloads them. Products and categories are read first from JSON cached in shared preferences and
 * then requested from the server. fetchDataCallback sends successful replies to the parse methods,
 * which rewrite the cache and bind the fragments' static grids when those exist. Tapping a
 * category filters the home grid, and reselecting the home tab restores the full list.
 */
package com.renvonor.bpcala;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.renvonor.BaseActivity;
import com.renvonor.R;
import com.renvonor.adapter.CartAdapter;
import com.renvonor.adapter.CategoryAdapter;
import com.renvonor.adapter.ProductsAdapter;
import com.renvonor.adapter.ViewPagerAdapter;
import com.renvonor.adapter.WishlistAdapter;
import com.renvonor.api.ApiManager2;
import com.renvonor.fragment.FragmentCart;
import com.renvonor.fragment.FragmentCategory;
import com.renvonor.fragment.FragmentHome;
import com.renvonor.fragment.FragmentProfile;
import com.renvonor.fragment.FragmentWishlist;
import com.renvonor.gextronics.ActivityContact;
import com.renvonor.gextronics.ActivityProductDetails;
import com.renvonor.model.CartBean;
import com.renvonor.model.Product.Product;
import com.renvonor.model.Product.ProductCategory;
import com.renvonor.util.DataManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends BaseActivity {
    /*-------------------------------
      ---Variables---
     -------------------------------*/
    List<Product> productsList, productListAll;
    /*-------------------------------
      ---Static Variables---
     -------------------------------*/
    public static boolean viewCart, viewWishlist;
    /**
     * Product ids of the current cart items, rebuilt from scratch by loadCart each time so removed
     * items drop out; wlPids is rebuilt the same way by loadWishlist.
     */
    public static ArrayList<Integer> cartPids = new ArrayList<>();
    public static List<CartBean> cartBeans = new ArrayList<>();
    public static ArrayList<Integer> wlPids = new ArrayList<>();
    ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    DataManager dataManager;
    Fragment fragmentHome,fragmentCart,fragmentCategory,fragmentProfile,fragmentWishlist;

    @Override
    protected void onResume() {
        super.onResume();
        if (viewCart) {
            viewCart = false;
            viewPager.setCurrentItem(1, true);
        }
        if (viewWishlist) {
            viewWishlist = false;
            viewPager.setCurrentItem(3, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from any page but home returns to page 0; only on the home page does it leave the
        // activity.
        if (viewPager != null && viewPager.getCurrentItem() != 0)
            viewPager.setCurrentItem(0, true);
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        dataManager = new DataManager(activity);
        setupViewPager();
        // Cart and wishlist load right away. If their fragments have not built their list views
        // yet, only the static lists and id lists are filled.
        loadCart();
        loadWishlist();

        findViewById(R.id.ivContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity.open(ActivityContact.class, false);
                overridePendingTransition(R.anim.open_next, R.anim.close_next);
            }
        });

    }

    public void loadProducts() {
        // Cached JSON is parsed first so the grid can fill before the network answers, and
        // ApiManager2.shouldShowPD is cleared only when such a cache exists.
        String response = sharedPrefsHelper.get("all_products_json", "");
        if (!response.isEmpty()) {
            ApiManager2.shouldShowPD = false;
            parseProducts(response);
        }
        RequestParams params = new RequestParams();
        // One request asks for up to 1000 products. fetchDataCallback routes the reply to
        // parseProducts, which replaces the cached copy.
        params.put("filter[limit]", "1000");
        new ApiManager2(ApiManager2.PRODUCTS_ENDPOINT, "get", params, apiCallBack, activity).loadURL();
    }

    public void loadCategories() {
        String response = sharedPrefsHelper.get("all_product_category_json", "");
        if (!response.isEmpty()) {
            parseCategories(response);
        }
        RequestParams params = new RequestParams();
        ApiManager2 apiManager2 = new ApiManager2(ApiManager2.CATEGORIES_ENDPOINT, "get", params, apiCallBack, activity);
        // Unlike loadProducts, shouldShowPD is cleared here whether or not a cached copy was
        // found.
        ApiManager2.shouldShowPD = false;
        apiManager2.loadURL();
    }

    public void loadCart() {
        // The cart adapter is rebuilt only if FragmentCart has created its list view, but the
        // total is updated either way.
        cartBeans = dataManager.getAllCart();
        if (FragmentCart.lvCart != null)
            FragmentCart.lvCart.setAdapter(new CartAdapter(activity,cartBeans));
        FragmentCart.updateTotal(cartBeans);
        // For example, cart items for products 5 and 9 give cartPids [5, 9].
        cartPids = new ArrayList<>();
        for (int i=0; i<cartBeans.size(); i++) {
            cartPids.add(cartBeans.get(i).product.getId());
        }
    }

    public void loadWishlist(){
        final List<Product> wishlist = dataManager.getAllWishlist();
        if (FragmentWishlist.lvWishlist != null)
            FragmentWishlist.lvWishlist.setAdapter(new WishlistAdapter(activity,wishlist));
        wlPids = new ArrayList<>();
        for (int i=0; i< wishlist.size(); i++)
            wlPids.add(wishlist.get(i).getId());
        // The empty-state layout shows exactly when the wishlist has no items.
        if (FragmentWishlist.layEmpty != null)
            FragmentWishlist.layEmpty.setVisibility(wishlist.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 5 reaches every other page from any position, so none of the five pages is
        // dropped for being off screen.
        viewPager.setOffscreenPageLimit(5);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        fragmentHome = new FragmentHome();
        fragmentCart = new FragmentCart();
        fragmentCategory = new FragmentCategory();
        fragmentWishlist = new FragmentWishlist();
        fragmentProfile = new FragmentProfile();
        // The order of these calls fixes the page indexes used elsewhere: 0 home, 1 cart, 2
        // category, 3 wishlist, 4 profile.
        adapter.addFragment(fragmentHome, getString(R.string.frag_home));
        adapter.addFragment(fragmentCart, getString(R.string.frag_cart));
        adapter.addFragment(fragmentCategory, getString(R.string.frag_category));
        adapter.addFragment(fragmentWishlist, getString(R.string.frag_wishlist));
        adapter.addFragment(fragmentProfile, getString(R.string.frag_profile));
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the home tab clears any category filter.
                if (tab.getPosition() == 0) showAllProducts();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes select the matching tab. Arriving on the cart or wishlist reloads it from
                // DataManager so changes made on other screens show.
                tabLayout.getTabAt(position).select();
                if (position == 1)
                    loadCart();
                else if (position == 3)
                    loadWishlist();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void fetchDataCallback(String status, String endPoint, String response) {
        super.fetchDataCallback(status, endPoint, response);
        // Failures go only to the base class. Successful replies are routed by endpoint, compared
        // ignoring case.
        if (!status.equals(ApiManager2.API_STATUS_SUCCESS)) return;
        if (endPoint.equalsIgnoreCase(ApiManager2.PRODUCTS_ENDPOINT)) {
            parseProducts(response);
        } else if (endPoint.equalsIgnoreCase(ApiManager2.CATEGORIES_ENDPOINT)) {
            parseCategories(response);
        }
    }

    private void parseProducts(String response) {
        try {
            // The response must be an object holding a products array, or getJSONArray throws.
            // Because the cache is written only after that call succeeds, a bad reply keeps the
            // previous cached JSON.
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("products");
            sharedPrefsHelper.save("all_products_json", response);
            Type type = new TypeToken<List<Product>>() {
            }.getType();
            // Parsing twice gives two independent lists of separate Product objects, so filtering
            // productsList never alters productListAll.
            productsList = new GsonBuilder().create().fromJson(jsonArray.toString(), type);
            productListAll = new GsonBuilder().create().fromJson(jsonArray.toString(), type);
            System.out.println("list size : " + productsList.size());
            // If the home fragment has not built its grid yet, the lists are still stored and the
            // grid is left unbound.
            if (FragmentHome.gvProducts != null) {
                FragmentHome.gvProducts.setAdapter(new ProductsAdapter(activity, productsList));
                FragmentHome.gvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // productsList is read at click time, so after a category filter the
                        // position indexes the filtered list the grid shows. The chosen product is
                        // handed over through a static field.
                        ActivityProductDetails.productSelected = productsList.get(position);
                        openActivity.open(ActivityProductDetails.class, false);
                        overridePendingTransition(R.anim.open_next, R.anim.close_next);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error, from the cache or from the server, ends here with a message, and lists
            // set by an earlier parse stay as they were.
            customSnakeBar.showToast("Internal server error. JSON Exception");
        }
    }

    private void parseCategories(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Same cache rule as parseProducts: the categories JSON is saved only once
            // product_categories is found.
            JSONArray jsonArray = jsonObject.getJSONArray("product_categories");
            sharedPrefsHelper.save("all_product_category_json", response);

            Type type = new TypeToken<List<ProductCategory>>() {
            }.getType();
            final List<ProductCategory> productCategoryList = new GsonBuilder().create().fromJson(jsonArray.toString(), type);
            System.out.println("list size : " + productCategoryList.size());

            if (FragmentCategory.gvProductCategory != null) {
                FragmentCategory.gvProductCategory.setAdapter(new CategoryAdapter(activity, productCategoryList));
                FragmentCategory.gvProductCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ProductCategory productCategory = productCategoryList.get(position);
                        // A category whose count is zero only shows a message and leaves the
                        // product lists unchanged.
                        if (productCategory.getCount() > 0) {
                            // Nothing happens until products have been parsed once. The filter
                            // empties productsList in place and refills it with each product whose
                            // categories contain this category's name, then shows the home page
                            // with a fresh adapter.
                            if (productsList != null && productListAll != null) {
                                productsList.clear();
                                for (int i = 0; i < productListAll.size(); i++) {
                                    Product product = productListAll.get(i);

                                    // Products with no categories are never matched.
                                    if (product.getCategories() != null) {
                                        if (product.getCategories().contains(productCategory.getName()))
                                            productsList.add(product);
                                    }
                                }
                                if (FragmentHome.gvProducts != null)
                                    FragmentHome.gvProducts.setAdapter(new ProductsAdapter(activity, productsList));
                                viewPager.setCurrentItem(0, true);
                            }
                        } else {
                            customToast.showToast("No products found in this category", 0, 0);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            customSnakeBar.showToast("Internal server error. JSON Exception");
        }
    }

    public void showAllProducts() {
        // Restores the full list into the same productsList object the click listener reads. It
        // does nothing before products are parsed.
        if (productsList != null && productListAll != null) {
            productsList.clear();
            productsList.addAll(productListAll);
            if (FragmentHome.gvProducts != null)
                FragmentHome.gvProducts.setAdapter(new ProductsAdapter(activity, productsList));
        }
    }
}
