/*
 * Stand-in for the swipe library com.daimajia.swipe (not served): the open-row policy of
 * RecyclerSwipeAdapter.
 */
package com.daimajia.swipe.util;

public class Attributes {

    /**
     * Single: opening a row closes the one open before. Multiple: rows stay open independently.
     */
    public enum Mode {
        Single, Multiple
    }
}
