/*
 * Collects the values of a user registration form for the "/register" method and turns them into a
 * flat map of string parameters. Subclasses fix the response type T and inherit every field.
 * Callers fill the fields through the setters, and getDefaultParams then reads them. Every field
 * starts unset (null strings, -1 numbers, a false flag), and only fields holding usable values
 * become parameters, while format=json is always added. The getters and setters do no checking of
 * their own, and toString gives a log view with sensitive values masked.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：创建用户相关请求的抽象类
 */

abstract class AbsRegisterRequest<T extends NLSResponse> extends NLSAbsRequest<T> {
    /**
     * String fields stay null until set. getDefaultParams treats null and the empty string alike
     * and leaves the key out, so setting either one clears a value from the request.
     */
    private String username;
    private String email;
    private String password;
    private String firstname;
    private String lastname;
    private String locale;
    /**
     * -1 marks the birth year as unset. Any value of 0 or below is left out of the parameters, not
     * just -1.
     */
    private int dobyear = -1;
    /**
     * Also -1 when unset. Only 1 to 12 is sent, so a zero-based month such as 0 is dropped.
     */
    private int dobmonth = -1;
    /**
     * Day of month, -1 when unset. Only 1 to 31 is sent, and that range is checked on its own,
     * without regard to dobmonth or dobyear.
     */
    private int dobdate = -1;
    private String referrer;
    private String billingAddress1;
    private String billingAddress2;
    private String billingCity;
    private String billingState;
    private String billingZip;
    private String billingCountry;
    private String contactAddress1;
    private String contactAddress2;
    private String contactCity;
    private String contactState;
    private String contactZip;
    private String contactCountry;
    private String phone;
    private String cardNumber;
    /**
     * Card expiry month, -1 when unset. It is sent only for 1 to 12, under the key cardexpmonth.
     */
    private int cardExpMonth = -1;
    /**
     * Card expiry year, -1 when unset. Any positive value is sent as written, whether it has two
     * digits or four.
     */
    private int cardExpYear = -1;
    private String cardHolder;
    private String cardType;
    private String cardSc;
    private String optInNews;
    private String optInInfo;
    /**
     * Unlike the other fields this is a flag, not a value: true adds accesstoken=true, and false
     * adds nothing.
     */
    private boolean accessToken;

    /**
     * A fixed method path shared by every subclass unless one overrides it.
     */
    @Override
    public String getMethodName() {
        return "/register";
    }

    /**
     * Always null here, and subclasses inherit that unless they override it.
     */
    @Override
    public String getCode() {
        return null;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // A new map is built on every call. It reflects the setters called so far, and changes a
        // caller makes to it do not reach the fields.
        Map<String, String> params = new HashMap<>();

        // TextUtils.isEmpty is true for null or length 0, so both skip the key. A whitespace-only
        // value such as " " is not empty and is sent as given. The same rule applies to every
        // string field below.
        if(!TextUtils.isEmpty(this.username)) {
            params.put("username", this.username);
        }

        if(!TextUtils.isEmpty(this.email)){
            params.put("email", this.email);
        }

        if(!TextUtils.isEmpty(this.password)) {
            params.put("password", this.password);
        }

        if(!TextUtils.isEmpty(this.firstname)) {
            params.put("firstname", this.firstname);
        }

        if(!TextUtils.isEmpty(this.lastname)) {
            params.put("lastname", this.lastname);
        }

        if(!TextUtils.isEmpty(this.locale)) {
            params.put("locale", this.locale);
        }

        // Only a positive year is needed: the default -1 and 0 are skipped, and 1990 is sent as
        // "1990".
        if(this.dobyear > 0) {
            params.put("dobyear", String.valueOf(this.dobyear));
        }

        // Worked cases: -1, 0 and 13 are skipped, and 7 is sent as "7" with no leading zero.
        if(this.dobmonth > 0 && this.dobmonth <= 12) {
            params.put("dobmonth", String.valueOf(this.dobmonth));
        }

        if(this.dobdate > 0 && this.dobdate <= 31) {
            params.put("dobdate", String.valueOf(this.dobdate));
        }

        if(!TextUtils.isEmpty(this.referrer)) {
            params.put("referrer", this.referrer);
        }

        // Billing and contact keys use underscores (billing_address1) while the Java fields are
        // camelCase. The key text is what goes into the request, so changing it changes what is
        // sent.
        if(!TextUtils.isEmpty(this.billingAddress1)) {
            params.put("billing_address1", this.billingAddress1);
        }

        if(!TextUtils.isEmpty(this.billingAddress2)) {
            params.put("billing_address2", this.billingAddress2);
        }

        if(!TextUtils.isEmpty(this.billingCity)) {
            params.put("billing_city", this.billingCity);
        }

        if(!TextUtils.isEmpty(this.billingState)) {
            params.put("billing_state", this.billingState);
        }

        if(!TextUtils.isEmpty(this.billingZip)) {
            params.put("billing_zip", this.billingZip);
        }

        if(!TextUtils.isEmpty(this.billingCountry)) {
            params.put("billing_country", this.billingCountry);
        }

        if(!TextUtils.isEmpty(this.contactAddress1)) {
            params.put("contact_address1", this.contactAddress1);
        }

        if(!TextUtils.isEmpty(this.contactAddress2)) {
            params.put("contact_address2", this.contactAddress2);
        }

        if(!TextUtils.isEmpty(this.contactCity)) {
            params.put("contact_city", this.contactCity);
        }

        if(!TextUtils.isEmpty(this.contactState)) {
            params.put("contact_state", this.contactState);
        }

        if(!TextUtils.isEmpty(this.contactZip)) {
            params.put("contact_zip", this.contactZip);
        }

        if(!TextUtils.isEmpty(this.contactCountry)) {
            params.put("contact_country", this.contactCountry);
        }

        if(!TextUtils.isEmpty(this.phone)) {
            params.put("phone", this.phone);
        }

        // Card keys are joined in lowercase with no underscore: cardNumber is sent as cardnumber
        // and cardSc as cardsc.
        if(!TextUtils.isEmpty(this.cardNumber)) {
            params.put("cardnumber", this.cardNumber);
        }

        // The expiry year and month are checked separately, so a valid month can be sent without a
        // year, and the other way round.
        if(this.cardExpYear > 0) {
            params.put("cardexpyear", String.valueOf(this.cardExpYear));
        }

        if(this.cardExpMonth > 0 && this.cardExpMonth <= 12) {
            params.put("cardexpmonth", String.valueOf(this.cardExpMonth));
        }

        if(!TextUtils.isEmpty(this.cardHolder)) {
            params.put("cardholder", this.cardHolder);
        }

        if(!TextUtils.isEmpty(this.cardType)) {
            params.put("cardtype", this.cardType);
        }

        if(!TextUtils.isEmpty(this.cardSc)) {
            params.put("cardsc", this.cardSc);
        }

        // Opt-in values are strings passed through as given; nothing here converts them to a
        // boolean form.
        if(!TextUtils.isEmpty(this.optInNews)) {
            params.put("optinnews", this.optInNews);
        }

        if(!TextUtils.isEmpty(this.optInInfo)) {
            params.put("optininfo", this.optInInfo);
        }

        // String.valueOf on a true boolean gives "true", the only value this key can carry.
        if(this.accessToken) {
            params.put("accesstoken", String.valueOf(this.accessToken));
        }

        // Added after all the checks and never conditional, so even a request with no fields set
        // yields a one-entry map.
        params.put("format", "json");

        return params;
    }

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public int getDobyear() {
        return dobyear;
    }

    /**
     * Setters store any value without range checks. An out-of-range number such as 0 stays
     * readable through the getter but is dropped by getDefaultParams.
     */
    public void setDobyear(int dobyear) {
        this.dobyear = dobyear;
    }

    public int getDobmonth() {
        return dobmonth;
    }

    public void setDobmonth(int dobmonth) {
        this.dobmonth = dobmonth;
    }

    public int getDobdate() {
        return dobdate;
    }

    public void setDobdate(int dobdate) {
        this.dobdate = dobdate;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getBillingAddress1() {
        return billingAddress1;
    }

    public void setBillingAddress1(String billingAddress1) {
        this.billingAddress1 = billingAddress1;
    }

    public String getBillingAddress2() {
        return billingAddress2;
    }

    public void setBillingAddress2(String billingAddress2) {
        this.billingAddress2 = billingAddress2;
    }

    public String getBillingCity() {
        return billingCity;
    }

    public void setBillingCity(String billingCity) {
        this.billingCity = billingCity;
    }

    public String getBillingState() {
        return billingState;
    }

    public void setBillingState(String billingState) {
        this.billingState = billingState;
    }

    public String getBillingZip() {
        return billingZip;
    }

    public void setBillingZip(String billingZip) {
        this.billingZip = billingZip;
    }

    public String getBillingCountry() {
        return billingCountry;
    }

    public void setBillingCountry(String billingCountry) {
        this.billingCountry = billingCountry;
    }

    public String getContactAddress1() {
        return contactAddress1;
    }

    public void setContactAddress1(String contactAddress1) {
        this.contactAddress1 = contactAddress1;
    }

    public String getContactAddress2() {
        return contactAddress2;
    }

    public void setContactAddress2(String contactAddress2) {
        this.contactAddress2 = contactAddress2;
    }

    public String getContactCity() {
        return contactCity;
    }

    public void setContactCity(String contactCity) {
        this.contactCity = contactCity;
    }

    public String getContactState() {
        return contactState;
    }

    public void setContactState(String contactState) {
        this.contactState = contactState;
    }

    public String getContactZip() {
        return contactZip;
    }

    public void setContactZip(String contactZip) {
        this.contactZip = contactZip;
    }

    public String getContactCountry() {
        return contactCountry;
    }

    public void setContactCountry(String contactCountry) {
        this.contactCountry = contactCountry;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Accessor names for the card, opt-in and access-token fields are all lowercase after get/set,
     * matching the parameter keys rather than the camelCase field names.
     */
    public String getCardnumber() {
        return cardNumber;
    }

    public void setCardnumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getCardexpmonth() {
        return cardExpMonth;
    }

    public void setCardexpmonth(int cardExpMonth) {
        this.cardExpMonth = cardExpMonth;
    }

    public int getCardexpyear() {
        return cardExpYear;
    }

    public void setCardexpyear(int cardExpYear) {
        this.cardExpYear = cardExpYear;
    }

    public String getCardholder() {
        return cardHolder;
    }

    public void setCardholder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getCardtype() {
        return cardType;
    }

    public void setCardtype(String cardType) {
        this.cardType = cardType;
    }

    public String getCardsc() {
        return cardSc;
    }

    public void setCardsc(String cardSc) {
        this.cardSc = cardSc;
    }

    public String getOptinnews() {
        return optInNews;
    }

    public void setOptinnews(String optInNews) {
        this.optInNews = optInNews;
    }

    public String getOptininfo() {
        return optInInfo;
    }

    public void setOptininfo(String optInInfo) {
        this.optInInfo = optInInfo;
    }

    /**
     * Returns the flag itself. It is false both by default and when set to false, so the two cases
     * cannot be told apart.
     */
    public boolean isAccesstoken() {
        return accessToken;
    }

    public void setAccesstoken(boolean accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Masking checks only for null, so an empty password, card number or card code also shows as
     * ****. The int fields print -1 while unset.
     */
    @Override
    public String toString() {
        // The label says NLSAbsRegisterRequest even though the class is AbsRegisterRequest. The
        // output prints every field, but the password, card number and card code are masked.
        return "NLSAbsRegisterRequest{" +
                "username='" + username + '\'' +
                ", password='" + (password == null ? null : "****") + '\'' +
                ", email='" + email + '\'' +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", locale='" + locale + '\'' +
                ", dobyear=" + dobyear +
                ", dobmonth=" + dobmonth +
                ", dobdate=" + dobdate +
                ", referrer='" + referrer + '\'' +
                ", billing_address1='" + billingAddress1 + '\'' +
                ", billing_address2='" + billingAddress2 + '\'' +
                ", billing_city='" + billingCity + '\'' +
                ", billing_state='" + billingState + '\'' +
                ", billing_zip='" + billingZip + '\'' +
                ", billing_country='" + billingCountry + '\'' +
                ", contact_address1='" + contactAddress1 + '\'' +
                ", contact_address2='" + contactAddress2 + '\'' +
                ", contact_city='" + contactCity + '\'' +
                ", contact_state='" + contactState + '\'' +
                ", contact_zip='" + contactZip + '\'' +
                ", contact_country='" + contactCountry + '\'' +
                ", phone='" + phone + '\'' +
                ", cardnumber='" + (cardNumber == null ? null : "****") + '\'' +
                ", cardexpmonth=" + cardExpMonth +
                ", cardexpyear=" + cardExpYear +
                ", cardholder='" + cardHolder + '\'' +
                ", cardtype='" + cardType + '\'' +
                ", cardsc='" + (cardSc == null ? null : "****") + '\'' +
                ", optinnews='" + optInNews + '\'' +
                ", optininfo='" + optInInfo + '\'' +
                ", accesstoken='" + accessToken + '\'' +
                '}';
    }
}
