/*
 * Holds the values of one login result: the access token, its encrypted form, the expiry in
 * seconds kept as a string, and the user id.
 */
package com.renvonor.model.fe;

public class UserBean {
    public String accessToken;
    public String encryptedAccessToken;
    public String expireInSeconds;
    public String userId;

    public UserBean(String accessToken, String encryptedAccessToken, String expireInSeconds, String userId) {
        this.accessToken = accessToken;
        this.encryptedAccessToken = encryptedAccessToken;
        this.expireInSeconds = expireInSeconds;
        this.userId = userId;
    }


}
