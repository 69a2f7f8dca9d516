package com.velratra.travelbuddy.model;

/**
 * A user of the app, as others see it: username and email
 */
public class User {

    private String username;
    private String email;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
