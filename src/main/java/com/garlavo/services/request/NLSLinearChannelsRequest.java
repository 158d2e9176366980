/*
 * Fetches the channel list from "/channels" in two passes over the same JSON body: first the
 * response envelope, then the channel list itself, unless the envelope reports a geo failure.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.response.NLSLinearChannelsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

public class NLSLinearChannelsRequest extends NLSContentRequest<NLSLinearChannelsResponse>
{
   public String getCode()
   {
      return "70023";
   }

   public Map<String, String> getDefaultParams()
   {
      // Returns null rather than an empty map, so this request carries no parameters of its own.
      return null;
   }

   public String getMethodName()
   {
      return "/channels";
   }

   public Class<NLSLinearChannelsResponse> getResponseClass()
   {
      return NLSLinearChannelsResponse.class;
   }

   public NLSLinearChannelsResponse parseResponse(String json) throws ParserException
   {
      NLSLinearChannelsResponse response = NLSParseUtil.parseData(json, NLSLinearChannelsResponse.class);
      if(!response.isFailedGeo())
      {
         // Parses the same raw body again, this time as a list of NLSChannel, with a parser built
         // from NLSRequest.newParserConfig(); on a geo failure the channels are never set.
         response.setChannels(new Parser(NLSRequest.newParserConfig()).parseJsonList(json, NLSChannel.class));
      }

      return response;
   }
}
