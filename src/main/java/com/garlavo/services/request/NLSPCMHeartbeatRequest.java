/*
 * Sends a pulse for one PCM session. Parameters, service type and parsing come from NLSPCMRequest;
 * this class supplies only the code and a path that carries the id.
 */
package com.garlavo.services.request;

public class NLSPCMHeartbeatRequest extends NLSPCMRequest
{
   private String pid;

   public NLSPCMHeartbeatRequest(String pid)
   {
      this.pid = pid;
   }

   public String getCode()
   {
      return "70029";
   }

   /**
    * The id is appended as it is, so a null id produces "/pulse/null".
    */
   public String getMethodName()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("/pulse/");
      builder.append(this.pid);
      return builder.toString();
   }

   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("NLSPCMHeartbeatRequest{pid=\'");
      builder.append(this.pid);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
