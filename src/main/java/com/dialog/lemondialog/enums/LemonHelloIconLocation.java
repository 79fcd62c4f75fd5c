/*
 * Fixed set of three icon positions, each tied to an integer code.
 */
package com.dialog.lemondialog.enums;

public enum LemonHelloIconLocation {
    LEFT(0), TOP(1), RIGHT(2);
    private int code;
    LemonHelloIconLocation(int code) {this.code = code;}
}
