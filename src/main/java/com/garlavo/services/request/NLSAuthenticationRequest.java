/*
 * Authentication request on the app base that posts to the secure authenticate method with either
 * a token or a username and password, plus optional purchase data such as pay type, receipt, store
 * signature and renewal type. Three constructors pick the credential style, and setters add
 * purchase fields afterwards. getDefaultParams builds a new map on every call from whatever is set
 * at that moment, and it always asks for an access token. The reply is parsed into an
 * authentication response.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSAuthenticationResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSAuthenticationRequest extends NLSAbsAppRequest<NLSAuthenticationResponse> {

    private String token;
    private String username;
    private String password;
    /**
     * Pay and renew types are enums from the purchase request; their getValue strings are what
     * gets sent.
     */
    private NLSPurchaseRequest.PayType payType;
    private String receipt;
    private String googlePlaySignature;
    private String amazonUid;
    private NLSPurchaseRequest.RenewType googlePlayAutoRenew;
    /**
     * Both flags default to false and are sent only when true.
     */
    private boolean anonymousIapLink = false;
    private boolean containsPurchasedSkus = false;

    /**
     * Username and password login; token stays null, so each credential is sent when it is
     * non-empty.
     */
    public NLSAuthenticationRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Token login; a non-empty token wins over any username and password.
     */
    public NLSAuthenticationRequest(String token) {
        this.token = token;
    }

    /**
     * Purchase-based authentication with no credentials; receipt and signature are added through
     * setters.
     */
    public NLSAuthenticationRequest(NLSPurchaseRequest.PayType payType) {
        this.payType = payType;
    }

    public NLSAuthenticationRequest() {
    }

    public void setPaytype(NLSPurchaseRequest.PayType payType) {
        this.payType = payType;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setGoogleplaysignature(String googlePlaySignature) {
        this.googlePlaySignature = googlePlaySignature;
    }

    public void setGoogleplayautorenew(NLSPurchaseRequest.RenewType googlePlayAutoRenew) {
        this.googlePlayAutoRenew = googlePlayAutoRenew;
    }

    public void setAnonymousiaplink(boolean anonymousIapLink) {
        this.anonymousIapLink = anonymousIapLink;
    }

    public void setContainsPurchasedSkus(boolean containsPurchasedSkus) {
        this.containsPurchasedSkus = containsPurchasedSkus;
    }

    @Override
    public String getMethodName() {
        return "/secure/authenticate";
    }

    @Override
    public String getCode() {
        return "70004";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Token and username/password are exclusive: with token "abc" and a username also set,
        // only token=abc is sent; an empty token falls back to whichever of username and password
        // is non-empty.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        } else {
            if (!TextUtils.isEmpty(username)) {
                params.put("username", username);
            }
            if (!TextUtils.isEmpty(password)) {
                params.put("password", password);
            }
        }
        if (payType != null) {
            params.put("paytype", payType.getValue());
        }
        if (!TextUtils.isEmpty(receipt)) {
            params.put("receipt", receipt);
        }
        if (!TextUtils.isEmpty(googlePlaySignature)) {
            params.put("googleplaysignature", googlePlaySignature);
        }
        if (!TextUtils.isEmpty(amazonUid)) {
            params.put("amazonuid", amazonUid);
        }
        // DEFAULT is treated like null and left out, so only an explicit renew choice is sent.
        if (googlePlayAutoRenew != null && googlePlayAutoRenew != NLSPurchaseRequest.RenewType.DEFAULT) {
            params.put("googleplayautorenew", googlePlayAutoRenew.getValue());
        }
        if (anonymousIapLink) {
            params.put("anonymousiaplink", "true");
        }
        if (containsPurchasedSkus) {
            // The flag is sent under the key skus, not its field name.
            params.put("skus", "true");
        }
        //强制将accesstoken置为true
        params.put("accesstoken", "true");
        // Added even when nothing else is set, so a no-argument request still carries this one
        // parameter.
        return params;
    }

    /**
     * The Amazon user ID has no constructor; set it before the parameters are built.
     */
    public String getAmazonuid() {
        return amazonUid;
    }

    public void setAmazonuid(String amazonUid) {
        this.amazonUid = amazonUid;
    }

    @Override
    public NLSAuthenticationResponse parseResponse(String json) throws ParserException {
        return NLSParseUtil.parseData(json, NLSAuthenticationResponse.class);
    }

    public NLSPurchaseRequest.PayType getPaytype() {
        return payType;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getGoogleplaysignature() {
        return googlePlaySignature;
    }

    public NLSPurchaseRequest.RenewType getGoogleplayautorenew() {
        return googlePlayAutoRenew;
    }

    public boolean isAnonymousiaplink() {
        return anonymousIapLink;
    }

    public boolean isContainsPurchasedSkus() {
        return containsPurchasedSkus;
    }

    @Override
    public String toString() {
        return "NLSAuthenticationRequest{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", token='" + token + '\'' +
                ", paytype=" + payType +
                ", receipt='" + receipt + '\'' +
                ", googleplaysignature='" + googlePlaySignature + '\'' +
                ", amazonuid='" + amazonUid + '\'' +
                ", googleplayautorenew=" + googlePlayAutoRenew +
                ", anonymousiaplink=" + anonymousIapLink +
                ", skus=" + containsPurchasedSkus +
                '}';
    }
}
