/*
 * Settings screen identical to SettingsActivity, started when the portrait orientation setting is
 * off.
 */
package eu.ixderio.game.cardgames.menu.settings;

public class SettingsActivityLandscape extends SettingsActivity
{
}
