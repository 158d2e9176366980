/*
 * Pairs a current date string with a list of programs. Unlike the other beans here it has setters,
 * so both fields can be replaced after construction.
 */
package com.garlavo.services.bean;

import java.util.List;

public class NLSLiveEvents extends NLSBaseBean
{
    private static final long serialVersionUID = -5096810663571650507L;

    private String currentDate;

    private List<NLSProgram> programs;

    public String getCurrentDate()
    {
        return currentDate;
    }

    public List<NLSProgram> getPrograms()
    {
        return programs;
    }

    public void setCurrentDate(String currentDate)
    {
        this.currentDate = currentDate;
    }

    /**
     * Stores the given list reference as is, with no copy; null is accepted.
     */
    public void setPrograms(List<NLSProgram> programs)
    {
        this.programs = programs;
    }

    @Override
    public String toString()
    {
        return "NLSLiveEvents{" +
                "currentDate='" + currentDate + '\'' +
                ", programs=" + programs +
                '}';
    }
}
