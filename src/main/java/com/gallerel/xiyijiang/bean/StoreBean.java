package com.gallerel.xiyijiang.bean;

/**
 * One store of the logged-in employee, as listed in the login answer. Nothing in the app reads
 * its fields.
 */
public class StoreBean {
}
