package com.gallerel.xiyijiang.utils.pinyin;

import java.io.Serializable;

/**
 * A service as listed in the product search: its ids, name, pinyin forms and sort letter. It is
 * handed back to the caller as a Serializable extra.
 */
public class SortModel implements Serializable {

    private String parentId;
    private String subId;
    private String id;
    private String name;
    /** Full pinyin, lower case. */
    private String zimu;
    /** First letter of each syllable, lower case. */
    private String initials;
    /** "A"-"Z", or "#" for names that don't start with a letter. */
    private String sortLetters;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
