package eu.ixderio.game.cardgames.normal;

/**
 * The card table in landscape; the manifest fixes the orientation.
 */
public class GameActivityLandscape extends GameActivity {
}
