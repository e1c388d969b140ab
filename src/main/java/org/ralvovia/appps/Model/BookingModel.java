/*
 * Holds one booking row from the server's JSON: user name, clinic, city, date, status and amount.
 * Every field, amount included, is kept as the string optString returns, so a missing key reads as
 * empty and no number is parsed here.
 */
package org.ralvovia.appps.Model;

import org.json.JSONObject;

public class BookingModel {
    private String user_name, clinic_name, city, booking_date, status, amount;

    public BookingModel(JSONObject object) {
        user_name = object.optString("user_name");
        clinic_name = object.optString("clinic_name");
        city = object.optString("city");
        booking_date = object.optString("booking_date");
        status = object.optString("status");
        amount = object.optString("amount");
    }

    public String getUser_name() {
        return user_name;
    }

    public String getClinic_name() {
        return clinic_name;
    }

    public String getCity() {
        return city;
    }

    public String getBooking_date() {
        return booking_date;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }
}
