package com.renvonor.model;

/**
 * Holds a user profile as plain strings, including age, height in three forms and weight, all set
 * by one constructor.
 */
public class UserBean {
    public String fullName, dob, gender, picture, height_, heightFt, heightIn, weight_, age;

    /**
     * Parameter order differs from field order: height and weight come early, while the feet and
     * inch parts come last.
     */
    public UserBean(String fullName, String dob, String height_, String weight_, String age, String gender, String picture, String heightFt, String heightIn) {
        this.fullName = fullName;
        this.dob = dob;
        this.height_ = height_;
        this.weight_ = weight_;
        this.age = age;
        this.gender = gender;
        this.picture = picture;
        this.heightFt = heightFt;
        this.heightIn = heightIn;
    }
}
