/*
 * Holds the suffix rules for cards and the checks that drive turns and scoring. A card's tail is
 * everything after its first character, and endsWithSameSuffix compares cards by tail.
 * scoringSuffixes and bonusSuffixes are public static arrays read here and by BotStrategy.
 * applySpecialRule rewrites bonusSuffixes[1], so later suffix checks everywhere see the change.
 * findNextPlayer calls advanceTurn only after a full round of table cards and returns -1
 * otherwise.
 */
package app.cardgame2;

import app.cardgame.AppUtils;
import eu.ixderio.game.cardgames.common.widget.Card;
import model.CardNames;
import model.Player;

import java.util.Arrays;
import java.util.List;

public class CardHelper {
    public static String[] scoringSuffixes = {"a", "x"};
    /**
     * Index 1 is rewritten by applySpecialRule; index 0 is never changed in the code shown.
     */
    public static String[] bonusSuffixes = {"7", "-"};

    private final boolean eightsEnabled;
    private final boolean interventionEnabled;

    public CardHelper() {
        // Calling equals on the literal makes a null setting read as off. Both settings are read
        // once, at construction.
        eightsEnabled = "on".equals(AppUtils.getStringSetting("viii"));
        interventionEnabled = "on".equals(AppUtils.getStringSetting("intervention"));
    }

    /**
     * Marks only the current player finished, then walks the table cards after the lead. It
     * returns the index of the last player whose card answered the lead, or the current index when
     * no card did.
     */
    private int advanceTurn(List<Player> players, List<Card> cardsOnTable, Player currentPlayer) {
        int currentPlayerIndex = players.indexOf(currentPlayer);
        int nextPlayerIndex = currentPlayerIndex;

        for (int i = 0; i < players.size(); i++) {
            Player player = players.get(i);
            if (i == currentPlayerIndex) {
                player.getTurnState().setFinished(true);
            } else {
                player.getTurnState().setFinished(false);
            }
        }

        for (int i = 1; i < cardsOnTable.size(); i++) {
            String cardName = cardsOnTable.get(i).getCardName();
            // Card i is taken as played by the player i seats after the current one, wrapped once.
            // Example: 3 players, current index 1, i = 2 gives 3, which wraps to 0.
            int _nextPlayerIndex = (i % players.size()) + currentPlayerIndex;

            if (_nextPlayerIndex >= players.size()) {
                _nextPlayerIndex = (i % players.size()) + currentPlayerIndex - players.size();
            }

            if (endsWithSameSuffix(cardName, cardsOnTable.get(0).getCardName()) || hasBonusSuffix(cardName)) {
                if (interventionEnabled == false) {
                    // Without intervention, a matching card moves the turn only in the first round
                    // of cards (i below the player count) or for a player already marked finished.
                    if (i < players.size() || players.get(_nextPlayerIndex).getTurnState().isFinished()) {
                        players.get(_nextPlayerIndex).getTurnState().setFinished(true);
                    } else {
                        continue;
                    }
                }
                nextPlayerIndex = _nextPlayerIndex;
            } else {
                // A non-matching card clears that player's finished mark.
                if (players.get(_nextPlayerIndex).getTurnState().isFinished()) {
                    players.get(_nextPlayerIndex).getTurnState().setFinished(false);
                }
            }
        }

        return nextPlayerIndex;
    }

    public static boolean hasScoringSuffix(String card) {
        boolean has = false;
        for (String suffix : scoringSuffixes) {
            if (card.endsWith(suffix)) {
                has = true;
                break;
            }
        }
        return has;
    }

    public static boolean hasBonusSuffix(String card) {
        boolean has = false;
        for (int i = 0; i < bonusSuffixes.length; i++) {
            if (card.endsWith(bonusSuffixes[i])) {
                has = true;
                break;
            }
        }
        return has;
    }

    public int findNextPlayer(List<Player> players, List<Card> cardsOnTable, Player currentPlayer) {
        int idx = -1;

        // Example: 4 table cards with 2 players gives remainder 0, so the turn advances; 3 cards
        // leave -1.
        if (cardsOnTable.size() % players.size() == 0) {
            idx = advanceTurn(players, cardsOnTable, currentPlayer);

            // while the current player is drawn, only the same player keeps the result
            if (idx != -1) {
                if (currentPlayer.getTurnState().isDrawn()) {
                    if (!currentPlayer.getId().equals(players.get(idx).getId())) {
                        idx = -1;
                    }
                }
            }
        }
        return idx;
    }

    /**
     * Adds 10 for each scoring-suffix card taken by players whose id equals playerId, so three such
     * cards give 30.
     */
    public int scoreForPlayer(List<Player> players, String playerId) {
        int ret = 0;
        for (Player player : players) {
            if (player.getId().equals(playerId)) {
                for (int i = 0; i < player.getTakenCards().size(); i++) {
                    Card card = player.getTakenCards().get(i);
                    if (hasScoringSuffix(card.getCardName())) {
                        ret += 10;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Unrestricted play accepts any card. Restricted play needs testCard to share the lead card's
     * tail or carry a bonus suffix.
     */
    public boolean canRespond(Player player, Card cardToStartWith, boolean isRestricted, Card testCard) {
        return (isRestricted == false)
                || (isRestricted && (endsWithSameSuffix(testCard.getCardName(), cardToStartWith.getCardName()) || hasBonusSuffix(testCard.getCardName())));
    }


    public void applySpecialRule(CardNames round, int rule) {
        // Rule 3 sets the discard names and makes bonusSuffixes[1] follow the eights setting.
        // Every other rule resets it to "-".
        if (rule == 3) {
            round.setDiscardNames(Arrays.asList("z8", "m8"));
            if (eightsEnabled) {
                bonusSuffixes[1] = "8";
            } else {
                bonusSuffixes[1] = "-";
            }
        } else {
            bonusSuffixes[1] = "-";
        }
    }


    /**
     * card2 must be non-empty, or substring(1) throws.
     */
    public static boolean endsWithSameSuffix(String card1, String card2) {
        return card1.endsWith(card2.substring(1));
    }
}
