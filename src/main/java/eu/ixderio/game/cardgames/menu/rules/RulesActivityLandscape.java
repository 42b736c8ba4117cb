/*
 * Rules screen that behaves exactly like RulesActivity under its own class name.
 */
package eu.ixderio.game.cardgames.menu.rules;

public class RulesActivityLandscape extends RulesActivity {
}
