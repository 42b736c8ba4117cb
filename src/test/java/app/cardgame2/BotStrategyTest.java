/*
 * Checks BotStrategy.chooseMove for each Difficulty against a table of cases. Each case builds
 * TableSettings for two seats, "bot" and "player", asks for the bot's move and compares the
 * messages it returns with the expected card names in order. The cases cover answering the human's
 * lead and leading on an empty table.
 */
package app.cardgame2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.CardNames;
import model.Difficulty;

/**
 * The computer players' choices for each difficulty, answering a lead and leading.
 */
public class BotStrategyTest {

    /**
     * Builds the settings the strategy reads: the table cards go in through setDiscardNames, the
     * human's hand is always the same four cards, and every suit letter and rank letter maps to 0
     * in one shared counts map.
     */
    private TableSettings table(Difficulty difficulty, String leaderId, List<String> tableCards, List<String> hand) {
        TableSettings settings = new TableSettings();
        settings.setDifficulty(difficulty);
        settings.setLeaderId(leaderId);
        settings.setDiscardNames(tableCards);
        Map<String, List<String>> playerCards = new HashMap<>();
        playerCards.put("bot", hand);
        playerCards.put("player", Arrays.asList("m7", "tu", "zf", "pk"));
        settings.setPlayerCards(playerCards);
        Map<String, Integer> counts = new HashMap<>();
        for (String key : CardNames.SUITS) {
            counts.put(key, 0);
        }
        for (String key : CardNames.RANKS) {
            counts.put(key, 0);
        }
        settings.setCardCounts(counts);
        return settings;
    }

    @Test
    public void eachDifficultyAnswersALeadOrLeadsAsItsRulesSay() {
        // difficulty, leader, table cards, hand, the move (the card played first)
        Object[][] cases = {
                {Difficulty.EASY, "player", "z9", "p9 tk mu zf", "p9"},
                {Difficulty.EASY, "player", "zk", "p9 t7 mu zf", "t7"},
                {Difficulty.MEDIUM, "player", "z9", "p9 t9 mk zu", "t9 p9"},
                {Difficulty.HARD, "player", "z9", "p9 t9 mk zu", "t9 p9"},
                {Difficulty.MEDIUM, "player", "za", "pa t7 mk zu", "pa t7"},
                {Difficulty.HARD, "player", "za", "pa t7 mk zu", "pa t7"},
                {Difficulty.MEDIUM, "bot", "", "p9 t9 mk za", "t9 p9"},
                {Difficulty.MEDIUM, "bot", "", "pa ta mk z7", "ta pa z7"},
        };
        BotStrategy strategy = new BotStrategy();
        for (Object[] c : cases) {
            // An empty table string becomes an empty list, because splitting "" on a space would
            // give one empty name.
            List<String> tableCards = ((String) c[2]).isEmpty() ? Arrays.<String>asList() : Arrays.asList(((String) c[2]).split(" "));
            TableSettings settings = table((Difficulty) c[0], (String) c[1], tableCards, Arrays.asList(((String) c[3]).split(" ")));
            // Each case gets a new TurnState.
            List<String> move = strategy.chooseMove("bot", settings, new TurnState()).getMessages();
            String expected = (String) c[4];
            // Only as many played cards as expected are compared before the size check below, so a
            // wrong card is reported before a wrong count; Math.min keeps subList in range when
            // the move is shorter. For example, expected "t9 p9" against a three-card move checks
            // the first two, then fails on size 3.
            assertEquals(Arrays.toString(c), Arrays.asList(expected.split(" ")), move.subList(0, Math.min(move.size(), expected.split(" ").length)));
            assertEquals(Arrays.toString(c), expected.split(" ").length, move.size());
        }
    }
}
