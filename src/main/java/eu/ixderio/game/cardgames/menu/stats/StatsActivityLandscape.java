package eu.ixderio.game.cardgames.menu.stats;

/**
 * Landscape variant of {@link StatsActivity}; MainActivity starts it when orientation_portrait
 * is "off".
 */
public class StatsActivityLandscape extends StatsActivity {
}
