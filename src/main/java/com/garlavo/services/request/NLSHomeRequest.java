/*
 * Describes a call to the "/home" method, parsed by the parent through NLSHomeResponse, with two
 * optional identifiers that are set through setters and sent only when present.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSHomeResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSHomeRequest extends NLSContentRequest<NLSHomeResponse>
{
   private String dynamicLeadName = null;
   private String playerId = null;

   public String getCode()
   {
      return "70021";
   }

   /**
    * Each value is added only when non-null and non-empty, under the short keys "playerid" and
    * "dlname" rather than the field names; with neither set, the map is empty.
    */
   public Map<String, String> getDefaultParams()
   {
      HashMap<String, String> params = new HashMap<>();
      if(!TextUtils.isEmpty(this.playerId))
      {
         params.put("playerid", this.playerId);
      }

      if(!TextUtils.isEmpty(this.dynamicLeadName))
      {
         params.put("dlname", this.dynamicLeadName);
      }

      return params;
   }

   public String getMethodName()
   {
      return "/home";
   }

   public Class<NLSHomeResponse> getResponseClass()
   {
      return NLSHomeResponse.class;
   }

   public void setDynamicLeadName(String dynamicLeadName)
   {
      this.dynamicLeadName = dynamicLeadName;
   }

   public void setPlayerId(String playerId)
   {
      this.playerId = playerId;
   }

   /**
    * Labels the lead name as dlname, matching its query key rather than the field name.
    */
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("NLSHomeRequest{playerId=\'");
      builder.append(this.playerId);
      builder.append('\'');
      builder.append(", dlname=\'");
      builder.append(this.dynamicLeadName);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
