/*
 * Runs the settings screen, where each control writes a string setting through AppUtils and
 * refreshes its label. onCreate reads the stored settings into labels and toggles, and shows the
 * premium section (name, avatar, card back, notification bar) only when the application reports a
 * purchase. A language change restarts this screen, and an orientation change restarts it as the
 * portrait or landscape class. A picked photo flows through onActivityResult, loadPhotoBitmap and
 * cropToCircle into a private PNG file, which onCreate loads next time. The sound player exists
 * only between onStart and onStop.
 */
package eu.ixderio.game.cardgames.menu.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import titlebar.TitleBar;

import app.cardgame.AppUtils;
import app.cardgame.SoundPlayer;
import app.table.ui.ContentDialog;
import app.table.ui.GameData;
import app.table.ui.LandscapeLayout;
import app.table.ui.SplashActivity;
import app.table.ui.StringUtils;

import dialogs.CardBackDialog;
import dialogs.GameSpeedDialog;
import dialogs.LanguageDialog;
import dialogs.OrientationDialog;
import dialogs.SettingChangeListener;

import eu.ixderio.game.cardgames.MainActivity;
import eu.ixderio.game.cardgames.MainActivityLandscape;
import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.zsirozas2.R;

import adapter.PlayerListAdapter;

import model.Player;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends SplashActivity implements SettingChangeListener
{

	/**
	 * Id of the first entry in GameData.PLAYER_IDS. It becomes selected again, and is stored as
	 * the first player, when the player dialog closes with nobody selected.
	 */
	private static final String defaultPlayerId = GameData.PLAYER_IDS[0];
	private TextView langSelectedText;
	private SoundPlayer soundPlayer;
    private TitleBar titleBar;
	private EditText playerNameEdit;
	private TextView orientationText;
	private TextView speedText;
	private ToggleButton interventionToggle;
	private TextView deckBackText;
	private ToggleButton quirkToggle;
	private ToggleButton eightAsSevenToggle;
	private ToggleButton soundToggle;
	private ToggleButton notificationToggle;
	private ImageView avatarImage;

	/**
	 * Clears focus of the player name field
	 */
	private void clearNameFocus()
	{
		// The name field is looked up only in the premium branch of onCreate, so it can be null
		// here. Every click handler calls this first to take focus away from the field.
		if(playerNameEdit!=null)
			playerNameEdit.clearFocus();
	}


	/** Loads the image behind the URI downsampled, rotated by its stored orientation and cropped to a circle
	 * @param selectedimage
	 * @return Bitmap image results
	 */
	private Bitmap loadPhotoBitmap(Uri selectedimage) throws IOException
	{
		// bitmap factory
		int orientation = readPhotoOrientation(selectedimage);
		// Decoding takes two passes on two separate streams. The first fills only outWidth and
		// outHeight; the second decodes pixels at the chosen sample size, so a large photo is
		// never decoded at full size.
		BitmapFactory.Options options = new BitmapFactory.Options();

		// read the image size first to pick a downsampling factor
		options.inJustDecodeBounds = true;
		InputStream boundsStream = getContentResolver().openInputStream(selectedimage);
		BitmapFactory.decodeStream(boundsStream, null, options);
		boundsStream.close();

		int width_tmp = options.outWidth;
		int height_tmp = options.outHeight;
		// Doubles the sample size while halving both sides still leaves each at least 254.
		// Example: 2000x1500 becomes 1000x750 (scale 2), then 500x375 (scale 4); the next half,
		// 250, is below 254, so it stops at scale 4. Images with any side under 508 keep scale 1.
		int scale = 1;
		while (true)
		{
			if ((width_tmp / 2 < 254)|| (height_tmp / 2 < 254))
			{
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		// A fresh Options object leaves inJustDecodeBounds off, so this pass returns real pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		InputStream pixelStream = getContentResolver().openInputStream(selectedimage);
		Bitmap bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
		pixelStream.close();

		// Rotate bitmap if required
		Matrix matrix = new Matrix();
		// Rotates by the orientation in degrees from readPhotoOrientation, with filtering on to
		// smooth rotated pixels.
		matrix.postRotate(orientation);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		// Create circular image
		return cropToCircle(bitmap);
	}

	/** 
	 * Looks for the player in the list
	 * @param playerId identifier of the player
	 * @return String - playerNick, or empty
	 */
	private String describePlayer(List<Player> players, String playerId)
	{
		// Returns the first player whose id matches, as the name, two spaces, then the difficulty
		// in brackets. A null id or no match gives an empty string, which updatePlayerNames treats
		// as no second player.
		if(playerId!=null)
		{
			for (Player player : players)
			{
				if(player.getId().equals(playerId))
				{
					return player.getName()+"  ["+player.getDifficulty().toString()+"]";
				}
			}
		}
		return "";
	}
	

	/** Reads the orientation in degrees stored for the image, 0 if it cannot be queried
	 * @param imageUri the image
	 * @return orientation
	 */
	private int readPhotoOrientation(Uri imageUri)
	{		
		// find the orientation 
		String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION};
		// Queries the image's own URI for the path and orientation columns; a null cursor means no
		// rotation.
		Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
		
		if(cursor != null)
		{
			boolean hasRow = cursor.moveToFirst();

			// Only the ORIENTATION column is read from the first row; no row or no such column
			// counts as no rotation.
			int columnIndex = cursor.getColumnIndex(filePathColumn[1]);
			int orientation = hasRow && columnIndex >= 0 ? cursor.getInt(columnIndex) : 0;
			cursor.close();

			return orientation;
		}
		else return 0;
	}

	/**
	 * Shows the selected players
	 */
	private void updatePlayerNames()
	{
		TextView playerNum = (TextView) findViewById(R.id.main_settings_textview_playernum_p1);

		List<Player> players = ((MainApplication)getApplicationContext()).getPlayers();

		if(players == null)
		{
			players = ((MainApplication)getApplicationContext()).getPlayers();
		}

		// The ids come from the selectedplayer1 and selectedplayer2 settings written when the
		// player dialog closes. The second line is added only when its description is non-empty.
		String p1 = describePlayer(players, AppUtils.getStringSetting("selectedplayer1"));
		String p2 = describePlayer(players, AppUtils.getStringSetting("selectedplayer2"));

		StringBuilder sb = new StringBuilder();
		sb.append(p1);

		if(!AppUtils.isEmpty(p2))
		{
			sb.append("\n");
			sb.append(p2);
		}

		playerNum.setText(sb.toString());
	}
	
	private void updateThreePlayerOptions()
	{
		// Counts selected players over the whole list. The extra options row is shown only with
		// exactly two selected; any other count hides it and stores intervention as off, so a
		// hidden option does not stay on.
		int playersSelected = 0;
		for (Player player : ((MainApplication)getApplicationContext()).getPlayers())
		{
			if(player.isSelected())
			{
				playersSelected++;
			}
		}
		LinearLayout threePlayerOptions = (LinearLayout)findViewById(R.id.settings_three_players_options);

		if(playersSelected == 2)
		{
			threePlayerOptions.setVisibility(LinearLayout.VISIBLE);
		}
		else
		{
			threePlayerOptions.setVisibility(LinearLayout.GONE);
			AppUtils.putStringSetting("intervention", "off");
		}
	}
	
	private void updateDeckBackLabel()
	{
		deckBackText = (TextView) findViewById(R.id.main_settings_textview_deckbg_selected);

		// Any stored value other than deckred, including none, shows the blue label.
		if("deckred".equals(AppUtils.getStringSetting("deckbackground")))
		{
			deckBackText.setText(getString(R.string.settings_premium_card_back_red));
		}
		else
		{
			deckBackText.setText(getString(R.string.settings_premium_card_back_blue));
		}
	}
	
	private void updateSpeedLabel()
	{
		speedText = (TextView) findViewById(R.id.main_settings_speed_textview_selected);

		// Only normal shows the normal label; any other value, including none, shows fast.
		if("normal".equals(AppUtils.getStringSetting("settingsspeed")))
		{
			speedText.setText(getString(R.string.settings_speed_normal));
		}
		else
		{
			speedText.setText(getString(R.string.settings_speed_fast));
		}
	}
	
	private void updateOrientationLabel()
	{
		orientationText = (TextView) findViewById(R.id.main_settings_textview_orientation_selected);

		// Only an explicit off means landscape, the same test onPreferenceChanged and
		// onBackPressed use to pick the landscape classes.
		if("off".equals(AppUtils.getStringSetting("orientation_portrait")))
		{
			orientationText.setText(getString(R.string.orientation_landscape_text));
		}
		else
		{
			orientationText.setText(getString(R.string.orientation_portrait_text));
		}
	}
	
	private void showToast(Activity activity, String message)
	{		
		// Builds the toast from the custom toast layout rather than the default text view, centred
		// vertically and shown for the long duration.
		Toast toast = new Toast(activity);
		
		LayoutInflater inflater = activity.getLayoutInflater();

		View layout = inflater.inflate(R.layout.toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.game_toast_text);
		text.setText(message);
		
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		
		toast.show();
	}

	private void setAvatar(Bitmap bitmap)
	{
		// A null bitmap, from a failed load, decode or save, falls back to the bundled default
		// avatar.
		if(bitmap != null)
		{
			avatarImage.setImageBitmap(bitmap);
		}
		else
		{
			avatarImage.setImageResource(R.drawable.avatar_player);
		}
	}

	/**
	 * Crop the boundary of the photo into a circle
	 * @param bitmap, the image to be cropped
	 * @return The cropped image
	 */
	public Bitmap cropToCircle(Bitmap bitmap)
	{
		// Crops the centred square whose side is the shorter edge, then paints it through a bitmap
		// shader as a circle of that diameter. Example: for 500x375 the side is 375, the crop
		// starts at x 62, y 0, and the circle has centre and radius 187.5. The input bitmap is
		// recycled, so callers must not use it afterwards.
		int extentWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());

		Bitmap newBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - extentWidth) / 2, (bitmap.getHeight() - extentWidth) / 2, extentWidth, extentWidth);
		// createBitmap may return the source itself when the crop covers it entirely, so the input
		// is recycled only if a new bitmap was made. The square is recycled after drawing, because
		// the output holds its own pixels.
		if (newBitmap != bitmap)
		{
			bitmap.recycle();
		}

		Bitmap output = Bitmap.createBitmap(extentWidth, extentWidth,  newBitmap.getConfig());
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		paint.setShader(new BitmapShader(newBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		canvas.drawCircle(extentWidth/2f, extentWidth/2f, extentWidth/2f, paint);
		newBitmap.recycle();
		return output;

	}
	
	/**
	 * Stores an image in the app sandbox
	 * @param photoToBeSaved App avatar
	 * @return true - save was successful
	 */
	public boolean saveAvatar(Bitmap photoToBeSaved)
	{
		FileOutputStream stream;

		try
		{			
			// Writes the same private file name that onCreate loads, replacing any earlier avatar.
			// PNG is lossless, so the quality value of 100 has no effect.
			stream = openFileOutput("useravatarzsir.png", Context.MODE_PRIVATE);			
			photoToBeSaved.compress(CompressFormat.PNG, 100, stream);
			stream.close();

			return true;
		}
		catch (Exception e)
		{
			// Any failure is passed to StringUtils.append2 and reported as false, and
			// onActivityResult then shows the default avatar.
			StringUtils.append2("save To InternalStorage failed.", e.getMessage());
			return false;
		}
	}

	@Override
	public void onPreferenceChanged(String key, String value)
	{
		// A language change relaunches this screen with its own intent under a fade, so onCreate
		// runs again and re-reads every string. Other keys only refresh their label or, for
		// orientation, restart the screen.
		if("language".equals(key))
		{
			Intent intent = getIntent();
			finish();
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		else if("deckbackground".equals(key))
		{
			updateDeckBackLabel();
		}
		else if("orientation_portrait".equals(key))
		{
			// Restarts the settings screen as the class matching the new value, with off meaning
			// landscape.
			finish();

			Intent settingsScreenIntent;

			if("off".equals(AppUtils.getStringSetting("orientation_portrait")))
			{
				settingsScreenIntent = new Intent(this, SettingsActivityLandscape.class);
			}
			else
			{
				settingsScreenIntent = new Intent(this, SettingsActivity.class);
			}

			startActivity(settingsScreenIntent);
		}
		else if("settingsspeed".equals(key))
		{
			updateSpeedLabel();
		}
	}
	
	/**
	 * Receives the picked avatar image
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);

		// 100 is the request code used by onClickMyPlayerPhoto. A cancelled pick or a missing
		// result is ignored and leaves the current avatar in place.
		if(requestCode == 100 && resultCode == RESULT_OK && data != null)
		{
			Uri selectedimage = data.getData();

			Bitmap outputBitmap = null;

			try
			{
				outputBitmap = loadPhotoBitmap( selectedimage);

				// The new image is shown only if it was also saved, so the screen matches what the
				// next onCreate will load.
				if(!saveAvatar(outputBitmap))
				{
					outputBitmap = null;
				}
			}
			catch (IOException e)
			{
				// Failing to open or read the picked URI shows a toast and the default avatar.
				outputBitmap = null;
				showToast(this, "File not found!");
			}

			setAvatar(outputBitmap);
		}
	}
	
	/**
	 * Handle back button
	 */
	@Override
	public void onBackPressed()
	{
		// The orientation_changed flag is read and cleared together, so only the first back press
		// after it was set takes the restart path.
		boolean changed = "on".equals(AppUtils.getStringSetting("orientation_changed"));
		AppUtils.putStringSetting("orientation_changed", "");

		if(changed)
		{
			// After 200 ms, starts the main screen in the class matching the orientation setting,
			// with flags that clear the existing task. FLAG_ACTIVITY_CLEAR_TASK exists only from
			// API level 11, hence the SDK check.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{					
					// Call main activity
					finish();
					Intent mainScreenIntent;					

					if("off".equals(AppUtils.getStringSetting("orientation_portrait")))
					{
						mainScreenIntent = new Intent(SettingsActivity.this, MainActivityLandscape.class);
					}
					else
					{
						mainScreenIntent = new Intent(SettingsActivity.this, MainActivity.class);
					}
				
					mainScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					if(AppUtils.getSdkVersion()> 10)
					{			
						mainScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);			
					}
					
			    	startActivity(mainScreenIntent);	
				}
			}, 200L);
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	public void onClickCardBackSelector(View v)
	{
		clearNameFocus();
		// Dialog widths are fractions of the screen width from MainApplication: 40% here and for
		// speed, 60% for language, 50% for orientation.
		int width = (int) (0.4*((MainApplication)getApplicationContext()).getScreenWidth());
		new CardBackDialog(this, this, width);
	}

	public void onClickEightAsSevenSelector(View v)
	{
		clearNameFocus();

		// A ToggleButton has already flipped itself when it is clicked, so only a click from
		// another view wired to this handler flips it here. Its state is then stored as on or off.
		if(!(v instanceof ToggleButton))
		{
			eightAsSevenToggle.setChecked(!eightAsSevenToggle.isChecked());
		}

		AppUtils.putStringSetting("viii", (eightAsSevenToggle.isChecked() ? "on" : "off")); 
		soundPlayer.play("check");
	}

	public void onClickGameSpeedSelector(View v)
	{
		clearNameFocus();
		int width = (int) (0.4*((MainApplication)getApplicationContext()).getScreenWidth());
		new GameSpeedDialog(this, this, width);
	}

	public void onClickIntervationSelector(View v)
	{
		clearNameFocus();

		if(!(v instanceof ToggleButton))
		{
			// Same toggle pattern as onClickEightAsSevenSelector, stored under intervention.
			interventionToggle.setChecked(!interventionToggle.isChecked());
		}

		AppUtils.putStringSetting("intervention",(interventionToggle.isChecked() ? "on" : "off") ); 
		soundPlayer.play("check");
	}
	
	public void onClickLangSelector(View v)
	{
		clearNameFocus();
		int width = (int) (0.6*((MainApplication)getApplicationContext()).getScreenWidth());
		new LanguageDialog(this, this, width);
	}


    /**
     * called when avatar is clicked on
     */
    public void onClickMyPlayerPhoto(View v)
    {
        clearNameFocus();
        // Let the user choose from his photos
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(photoPickerIntent, 100);
    }

	public void onClickNotificationBarSelector(View v)
	{
		clearNameFocus();

		if(!(v instanceof ToggleButton))
		{
			notificationToggle.setChecked(!notificationToggle.isChecked());
		}

		AppUtils.putStringSetting("notificationbar", (notificationToggle.isChecked() ? "on" : "off"));

		// Notification bar off means full screen. Each branch sets one of FLAG_FULLSCREEN and
		// FLAG_FORCE_NOT_FULLSCREEN and clears the other, so the two never apply together.
		if(!notificationToggle.isChecked())
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		else
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		soundPlayer.play("check");
	}

	public void onClickOrientationSelector(View v)
	{
		clearNameFocus();
		int width = (int) (0.5*((MainApplication)getApplicationContext()).getScreenWidth());

		new OrientationDialog(this, this, width);
	}

	public void onClickPlayerSelector(final View v)
	{
		int width;
		int height = 0;
		
		// In landscape the dialog takes 60% of the screen width and 90% of its height; otherwise
		// it takes 85% of the width, with height left at 0.
		if(((MainApplication)v.getContext().getApplicationContext()).getLayout() instanceof LandscapeLayout)
		{
			width =(int) (0.6f*((MainApplication)getApplicationContext()).getScreenWidth());
			height =(int) (0.9f*((MainApplication) v.getContext().getApplicationContext()).getScreenHeight());
		}
		else
		{
			width =(int) (0.85f*((MainApplication)getApplicationContext()).getScreenWidth());
		}

		clearNameFocus();

		final Dialog dialog = new ContentDialog(this, R.layout.settings_player_dialog_content, width, height);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		List<Player> players = ((MainApplication)getApplicationContext()).getPlayers();

		TextView title = (TextView)dialog.findViewById(R.id.settings_player_dialog_title);
		ListView list = (ListView)dialog.findViewById(R.id.settings_player_dialog_list);
		list.setAdapter(new PlayerListAdapter(this, players));

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface arg0)
			{
				// Rebuilds the stored selection from the players' selected flags each time the
				// player dialog closes.
				List<String> selectedIds = new ArrayList<String>();
				Player defaultPlayer = null;

				for (Player player : ((MainApplication)getApplicationContext()).getPlayers())
				{
					if(player.getId().equals(defaultPlayerId))
					{
						defaultPlayer = player;
					}

					if(player.isSelected())
					{
						selectedIds.add(player.getId());
					}
				}

				// With nobody selected, the default player is marked selected again and stored as
				// the first player. Only the first two selected ids in list order are stored:
				// selected A, B, C store A and B, and a single selection stores an empty second
				// player.
				if(selectedIds.size() == 0)
				{
					defaultPlayer.setSelected(true);
				}

				AppUtils.putStringSetting("selectedplayer1", (selectedIds.size() > 0 && selectedIds.get(0) != null ? selectedIds.get(0) : defaultPlayerId));
				AppUtils.putStringSetting("selectedplayer2", (selectedIds.size() > 1 && selectedIds.get(1) != null ? selectedIds.get(1) : ""));

				// Both refreshes run after the settings are written. updatePlayerNames reads those
				// settings, and updateThreePlayerOptions reads the selected flags.
				updatePlayerNames();

				updateThreePlayerOptions();
			}
		});

		dialog.show();
	}

	public void onClickQuirkSelector(View v)
	{
		clearNameFocus();

		if(!(v instanceof ToggleButton))
		{
			quirkToggle.setChecked(!quirkToggle.isChecked());
		}

		AppUtils.putStringSetting("quirk", (quirkToggle.isChecked() ? "on" : "off"));
		soundPlayer.play("check");
	}

	public void onClickSoundSelector(View v)
	{
		clearNameFocus();

		if(!(v instanceof ToggleButton))
		{
			soundToggle.setChecked(!soundToggle.isChecked());
		}

		// Sound is enabled or disabled before the check sound plays, so the confirmation follows
		// the new setting.
		soundPlayer.setEnabled(soundToggle.isChecked());
		AppUtils.putStringSetting("sound", (soundToggle.isChecked() ? "on" : "off"));
		soundPlayer.play("check");
	}

    /**
     * Activity start
     */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // Must come before setContentView, as in RulesActivity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_settings);

        titleBar = new TitleBar(this, getString(R.string.menu_settings));

		langSelectedText = (TextView) findViewById(R.id.main_settings_textview_lang_selected);

		// Only hu shows the Hungarian label; any other value shows English.
		if("hu".equals(AppUtils.getStringSetting("language")))
		{
			langSelectedText.setText(getString(R.string.language_hu_title));
		}
		else
		{
			langSelectedText.setText(getString(R.string.language_en_title));
		}

		updateOrientationLabel();
		
		updateSpeedLabel();

		LinearLayout premiumSettings = (LinearLayout) findViewById(R.id.main_settings_layout_premium);

		// Premium controls are looked up only when purchased. Otherwise playerNameEdit,
		// avatarImage and notificationToggle stay null.
		if(((MainApplication)getApplicationContext()).isPurchased())
		{
			premiumSettings.setVisibility(LinearLayout.VISIBLE); 
			
			playerNameEdit = (EditText) findViewById(R.id.main_settings_editext_myplayer_name);

			if(playerNameEdit != null)
			{
				//initialize custom typeface
				Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "pfennig.ttf");
				playerNameEdit.setTypeface(mediumTypeface);
				
				playerNameEdit.setText(AppUtils.getPlayerName(this));

				playerNameEdit.addTextChangedListener(new TextWatcher()
				{
					@Override
					public void afterTextChanged(Editable s){}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after){}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						// Every keystroke stores the full current text, so the name is saved
						// without a confirm step.
						AppUtils.putStringSetting("settingsplayername", playerNameEdit.getText().toString());
					}
				});
			}

			avatarImage = (ImageView) findViewById(R.id.main_settings_photo_myplayer);

			if(avatarImage != null)
			{
				// The same private file name that saveAvatar writes.
				Bitmap userAvatar = AppUtils.loadBitmapFromFile(this, "useravatarzsir.png");

				//userAvatar may be null - setAvatar then shows the default avatar
				setAvatar(userAvatar);
			}
			
			updateDeckBackLabel();

			notificationToggle = (ToggleButton) findViewById(R.id.settings_cb_notifbar);
			notificationToggle.setChecked("on".equals(AppUtils.getStringSetting("notificationbar")));
		}
		else
		{
			premiumSettings.setVisibility(LinearLayout.GONE);
		}

		updatePlayerNames();
		// Runs before the intervention toggle is read. When it stores intervention as off, the
		// toggle therefore starts unchecked.
		updateThreePlayerOptions();
		interventionToggle = (ToggleButton) findViewById(R.id.settings_cb_intervention);
		interventionToggle.setChecked("on".equals(AppUtils.getStringSetting("intervention")));
		
		eightAsSevenToggle = (ToggleButton) findViewById(R.id.settings_cb_eightasseven);
		eightAsSevenToggle.setChecked("on".equals(AppUtils.getStringSetting("viii")));

		quirkToggle = (ToggleButton) findViewById(R.id.settings_cb_quirk);
		quirkToggle.setChecked("on".equals(AppUtils.getStringSetting("quirk")));

		soundToggle = (ToggleButton) findViewById(R.id.settings_cb_sound);
		soundToggle.setChecked("on".equals(AppUtils.getStringSetting("sound")));
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// A new sound player is created on each start and released on each stop. click is for the
		// title bar, and check is for the toggle handlers.
		soundPlayer = new SoundPlayer(this);
		soundPlayer.load("click", R.raw.sound40);
		soundPlayer.load("check", R.raw.sound41);
        titleBar.setSoundPlayer(soundPlayer);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		soundPlayer.release();
        titleBar.setSoundPlayer(null);
	}

}
