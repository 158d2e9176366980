/*
 * Promotional lead item that points at a game, program, link or subscription, chosen by an int
 * type code. It also carries a platform bitmask saying which device classes may show it. The
 * is-type methods compare type against the TYPE_ constants, and the platform checks test single
 * bits of platform. The target objects (program, game, channel, category) sit in separate fields,
 * and nothing here ties which one is set to the type.
 */
package com.garlavo.services.bean;

import android.text.TextUtils;

public class NLSDynamicLead extends NLSBaseBean
{
    private static final long serialVersionUID = 3985690499058832521L;

    /**
     * Type codes run from 0 to 3; any other value makes isGame, isProgram, isLink and
     * isSubscription all false.
     */
    public static final int TYPE_GAME = 0;

    public static final int TYPE_PROGRAM = 1;

    public static final int TYPE_LINK = 2;

    public static final int TYPE_SUBSCRIPTION = 3;

    /**
     * Platform flags are single bits so they can be combined; for example, 0x6 means tablet and
     * phone.
     */
    public static final int PLATFORM_TABLET = 0x2;

    public static final int PLATFORM_PHONE = 0x4;

    public static final int PLATFORM_CONNECTED_DEVICES = 0x8;

    private int id;

    private int type;

    private String title;

    private String subTitle;

    private String description;

    private String image;

    private String template;

    private int platform;

    private String link;

    private NLSProgram program;

    private NLSGame game;

    private NLSChannel channel;

    private NLSCategory category;

    public NLSDynamicLead()
    {
    }

    public NLSCategory getCategory()
    {
        return category;
    }

    public NLSChannel getChannel()
    {
        return channel;
    }

    public String getDescription()
    {
        return description;
    }

    public NLSGame getGame()
    {
        return game;
    }

    public int getId()
    {
        return id;
    }

    public String getImage()
    {
        return image;
    }

    public String getLink()
    {
        return link;
    }

    /**
     * Uses image when it is non-empty; otherwise the numeric id is turned into a string, so id 42
     * gives "42".
     */
    public String getNLImage()
    {
        if (!TextUtils.isEmpty(image))
        {
            return image;
        }

        return String.valueOf(id);
    }

    public int getPlatform()
    {
        return platform;
    }

    public NLSProgram getProgram()
    {
        return program;
    }

    public String getSubTitle()
    {
        return subTitle;
    }

    public String getTemplate()
    {
        return template;
    }

    public String getTitle()
    {
        return title;
    }

    public int getType()
    {
        return type;
    }

    public boolean isGame()
    {
        return type == TYPE_GAME;
    }

    public boolean isLink()
    {
        return type == TYPE_LINK;
    }

    /**
     * Masks platform with 0x4: platform 6 (binary 110) gives true, and platform 8 gives false.
     */
    public boolean isPhoneEnable()
    {
        return (getPlatform() & PLATFORM_PHONE) != 0;
    }

    public boolean isProgram()
    {
        return type == TYPE_PROGRAM;
    }

    public boolean isSubscription()
    {
        return type == TYPE_SUBSCRIPTION;
    }

    /**
     * Masks platform with 0x2: platform 6 gives true, and platform 4 gives false. Both platform
     * checks go through getPlatform, so a subclass that overrides it changes them.
     */
    public boolean isTabletEnable()
    {
        return (getPlatform() & PLATFORM_TABLET) != 0;
    }

    @Override
    public String toString()
    {
        return "NLSDynamicLead{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", description='" + description + '\'' +
                ", image='" + image + '\'' +
                ", template='" + template + '\'' +
                ", platform=" + platform +
                ", link='" + link + '\'' +
                ", program=" + program +
                ", game=" + game +
                ", channel=" + channel +
                ", category=" + category +
                '}';
    }
}
