/*
 * Chooses a bot's move as a list of card names from the table state. chooseMove dispatches on
 * difficulty, and each level first returns the turn's already played cards through presetResult.
 * Only when there are none does it build a per-player tail count table and compute a move. The
 * move starts with one card found by findCardEndingWith, grows through addMatchingCards, and falls
 * back to pickDiscard or a random card. The suffix sets come from CardHelper's public static
 * arrays, so applySpecialRule there changes what counts as a bonus card here too.
 */
package app.cardgame2;

import app.cardgame.AppUtils;
import model.Difficulty;
import app.table.ui.MessageList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a bot's move as a MessageList of card names. Cards are grouped by their tail, the card
 * name minus its first character. Every count table maps a player id to a tail and the number of
 * that player's cards with it.
 */
public class BotStrategy {
    /**
     * True when no player other than playerId has the card's tail in countTable. The card is
     * passed whole, so its first character is dropped before the lookup.
     */
    private boolean isUniqueElsewhere(Map<String, Map<String, Integer>> countTable, String playerId, String card) {
        boolean isUniqueInOtherHands = true;
        for (Map.Entry<String, Map<String, Integer>> entry : countTable.entrySet()) {
            if (!entry.getKey().equals(playerId)) {
                // substring(1) turns the whole card into its tail, so the card must have at least
                // one character or substring throws.
                if (entry.getValue().containsKey(card.substring(1))) {
                    isUniqueInOtherHands = false;
                    break;
                }
            }
        }
        return isUniqueInOtherHands;
    }

    /**
     * Chooses one card to give up. It takes the first card with neither a scoring nor a bonus
     * suffix. Failing that, it takes a bonus card if any is held, then a scoring card chosen from
     * the counts, and finally a random card. playerId must be a key of countTable.
     */
    private String pickDiscard(String playerId, List<String> playerCards, Map<String, Map<String, Integer>> countTable, Map<String, Integer> originalCounts) {
        String ret = null;
        // Cards are tried in hand order, so the earliest plain card wins even when later plain
        // cards exist.
        for (String card : playerCards) {
            if (!CardHelper.hasScoringSuffix(card) && !CardHelper.hasBonusSuffix(card)) {
                ret = card;
                break;
            }
        }

        if (ret == null) {
            // Only playerId's own counts feed these three values; a missing tail counts as 0
            // through valueOrZero.
            int bonusCount = valueOrZero(countTable.get(playerId).get(CardHelper.bonusSuffixes[0])) + valueOrZero(countTable.get(playerId).get(CardHelper.bonusSuffixes[1]));
            int myAces = valueOrZero(countTable.get(playerId).get(CardHelper.scoringSuffixes[0]));
            int myTens = valueOrZero(countTable.get(playerId).get(CardHelper.scoringSuffixes[1]));

            if (bonusCount > 0) {
                // findCardEndingWith returns the last matching card, so the first bonus suffix is
                // preferred and its last holder in the hand is given up.
                ret = findCardEndingWith(playerCards, CardHelper.bonusSuffixes[0]);
                if (ret == null) {
                    ret = findCardEndingWith(playerCards, CardHelper.bonusSuffixes[1]);
                }
            } else {
                // originalCounts comes from the caller, and its entry is added to the player's own
                // count below; an absent tail counts as 0.
                int allAces = originalCounts.containsKey(CardHelper.scoringSuffixes[0]) ? originalCounts.get(CardHelper.scoringSuffixes[0]) : 0;
                int allTens = originalCounts.containsKey(CardHelper.scoringSuffixes[1]) ? originalCounts.get(CardHelper.scoringSuffixes[1]) : 0;
                // Example: myAces 1 and allAces 3 sum to 4, so a card with the first scoring
                // suffix is given up before the second suffix is even checked.
                if (myAces > 0 && myAces + allAces == 4) {
                    ret = findCardEndingWith(playerCards, CardHelper.scoringSuffixes[0]);
                } else if (myTens > 0 && myTens + allTens == 4) {
                    ret = findCardEndingWith(playerCards, CardHelper.scoringSuffixes[1]);
                } else if (myAces > 0 && myTens > 0) {
                    if (myAces + allAces > myTens + allTens) {
                        ret = findCardEndingWith(playerCards, CardHelper.scoringSuffixes[0]);
                    } else {
                        ret = findCardEndingWith(playerCards, CardHelper.scoringSuffixes[1]);
                    }
                }
            }

        }

        if (ret == null) {
            // This is the last resort when every earlier test left ret null. An empty hand makes
            // get throw, since no index is valid.
            ret = playerCards.get(AppUtils.randomInRange(0, playerCards.size() - 1));
        }
        return ret;
    }

    /**
     * Builds one tail-to-count map per player id. Example: hand ["b7", "c7", "da"] gives {"7": 2,
     * "a": 1}. A card with no characters makes substring(1) throw.
     */
    private Map<String, Map<String, Integer>> buildCountTable(Map<String, List<String>> tableCards) {
        Map<String, Map<String, Integer>> countTable = new HashMap<>();
        for (String playerId : tableCards.keySet()) {
            Map<String, Integer> counts = new HashMap<>();
            for (int i = 0; i < tableCards.get(playerId).size(); i++) {
                String key = tableCards.get(playerId).get(i).substring(1);
                if (counts.containsKey(key) == false) {
                    counts.put(key, 1);
                } else {
                    counts.put(key, counts.get(key) + 1);
                }
            }
            countTable.put(playerId, counts);
        }
        return countTable;
    }

    /**
     * Prefixing "*" makes key the tail that endsWithSameSuffix strips the first character from, so
     * the test is whether a card ends with key. The loop does not stop at a match, so the last
     * matching card is returned, or null when none matches.
     */
    private String findCardEndingWith(List<String> playerCards, String key) {
        String result = null;
        for (int i = 0; i < playerCards.size(); i++) {
            if (CardHelper.endsWithSameSuffix("*" + key, playerCards.get(i))) {
                result = playerCards.get(i);
            }
        }
        return result;
    }

    /**
     * Copies the turn's played cards into a new MessageList. It returns null when there are none
     * or the list is empty, which callers take as the signal to compute a move themselves.
     */
    private MessageList presetResult(TurnState turnState) {
        MessageList result = null;

        if (turnState.getPlayedCards() != null && turnState.getPlayedCards().size() > 0) {
            result = new MessageList();
            for (String card : turnState.getPlayedCards()) {
                result.getMessages().add(card);
            }
        }
        return result;
    }

    /**
     * Returns myId's tails, excluding bonus tails, that no other player can outnumber. A tail is
     * dropped when another player's count, plus that player's bonus count when includeBonus is set
     * and plus 1 when includeToteles is set, exceeds myId's count plus myId's bonus count. Order
     * follows HashMap iteration.
     */
    private List<String> collectCandidates(Map<String, Map<String, Integer>> dict, String myId, boolean includeBonus, boolean includeToteles) {
        List<String> ret = new ArrayList<>();
        int myBonusCount = includeBonus ? (valueOrZero(dict.get(myId).get(CardHelper.bonusSuffixes[0])) + valueOrZero(dict.get(myId).get(CardHelper.bonusSuffixes[1]))) : 0;
        // This stays 0 for every opponent when includeBonus is false, since it is only assigned
        // inside the includeBonus test.
        int otherBonus = 0;
        for (Map.Entry<String, Integer> card : dict.get(myId).entrySet()) {
            if (CardHelper.hasBonusSuffix(card.getKey())) {
                continue;
            }
            boolean ok = true;
            for (Map.Entry<String, Map<String, Integer>> other : dict.entrySet()) {
                if (other.getKey().equals(myId)) {
                    continue;
                }
                if (includeBonus) {
                    otherBonus = valueOrZero(other.getValue().get(CardHelper.bonusSuffixes[0])) + valueOrZero(other.getValue().get(CardHelper.bonusSuffixes[1]));
                }
                Map<String, Integer> otherCounts = other.getValue();
                // Example: my tail count 2 with bonus 1 against an opponent's 2 with bonus 0 and
                // includeToteles true gives 2 + 0 + 1 = 3, which is not greater than 2 + 1 = 3, so
                // the tail stays.
                if (otherCounts.containsKey(card.getKey()) && otherCounts.get(card.getKey()) + otherBonus + (includeToteles ? 1 : 0) > card.getValue() + myBonusCount) {
                    ok = false;
                    break;
                }
            }

            if (ok) {
                ret.add(card.getKey());
            }
        }
        return ret;
    }

    /**
     * Appends every hand card whose tail matches selectedCard's, plus every bonus card when
     * withBonus is set. result must already hold at least one card, and any card equal to result's
     * first entry is skipped so it is not added twice. selectedCard need not be result's first
     * entry.
     */
    private void addMatchingCards(List<String> playerCards, List<String> result, String selectedCard, boolean withBonus) {
        for (String card : playerCards) {
            if (card.equals(result.get(0))) {
                continue;
            }
            if (CardHelper.endsWithSameSuffix(card, selectedCard) || (withBonus && CardHelper.hasBonusSuffix(card))) {
                result.add(card);
            }
        }
    }

    /**
     * Any other difficulty, including null, leaves result null for the caller.
     */
    public MessageList chooseMove(String myId, TableSettings tableSettings, TurnState turnState) {
        MessageList result = null;
        if (tableSettings.getDifficulty() == Difficulty.EASY) {
            result = chooseEasyMove(myId, tableSettings, turnState);
        } else if (tableSettings.getDifficulty() == Difficulty.MEDIUM) {
            result = chooseMediumMove(myId, tableSettings, turnState);
        } else if (tableSettings.getDifficulty() == Difficulty.HARD) {
            result = chooseHardMove(myId, tableSettings, turnState);
        }
        return result;
    }

    /**
     * toteles holds when the leader is myId. In that mode a held group of two or more is
     * played; otherwise the first discard name is answered.
     */
    public MessageList chooseMediumMove(String myId, TableSettings tableSettings, TurnState turnState) {
        MessageList result = presetResult(turnState);
        if (result == null) {
            Map<String, Map<String, Integer>> allCards = buildCountTable(tableSettings.getPlayerCards());
            boolean toteles = isSamePlayer(myId, tableSettings.getLeaderId());
            int myBonusCount = valueOrZero(allCards.get(myId).get(CardHelper.bonusSuffixes[0])) + valueOrZero(allCards.get(myId).get(CardHelper.bonusSuffixes[1]));

            String candidate = null;
            if (toteles) {
                // Two separate bests are kept, one for non-scoring groups and one for scoring
                // groups. Starting at -1 lets a group whose card count is 0 or absent still be
                // chosen, and ties keep the group seen first.
                int scoreCount = -1;
                int sumScoreCount = -1;
                String candidate1 = null;
                String candidate2 = null;
                for (Map.Entry<String, Integer> card : allCards.get(myId).entrySet()) {
                    String key = "*" + card.getKey();
                    if (card.getValue() >= 2 && !CardHelper.hasBonusSuffix(key)) {
                        if (CardHelper.hasScoringSuffix(key)) {
                            // The group is ranked by tableSettings' card count for its tail, not
                            // by how many copies myId holds.
                            int sc = valueOrZero(tableSettings.getCardCounts().get(card.getKey()));
                            if (sc > sumScoreCount) {
                                sumScoreCount = sc;
                                candidate2 = findCardEndingWith(tableSettings.getPlayerCards().get(myId), card.getKey());
                            }
                        } else {
                            int sc = valueOrZero(tableSettings.getCardCounts().get(card.getKey()));
                            if (sc > scoreCount) {
                                scoreCount = sc;
                                candidate1 = findCardEndingWith(tableSettings.getPlayerCards().get(myId), card.getKey());
                            }
                        }
                    }
                }
                // A non-scoring group is played before a scoring one, and only the scoring group
                // also takes bonus cards along.
                if (candidate1 != null) {
                    result = new MessageList();
                    result.getMessages().add(candidate1);
                    addMatchingCards(tableSettings.getPlayerCards().get(myId), result.getMessages(), result.getMessages().get(0), false);
                } else if (candidate2 != null) {
                    result = new MessageList();
                    result.getMessages().add(candidate2);
                    addMatchingCards(tableSettings.getPlayerCards().get(myId), result.getMessages(), result.getMessages().get(0), true);
                } else {
                    result = new MessageList();
                    // No held tail appears twice or more outside bonus tails, so a single card is
                    // given up.
                    result.getMessages().add(pickDiscard(myId, tableSettings.getPlayerCards().get(myId), allCards, tableSettings.getCardCounts()));
                }
            } else {
                // roll is drawn from 1..1000; its parity is the coin flip when intervention is on.
                int roll = AppUtils.randomInRange(1, 1000);
                result = new MessageList();

                // getDiscardNames must hold at least one name. Only its first entry is answered,
                // and its tail is looked up in myId's counts.
                String discard = tableSettings.getDiscardNames().get(0);
                String matchingCardKey = discard.substring(1);
                int myMatchingCardCount = valueOrZero(allCards.get(myId).get(matchingCardKey));

                // A plain discard tail that myId holds is answered with every card of that tail
                // and no bonus cards.
                if (myMatchingCardCount >= 1 && !CardHelper.hasScoringSuffix(discard) && !CardHelper.hasBonusSuffix(discard)) {
                    candidate = findCardEndingWith(tableSettings.getPlayerCards().get(myId), matchingCardKey);
                    if (candidate != null) {
                        result.getMessages().add(candidate);
                        addMatchingCards(tableSettings.getPlayerCards().get(myId), result.getMessages(), result.getMessages().get(0), false);
                    }
                } else if ((!tableSettings.isInterventionOn() && myMatchingCardCount + myBonusCount > 1)
                        || (tableSettings.isInterventionOn() && (myMatchingCardCount + myBonusCount) > 1 && (roll % 2 == 1))) {
                    // This is reached when the matching count plus bonus count exceeds 1 and
                    // either intervention is off or the roll is odd. Example: 1 matching card and
                    // 1 bonus card give 2, which qualifies. The bonus cards are then taken along.
                    candidate = findCardEndingWith(tableSettings.getPlayerCards().get(myId), discard.substring(1));
                    if (candidate == null) {
                        candidate = findCardEndingWith(tableSettings.getPlayerCards().get(myId), CardHelper.bonusSuffixes[0]);
                    }
                    if (candidate == null) {
                        candidate = findCardEndingWith(tableSettings.getPlayerCards().get(myId), CardHelper.bonusSuffixes[1]);
                    }
                    if (candidate != null) {
                        result.getMessages().add(candidate);
                        addMatchingCards(tableSettings.getPlayerCards().get(myId), result.getMessages(), result.getMessages().get(0), true);
                    }
                } else if ((tableSettings.isInterventionOn() && (myMatchingCardCount + myBonusCount) > 1 && (roll % 2 == 0))) {
                    // With intervention on and an even roll, one card from pickDiscard is put
                    // first, then the cards sharing the discard's tail and the bonus cards are
                    // appended.
                    candidate = pickDiscard(myId, tableSettings.getPlayerCards().get(myId), allCards, tableSettings.getCardCounts());
                    result.getMessages().add(candidate);
                    addMatchingCards(tableSettings.getPlayerCards().get(myId), result.getMessages(), discard, true);

                    // pickDiscard can fall back to a random card, so this second call may return a
                    // different card than the first. remove drops that card's first occurrence if
                    // it is present, and the card is then placed at the front.
                    String discardFirst = pickDiscard(myId, tableSettings.getPlayerCards().get(myId), allCards, tableSettings.getCardCounts());
                    result.getMessages().remove(discardFirst);
                    result.getMessages().add(0, discardFirst);
                    // When more than four entries exist, only the one at index 4 is removed.
                    if (result.getMessages().size() > 4) {
                        result.getMessages().remove(4);
                    }
                }

                // This covers every path that set no candidate, including a first branch whose
                // lookup found nothing, so the move is never left empty here.
                if (candidate == null) {
                    result.getMessages().add(pickDiscard(myId, tableSettings.getPlayerCards().get(myId), allCards, tableSettings.getCardCounts()));
                }
            }
        }
        return result;
    }

    public MessageList chooseEasyMove(String myId, TableSettings tableSettings, TurnState turnState) {
        MessageList result = presetResult(turnState);
        if (result == null) {
            // Only a non-leader tries to answer the discard; the leader falls through to the
            // random card below.
            if (isSamePlayer(myId, tableSettings.getLeaderId()) == false) {
                Map<String, Map<String, Integer>> allCards = buildCountTable(tableSettings.getPlayerCards());
                String discard = tableSettings.getDiscardNames().get(0);
                int myMatchingCardCount = valueOrZero(allCards.get(myId).get(discard.substring(1)));
                int bonusCount = valueOrZero(allCards.get(myId).get(CardHelper.bonusSuffixes[0])) + valueOrZero(allCards.get(myId).get(CardHelper.bonusSuffixes[1]));
                // The discard's tail is tried first, then each bonus suffix in turn, the same
                // order pickDiscard uses for bonus cards.
                if (myMatchingCardCount + bonusCount > 0) {
                    String candidate = findCardEndingWith(tableSettings.getPlayerCards().get(myId), discard.substring(1));
                    if (candidate == null) {
                        candidate = findCardEndingWith(tableSettings.getPlayerCards().get(myId), CardHelper.bonusSuffixes[0]);
                    }
                    if (candidate == null) {
                        candidate = findCardEndingWith(tableSettings.getPlayerCards().get(myId), CardHelper.bonusSuffixes[1]);
                    }
                    if (candidate != null) {
                        result = new MessageList();
                        result.getMessages().add(candidate);
                        int id = AppUtils.randomInRange(0, 1000);
                        // The roll's remainder mod 5 decides the group. Only remainders 0 and 2
                        // add the other cards of the same tail, without bonus cards.
                        int roll = id % 5;
                        if (roll == 0 || roll == 2) {
                            addMatchingCards(tableSettings.getPlayerCards().get(myId), result.getMessages(), result.getMessages().get(0), false);
                        }
                    }

                    // Two index removals trim a long move. Example: [a, b, c, d] loses index 3 to
                    // become [a, b, c], then index 2 to become [a, b].
                    if (result != null && result.getMessages().size() > 3) {
                        result.getMessages().remove(3);
                    }
                    if (result != null && result.getMessages().size() > 2) {
                        result.getMessages().remove(2);
                    }
                }
            }
            // The leader, or a non-leader with nothing matching, plays one card drawn at a random
            // index of its hand.
            if (result == null) {
                result = new MessageList();
                int r = AppUtils.randomInRange(0, tableSettings.getPlayerCards().get(myId).size() - 1);
                result.getMessages().add(tableSettings.getPlayerCards().get(myId).get(r));
            }
        }
        return result;
    }

    public MessageList chooseHardMove(String myId, TableSettings tableSettings, TurnState turnState) {
        MessageList result = presetResult(turnState);
        if (result == null) {
            Map<String, Map<String, Integer>> allCards = buildCountTable(tableSettings.getPlayerCards());
            boolean toteles = isSamePlayer(myId, tableSettings.getLeaderId());
            int myBonusCount = valueOrZero(allCards.get(myId).get(CardHelper.bonusSuffixes[0])) + valueOrZero(allCards.get(myId).get(CardHelper.bonusSuffixes[1]));

            // Both lists apply the +1 handicap to opponents when myId leads. Only afterOthers also
            // counts bonus cards on both sides.
            List<String> afterOthers = collectCandidates(allCards, myId, true, toteles);
            List<String> withToteles = collectCandidates(allCards, myId, false, toteles);
            String candidate = null;

            if (toteles) {
                String candidate2 = null;
                // the last matching card of each kind wins
                for (Map.Entry<String, Integer> card : allCards.get(myId).entrySet()) {
                    String key = "*" + card.getKey();
                    if (card.getValue() >= 2 && !CardHelper.hasBonusSuffix(key)) {
                        if (CardHelper.hasScoringSuffix(key)) {
                            candidate2 = findCardEndingWith(tableSettings.getPlayerCards().get(myId), card.getKey());
                        } else {
                            candidate = findCardEndingWith(tableSettings.getPlayerCards().get(myId), card.getKey());
                        }
                    }
                }

                // A skipped turn tries, in order, the first tail of withToteles, then the first of
                // afterOthers, then the held groups found above.
                if (turnState.isSkipped()) {
                    if (AppUtils.hasItems(withToteles)) {
                        result = new MessageList();
                        // The tail is looked up in the hand and then widened with every card of
                        // that tail plus all bonus cards.
                        result.getMessages().add(findCardEndingWith(tableSettings.getPlayerCards().get(myId), withToteles.get(0)));
                        addMatchingCards(tableSettings.getPlayerCards().get(myId), result.getMessages(), result.getMessages().get(0), true);
                    } else if (AppUtils.hasItems(afterOthers)) {
                        result = new MessageList();
                        result.getMessages().add(findCardEndingWith(tableSettings.getPlayerCards().get(myId), afterOthers.get(0)));
                        addMatchingCards(tableSettings.getPlayerCards().get(myId), result.getMessages(), result.getMessages().get(0), true);
                    }
                    if (result == null) {
                        if (candidate != null) {
                            result = new MessageList();
                            result.getMessages().add(candidate);
                            addMatchingCards(tableSettings.getPlayerCards().get(myId), result.getMessages(), result.getMessages().get(0), true);
                        } else if (candidate2 != null) {
                            result = new MessageList();
                            result.getMessages().add(candidate2);
                            // isUniqueElsewhere takes a full card name, so passing candidate2
                            // checks that card's tail. The scoring group is widened only when no
                            // opponent holds that tail.
                            if (isUniqueElsewhere(allCards, myId, candidate2)) {
                                addMatchingCards(tableSettings.getPlayerCards().get(myId), result.getMessages(), result.getMessages().get(0), true);
                            }
                        } else {
                            result = new MessageList();
                            result.getMessages().add(pickDiscard(myId, tableSettings.getPlayerCards().get(myId), allCards, tableSettings.getCardCounts()));
                        }
                    }
                } else {
                    // A leader who was not skipped plays exactly as at medium difficulty.
                    result = chooseMediumMove(myId, tableSettings, turnState);
                }
            } else {
                // This non-leader path has the same steps as the medium one, including the parity
                // coin flip when intervention is on.
                int roll = AppUtils.randomInRange(1, 1000);
                result = new MessageList();
                String discard = tableSettings.getDiscardNames().get(0);
                String matchingCardKey = discard.substring(1);
                int myMatchingCardCount = valueOrZero(allCards.get(myId).get(matchingCardKey));

                if (myMatchingCardCount >= 1 && !CardHelper.hasScoringSuffix(discard) && !CardHelper.hasBonusSuffix(discard)) {
                    candidate = findCardEndingWith(tableSettings.getPlayerCards().get(myId), matchingCardKey);
                    if (candidate != null) {
                        result.getMessages().add(candidate);
                        addMatchingCards(tableSettings.getPlayerCards().get(myId), result.getMessages(), result.getMessages().get(0), false);
                    }
                } else if ((!tableSettings.isInterventionOn() && myMatchingCardCount + myBonusCount > 1)
                        || (tableSettings.isInterventionOn() && (myMatchingCardCount + myBonusCount) > 1 && (roll % 2 == 1))) {
                    candidate = findCardEndingWith(tableSettings.getPlayerCards().get(myId), discard.substring(1));
                    if (candidate == null) {
                        candidate = findCardEndingWith(tableSettings.getPlayerCards().get(myId), CardHelper.bonusSuffixes[0]);
                    }
                    if (candidate == null) {
                        candidate = findCardEndingWith(tableSettings.getPlayerCards().get(myId), CardHelper.bonusSuffixes[1]);
                    }
                    if (candidate != null) {
                        result.getMessages().add(candidate);
                        addMatchingCards(tableSettings.getPlayerCards().get(myId), result.getMessages(), result.getMessages().get(0), true);
                    }
                } else if ((tableSettings.isInterventionOn() && (myMatchingCardCount + myBonusCount) > 1 && (roll % 2 == 0))) {
                    candidate = pickDiscard(myId, tableSettings.getPlayerCards().get(myId), allCards, tableSettings.getCardCounts());
                    result.getMessages().add(candidate);
                    addMatchingCards(tableSettings.getPlayerCards().get(myId), result.getMessages(), discard, true);

                    String discardFirst = pickDiscard(myId, tableSettings.getPlayerCards().get(myId), allCards, tableSettings.getCardCounts());
                    result.getMessages().remove(discardFirst);
                    result.getMessages().add(0, discardFirst);
                    if (result.getMessages().size() > 4) {
                        result.getMessages().remove(4);
                    }
                }

                if (candidate == null) {
                    result.getMessages().add(pickDiscard(myId, tableSettings.getPlayerCards().get(myId), allCards, tableSettings.getCardCounts()));
                }
            }
        }
        return result;
    }

    /**
     * leaderId must be non-null, or equals throws NullPointerException.
     */
    private boolean isSamePlayer(String playerId, String leaderId) {
        // playerId may be null; only leaderId is dereferenced.
        if (leaderId.equals(playerId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns a missing count from Map.get into 0 so the sums above never unbox null.
     */
    private int valueOrZero(Integer val) {
        return val != null ? val : 0;
    }
}
