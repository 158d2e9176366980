/*
 * Holds one program entry read from EPG XML attributes. Setting the start text also parses it into
 * an absolute start instant, and isAiringAt combines that instant with the duration to test
 * whether a given moment falls inside the program.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class ChannelEPGItem
{
    private String titleShort;
    private String startTimeText;
    private int durationMinutes;
    private String description;
    private String endTime;
    private String title;
    private String programId;
    private Date startDate;

    public ChannelEPGItem()
    {

    }

    public int getDurationMinutes()
    {
        return durationMinutes;
    }

    public String getDescription()
    {
        return description;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public String getProgramId()
    {
        return programId;
    }

    public String getTitleShort()
    {
        return titleShort;
    }

    public String getStartTimeText()
    {
        return startTimeText;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean hasProgramId()
    {
        return !TextUtils.isEmpty(programId);
    }

    @Override
    public String toString()
    {
        return "ChannelEPGItem{" +
               "sl='" + titleShort + '\'' +
               ", su='" + startTimeText + '\'' +
               ", d=" + durationMinutes +
               ", e='" + description + '\'' +
               ", ed='" + endTime + '\'' +
               ", t='" + title + '\'' +
               ", progId='" + programId + '\'' +
               ", startDate=" + startDate +
               '}';
    }

    public void setDurationMinutes(int durationMinutes)
    {
        this.durationMinutes = durationMinutes;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public void setProgramId(String programId)
    {
        this.programId = programId;
    }

    public void setTitleShort(String titleShort)
    {
        this.titleShort = titleShort;
    }

    /**
     * The text is read as GMT in the form yyyy-MM-dd'T'HH:mm:ss.SSS, and the milliseconds are
     * required. When parsing fails, the stack trace is printed and startDate keeps its previous
     * value, which is null on a fresh item, so isAiringAt then returns false.
     */
    public void setStartTimeText(String startTime){
        this.startTimeText = startTime;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try
        {
            startDate = format.parse(startTime);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * The window is half-open. With a start of 10:00:00.000 and 30 minutes, the limit is
     * 30*60*1000 = 1,800,000 ms, so 10:29:59.999 is airing and 10:30:00.000 is not; any moment
     * before the start is rejected by the negative delta.
     */
    public boolean isAiringAt(Date date)
    {
        if (startDate == null) return false;
        long delta = date.getTime() - startDate.getTime();
        if (delta < 0) return false;

        return delta < durationMinutes * 60 * 1000;
    }
}
