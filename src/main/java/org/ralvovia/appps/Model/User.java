/*
 * An immutable value holding the user's id, name, mobile and photo address, as built by
 * SharedPrefManager.getUser or passed to userLogin.
 */
package org.ralvovia.appps.Model;

public class User {
    private int id;
    private String name, mobile, profilePhoto;

    public User(int id, String name, String mobile, String profilePhoto) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.profilePhoto = profilePhoto;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }
}
