/*
 * Requests popular programs from "/popular", optionally capped by a count, and has the parent
 * decode the reply as NLSCategoryProgramsResponse.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSMostPopularRequest extends NLSContentRequest<NLSCategoryProgramsResponse>
{
   private static final long serialVersionUID = -5364280042474549773L;
   /**
    * -1 means no cap is requested; the no-argument constructor keeps this value.
    */
   private int count = -1;

   public NLSMostPopularRequest()
   {
   }

   public NLSMostPopularRequest(int count)
   {
      this.count = count;
   }

   public String getCode()
   {
      return "70025";
   }

   public Map<String, String> getDefaultParams()
   {
      HashMap<String, String> params = new HashMap<>();
      // Only a positive count is sent: new NLSMostPopularRequest(10) yields "count"="10", while 0
      // or the default -1 leaves the map empty.
      int count = this.count;
      if(count > 0)
      {
         params.put("count", String.valueOf(count));
      }

      return params;
   }

   public String getMethodName()
   {
      return "/popular";
   }

   public Class<NLSCategoryProgramsResponse> getResponseClass()
   {
      return NLSCategoryProgramsResponse.class;
   }
}
