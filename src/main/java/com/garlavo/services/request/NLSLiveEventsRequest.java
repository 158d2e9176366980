/*
 * Describes a call with no parameters to the "/events" method, whose reply the parent content
 * request decodes into NLSLiveEventsResponse.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSLiveEventsResponse;

import java.util.Map;

public class NLSLiveEventsRequest extends NLSContentRequest<NLSLiveEventsResponse>
{
   public String getCode()
   {
      return "70024";
   }

   /**
    * Null here stands for no parameters rather than an empty map.
    */
   public Map<String, String> getDefaultParams()
   {
      return null;
   }

   public String getMethodName()
   {
      return "/events";
   }

   public Class<NLSLiveEventsResponse> getResponseClass()
   {
      return NLSLiveEventsResponse.class;
   }
}
