/*
 * Holds location details for an IP: the address, a coordinate string, country code and name,
 * state, city and postal code. It can be built empty, leaving every field null, or filled at once
 * by the seven-argument constructor. No setters exist, so the values cannot change after
 * construction from within this class.
 */
package com.garlavo.services.bean;

public class NLSFailedgeoInfo extends NLSBaseBean
{
    private static final long serialVersionUID = -4700356012984378420L;

    private String ip;
    private String geoCoord;
    private String country;
    private String countryName;
    private String state;
    private String city;
    private String postalCode;

    /**
     * Leaves every field null.
     */
    public NLSFailedgeoInfo()
    {
    }

    public String getCity()
    {
        return city;
    }

    public String getCountry()
    {
        return country;
    }

    public String getCountryName()
    {
        return countryName;
    }

    public String getGeoCoord()
    {
        return geoCoord;
    }

    public String getIp()
    {
        return ip;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public String getState()
    {
        return state;
    }

    @Override
    public String toString()
    {
        return "NLSFailedgeoInfo{" +
                "ip='" + ip + '\'' +
                ", geoCoord='" + geoCoord + '\'' +
                ", country='" + country + '\'' +
                ", countryName='" + countryName + '\'' +
                ", state='" + state + '\'' +
                ", city='" + city + '\'' +
                ", postalCode='" + postalCode + '\'' +
                '}';
    }

    /**
     * Arguments are stored as given, in the same order as the fields, with no checks; nulls are
     * kept.
     */
    public NLSFailedgeoInfo(String ip, String geoCoord, String country, String countryName, String state, String city, String postalCode)
    {
        this.ip = ip;
        this.geoCoord = geoCoord;
        this.country = country;
        this.countryName = countryName;
        this.state = state;
        this.city = city;
        this.postalCode = postalCode;
    }
}
