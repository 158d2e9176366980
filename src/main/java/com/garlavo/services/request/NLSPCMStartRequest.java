/*
 * Opens a PCM session by sending a token to "/start", replacing the base class's empty parameters
 * with a single entry.
 */
package com.garlavo.services.request;

import java.util.Collections;
import java.util.Map;

public class NLSPCMStartRequest extends NLSPCMRequest
{
   private String token;

   public NLSPCMStartRequest(String token)
   {
      this.token = token;
   }

   public String getCode()
   {
      return "70030";
   }

   public Map<String, String> getDefaultParams()
   {
      // Collections.singletonMap gives an immutable one-entry map and accepts a null token, so the
      // "token" key is present even when no token was given.
      return Collections.singletonMap("token", this.token);
   }

   public String getMethodName()
   {
      return "/start";
   }

   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("NLSPCMStartRequest{token=\'");
      builder.append(this.token);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
