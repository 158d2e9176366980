/*
 * Three lists of string identifiers, for programs, games and channels. Each is returned as the
 * stored list itself and is null when not supplied; nothing here checks them against other beans.
 */
package com.garlavo.services.bean;

import java.util.List;

public class NLSMvpdSubs extends NLSBaseBean
{
    private static final long serialVersionUID = -5217186077922486015L;

    private List<String> programs;
    private List<String> games;
    private List<String> channels;

    public List<String> getChannels()
    {
        return channels;
    }

    public List<String> getGames()
    {
        return games;
    }

    public List<String> getPrograms()
    {
        return programs;
    }

    @Override
    public String toString()
    {
        return "NLSMvpdSubs{" +
                "programs=" + programs +
                ", games=" + games +
                ", channels=" + channels +
                '}';
    }
}
