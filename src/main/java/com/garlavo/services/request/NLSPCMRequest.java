/*
 * Shared base for the PCM requests: it fixes their service type, sends no parameters by default
 * and parses replies into NLSPCMResponse, leaving the code and method name to subclasses.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSPCMResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Collections;
import java.util.Map;

public abstract class NLSPCMRequest extends NLSAbsRequest<NLSPCMResponse>
{
   public Map<String, String> getDefaultParams()
   {
      return Collections.emptyMap();
   }

   public int getServiceType()
   {
      return 3;
   }

   public NLSPCMResponse parseResponse(String json) throws ParserException
   {
      return NLSParseUtil.parseData(json, NLSPCMResponse.class);
   }
}
