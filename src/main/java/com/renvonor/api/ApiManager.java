/*
 * Sends one JSON POST or one GET without parameters to the base URL from shared preferences plus
 * an endpoint path. It reports the reply to an ApiCallBack as API_STATUS_SUCCESS or
 * API_STATUS_ERROR, together with the body text. The constructor stores the request and refreshes
 * the static BASE_URL. loadURL checks connectivity, shows a progress dialog and sends with basic
 * auth. The handlers dismiss the dialog, invoke the callback and, except after a success without a
 * body, save the request and reply text through GloabalMethods. Failures also pass the status code
 * to checkLogin and may toast a server message.
 */
package com.renvonor.api;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvonor.util.CheckInternetConnection;
import com.renvonor.util.CustomToast;
import com.renvonor.util.GloabalMethods;
import com.renvonor.util.SharedPrefsHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Date;

import org.json.JSONObject;

public class ApiManager {

    public static boolean shouldShowPD = true;
    /**
     * These are passed as the status argument of fetchDataCallback, so callers compare against
     * them to tell a reply with a body from a failure or an empty success.
     */
    public static final String API_STATUS_SUCCESS = "onSuccess";
    public static final String API_STATUS_ERROR = "onFailure";

    /**
     * api is the path appended to BASE_URL. getOrPost picks the branch in loadURL: only "post" in
     * any case means POST, and every other value, empty included, sends a GET.
     */
    private String api = "", getOrPost = "";
    public static final String BASE_URL_DEFAULT = "https://store.example/demo/shop/";


    /**
     * Static and shared by every instance, and each constructor reassigns it. loadURL reads it
     * when it runs, so it uses the value from the most recent construction, not a per-instance
     * copy.
     */
    public static String BASE_URL="";
    public static final String LOGIN = "TokenAuth/Authenticate";
    public static final String GET_ALL = "services/app/Form/GetAllActive";
    /**
     * This path ends with the query key, so the caller appends the id: GET_FORM_BY_ID + 5 gives
     * services/app/Form/Get?Id=5. GET_SUBMISSIONS likewise ends with "?" so that a query string
     * can follow.
     */
    public static final String GET_FORM_BY_ID =  "services/app/Form/Get?Id=";
    public static final String SUBMIT = "services/app/Form/Submit";
    public static final String SUBMIT_BULK = "services/app/Form/SubmitBulk";


    public static final String GET_ALL_LOOKUPS = "services/app/Report/GetAllSubmissionsForLookups";
    public static final String CHANGE_PASS = "services/app/Account/ChangePassword";
    public static final String GET_SUBMISSIONS = "services/app/Report/GetSubmissionsForLookup?";
    public static final String SUBMIT_WITH_FILE = "services/app/FormApi/Submit";
    public static final String UPLOAD_FILES = "services/app/FormApi/uploadFiles";



    public static final String API_CUSTOMERS = "wp-json/wc/v3/customers";

    private Activity activity;
    private ApiCallBack apiCallBack;
    /**
     * Body for the POST branch, which calls toString on it without a null check, so it must be
     * non-null there. The GET branch never sends it, and the constructor logs it only when
     * present.
     */
    private JSONObject jsonParams;

    CheckInternetConnection checkInternetConnection;
    CustomToast customToast;
    CustomSnakeBar customSnakeBar;
    Dialog_CustomProgress customProgressDialog;

    SharedPrefsHelper sharedPrefsHelper;

    /**
     * Only stores the request and builds the UI helpers; nothing is sent until loadURL. Because it
     * overwrites the static BASE_URL, any instance whose loadURL runs afterwards uses the newly
     * read value.
     */
    public ApiManager(String api, String getOrPost,
                      JSONObject jsonParams,
                      ApiCallBack apiCallBack,
                      Activity activity) {
        this.api = api;
        this.getOrPost = getOrPost;
        this.jsonParams = jsonParams;
        this.apiCallBack = apiCallBack;
        this.activity = activity;

        checkInternetConnection = new CheckInternetConnection(activity);
        customToast = new CustomToast(activity);
        customSnakeBar = CustomSnakeBar.getCustomSnakeBarInstance(activity);
        customProgressDialog = new Dialog_CustomProgress(activity);

        sharedPrefsHelper = SharedPrefsHelper.getInstance();

        BASE_URL = getBaseURL();
        System.out.println("-- url in ApiManager constructor: " + BASE_URL);

        if (jsonParams != null)
            System.out.println("-- params in : " + api + " : " + forLog(jsonParams.toString()));
    }

    /** JSON text for the log and the log file, with the values of password and token keys masked. */
    private static String forLog(String json) {
        // Group 1 captures a quoted key that contains password or token in any case, plus the
        // colon and spaces after it. The quoted value that follows, escaped quotes included,
        // becomes "***". For example, {"Password":"p\"q","accessToken":"t","id":3} becomes
        // {"Password":"***","accessToken":"***","id":3}. Non-string values such as numbers are
        // left as they are.
        return json.replaceAll("(\"[^\"]*(?i:password|token)\"\\s*:\\s*)\"(?:[^\"\\\\]|\\\\.)*\"", "$1\"***\"");
    }

    /**
     * Reads "base_url" on every call and falls back to BASE_URL_DEFAULT when it is absent.
     * ApiManager2 also takes its base URL from here.
     */
    public static String getBaseURL() {
        return SharedPrefsHelper.getInstance().get("base_url", BASE_URL_DEFAULT);
    }

    /**
     * Starts the request asynchronously and returns at once. The outcome arrives later in exactly
     * one of the handler methods below, which is where fetchDataCallback is invoked.
     */
    public void loadURL() {

        // When offline it only shows a snackbar and returns, so neither the progress dialog nor
        // fetchDataCallback runs for this request.
        if (!checkInternetConnection.isConnectedToInternet()) {
            customSnakeBar.showToast("No network found. Please check your internet connection and try again");
            return;
        }

        // The dialog is shown before sending, and each onSuccess and onFailure handler dismisses
        // it as its first step, before any logging or parsing that might throw.
        customProgressDialog.showProgressDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        // 60 * 1000 = 60000 milliseconds.
        client.setTimeout(60 * 1000);

        // Every request from this client carries these credentials as an HTTP Basic Authorization
        // header.
        client.setBasicAuth("YOUR_CONSUMER_KEY",
                "YOUR_CONSUMER_SECRET");

        client.addHeader("Content-Type", "application/json");

        if (getOrPost.equalsIgnoreCase("post")) {

            StringEntity entity = new StringEntity(jsonParams.toString(),
                    "UTF-8");

            // The request half of the file log is built before sending. The handlers capture it,
            // append the status and response, and pass the whole text to saveToFile, with the body
            // masked by forLog.
            StringBuilder stringBuilder = new StringBuilder()
                    .append("\n").append("\n")
                    .append("Request time: " + SharedPrefsHelper.getDT_Fmt().format(new Date()))
                    .append("\n")
                    .append("Request URL: " + ApiManager.BASE_URL + api)
                    .append("\n")
                    .append("Request Body (JSON payload) : " + forLog(jsonParams.toString()))
            ;

            // The activity is passed as the request context and the per-request headers argument
            // is null, so only the client-level headers set above go out.
            client.post(activity, BASE_URL + api, null, entity, "application/json",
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
                                    // The bytes are decoded with the platform default charset.
                                    String result = new String(bytes);
                                    // Logs the callback's class name with the app package name
                                    // removed. With package com.renvonor,
                                    // com.renvonor.ui.LoginActivity logs as .ui.LoginActivity.
                                    System.out.println("-- in activity " + apiCallBack.getClass().getName()
                                            .replace(activity.getPackageName(), "")
                                            + ": status: "
                                            + ApiManager.API_STATUS_SUCCESS
                                            + "\napiName: " + api
                                            + "\nresult: " + forLog(result) + "\nstatusCode: " + statusCode);

                                    // The callback runs before the file log is written. If it
                                    // throws, control jumps to the catch below and this response
                                    // is never saved.
                                    apiCallBack.fetchDataCallback(
                                            ApiManager.API_STATUS_SUCCESS,
                                            api,
                                            result);


                                    stringBuilder.append("\n");
                                    stringBuilder.append("Server Responce:\n");
                                    stringBuilder.append("StatusCode: "+statusCode+"\n");
                                    stringBuilder.append("Server Responce Body:\n");
                                    stringBuilder.append(forLog(result));

                                    new GloabalMethods(activity).saveToFile(stringBuilder.toString());

                                } else {
                                    // A success without a body is reported as API_STATUS_ERROR
                                    // with an empty result, and no file log is written for it.
                                    System.out.println("-- responce onsuccess: " + api
                                            + " :" + "Error status code: "
                                            + statusCode + " Byte responce: " + bytes);
                                    apiCallBack.fetchDataCallback(ApiManager.API_STATUS_ERROR, api, "");
                                }
                            } catch (Exception e) {
                                // Any exception, including one from the callback, is only printed,
                                // and the caller gets no second callback.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              final Header[] headers,
                                              final byte[] bytes, final Throwable throwable) {

                            customProgressDialog.dismissProgressDialog();

                            try {
                                // A null body becomes the empty string, which then makes the JSON
                                // parse below throw.
                                String result = bytes == null ? "" : new String(bytes);
                                System.out.println("-- in activity " + apiCallBack.getClass().getName()
                                        .replace(activity.getPackageName(), "")
                                        + ": status: "
                                        + ApiManager.API_STATUS_ERROR
                                        + "\napiName: " + api
                                        + "\nresult: " + result + "\nstatusCode: " + statusCode);

                                stringBuilder.append("\n");
                                stringBuilder.append("Server Responce:\n");
                                stringBuilder.append("StatusCode: "+statusCode+"\n");
                                stringBuilder.append("Server Responce Body:\n");
                                stringBuilder.append(result);

                                // Here the log is saved before the callback, so it is written even
                                // if the callback throws.
                                new GloabalMethods(activity).saveToFile(stringBuilder.toString());

                                GloabalMethods gloabalMethods = new GloabalMethods(activity);
                                // The status code goes to checkLogin before the caller hears of
                                // the failure.
                                gloabalMethods.checkLogin(statusCode);

                                apiCallBack.fetchDataCallback(ApiManager.API_STATUS_ERROR, api, result);

                                // Any body that is not a JSON object, the empty string included,
                                // throws here. The catch below is reached after the callback has
                                // already run, so the only effect is that no toast is shown.
                                JSONObject errorObj = new JSONObject(result);

                                // The server error is shown only for LOGIN, as message and details
                                // joined by a space. For example, {"error":{"message":"Login
                                // failed!","details":"Invalid user name or password"}} shows
                                // "Login failed! Invalid user name or password". A missing key
                                // gives an empty part.
                                if (api.equalsIgnoreCase(LOGIN) && errorObj.has("error"))
                                    customToast.showToast(errorObj.getJSONObject("error").optString("message")
                                            + " " + errorObj.getJSONObject("error").optString("details")
                                            , 0, 1);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRetry(int retryNo) {
                            // called when request is retried
                        }
                    });
        } else {

            // The GET log has a fixed "Get Request" line where the POST log has the body, since
            // jsonParams is not sent here.
            StringBuilder stringBuilder = new StringBuilder()
                    .append("\n").append("\n")
                    .append("Request time: " + SharedPrefsHelper.getDT_Fmt().format(new Date()))
                    .append("\n")
                    .append("Request URL: " + ApiManager.BASE_URL + api)
                    .append("\n").append("Get Request");

            // No RequestParams are passed, so the URL is exactly BASE_URL + api, and any query
            // must already be part of api.
            client.get(BASE_URL + api, null,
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
                                    System.out.println("-- in activity " + apiCallBack.getClass().getName()
                                            .replace(activity.getPackageName(), "")
                                            + ": status: "
                                            + ApiManager.API_STATUS_SUCCESS
                                            + "\napiName: " + api
                                            + "\nresult: " + result);

                                    // As in the POST branch, the callback runs before the log is
                                    // saved. Here the result is printed and saved as received,
                                    // without forLog.
                                    apiCallBack.fetchDataCallback(
                                            ApiManager.API_STATUS_SUCCESS,
                                            api,
                                            result);

                                    stringBuilder.append("\n");
                                    stringBuilder.append("Server Responce:\n");
                                    stringBuilder.append("StatusCode: "+statusCode+"\n");
                                    stringBuilder.append("Server Responce Body:\n");
                                    stringBuilder.append(result);

                                    new GloabalMethods(activity).saveToFile(stringBuilder.toString());

                                } else {
                                    System.out.println("-- responce onsuccess: " + api
                                            + " :" + "Error status code: "
                                            + statusCode + " Byte responce: " + bytes);
                                    apiCallBack.fetchDataCallback(ApiManager.API_STATUS_ERROR, api, "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              final Header[] headers,
                                              final byte[] bytes, final Throwable throwable) {

                            customProgressDialog.dismissProgressDialog();

                            try {
                                String result = bytes == null ? "" : new String(bytes);
                                System.out.println("-- in activity " + apiCallBack.getClass().getName()
                                        .replace(activity.getPackageName(), "")
                                        + ": status: "
                                        + ApiManager.API_STATUS_ERROR
                                        + "\napiName: " + api
                                        + "\nresult: " + result);


                                stringBuilder.append("\n");
                                stringBuilder.append("Server Responce:\n");
                                stringBuilder.append("StatusCode: "+statusCode+"\n");
                                stringBuilder.append("Server Responce Body:\n");
                                stringBuilder.append(result);

                                new GloabalMethods(activity).saveToFile(stringBuilder.toString());


                                GloabalMethods gloabalMethods = new GloabalMethods(activity);
                                gloabalMethods.checkLogin(statusCode);

                                apiCallBack.fetchDataCallback(ApiManager.API_STATUS_ERROR, api, result);

                                // GET failures look for a top-level "message" on any endpoint, not
                                // the nested error object. For example, {"message":"Not found"}
                                // shows "Not found".
                                JSONObject errorObj = new JSONObject(result);

                                if (errorObj.has("message"))
                                    customToast.showToast(errorObj.getString("message"), 0, 0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRetry(int retryNo) {
                            // called when request is retried
                        }
                    });
        }
    }

    /**
     * Fills headers on a client created elsewhere; loadURL sets its own headers and does not call
     * this. getUser()'s result is dereferenced for accessToken, so a stored user is required.
     * devicetoken falls back to a fixed value when "fcm_token" is unset.
     */
    public static void addHeaders(AsyncHttpClient client) {
        client.addHeader("devicetoken",
                SharedPrefsHelper.getInstance().get("fcm_token", "1234567890"));
        client.addHeader("platform", "android");
        client.addHeader("Content-Type", "application/json");
        client.addHeader("Authorization", "Bearer " + SharedPrefsHelper.getInstance().getUser().accessToken);
        System.out.println("-- authToken : Bearer header set");
    }

}
