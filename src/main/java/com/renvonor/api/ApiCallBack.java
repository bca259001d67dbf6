package com.renvonor.api;

//This is Response Callback

public interface ApiCallBack {

    void fetchDataCallback(String status, String apiName, String result);
}
