/*
 * Fetches the account's video orders from "/account/videos" with no parameters, returns false from
 * isUsePost, and wraps the reply before handing it to NLSParseUtil.parseData.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSPayPerViewOrdersResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Collections;
import java.util.Map;

public class NLSPayPerViewOrdersRequest extends NLSAbsRequest<NLSPayPerViewOrdersResponse>
{
   private static final long serialVersionUID = -9052759104738579970L;

   // Wraps the raw orders payload in an object under the "orders" key so it can be parsed.
   private String formatOrders(String orders)
   {
      StringBuilder builder = new StringBuilder();
      builder.append("{orders:");
      builder.append(orders);
      builder.append("}");
      return builder.toString();
   }

   public String getCode()
   {
      return "70028";
   }

   public Map<String, String> getDefaultParams()
   {
      return Collections.emptyMap();
   }

   public String getMethodName()
   {
      return "/account/videos";
   }

   public boolean isUsePost()
   {
      return false;
   }

   /**
    * The raw body is wrapped first, so a reply of [] is parsed as {orders:[]}, making the whole
    * body the value of the orders key.
    */
   public NLSPayPerViewOrdersResponse parseResponse(String json) throws ParserException
   {
      return NLSParseUtil.parseData(this.formatOrders(json), NLSPayPerViewOrdersResponse.class);
   }
}
