/*
 * Account-update request for billing details: address, phone and card fields are each optional,
 * and getDefaultParams turns the ones that are set into lowercase parameter keys next to a fixed
 * billing=true flag. It posts to the same method path as the PPV credit request and parses the
 * reply into a billing update response. Fields are filled only through setters, and no code in
 * this class checks that a full address or card has been given.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSBillingUpdateResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSBillingUpdateRequest extends NLSAbsRequest<NLSBillingUpdateResponse> {

    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zip;
    private String country;
    private String phone;
    private String cardNumber;
    /**
     * -1 marks an unset expiry; see the range checks in getDefaultParams.
     */
    private int cardExpMonth = -1;
    private int cardExpYear = -1;
    private String cardHolder;
    private String cardType;

    @Override
    public String getMethodName() {
        return "/accountupdate";
    }

    @Override
    public String getCode() {
        return "70005";
    }

    @Override
    public NLSBillingUpdateResponse parseResponse(String json) throws ParserException {
        return NLSParseUtil.parseData(json, NLSBillingUpdateResponse.class);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Always present, even when no other field is set, so a bare request sends only
        // billing=true.
        params.put("billing", "true");
        // Text fields follow one rule: null or empty is skipped, and anything else is sent as
        // given, with no trimming or format checks.
        if (!TextUtils.isEmpty(address1)) {
            params.put("address1", address1);
        }
        if (!TextUtils.isEmpty(address2)) {
            params.put("address2", address2);
        }
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!TextUtils.isEmpty(state)) {
            params.put("state", state);
        }
        if (!TextUtils.isEmpty(zip)) {
            params.put("zip", zip);
        }
        if (!TextUtils.isEmpty(country)) {
            params.put("country", country);
        }
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(cardNumber)) {
            // The card number key is cardnumber; the value is passed through untouched.
            params.put("cardnumber", cardNumber);
        }
        // The year only needs to be positive; no upper bound or digit count is enforced, so 5 and
        // 12345 both pass.
        if (cardExpYear > 0) {
            params.put("cardexpyear", String.valueOf(cardExpYear));
        }
        // The month must be 1 to 12: 0, -1 (unset) and 13 are dropped silently, and a valid year
        // can go out without its month.
        if (cardExpMonth > 0 && cardExpMonth <= 12) {
            params.put("cardexpmonth", String.valueOf(cardExpMonth));
        }
        if (!TextUtils.isEmpty(cardHolder)) {
            params.put("cardholder", cardHolder);
        }
        if (!TextUtils.isEmpty(cardType)) {
            params.put("cardtype", cardType);
        }
        return params;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardnumber() {
        return cardNumber;
    }

    public void setCardnumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Returns the raw stored value, even one the range check would drop, such as 13.
     */
    public int getCardexpmonth() {
        return cardExpMonth;
    }

    public void setCardexpmonth(int cardExpMonth) {
        this.cardExpMonth = cardExpMonth;
    }

    public int getCardexpyear() {
        return cardExpYear;
    }

    /**
     * Any int is accepted here; filtering happens only when the parameters are built.
     */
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

    @Override
    public String toString() {
        return "NLSBillingUpdateRequest{" +
                "address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", country='" + country + '\'' +
                ", phone='" + phone + '\'' +
                ", cardnumber='" + cardNumber + '\'' +
                ", cardexpmonth=" + cardExpMonth +
                ", cardexpyear=" + cardExpYear +
                ", cardholder='" + cardHolder + '\'' +
                ", cardtype='" + cardType + '\'' +
                '}';
    }
}
