package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import eu.ixderio.game.zsirozas2.R;

import model.Player;

import java.util.List;

/**
 * Lists the opponents with avatar, name and level. A tap on a row ticks or unticks the player
 * (Player.setSelected); at most two opponents can be ticked at a time.
 */
public class PlayerListAdapter extends BaseAdapter
{
	private final Context context;
	private final List<Player> players;

	public PlayerListAdapter(Context context, List<Player> players)
	{
		this.context = context;
		this.players = players;
	}

	@Override
	public int getCount()
	{
		return players.size();
	}

	@Override
	public Object getItem(int position)
	{
		return players.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	private int countSelected()
	{
		int selected = 0;
		for (Player player : players)
		{
			if(player.isSelected())
			{
				selected++;
			}
		}
		return selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if(row == null)
		{
			row = LayoutInflater.from(context).inflate(R.layout.settings_player_row, parent, false);
		}
		final Player player = players.get(position);

		((ImageView) row.findViewById(R.id.settings_player_row_avatar)).setImageBitmap(player.getAvatar());
		((TextView) row.findViewById(R.id.settings_player_row_name)).setText(player.getName()+"  ["+player.getDifficulty().toString()+"]");
		((CheckBox) row.findViewById(R.id.settings_player_row_check)).setChecked(player.isSelected());

		row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A third opponent is not taken; one of the ticked ones must be unticked first.
				if(player.isSelected() || countSelected() < 2)
				{
					player.setSelected(!player.isSelected());
					notifyDataSetChanged();
				}
			}
		});
		return row;
	}
}
