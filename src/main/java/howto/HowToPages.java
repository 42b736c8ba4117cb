package howto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.table.ui.GameData;
import eu.ixderio.game.cardgames.common.widget.TopAlignedImageView;

/**
 * One page of the how-to pager: the image GameData.HOWTO_IMAGES[position], top aligned and
 * covering the page.
 */
public class HowToPages extends Fragment {

    private static final String POSITION = "position";

    public static Fragment newPage(int position) {
        HowToPages page = new HowToPages();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TopAlignedImageView image = new TopAlignedImageView(inflater.getContext(), null);
        // TopAlignedImageView places the image through its matrix.
        image.setScaleType(ImageView.ScaleType.MATRIX);
        image.setImageResource(GameData.HOWTO_IMAGES[getArguments().getInt(POSITION)]);
        return image;
    }
}
