/*
 * Holds app-wide state shared between screens in one Application object: measured screen size, the
 * chosen board geometry, deck colour, speed and purchase flags, players and bitmaps, plus a static
 * rotation table per direction. MainActivity writes most of it from its preferences, layout
 * measurement and purchase callbacks, and other code reads it through the getters or
 * getInstance(). Fields keep their defaults (null, false, zero) until those writers run.
 */
package eu.ixderio.game.cardgames;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.table.ui.BoardGeometry;

import model.Direction;
import model.Player;

public class MainApplication extends Application {
    /**
     * Opposite directions share an angle: SOUTH and NORTH give 180, WEST and EAST give 270.
     * getRotations returns this same mutable map, not a copy.
     */
    private static final Map<Direction, Integer> rotationByDirection = new HashMap<>();
    private static MainApplication instance;
    public final int designWidth = 320;
    public final int designHeight = 480;
    private List<Player> players = null;
    private Bitmap[] bitmaps = null;
    private boolean deckBlue;
    private boolean normalSpeed;
    private boolean purchased;
    /**
     * Null until MainActivity's first layout pass picks landscape or portrait geometry from the
     * orientation_portrait setting.
     */
    private BoardGeometry layout;
    /**
     * Zero until MainActivity measures its root layout; it rewrites both sizes on each resume, 200
     * ms later.
     */
    private int screenWidth;
    private int screenHeight;

    static {
        rotationByDirection.put(Direction.SOUTH, 180);
        rotationByDirection.put(Direction.WEST, 270);
        rotationByDirection.put(Direction.NORTH, 180);
        rotationByDirection.put(Direction.EAST, 270);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until the platform has called this.
        instance = this;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Map<Direction, Integer> getRotations() {
        return rotationByDirection;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public Bitmap[] getBitmaps() {
        return bitmaps;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public BoardGeometry getLayout() {
        return this.layout;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public boolean isDeckBlue() {
        return this.deckBlue;
    }

    public boolean isNormalSpeed() {
        return this.normalSpeed;
    }

    public boolean isPurchased() {
        return this.purchased;
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    public void setBitmaps(Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setDeckBlue(boolean deckBlue) {
        this.deckBlue = deckBlue;
    }

    public void setNormalSpeed(boolean normalSpeed) {
        this.normalSpeed = normalSpeed;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setLayout(BoardGeometry layout) {
        this.layout = layout;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }
}
