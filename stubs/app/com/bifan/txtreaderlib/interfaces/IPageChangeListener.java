// Stand-in for the TxtReader library's page listener (TxtReader is served by no registry).
package com.bifan.txtreaderlib.interfaces;

public interface IPageChangeListener {
    /** percent: the share of the text read up to the end of the page shown, 0..1. */
    void onCurrentPage(float percent);
}
