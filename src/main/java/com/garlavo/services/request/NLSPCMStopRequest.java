/*
 * Ends one PCM session by naming it through its id in the path, with parameters and parsing
 * inherited from NLSPCMRequest.
 */
package com.garlavo.services.request;

public class NLSPCMStopRequest extends NLSPCMRequest
{
   private String pid;

   public NLSPCMStopRequest(String pid)
   {
      this.pid = pid;
   }

   public String getCode()
   {
      return "70031";
   }

   /**
    * Builds "/stop/" followed by the id; a null id becomes "/stop/null".
    */
   public String getMethodName()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("/stop/");
      builder.append(this.pid);
      return builder.toString();
   }

   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("NLSPCMStopRequest{pid=\'");
      builder.append(this.pid);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
