/*
 * Fetches the account profile from "/account/profile" with no parameters, returns false from
 * isUsePost, and decodes the body into NLSMyProfileResponse through NLSParseUtil.parseData.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSMyProfileResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Collections;
import java.util.Map;

public class NLSMyProfileRequest extends NLSAbsRequest<NLSMyProfileResponse>
{
   public String getCode()
   {
      return "70026";
   }

   public Map<String, String> getDefaultParams()
   {
      // Returns the shared immutable empty map, so callers must not add entries to it.
      return Collections.emptyMap();
   }

   public String getMethodName()
   {
      return "/account/profile";
   }

   public boolean isUsePost()
   {
      return false;
   }

   public NLSMyProfileResponse parseResponse(String json) throws ParserException
   {
      return NLSParseUtil.parseData(json, NLSMyProfileResponse.class);
   }
}
