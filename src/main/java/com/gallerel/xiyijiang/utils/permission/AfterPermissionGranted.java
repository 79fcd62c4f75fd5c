/*
 * Method annotation holding one required int, kept at runtime so reflection can read both the
 * method and its value.
 */
package com.gallerel.xiyijiang.utils.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AfterPermissionGranted {
    int value();
}
