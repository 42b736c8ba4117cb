/*
 * Publishes the menu icon drawable id as a static constant.
 */
package app.icons;

import eu.ixderio.game.zsirozas2.R;

public final class MenuIconRes {
    public static final int MENU_ICON_ID;

    static {
        MENU_ICON_ID = R.drawable.menu_icon;
    }
}
