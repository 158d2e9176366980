/*
 * Builds the parameter set for a game schedule query sent to the "/schedule" method, and leaves
 * parsing to the parent content request through the NLSGameScheduleResponse class it names.
 * Callers fill optional filters through the constructors or setters. getDefaultParams later turns
 * every non-empty string filter and every positive paging value into a query entry. Nothing is
 * checked when a field is set, and the fields are read only when parameters are built, so setters
 * may be called in any order before that.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSGameScheduleResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSGameScheduleRequest extends NLSContentRequest<NLSGameScheduleResponse>
{
   /**
    * The three schedule type values are read only by the two-argument constructor;
    * getDefaultParams never sees the type itself.
    */
   public static final int SCHEDULE_TYPE_DAILY = 0;
   public static final int SCHEDULE_TYPE_MONTHLY = 2;
   public static final int SCHEDULE_TYPE_WEEKLY = 1;
   /**
    * The string filters all start null, which getDefaultParams treats the same as an empty string,
    * so they are left out of the request.
    */
   private String date = null;
   private String day = null;
   private String gameType = null;
   private String gid = null;
   private String lgid = null;
   private String lid = null;
   private String lids = null;
   private String monthly = null;
   private String season = null;
   private String sid = null;
   private String sids = null;
   private String tid = null;
   private String tids = null;
   private String week = null;
   /**
    * Integer.MIN_VALUE marks the paging values as unset; since only values above zero are sent, 0
    * and any negative number also count as unset.
    */
   private int pn = Integer.MIN_VALUE;
   private int ps = Integer.MIN_VALUE;

   public NLSGameScheduleRequest()
   {
   }

   /**
    * Puts the value into date when isDate is true and into day otherwise; every other filter stays
    * null.
    */
   @Deprecated
   public NLSGameScheduleRequest(String value, boolean isDate)
   {
      if(isDate)
      {
         this.date = value;
      }
      else
      {
         this.day = value;
      }
   }

   /**
    * Maps the schedule type onto one field: SCHEDULE_TYPE_DAILY fills day, SCHEDULE_TYPE_WEEKLY
    * fills date (not week), and SCHEDULE_TYPE_MONTHLY fills monthly. Any other type, such as 5,
    * leaves every field null, so the request carries no date filter at all.
    */
   public NLSGameScheduleRequest(String value, int scheduleType)
   {
      if(scheduleType != SCHEDULE_TYPE_DAILY)
      {
         if(scheduleType != SCHEDULE_TYPE_WEEKLY)
         {
            if(scheduleType == SCHEDULE_TYPE_MONTHLY)
            {
               this.monthly = value;
            }
         }
         else
         {
            this.date = value;
         }
      }
      else
      {
         this.day = value;
      }
   }

   public String getCode()
   {
      return "70019";
   }

   public String getDate()
   {
      return this.date;
   }

   public String getDay()
   {
      return this.day;
   }

   /**
    * Builds a fresh map on each call and adds a key only for filters that are non-null and
    * non-empty, so a filter set to "" is dropped just like one never set. Keys match the field
    * names except gameType, which goes out as "gametype".
    */
   public Map<String, String> getDefaultParams()
   {
      HashMap<String, String> params = new HashMap<>();
      if(!TextUtils.isEmpty(this.day))
      {
         params.put("day", this.day);
      }

      if(!TextUtils.isEmpty(this.date))
      {
         params.put("date", this.date);
      }

      if(!TextUtils.isEmpty(this.monthly))
      {
         params.put("monthly", this.monthly);
      }

      if(!TextUtils.isEmpty(this.week))
      {
         params.put("week", this.week);
      }

      if(!TextUtils.isEmpty(this.season))
      {
         params.put("season", this.season);
      }

      if(!TextUtils.isEmpty(this.gid))
      {
         params.put("gid", this.gid);
      }

      if(!TextUtils.isEmpty(this.lgid))
      {
         params.put("lgid", this.lgid);
      }

      if(!TextUtils.isEmpty(this.lids))
      {
         params.put("lids", this.lids);
      }

      if(!TextUtils.isEmpty(this.lid))
      {
         params.put("lid", this.lid);
      }

      if(!TextUtils.isEmpty(this.sids))
      {
         params.put("sids", this.sids);
      }

      if(!TextUtils.isEmpty(this.sid))
      {
         params.put("sid", this.sid);
      }

      if(!TextUtils.isEmpty(this.tids))
      {
         params.put("tids", this.tids);
      }

      if(!TextUtils.isEmpty(this.tid))
      {
         params.put("tid", this.tid);
      }

      if(!TextUtils.isEmpty(this.gameType))
      {
         params.put("gametype", this.gameType);
      }

      // Paging is sent only for positive values: with setPs(20) and setPn(0), the map gains
      // "ps"="20" and no "pn" entry.
      int pageValue = this.ps;
      if(pageValue > 0)
      {
         params.put("ps", String.valueOf(pageValue));
      }

      pageValue = this.pn;
      if(pageValue > 0)
      {
         params.put("pn", String.valueOf(pageValue));
      }

      return params;
   }

   public String getGameType()
   {
      return this.gameType;
   }

   public String getGid()
   {
      return this.gid;
   }

   public String getLgid()
   {
      return this.lgid;
   }

   public String getLid()
   {
      return this.lid;
   }

   public String getLids()
   {
      return this.lids;
   }

   public String getMethodName()
   {
      return "/schedule";
   }

   public String getMonthly()
   {
      return this.monthly;
   }

   public int getPn()
   {
      return this.pn;
   }

   public int getPs()
   {
      return this.ps;
   }

   public Class<NLSGameScheduleResponse> getResponseClass()
   {
      return NLSGameScheduleResponse.class;
   }

   public String getSeason()
   {
      return this.season;
   }

   public String getSid()
   {
      return this.sid;
   }

   public String getSids()
   {
      return this.sids;
   }

   public String getTid()
   {
      return this.tid;
   }

   public String getTids()
   {
      return this.tids;
   }

   public String getWeek()
   {
      return this.week;
   }

   public void setDate(String date)
   {
      this.date = date;
   }

   public void setDay(String day)
   {
      this.day = day;
   }

   public void setGameType(String gameType)
   {
      this.gameType = gameType;
   }

   public void setGid(String gid)
   {
      this.gid = gid;
   }

   public void setLgid(String lgid)
   {
      this.lgid = lgid;
   }

   public void setLid(String lid)
   {
      this.lid = lid;
   }

   public void setLids(String lids)
   {
      this.lids = lids;
   }

   public void setMonthly(String monthly)
   {
      this.monthly = monthly;
   }

   public void setPn(int pn)
   {
      this.pn = pn;
   }

   public void setPs(int ps)
   {
      this.ps = ps;
   }

   public void setSeason(String season)
   {
      this.season = season;
   }

   public void setSid(String sid)
   {
      this.sid = sid;
   }

   public void setSids(String sids)
   {
      this.sids = sids;
   }

   public void setTid(String tid)
   {
      this.tid = tid;
   }

   public void setTids(String tids)
   {
      this.tids = tids;
   }

   public void setWeek(String week)
   {
      this.week = week;
   }

   /**
    * Lists every filter, including unset ones, which StringBuilder prints as the text null. It
    * prints ps and pn as raw ints, so unset paging shows as -2147483648.
    */
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("NLSGameScheduleRequest{day=\'");
      builder.append(this.day);
      builder.append('\'');
      builder.append(", date=\'");
      builder.append(this.date);
      builder.append('\'');
      builder.append(", monthly=\'");
      builder.append(this.monthly);
      builder.append('\'');
      builder.append(", week=\'");
      builder.append(this.week);
      builder.append('\'');
      builder.append(", season=\'");
      builder.append(this.season);
      builder.append('\'');
      builder.append(", gameType=\'");
      builder.append(this.gameType);
      builder.append('\'');
      builder.append(", gid=\'");
      builder.append(this.gid);
      builder.append('\'');
      builder.append(", lgid=\'");
      builder.append(this.lgid);
      builder.append('\'');
      builder.append(", lids=\'");
      builder.append(this.lids);
      builder.append('\'');
      builder.append(", lid=\'");
      builder.append(this.lid);
      builder.append('\'');
      builder.append(", sids=\'");
      builder.append(this.sids);
      builder.append('\'');
      builder.append(", sid=\'");
      builder.append(this.sid);
      builder.append('\'');
      builder.append(", tids=\'");
      builder.append(this.tids);
      builder.append('\'');
      builder.append(", tid=\'");
      builder.append(this.tid);
      builder.append('\'');
      builder.append(", ps=");
      builder.append(this.ps);
      builder.append(", pn=");
      builder.append(this.pn);
      builder.append('}');
      return builder.toString();
   }
}
