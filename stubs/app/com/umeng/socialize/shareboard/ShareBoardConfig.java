// Stand-in for Umeng share's com.umeng.socialize.shareboard.ShareBoardConfig: the look of the share
// board.
package com.umeng.socialize.shareboard;

/**
 * Only records the values and nothing here reads them, whereas Umeng's board styles itself from
 * them.
 */
public class ShareBoardConfig {
    public static final int BG_SHAPE_NONE = 0;

    private int menuItemBackgroundShape;
    private boolean indicatorVisibility = true;
    private boolean cancelButtonVisibility = true;
    private int shareboardBackgroundColor;

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        this.menuItemBackgroundShape = shape;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visibility) {
        this.indicatorVisibility = visibility;
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visibility) {
        this.cancelButtonVisibility = visibility;
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        this.shareboardBackgroundColor = color;
        return this;
    }
}
