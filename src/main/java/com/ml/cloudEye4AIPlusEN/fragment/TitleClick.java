/*
 * Callbacks TitleFragment passes to its content fragment on title button taps.
 */
package com.ml.cloudEye4AIPlusEN.fragment;

public interface TitleClick {
    void titleRightClick();

    void titleLeftClick();
}
