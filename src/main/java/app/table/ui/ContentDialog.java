/*
 * Builds a title-less dialog with a transparent window background from a base layout. It sizes the
 * outer container to the given width, and to the given height when that is positive, stretches the
 * inner container to its parent's width, and can inflate an extra layout resource into it.
 */
package app.table.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import eu.ixderio.game.zsirozas2.R;

public class ContentDialog extends Dialog {

    public ContentDialog(Context context, int id, int min_width, int min_height) {
        super(context, R.style.DialogSlideAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_main);
        this.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // outer
        RelativeLayout temp_layout = (RelativeLayout) findViewById(R.id.dialog_outer_layout);
        FrameLayout.LayoutParams temp_lp = (FrameLayout.LayoutParams) temp_layout.getLayoutParams();
        temp_lp.width = min_width;
        // A min_height of zero or less keeps the height defined in the base layout.
        if (min_height > 0)
            temp_lp.height = min_height;
        temp_layout.setLayoutParams(temp_lp);
        // main
        RelativeLayout main_layout = (RelativeLayout) findViewById(R.id.dialog_main);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) main_layout
                .getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        main_layout.setLayoutParams(lp);

        // An id of 0 means no content layout, so only the empty frame is shown.
        if (id != 0) {
            View layout = getLayoutInflater().inflate(id, null);
            // This is the same params object whose width was set to MATCH_PARENT above. Because it
            // is a RelativeLayout params object, addView without explicit params accepts it for
            // the inflated view.
            lp = (RelativeLayout.LayoutParams) main_layout.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            layout.setLayoutParams(lp);
            main_layout.addView(layout);
        }
    }
}
