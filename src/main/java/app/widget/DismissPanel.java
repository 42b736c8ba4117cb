package app.widget;

import android.view.View;

/**
 * Holds the button with which the human stops hitting back and lets the trick go.
 */
public class DismissPanel {
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
