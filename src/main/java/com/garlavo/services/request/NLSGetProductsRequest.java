/*
 * Describes a call to the "/packages" method that can narrow the result to one program, and
 * decodes the reply into NLSGetProductsResponse through NLSParseUtil.parseData.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSGetProductsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSGetProductsRequest extends NLSAbsRequest<NLSGetProductsResponse>
{
   /**
    * Stays null until setProgramId is called.
    */
   private String programId;

   public String getCode()
   {
      return "70020";
   }

   /**
    * The programId key is added only when the id is non-null and non-empty; otherwise an empty map
    * is returned and no program filter is sent.
    */
   public Map<String, String> getDefaultParams()
   {
      HashMap<String, String> params = new HashMap<>();
      if(!TextUtils.isEmpty(this.programId))
      {
         params.put("programId", this.programId);
      }

      return params;
   }

   public String getMethodName()
   {
      return "/packages";
   }

   public String getProgramId()
   {
      return this.programId;
   }

   public boolean isUsePost()
   {
      return false;
   }

   public NLSGetProductsResponse parseResponse(String json) throws ParserException
   {
      return NLSParseUtil.parseData(json, NLSGetProductsResponse.class);
   }

   public void setProgramId(String programId)
   {
      this.programId = programId;
   }

   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("NLSGetProductsRequest{programId=\'");
      builder.append(this.programId);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
