// Stand-in for the TxtReader library's reading context (TxtReader is served by no registry).
package com.bifan.txtreaderlib.main;

/**
 * What the reader holds for one file: its path and text. Clear() lets both go.
 */
public class TxtReaderContext {
    String filePath;
    String text;

    public void Clear() {
        filePath = null;
        text = null;
    }
}
