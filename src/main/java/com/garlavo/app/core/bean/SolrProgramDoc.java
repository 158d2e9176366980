/*
 * Deprecated search document for a program. It extends SolrDoc with description, image, runtime,
 * date strings, type and purchase codes, and identifiers. Fields are read through getters only.
 * toString renders all of them, together with the inherited seoName and name.
 */
package com.garlavo.app.core.bean;

@Deprecated
public class SolrProgramDoc extends SolrDoc {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -6791047877716413819L;
    private String description;
    private String image;
    /**
     * runtime and progType are primitive ints, so they read as 0 when never populated.
     */
    private int runtime;
    private String releaseDate;
    private String beginDateTime;
    private String endDateTime;
    private int progType;
    private String purchaseTypeId;
    private String sequence;
    private String pid;
    private String eventId;
    private String programCode;

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getRuntime() {
        return runtime;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public int getProgType() {
        return progType;
    }

    public String getPurchaseTypeId() {
        return purchaseTypeId;
    }

    public String getSequence() {
        return sequence;
    }

    public String getPid() {
        return pid;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getEventId() {
        return eventId;
    }

    public String getProgramCode() {
        return programCode;
    }

    /**
     * Inherited fields are read through getters because they are private in SolrDoc. Most values
     * are wrapped in single quotes, progType included, while runtime, releaseDate, beginDateTime
     * and endDateTime are not. Null fields print as the text null. Example: progType 3 appears as
     * progType='3'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SolrProgramDoc{");
        sb.append("seoName='").append(getSeoName()).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append(", image='").append(image).append('\'');
        sb.append(", runtime=").append(runtime);
        sb.append(", releaseDate=").append(releaseDate);
        sb.append(", beginDateTime=").append(beginDateTime);
        sb.append(", endDateTime=").append(endDateTime);
        sb.append(", name='").append(getName()).append('\'');
        sb.append(", progType='").append(progType).append('\'');
        sb.append(", purchaseTypeId='").append(purchaseTypeId).append('\'');
        sb.append(", sequence='").append(sequence).append('\'');
        sb.append(", pid='").append(pid).append('\'');
        sb.append(", eventId='").append(eventId).append('\'');
        sb.append(", programCode='").append(programCode).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
