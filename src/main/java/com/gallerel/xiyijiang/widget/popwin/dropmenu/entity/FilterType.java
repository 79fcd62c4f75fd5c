/*
 * Plain mutable holder pairing one description string with a list of child strings.
 */
package com.gallerel.xiyijiang.widget.popwin.dropmenu.entity;

import java.util.List;

public class FilterType {

    public String desc;
    /**
     * Starts null until assigned, so callers should check before iterating.
     */
    public List<String> child;

}
