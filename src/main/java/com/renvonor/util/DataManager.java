/*
 * Keeps a cart of CartBean items and a wishlist of Product items as JSON arrays in
 * SharedPrefsHelper, under two keys. Every operation reads and decodes the whole list, changes it,
 * then encodes it and saves it back, so no list is held between calls. New items go to index 0, so
 * positions passed to edit and delete count from the newest item.
 */
package com.renvonor.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renvonor.model.CartBean;
import com.renvonor.model.Product.Product;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DataManager {
    Activity activity;
    SharedPrefsHelper sharedPrefsHelper;

    public DataManager(Activity activity) {
        this.activity = activity;
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
    }

    public void insertCart(CartBean cartBean){
        List<CartBean> cartItems = getAllCart();
        cartItems.add(0, cartBean);
         sharedPrefsHelper.save("products_json_cart", new Gson().toJson(cartItems));
        System.out.println("Cart item Added !  : Size: " + cartItems.size());
    }

    public List<CartBean> getAllCart(){
        List<CartBean> cartItems;
        // An empty stored string, which deleteAllCart writes, means an empty cart.
        String response = sharedPrefsHelper.get("products_json_cart", "");
        if (!response.isEmpty()) {
            Type listType = new TypeToken<List<CartBean>>() {
            }.getType();
            Gson gson = new GsonBuilder().create();
            cartItems = gson.fromJson(response, listType);
        } else {
            cartItems = new ArrayList<>();
        }

        return cartItems;
    }

    /**
     * position must index the list in the order getAllCart returns it; an out-of-range value
     * throws IndexOutOfBoundsException before anything is saved.
     */
    public void deleteItem(int position){
        List<CartBean> cartItems = getAllCart();
        cartItems.remove(position);
        sharedPrefsHelper.save("products_json_cart", new Gson().toJson(cartItems));
        System.out.println("Cart item removed !  : Size: " + cartItems.size());
    }

    public void editItem(int position, int quantity){
        List<CartBean> cartItems = getAllCart();
        CartBean cartBean = cartItems.get(position);
        // The new quantity replaces the old one exactly as given, including zero.
        cartBean.quantity = quantity;
        sharedPrefsHelper.save("products_json_cart", new Gson().toJson(cartItems));
        System.out.println("Cart item edited !  : Position: " + position + " Quantity: " + quantity);
    }

    public void deleteAllCart(){
        sharedPrefsHelper.save("products_json_cart", "");
        System.out.println("All Cart deleted !");
    }

    public void insertToWishlist(Product product){
        List<Product> products = getAllWishlist();
        products.add(0, product);
        sharedPrefsHelper.save("products_json_wishlist", new Gson().toJson(products));
        System.out.println("Wishlist item Added !  : Size: " + products.size());
    }

    public List<Product> getAllWishlist(){
        List<Product> products;
        String response = sharedPrefsHelper.get("products_json_wishlist", "");
        if (!response.isEmpty()) {
            // The TypeToken subclass keeps the generic element type, so Gson builds Product
            // objects rather than maps.
            Type listType = new TypeToken<List<Product>>() {
            }.getType();
            Gson gson = new GsonBuilder().create();
            products = gson.fromJson(response, listType);
        } else {
            products = new ArrayList<>();
        }

        return products;
    }

    /**
     * Same position rule as deleteItem, counted in wishlist order.
     */
    public void deleteWishlistItem(int position){
        List<Product> products = getAllWishlist();
        products.remove(position);
        sharedPrefsHelper.save("products_json_wishlist", new Gson().toJson(products));
        System.out.println("Wishlist item removed !  : Size: " + products.size());
    }


}
