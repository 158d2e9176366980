/*
 * Holds one navigation item and sorts it into one of the int constants below, using the type code
 * plus a prefix on name or link. getNavigationType drives both getDisplayName, which strips the
 * matched prefix from name, and getSolrQuery, which strips it from link. Neither caches a result,
 * so each call reclassifies from the current field values.
 */
package com.garlavo.services.bean;

import android.text.TextUtils;

import java.util.List;

@SuppressWarnings("unused")
public class NLSNavigation extends NLSBaseBean
{
    private static final long serialVersionUID = -8612280892484738336L;

    /**
     * Possible results of getNavigationType; OTHER covers any type code, or any prefix under codes
     * "8" and "7", that matches no branch.
     */
    public static final int OTHER = -1;
    public static final int LINK = 0;
    public static final int DL = 1;
    public static final int SOLR_GAME = 2;
    public static final int SOLR_PROGRAM = 3;
    public static final int SOLR_CATEGORY = 4;
    public static final int CHANNELS = 5;
    public static final int CATEGORY = 6;
    public static final int SCHEDULE = 7;

    private String type;

    private String typeId;

    // indicate name of a navigation item
    private String name;

    // indicate url or solr query of navigation item
    private String link;

    private NLSCategory category;

    private List<NLSProgram> programs;

    private String style;

    private List<NLSGame> games;

    public NLSCategory getCategory()
    {
        return category;
    }

    public String getDisplayName()
    {
        // Each substring length equals the prefix matched in getNavigationType: "dl:" is 3,
        // "http:" is 5 and "schedule:" is 9, so a name of "dl:News" displays as "News".
        switch (getNavigationType())
        {
            case DL:
                return name.substring(3);

            case LINK:
                return name.substring(5);

            case SCHEDULE:
                return name.substring(9);

            default:
                return name;
        }
    }

    public List<NLSGame> getGames()
    {
        return games;
    }

    public String getLink()
    {
        return link;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Code "8" checks name prefixes, "7" checks link prefixes, and "13" and "0" map straight to a
     * constant. TextUtils.equals accepts a null type, which then falls to OTHER. Name must be
     * non-null under "8" and link non-null under "7", or startsWith throws.
     */
    public int getNavigationType()
    {
        if (TextUtils.equals("8", type))
        {
            if (getName().startsWith("dl:"))
            {
                return DL;
            }
            if (getName().startsWith("schedule:"))
            {
                return SCHEDULE;
            }
            if (getName().startsWith("http:"))
            {
                return LINK;
            }
        }
        else if (TextUtils.equals("7", type))
        {
            // A link of "game:1234" gives SOLR_GAME here; the three prefixes are disjoint, so the
            // order of checks does not change the result.
            if (getLink().startsWith("game:"))
            {
                return SOLR_GAME;
            }
            else if (getLink().startsWith("category:"))
            {
                return SOLR_CATEGORY;
            }
            else if (getLink().startsWith("program:"))
            {
                return SOLR_PROGRAM;
            }
        }
        else if (TextUtils.equals("13", type))
        {
            return CHANNELS;
        }
        else if (TextUtils.equals("0", type))
        {
            return CATEGORY;
        }

        return OTHER;
    }

    public List<NLSProgram> getPrograms()
    {
        return programs;
    }

    /**
     * Returns link minus its prefix, for example "category:sports" becomes "sports" because 9 is
     * the length of "category:". Every non-Solr type gives null, so callers must check for null
     * before building a query.
     */
    public String getSolrQuery()
    {
        switch (getNavigationType())
        {
            case SOLR_GAME:
                return link.substring(5);

            case SOLR_PROGRAM:
                return link.substring(8);

            case SOLR_CATEGORY:
                return link.substring(9);

            default:
                return null;
        }
    }

    public String getStyle()
    {
        return style;
    }

    public String getType()
    {
        return type;
    }

    public String getTypeId()
    {
        return typeId;
    }

    @Override
    public String toString()
    {
        return "NLSNavigation{" + "type='" + type + '\'' + ", typeId='" + typeId + '\'' + ", name='" + name + '\'' +
                ", link='" + link + '\'' + ", category=" + category + ", programs=" + programs + ", style=" + style +
                ", games=" + games + '}';
    }
}
