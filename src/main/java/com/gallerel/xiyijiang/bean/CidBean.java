package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

/**
 * The id of a garment's category, sent as {"$oid": "..."}.
 */
public class CidBean implements Serializable {

    private String $oid;

    public String get$oid() {
        return $oid;
    }
}
