/*
 * Read-only serializable holder for the programs, categories, games and epg strings, exposed
 * through getters with no setters.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;

public class NLSContent implements Serializable {
    private String programs;
    private String categories;
    private String games;
    private String epg;

    public String getPrograms() {
        return programs;
    }

    public String getCategories() {
        return categories;
    }

    public String getGames() {
        return games;
    }

    public String getEpg() {
        return epg;
    }
}
