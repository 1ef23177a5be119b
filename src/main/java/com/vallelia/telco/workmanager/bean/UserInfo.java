/*
 * Holds one user's identifiers and messaging token for the realtime database; toMap supplies the
 * values that the activity writes.
 */
package com.vallelia.telco.workmanager.bean;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class UserInfo {

    public String userID = "";
    public String token = "";
    public String position = "";
    public String personnelNumber = "";
    public String eccNumber = "";
    public int starCount = 0;
    public Map<String, Boolean> stars = new HashMap<>();

    public UserInfo() {
    }

    public UserInfo(String userid, String token, String personnelNumber, String eccNumber) {
        this.userID = userid;
        this.token = token;
        this.personnelNumber = personnelNumber;
        this.eccNumber = eccNumber;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("userid", userID);
        result.put("token", token);
        result.put("personnel_number", personnelNumber);
        result.put("ecc_number",eccNumber);
        return result;
    }

}
