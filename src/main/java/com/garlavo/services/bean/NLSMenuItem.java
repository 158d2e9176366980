/*
 * Menu entry with two int codes, type and typeId, a display name, and a program list and a
 * category. Nothing in the class decides which of the last two is used or checks that either is
 * set.
 */
package com.garlavo.services.bean;

import java.util.List;

public class NLSMenuItem extends NLSBaseBean {
    private static final long serialVersionUID = -6943378934529134085L;

    private int type;
    private int typeId;
    private String name;
    private List<NLSProgram> programs;
    private NLSCategory category;

    public NLSCategory getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public List<NLSProgram> getPrograms() {
        return programs;
    }

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * The nested programs and category print through their own toString.
     */
    @Override
    public String toString() {
        return "NLSMenuItem{" +
                "type=" + type +
                ", typeId=" + typeId +
                ", name='" + name + '\'' +
                ", programs=" + programs +
                ", category=" + category +
                '}';
    }
}
