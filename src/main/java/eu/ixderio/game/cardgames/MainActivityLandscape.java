package eu.ixderio.game.cardgames;

/**
 * Landscape variant of {@link MainActivity}.
 * @see MainActivity
 */

public class MainActivityLandscape extends MainActivity
{

}
