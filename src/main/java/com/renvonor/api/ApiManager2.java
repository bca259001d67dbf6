/*
 * Sends a GET or POST carrying RequestParams to the shared base URL plus an endpoint path. It
 * hands the reply to an ApiCallBack as API_STATUS_SUCCESS or API_STATUS_ERROR, together with the
 * body text. The constructor stores the request and copies ApiManager.getBaseURL into its own
 * static BASE_URL. loadURL checks connectivity, shows a progress dialog when shouldShowPD is set,
 * and sends with basic auth. Each handler dismisses the dialog and invokes the callback, and
 * failures and handler exceptions also show a generic snackbar. No file log is written.
 */
package com.renvonor.api;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvonor.util.CheckInternetConnection;
import com.renvonor.util.CustomToast;
import com.renvonor.util.SharedPrefsHelper;

import cz.msebera.android.httpclient.Header;

public class ApiManager2 {

    /**
     * Static, so setting it false hides the dialog for every later loadURL from any instance until
     * it is set back. The handlers call dismissProgressDialog whether or not the dialog was shown.
     */
    public static boolean shouldShowPD = true;
    public static final String API_STATUS_SUCCESS = "onSuccess";
    public static final String API_STATUS_ERROR = "onFailure";

    /**
     * api is appended to BASE_URL. Only "post" in any case selects POST, and any other value sends
     * a GET.
     */
    private String api = "", getOrPost = "";
    /**
     * Separate from ApiManager.BASE_URL but read from the same preference. Each constructor
     * overwrites it, so all instances use the last value read.
     */
    public static String BASE_URL = "";
    private ApiCallBack apiCallBack;
    /**
     * Sent through the library, as the body for POST or as a query string for GET. The constructor
     * accepts null and then skips logging it.
     */
    private RequestParams params;

    CheckInternetConnection checkInternetConnection;
    CustomToast customToast;
    CustomSnakeBar customSnakeBar;
    Dialog_CustomProgress customProgressDialog;

    SharedPrefsHelper sharedPrefsHelper;
    /**
     * Besides the parameters, the response body for this endpoint is also left out of the success
     * logs.
     */
    public static final String API_LOGIN = "api/user/generate_auth_cookie";
    public static final String PRODUCTS_ENDPOINT = "wc-api/v3/products";
    public static final String CATEGORIES_ENDPOINT = "wc-api/v3/products/categories";
    /**
     * These paths begin with a slash while the ones above do not. loadURL joins BASE_URL and api
     * by plain concatenation, adding or removing no separator.
     */
    public static final String CUSTOMERS_ENDPOINT = "/customers";
    public static final String ATTRIBUTES_ENDPOINT = "/products/attributes";
    public static final String COUPONS_ENDPOINT = "/coupons";
    public static final String TOP_SELLERS_ENDPOINT = "/reports/sales/top_sellers";
    public static final String SALES_REPORT_ENDPOINT = "/reports/sales";
    public static final String ORDERS_ENDPOINT = "wp-json/wc/v3/orders";
    public static final String ORDERS_STATUSES_ENDPOINT = "/orders/statuses";
    public static final String TAXES_ENDPOINT = "/taxes";
    public static final String SHIPPING_CLASSES_ENDPOINT = "/products/shipping_classes";
    public static final String PRODUCT_TAGS_ENDPOINT = "/products/tags";

    private Activity activity;

    /**
     * Only stores the request and prepares the UI helpers; nothing is sent until loadURL.
     */
    public ApiManager2(String api, String getOrPost,
                       RequestParams params,
                       ApiCallBack apiCallBack,
                       Activity activity) {
        this.api = api;
        this.getOrPost = getOrPost;
        this.params = params;
        this.apiCallBack = apiCallBack;
        this.activity = activity;

        checkInternetConnection = new CheckInternetConnection(activity);
        customToast = new CustomToast(activity);
        customSnakeBar = CustomSnakeBar.getCustomSnakeBarInstance(activity);
        customProgressDialog = new Dialog_CustomProgress(activity);

        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        BASE_URL = ApiManager.getBaseURL();

        // the login's parameters are the user's email and password, so they are not printed
        if (params != null && !api.equals(API_LOGIN)) System.out.println("-- params in : "+api+" : "+params.toString());
    }

    /**
     * Starts the request asynchronously and returns at once. Unlike ApiManager, it sets no
     * Content-Type header, sends form-style RequestParams rather than JSON, and saves no file log.
     */
    public void loadURL() {

        // When offline it shows a snackbar and returns, so no dialog appears and fetchDataCallback
        // is never invoked.
        if (!checkInternetConnection.isConnectedToInternet()) {
            customSnakeBar.showToast("No network found. Please check your internet connection and try again");
            return;
        }

        if (shouldShowPD)
            customProgressDialog.showProgressDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);

        // Basic auth is the only credential this client sends; no bearer or device headers are
        // added.
        client.setBasicAuth("YOUR_CONSUMER_KEY",
                "YOUR_CONSUMER_SECRET");

        if (getOrPost.equalsIgnoreCase("post")) {
            client.post(BASE_URL + api, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, final Header[] headers, final byte[] bytes) {

                    customProgressDialog.dismissProgressDialog();

                    try {
                        if (bytes != null) {
                            String result = new String(bytes);
                            // For API_LOGIN the result text is left off, so only the status and
                            // api name are printed.
                            System.out.println("-- in activity "+apiCallBack.getClass().getName()
                                    .replace(activity.getPackageName(), "")
                                    +": status: "
                                    + ApiManager2.API_STATUS_SUCCESS
                                    +"\napiName: "+api
                                    +(api.equals(API_LOGIN) ? "" : "\nresult: "+result));

                            // An exception thrown by the callback lands in the catch below, which
                            // shows the generic snackbar.
                            apiCallBack.fetchDataCallback(
                                    ApiManager2.API_STATUS_SUCCESS,
                                    api,
                                    result);
                        } else {
                            // A success without a body is reported as API_STATUS_ERROR with an
                            // empty result.
                            System.out.println("-- responce onsuccess: "+api
                                    +" :"+"Error status code: "
                                    + statusCode + " Byte responce: " + bytes);
                            apiCallBack.fetchDataCallback(ApiManager2.API_STATUS_ERROR, api, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        customSnakeBar.showToast("Opps! Some thing went wrong please try again");
                    }
                }

                @Override
                public void onFailure(int statusCode,
                                      final Header[] headers,
                                      final byte[] bytes, final Throwable throwable) {

                    customProgressDialog.dismissProgressDialog();

                    try {
                        // A null body is passed on as the empty string.
                        String result = bytes != null ? new String(bytes) : "";
                        System.out.println("-- in activity "+apiCallBack.getClass().getName()
                                .replace(activity.getPackageName(), "")
                                +": status: "
                                + ApiManager2.API_STATUS_ERROR
                                +"\napiName: "+api
                                +"\nresult: "+result);

                            // The generic snackbar appears on every failure before the caller's
                            // callback, whatever the status code or body. The body is passed on
                            // unparsed.
                            customSnakeBar.showToast("Opps! Some thing went wrong please try again");
                            apiCallBack.fetchDataCallback(ApiManager2.API_STATUS_ERROR, api, result);

                    } catch (Exception e) {
                        e.printStackTrace();
                            // Reached only if the logging or the callback throws, so this snackbar
                            // follows the one shown above.
                            customSnakeBar.showToast("Opps! Some thing went wrong please try again");
                    }
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }

                // Reports upload progress as a whole percentage. bytesWritten * 100 is computed in
                // long before dividing, so large uploads do not overflow int. For example, 512 of
                // 2048 bytes gives 51200 / 2048 = 25.
                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);

                    System.out.println("-- onprogress: bytesWritten: "+bytesWritten+" totalSize: "+totalSize);
                    int progress = (int) ((bytesWritten * 100) / totalSize);
                    System.out.println("-- Progress: "+progress);
                }
            });
        } else {
            // The library encodes params into the query string, and with null params the URL is
            // just BASE_URL + api.
            client.get(BASE_URL + api, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            // called before request is started
                        }

                        @Override
                        public void onSuccess(int statusCode, final Header[] headers, final byte[] bytes) {

                            customProgressDialog.dismissProgressDialog();

                            try {

                                if (bytes != null) {
                                    String result = new String(bytes);
                                    System.out.println("-- in activity "+apiCallBack.getClass().getName()
                                            .replace(activity.getPackageName(), "")
                                            +": status: "
                                            + ApiManager2.API_STATUS_SUCCESS
                                            +"\napiName: "+api
                                            +(api.equals(API_LOGIN) ? "" : "\nresult: "+result));

                                    // As in the POST branch, an exception from the callback
                                    // reaches the catch below and shows the generic snackbar.
                                    apiCallBack.fetchDataCallback(
                                            ApiManager2.API_STATUS_SUCCESS,
                                            api,
                                            result);
                                } else {
                                    System.out.println("-- responce onsuccess: "+api
                                            +" :"+"Error status code: "
                                            + statusCode + " Byte responce: " + bytes);
                                    apiCallBack.fetchDataCallback(ApiManager2.API_STATUS_ERROR, api, "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                customSnakeBar.showToast("Opps! Some thing went wrong please try again");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              final Header[] headers,
                                              final byte[] bytes, final Throwable throwable) {

                            customProgressDialog.dismissProgressDialog();

                            try {
                                String result = bytes != null ? new String(bytes) : "";
                                System.out.println("-- in activity "+apiCallBack.getClass().getName()
                                        .replace(activity.getPackageName(), "")
                                        +": status: "
                                        + ApiManager2.API_STATUS_ERROR
                                        +"\napiName: "+api
                                        +"\nresult: "+result);

                                // Same order as POST: first the snackbar, then the callback with
                                // the raw body or the empty string.
                                customSnakeBar.showToast("Opps! Some thing went wrong please try again");
                                apiCallBack.fetchDataCallback(ApiManager2.API_STATUS_ERROR, api, result);

                            } catch (Exception e) {
                                e.printStackTrace();
                                customSnakeBar.showToast("Opps! Some thing went wrong please try again");
                            }
                        }

                        @Override
                        public void onRetry(int retryNo) {
                            // called when request is retried
                        }
                    });
        }
    }

}
