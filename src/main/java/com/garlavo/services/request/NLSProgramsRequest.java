/*
 * Requests several programs at once from "/programs", returns false from isUsePost, and leaves
 * decoding to the parent through NLSProgramsResponse.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSProgramsResponse;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSProgramsRequest extends NLSContentRequest<NLSProgramsResponse>
{
   private String ids;

   public NLSProgramsRequest(String[] programIds)
   {
      // The id array is collapsed into one string at construction by
      // NLSUtil.getStringSeparateByComma, so later changes to the array do not reach the request.
      this.ids = NLSUtil.getStringSeparateByComma(programIds);
   }

   public String getCode()
   {
      return "70034";
   }

   public Map<String, String> getDefaultParams()
   {
      HashMap<String, String> params = new HashMap<>();
      // Always put, whatever the joined string holds, including null.
      params.put("ids", this.ids);
      return params;
   }

   public String getMethodName()
   {
      return "/programs";
   }

   public Class<NLSProgramsResponse> getResponseClass()
   {
      return NLSProgramsResponse.class;
   }

   public boolean isUsePost()
   {
      return false;
   }

   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("NLSProgramsRequest{ids=\'");
      builder.append(this.ids);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
