/*
 * Describes a call to the "/packages" method, optionally filtered by country and currency. It
 * returns false from isUsePost and decodes the reply into NLSPackagesResponse through
 * NLSParseUtil.parseData.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSPackagesResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSPackagesRequest extends NLSAbsRequest<NLSPackagesResponse>
{
   /**
    * Both filters stay null until their setters run.
    */
   private String country;
   private String currency;

   public NLSPackagesRequest()
   {
   }

   /**
    * Passes the flag unchanged to the parent constructor; the no-argument constructor leaves that
    * choice to the parent's own no-argument constructor.
    */
   public NLSPackagesRequest(boolean flag)
   {
      super(flag);
   }

   public String getCode()
   {
      return "70027";
   }

   public String getCountry()
   {
      return this.country;
   }

   public String getCurrency()
   {
      return this.currency;
   }

   /**
    * Each filter is sent only when non-null and non-empty, so a request with only
    * setCurrency("EUR") yields just "currency"="EUR"; with neither set, the map is empty.
    */
   public Map<String, String> getDefaultParams()
   {
      HashMap<String, String> params = new HashMap<>();
      if(!TextUtils.isEmpty(this.country))
      {
         params.put("country", this.country);
      }

      if(!TextUtils.isEmpty(this.currency))
      {
         params.put("currency", this.currency);
      }

      return params;
   }

   public String getMethodName()
   {
      return "/packages";
   }

   public boolean isUsePost()
   {
      return false;
   }

   public NLSPackagesResponse parseResponse(String json) throws ParserException
   {
      return NLSParseUtil.parseData(json, NLSPackagesResponse.class);
   }

   public void setCountry(String country)
   {
      this.country = country;
   }

   public void setCurrency(String currency)
   {
      this.currency = currency;
   }

   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("NLSPackagesRequest{country=\'");
      builder.append(this.country);
      builder.append('\'');
      builder.append(", currency=\'");
      builder.append(this.currency);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
