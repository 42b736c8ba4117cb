package decorator;

import android.widget.LinearLayout;

import app.table.ui.LandscapeLayout;
import eu.ixderio.game.cardgames.MainApplication;

/**
 * Fits a text screen's main layout to the stored screen: side margins of a share of the screen
 * width, wider in landscape, so that lines of text stay readable.
 */
public class LayoutDecorator {

    private final LinearLayout layout;

    public LayoutDecorator(LinearLayout layout) {
        this.layout = layout;
    }

    public void decorate() {
        MainApplication application = (MainApplication) layout.getContext().getApplicationContext();
        // 5% of the width on each side in portrait, 15% in landscape: 1080 px gives 54 px, 1920 px
        // in landscape gives 288 px.
        float share = application.getLayout() instanceof LandscapeLayout ? 0.15f : 0.05f;
        int side = (int) (share * application.getScreenWidth());
        layout.setPadding(side, layout.getPaddingTop(), side, layout.getPaddingBottom());
    }
}
