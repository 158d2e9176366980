/*
 * Sends a locale change to "/prefupdate/localeupdate" and turns the reply's refresh flag into a
 * success or failure code on the parsed NLSLanguageChangeResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSLanguageChangeResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSLanguageChangeRequest extends NLSAbsRequest<NLSLanguageChangeResponse>
{
   private String locale;

   public NLSLanguageChangeRequest(String locale)
   {
      this.locale = locale;
   }

   public String getCode()
   {
      return "70022";
   }

   public Map<String, String> getDefaultParams()
   {
      HashMap<String, String> params = new HashMap<>();
      // The locale is put in without a check, so a null locale still yields a "locale" entry
      // holding null.
      params.put("locale", this.locale);
      return params;
   }

   public String getMethodName()
   {
      return "/prefupdate/localeupdate";
   }

   public NLSLanguageChangeResponse parseResponse(String json) throws ParserException
   {
      NLSLanguageChangeResponse response = NLSParseUtil.parseData(json, NLSLanguageChangeResponse.class);
      // The code starts as "updatefailed" and switches to "updatesuccess" only when the data has a
      // "refresh" entry that Boolean.parseBoolean reads as true. For example, "TRUE" succeeds,
      // while "yes" or a missing key stays failed.
      response.setCode("updatefailed");
      if(response.getData().containsKey("refresh") && Boolean.parseBoolean(response.getData("refresh")))
      {
         response.setCode("updatesuccess");
      }

      return response;
   }

   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("NLSLanguageChangeRequest{locale=\'");
      builder.append(this.locale);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
