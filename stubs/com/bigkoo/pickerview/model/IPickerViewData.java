// Stand-in for the pickerview library: the row interface, written from the app's calls.
package com.bigkoo.pickerview.model;

/**
 * A picker row that supplies its own display text.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
