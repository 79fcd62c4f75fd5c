/*
 * Contract for items that expose a position, picker display text and an id.
 */
package com.gallerel.xiyijiang.bean.impi;

public interface IRadioData {


    int getPosition();
    String getPickerViewText();
    String getId();

}
