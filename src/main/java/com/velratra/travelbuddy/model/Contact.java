package com.velratra.travelbuddy.model;

/**
 * A contact of a user: name, email, phone, and whether the user ticked it (Selected)
 */
public class Contact {

    private String username;
    private String name;
    private String email;
    private String phone;
    private int selected;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @return
     *          1 when the contact is ticked, 0 when not
     */
    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
