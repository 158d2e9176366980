/*
 * Holds a user's profile, built on NLSAbsCodeResponse: locales, contact-address fields, attributes
 * and a string map of user values. Success is judged from the result code, and only "noaccess"
 * counts as failure. The result message is looked up through NLSUtil under the "myprofile" key.
 * The class is Serializable, with its serialVersionUID fixed.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.services.bean.NLSProfileAttribute;
import com.garlavo.services.bean.NLSProfileLocale;
import com.garlavo.services.util.NLSUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * get the profile information for a user
 */
public class NLSMyProfileResponse extends NLSAbsCodeResponse implements Serializable {

    private static final long serialVersionUID = 4019005770435446698L;

    private List<NLSProfileLocale> locales;
    /**
     * The password and every address field carry the same contactAddress path in their AutoFill
     * annotation.
     */
    @AutoFill(path = "contactAddress")
    private String password;
    @AutoFill(path = "contactAddress")
    private String address1;
    @AutoFill(path = "contactAddress")
    private String address2;
    @AutoFill(path = "contactAddress")
    private String city;
    @AutoFill(path = "contactAddress")
    private String state;
    @AutoFill(path = "contactAddress")
    private String zip;
    @AutoFill(path = "contactAddress")
    private String country;
    private List<NLSProfileAttribute> attributes;
    /**
     * Declared as HashMap rather than Map; toString leaves it out.
     */
    private HashMap<String, String> user;

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public List<NLSProfileAttribute> getAttributes() {
        return attributes;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public List<NLSProfileLocale> getLocales() {
        return locales;
    }

    public String getPassword() {
        return password;
    }

    public String getState() {
        return state;
    }

    public HashMap<String, String> getUser() {
        return user;
    }

    public String getZip() {
        return zip;
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("myprofile", getCode());
    }

    /**
     * <p/>
     * if the code is "noaccess", this interface can't be success.
     *
     * @return success return true otherwise returns false.
     */
    @Override
    public boolean isSuccess() {
        // TextUtils.equals is null-tolerant, so a null code, or any code other than exactly
        // "noaccess", counts as success.
        return !TextUtils.equals("noaccess", getCode());
    }

    @Override
    public String toString() {
        return "NLSMyProfileResponse{" +
                "locales=" + locales +
                ", password='" + (password == null ? null : "****") + '\'' +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", country='" + country + '\'' +
                ", attributes=" + attributes +
                '}';
    }
}
