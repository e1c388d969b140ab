/*
 * Holds one consultation row from the server's JSON: type, name, appointment date, company and
 * email. Each is read with optString, so a missing key gives an empty string, and values, dates
 * included, stay exactly as the server sent them.
 */
package org.ralvovia.appps;

import org.json.JSONObject;

public class ConsultantModel {
    private String consultation_type, name, appointment_date, company_name, email;

    public ConsultantModel(JSONObject object) {
        consultation_type = object.optString("consultation_type");
        name = object.optString("name");
        appointment_date = object.optString("appointment_date");
        company_name = object.optString("company_name");
        email = object.optString("email");
    }

    public String getConsultation_type() {
        return consultation_type;
    }

    public String getName() {
        return name;
    }

    public String getAppointment_date() {
        return appointment_date;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getEmail() {
        return email;
    }
}
