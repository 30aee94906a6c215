// Stand-in for the TxtReader library's tap listener (TxtReader is served by no registry).
package com.bifan.txtreaderlib.interfaces;

public interface ICenterAreaClickListener {
    /** A tap in the middle third; percent is the reading progress. Returns whether it was used. */
    boolean onCenterClick(float percent);

    /** A tap outside the middle third; when it returns false the page turns. */
    boolean onOutSideCenterClick(float percent);
}
