package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

/**
 * A backend object id, sent as {"$oid": "..."}.
 */
public class IdBean implements Serializable {

    private String $oid;

    public IdBean(String $oid) {
        this.$oid = $oid;
    }

    public String get$oid() {
        return $oid;
    }
}
