package app.icons;

public final class MenuIconRes {
    public static final int MENU_ICON_ID;

    static {
        // Set in a static block, so callers read it at run time instead of inlining it.
        MENU_ICON_ID = 2131231004;
    }
}
