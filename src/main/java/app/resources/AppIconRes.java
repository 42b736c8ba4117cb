/*
 * Publishes the app icon drawable id as a static constant.
 */
package app.resources;

import eu.ixderio.game.zsirozas2.R;

public final class AppIconRes {
    public static final int ICON_RES_ID;

    static {
        ICON_RES_ID = R.drawable.app_icon;
    }
}
