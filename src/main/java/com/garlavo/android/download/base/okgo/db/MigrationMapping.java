/*
 * Column names and column maps used when download tables are rebuilt. The two lists give the
 * target columns that DBMigrationManager copies into for the download and downloadtask tables. The
 * maps have the new-to-old and old-to-new column shapes that an upgrade takes.
 */
package com.garlavo.android.download.base.okgo.db;

import java.util.ArrayList;
import java.util.HashMap;

public interface MigrationMapping {

    HashMap<String,String> downloadTableColumnMapping = new HashMap<String,String>() {

    };
    HashMap<String,String> downloadTableDefaultValueMapping = new HashMap<String,String>() {
        {
            // New column parentTag taking its value from the old tag column, the same shape as the
            // new-to-old map used during an upgrade.
            put("parentTag","tag");
        }
    };

    /**
     * Target columns for the download table; an old column whose name, after any rename, is not
     * listed here is not copied.
     */
    ArrayList downloadTableColumns  = new ArrayList<String> (){
        {
            add("tag");
            add("url");
            add("folder");
            add("filePath");
            add("fileName");
            add("fraction");
            add("totalSize");
            add("currentSize");
            add("status");
            add("priority");
            add("date");
            add("request");
            add("extra1");
            add("extra2");
            add("extra3");
            add("owner");
            add("type");
            add("subtype");
            add("urlsubstituteinfo");
            add("datasubstituteinfo");
            add("parentTag");
        }
    };

    /**
     * Target columns for the downloadtask table, checked the same way as the download list.
     */
    ArrayList downloadTaskColumns = new ArrayList<String>(){
        {
            add("tag");
            add("folder");
            add("fileName");
            add("fraction");
            add("totalSize");
            add("currentSize");
            add("childAmount");
            add("status");
            add("priority");
            add("date");
            add("extra1");
            add("extra2");
            add("extra3");
            add("owner");
            add("type");
            add("subtype");
            add("urlsubstituteinfo");
            add("datasubstituteinfo");
        }
    };
}
