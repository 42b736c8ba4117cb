/*
 * Fills each grid cell with an ImageView, reusing the recycled one when offered, and takes its
 * bitmap from MainApplication's bitmap array at the index CardNames gives the card's name.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.cardgames.common.widget.Card;
import model.CardNames;

/**
 * Shows cards face up in a grid, each as its card image fitted to the column width.
 */
public class CardGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Card> cards;

    public CardGridAdapter(Context context, List<Card> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a card only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is an ImageView built below, so its setup and rotation stay and only the
        // bitmap is set again.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Full column width with adjusted bounds lets the cell height follow the bitmap's
            // aspect ratio.
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The card images are stored upside down, as Card turns them by 180 degrees.
            imageView.setRotation(180);
        }
        // The name's index in CardNames picks the bitmap, so the bitmap array must follow the
        // CardNames order.
        int index = CardNames.indexOf(cards.get(position).getCardName());
        imageView.setImageBitmap(((MainApplication) context.getApplicationContext()).getBitmaps()[index]);
        return imageView;
    }
}
