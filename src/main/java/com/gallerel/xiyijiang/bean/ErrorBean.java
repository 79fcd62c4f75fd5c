/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.gallerel.xiyijiang.bean;

public class ErrorBean {
}
