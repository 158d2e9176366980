/*
 * Collects account changes for the "/accountupdate" method and decodes the reply into
 * NLSProfileUpdateResponse through NLSParseUtil.parseData. Callers set only the fields they want
 * to change. getDefaultParams then sends each string field that is non-null and non-empty and each
 * opt-in flag that is non-null, so anything left alone is absent from the request. The getters
 * return exactly what was set, so reading a field back does not show whether it will be sent.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSProfileUpdateResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSProfileUpdateRequest extends NLSAbsRequest<NLSProfileUpdateResponse>
{
   private static final long serialVersionUID = -8121438580912024137L;
   /**
    * All string fields start null and so stay out of the request until set.
    */
   private String address1;
   private String address2;
   private String city;
   private String country;
   private String email;
   private String firstname;
   private String lastname;
   private String locale;
   /**
    * Boxed Booleans give each opt-in three states: null means leave unchanged and is not sent,
    * while TRUE or FALSE is sent as text.
    */
   private Boolean optininfo;
   private Boolean optinnews;
   private String password;
   private String state;
   private String zip;

   /**
    * Sets both opt-in flags to null, which is also their default, so a fresh request changes no
    * opt-in setting.
    */
   public NLSProfileUpdateRequest()
   {
      this.optininfo = null;
      this.optinnews = null;
   }

   /**
    * Returns the same value as the serialVersionUID field, written out again as a literal, so the
    * two must be changed together.
    */
   public static long getSerialVersionUID()
   {
      return -8121438580912024137L;
   }

   public String getAddress1()
   {
      return this.address1;
   }

   public String getAddress2()
   {
      return this.address2;
   }

   public String getCity()
   {
      return this.city;
   }

   public String getCode()
   {
      return "70032";
   }

   public String getCountry()
   {
      return this.country;
   }

   /**
    * Every string field uses the same test, so an empty string is treated like an unset field and
    * can never be sent to blank a value. Keys equal the field names, and the map is rebuilt on
    * each call.
    */
   public Map<String, String> getDefaultParams()
   {
      HashMap<String, String> params = new HashMap<>();
      if(!TextUtils.isEmpty(this.email))
      {
         params.put("email", this.email);
      }

      if(!TextUtils.isEmpty(this.password))
      {
         params.put("password", this.password);
      }

      if(!TextUtils.isEmpty(this.firstname))
      {
         params.put("firstname", this.firstname);
      }

      if(!TextUtils.isEmpty(this.lastname))
      {
         params.put("lastname", this.lastname);
      }

      if(!TextUtils.isEmpty(this.locale))
      {
         params.put("locale", this.locale);
      }

      if(!TextUtils.isEmpty(this.address1))
      {
         params.put("address1", this.address1);
      }

      if(!TextUtils.isEmpty(this.address2))
      {
         params.put("address2", this.address2);
      }

      if(!TextUtils.isEmpty(this.city))
      {
         params.put("city", this.city);
      }

      if(!TextUtils.isEmpty(this.state))
      {
         params.put("state", this.state);
      }

      if(!TextUtils.isEmpty(this.zip))
      {
         params.put("zip", this.zip);
      }

      if(!TextUtils.isEmpty(this.country))
      {
         params.put("country", this.country);
      }

      // The opt-ins are checked only for null, so Boolean.FALSE still produces an entry:
      // setOptinnews(false) adds "optinnews"="false", while a null optininfo adds nothing.
      Boolean optIn = this.optinnews;
      if(optIn != null)
      {
         params.put("optinnews", optIn.toString());
      }

      optIn = this.optininfo;
      if(optIn != null)
      {
         params.put("optininfo", optIn.toString());
      }

      return params;
   }

   public String getEmail()
   {
      return this.email;
   }

   public String getFirstname()
   {
      return this.firstname;
   }

   public String getLastname()
   {
      return this.lastname;
   }

   public String getLocale()
   {
      return this.locale;
   }

   public String getMethodName()
   {
      return "/accountupdate";
   }

   public Boolean getOptininfo()
   {
      return this.optininfo;
   }

   public Boolean getOptinnews()
   {
      return this.optinnews;
   }

   public String getPassword()
   {
      return this.password;
   }

   public String getState()
   {
      return this.state;
   }

   public String getZip()
   {
      return this.zip;
   }

   /**
    * Parses the raw body alone; none of the request's fields affect how the reply is decoded.
    */
   public NLSProfileUpdateResponse parseResponse(String json) throws ParserException
   {
      return NLSParseUtil.parseData(json, NLSProfileUpdateResponse.class);
   }

   public void setAddress1(String address1)
   {
      this.address1 = address1;
   }

   public void setAddress2(String address2)
   {
      this.address2 = address2;
   }

   public void setCity(String city)
   {
      this.city = city;
   }

   public void setCountry(String country)
   {
      this.country = country;
   }

   public void setEmail(String email)
   {
      this.email = email;
   }

   public void setFirstname(String firstname)
   {
      this.firstname = firstname;
   }

   public void setLastname(String lastname)
   {
      this.lastname = lastname;
   }

   public void setLocale(String locale)
   {
      this.locale = locale;
   }

   public void setOptininfo(Boolean optininfo)
   {
      this.optininfo = optininfo;
   }

   public void setOptinnews(Boolean optinnews)
   {
      this.optinnews = optinnews;
   }

   public void setPassword(String password)
   {
      this.password = password;
   }

   public void setState(String state)
   {
      this.state = state;
   }

   public void setZip(String zip)
   {
      this.zip = zip;
   }

   /**
    * Prints every field, with null ones as the text null, and leaves the opt-ins unquoted since
    * they are Booleans.
    */
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("NLSProfileUpdateRequest{email=\'");
      builder.append(this.email);
      builder.append('\'');
      builder.append(", firstname=\'");
      builder.append(this.firstname);
      builder.append('\'');
      builder.append(", lastname=\'");
      builder.append(this.lastname);
      builder.append('\'');
      builder.append(", locale=\'");
      builder.append(this.locale);
      builder.append('\'');
      builder.append(", password=\'");
      builder.append(this.password);
      builder.append('\'');
      builder.append(", address1=\'");
      builder.append(this.address1);
      builder.append('\'');
      builder.append(", address2=\'");
      builder.append(this.address2);
      builder.append('\'');
      builder.append(", city=\'");
      builder.append(this.city);
      builder.append('\'');
      builder.append(", state=\'");
      builder.append(this.state);
      builder.append('\'');
      builder.append(", zip=\'");
      builder.append(this.zip);
      builder.append('\'');
      builder.append(", country=\'");
      builder.append(this.country);
      builder.append('\'');
      builder.append(", optinnews=");
      builder.append(this.optinnews);
      builder.append(", optininfo=");
      builder.append(this.optininfo);
      builder.append('}');
      return builder.toString();
   }
}
