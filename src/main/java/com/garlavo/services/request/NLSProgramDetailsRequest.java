/*
 * Looks up one program on "/program" by id and decodes the reply in two steps: a general parse
 * into NLSProgramDetailsResponse, then a second pass of the same JSON through the response's
 * parseDetail.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSProgramDetailsRequest extends NLSAbsRequest<NLSProgramDetailsResponse>
{
   /**
    * False by default, so categories are not requested unless setCategories(true) is called.
    */
   private boolean categories;
   private String id;

   public NLSProgramDetailsRequest(String id)
   {
      this.id = id;
   }

   public String getCode()
   {
      return "70033";
   }

   public Map<String, String> getDefaultParams()
   {
      HashMap<String, String> params = new HashMap<>();
      // The id is added without a check, even when null. The categories flag is sent only as
      // "true"; a false flag leaves the key out rather than sending "false".
      params.put("id", this.id);
      if(this.isCategories())
      {
         params.put("categories", "true");
      }

      return params;
   }

   public String getId()
   {
      return this.id;
   }

   public String getMethodName()
   {
      return "/program";
   }

   public boolean isCategories()
   {
      return this.categories;
   }

   public boolean isUsePost()
   {
      return false;
   }

   public NLSProgramDetailsResponse parseResponse(String json) throws ParserException
   {
      NLSProgramDetailsResponse response = NLSParseUtil.parseData(json, NLSProgramDetailsResponse.class);
      // parseDetail receives the original raw body, so it runs over the same text the first parse
      // used.
      response.parseDetail(json);
      return response;
   }

   public void setCategories(boolean categories)
   {
      this.categories = categories;
   }

   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("NLSProgramDetailsRequest{id=\'");
      builder.append(this.id);
      builder.append('\'');
      builder.append(", categories=");
      builder.append(this.categories);
      builder.append('}');
      return builder.toString();
   }
}
