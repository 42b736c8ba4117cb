/*
 * Tests CardHelper's rules on real Card views under Robolectric. findNextPlayer decides who takes
 * a trick, applySpecialRule and hasBonusSuffix shape the three-player deck and its bonus cards,
 * and scoreForPlayer and hasScoringSuffix count points. setUp initialises the preferences and
 * fixes "intervention" to "off". tearDown applies the two-player rule again, because the tests
 * show that the rule changes what the static hasBonusSuffix reports.
 */
package app.cardgame2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cardgame.AppUtils;
import eu.ixderio.game.cardgames.common.widget.Card;
import model.CardNames;
import model.Direction;
import model.Player;

/**
 * The table's rules: who takes a trick, the bonus cards, the three-player deck and the score.
 */
@RunWith(RobolectricTestRunner.class)
public class CardHelperTest {
    private Context context;

    @Before
    public void setUp() {
        // Card views need a Context; the Robolectric application supplies it.
        context = RuntimeEnvironment.getApplication();
        AppUtils.initPrefs(context);
        AppUtils.putStringSetting("intervention", "off");
    }

    @After
    public void tearDown() {
        // Restores the two-player rule so that p8 does not go on counting as a bonus card in the
        // tests that follow.
        new CardHelper().applySpecialRule(new CardNames(), 2);
    }

    private List<Player> players(int count) {
        List<Player> players = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The ids "player0", "player1" and so on are the ones scoreForPlayer is asked for.
            players.add(new Player("P" + i, "player" + i));
        }
        return players;
    }

    private List<Card> cards(String... names) {
        List<Card> cards = new ArrayList<>();
        for (String name : names) {
            // Each name becomes a Card view for the South seat.
            cards.add(new Card(context, name, Direction.SOUTH, false));
        }
        return cards;
    }

    @Test
    public void theLastToMatchTheLeadTakesTheTrick() {
        // players, leader, leader still hitting, table cards, taker (-1: the trick goes on)
        Object[][] cases = {
                {2, 0, false, new String[]{"z9", "p9"}, 1},
                {2, 0, false, new String[]{"z9", "pk"}, 0},
                {2, 0, false, new String[]{"z9", "t7"}, 1},
                {2, 0, false, new String[]{"z9", "p9", "zk", "mk"}, 1},
                {2, 0, false, new String[]{"z9", "p9", "t9", "mk"}, 0},
                {2, 0, true, new String[]{"z9", "p9"}, -1},
                {2, 0, true, new String[]{"z9", "pk"}, 0},
                {2, 0, false, new String[]{"z9"}, -1},
                {3, 0, false, new String[]{"z9", "pk", "m9"}, 2},
                {3, 2, false, new String[]{"z9", "p9", "mk"}, 0},
        };
        CardHelper helper = new CardHelper();
        // Each row gives the player count, the leader's index, whether the leader is still
        // hitting, the cards on the table, and the expected taker. In {2, 0, false, z9 pk}, the
        // king neither matches the nine nor is a seven, so the leader keeps the trick. With z9 t7,
        // the seven takes it. With z9 p9 t9 mk, the leader matched again, so the leader takes it.
        for (Object[] c : cases) {
            List<Player> players = players((Integer) c[0]);
            Player leader = players.get((Integer) c[1]);
            // The "leader still hitting" column goes in through the leader's TurnState.
            leader.getTurnState().setDrawn((Boolean) c[2]);
            // The result is an index into players, or -1 while the trick goes on. For example,
            // three players led by seat 2 with z9 p9 mk expect 0.
            int taker = helper.findNextPlayer(players, cards((String[]) c[3]), leader);
            assertEquals(Arrays.toString((String[]) c[3]), c[4], taker);
        }
    }

    @Test
    public void threePlayersPlayWithoutTwoEightsWhichCountAsSevensWhenViiiIsOn() {
        // The three-player deal runs once with viii on and once with it off. Both runs must drop
        // z8 and m8 and keep p8 and t8, and only the run with viii on makes p8 a bonus card.
        for (String viii : new String[]{"on", "off"}) {
            AppUtils.putStringSetting("viii", viii);
            CardNames deck = new CardNames();
            deck.shuffle();
            new CardHelper().applySpecialRule(deck, 3);
            // load returns "" when each card that is not set aside is in the deck exactly once. 30
            // is 32 minus the two eights.
            assertEquals("", deck.load(context));
            assertEquals(30, deck.getRemaining());
            List<String> dealt = new ArrayList<>();
            // Drawing until the deck is empty lists exactly the cards that would be dealt.
            while (deck.getRemaining() > 0) {
                dealt.add(deck.draw());
            }
            assertFalse(dealt.contains("z8") || dealt.contains("m8"));
            assertTrue(dealt.contains("p8") && dealt.contains("t8"));
            assertEquals("on".equals(viii), CardHelper.hasBonusSuffix("p8"));
            assertTrue(CardHelper.hasBonusSuffix("z7"));
        }
        // With two players the deck is back to all 32 cards, and p8 is no bonus card.
        CardNames deck = new CardNames();
        new CardHelper().applySpecialRule(deck, 2);
        assertEquals(32, deck.getRemaining());
        assertFalse(CardHelper.hasBonusSuffix("p8"));
        // A deck that lost a card says which.
        deck.draw();
        // load lists the drawn card as name:0, so its report is not empty.
        assertFalse(deck.load(context).isEmpty());
    }

    @Test
    public void scoreCountsTheAcesAndTensAPlayerTook() {
        List<Player> players = players(2);
        players.get(0).getTakenCards().addAll(cards("pa", "zx", "p9", "t7"));
        players.get(0).getCards().addAll(cards("ma"));
        players.get(1).getTakenCards().addAll(cards("tx", "ta", "za", "px", "mx", "tk"));
        CardHelper helper = new CardHelper();
        // player0 took pa and zx, so 20; the ma in hand does not count. player1 took tx, ta, za,
        // px and mx, so 50; tk adds nothing.
        assertEquals(20, helper.scoreForPlayer(players, "player0"));
        assertEquals(50, helper.scoreForPlayer(players, "player1"));
        int all = 0;
        for (String suit : CardNames.SUITS) {
            for (String rank : CardNames.RANKS) {
                // Each ace and ten scores 10: four suits times two ranks gives 80.
                all += CardHelper.hasScoringSuffix(suit + rank) ? 10 : 0;
            }
        }
        assertEquals(80, all);
    }
}
