/*
 * Drives the turn loop of a card table on top of BaseGameController, where the seat with
 * humanPlayerId is played by touch and every other seat's move is picked by BotStrategy.
 * onRoundStart either makes the local player's legal cards selectable or starts a progress bar
 * whose completion builds a TableSettings snapshot, asks for a card and animates it. onCardPlayed
 * puts a card on the table and calls advanceTurn, which either waits a second and calls
 * animateCardsToPlayer for the player CardHelper.findNextPlayer names or advances the round.
 * onTrickTaken gives the table cards to the taker, records a TrickRecord, refills hands and
 * restarts from the taker after a short pause. leaderId, lastTakerIndex and each player's
 * TurnState carry state between these steps, and initRound must create the dismiss panel before
 * onRoundStart uses it.
 */
package app.cardgame2;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import app.adapter.CardGridAdapter;
import app.cardgame.AppUtils;
import app.cardgame.CardAnimator;
import app.model.TrickRecord;
import app.table.ui.BaseGameController;
import app.table.ui.ContentDialog;
import app.table.ui.LandscapeLayout;
import app.table.ui.MessageList;
import app.table.ui.PlayerBoxLayout;
import app.widget.DismissPanel;
import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.cardgames.common.widget.Card;
import eu.ixderio.game.cardgames.common.widget.CustomTypefaceTextView;
import eu.ixderio.game.cardgames.common.widget.HorizontalProgressbar;
import eu.ixderio.game.zsirozas2.R;
import model.CardNames;
import model.Difficulty;
import model.Direction;
import model.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameScreen extends BaseGameController implements PlayerBoxLayout.ProgressListener {

    /**
     * Assigned from showProgress on each bot turn in onRoundStart.
     */
    private HorizontalProgressbar progressBar;
    private DismissPanel dismissPanel;
    /**
     * Milliseconds passed to showProgress as a bot's turn length: 1500 at normal speed, 400
     * otherwise, set in initRound.
     */
    private int animationDelay;
    /**
     * Round index of the player who took the last trick; becomes the current player after each
     * trick and is handed to the end screen. It is reset to 0 every round.
     */
    private int lastTakerIndex;
    /**
     * Cards are locked on every click, but the turn only moves on while the panel is enabled;
     * drawn is cleared first, so a later updateDismissVisibility keeps the panel hidden.
     */
    private final View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GameScreen.this.disableAllCards();
            if (GameScreen.this.dismissPanel.getView().isEnabled()) {
                GameScreen.this.round.getLocalPlayer().getTurnState().setDrawn(false);
                GameScreen.this.hideDismissPanel();
                if (GameScreen.this.soundPlayer != null) {
                    GameScreen.this.getSoundPlayer().play("click");
                }
                GameScreen.this.advanceTurn();
            }
        }
    };
    /**
     * Shared rules helper for the next-player search, response checks, applySpecialRule and
     * scoring; also exposed through getScoreKeeper.
     */
    private final CardHelper scoreKeeper = new CardHelper();
    /**
     * Picks bot moves from a TableSettings snapshot.
     */
    private final BotStrategy cardPicker = new BotStrategy();

    public GameScreen(Context context, List<Player> players, String humanPlayerId) {
        this(context, players, humanPlayerId, false);
    }

    /**
     * multiplayer marks an online table: its buttons take the multiplayer look.
     */
    public GameScreen(Context context, List<Player> players, String humanPlayerId, boolean multiplayer) {
        super(context, players, humanPlayerId, multiplayer);
    }

    /**
     * Built on a bot's turn, so the difficulty is the current player's. Discard names and each
     * hand's names are passed on as their getters return them.
     */
    private TableSettings buildTableSettings() {
        TableSettings tableSettings = new TableSettings();
        tableSettings.setDifficulty(this.round.getCurrentPlayer().getDifficulty());
        tableSettings.setInterventionOn("on".equals(AppUtils.getStringSetting("intervention")));
        tableSettings.setLeaderId(this.leaderId);
        tableSettings.setDiscardNames(this.tableState.getDiscardNames());
        Map<String, Integer> cardCounts = new HashMap<>();
        Map<String, List<String>> playerCards = new HashMap<>();
        // Every SUITS and RANKS entry is seeded with 0 so the counting below can read it.
        for (String suit : CardNames.SUITS) {
            cardCounts.put(suit, 0);
        }
        for (String rank : CardNames.RANKS) {
            cardCounts.put(rank, 0);
        }
        for (Player player : this.players) {
            playerCards.put(player.getId(), player.getCardNames());
            for (Card card : player.getTakenCards()) {
                String cardName = card.getCardName();
                // Each card taken by any player counts once under its first character and once
                // under the rest of its name, so a three-character name splits 1 + 2. Both parts
                // must be keys seeded above.
                String first = cardName.substring(0, 1);
                String rest = cardName.substring(1);
                cardCounts.put(first, cardCounts.get(first).intValue() + 1);
                cardCounts.put(rest, cardCounts.get(rest).intValue() + 1);
            }
        }
        tableSettings.setPlayerCards(playerCards);
        tableSettings.setCardCounts(cardCounts);
        return tableSettings;
    }

    /**
     * Turns off selection for the whole local hand whenever the local player's chance to act ends.
     */
    private void disableAllCards() {
        for (Card card : this.round.getLocalPlayer().getCards()) {
            card.setSelectable(false);
        }
    }

    /**
     * findNextPlayer gets the players, the table cards and the leader, and returns -1 or the index
     * of who acts next. For an index, the highlight is cleared and animateCardsToPlayer runs for
     * that player after 1000 ms. On -1 the round moves to its next player and onRoundStart takes
     * over.
     */
    private void advanceTurn() {
        final int nextIndex = this.scoreKeeper.findNextPlayer(this.players, this.tableState.getCards(), this.round.findPlayer(this.leaderId));
        if (nextIndex != -1) {
            this.layoutHelper.highlightActivePlayer(getContext(), "");
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameScreen.this.animateCardsToPlayer(GameScreen.this.round.getPlayers().get(nextIndex));
                }
            }, 1000);
            return;
        }
        this.round.nextPlayer();
        onRoundStart();
    }

    /**
     * Runs when a bot's progress bar completes. The first message from chooseMove names the card;
     * any further messages set drawn and are stored as playedCards. Example: messages [A, B] plays
     * A, sets drawn and stores [B]; [A] plays A, clears drawn and stores an empty list.
     */
    private void animateCardPlay() {
        TableSettings settings = buildTableSettings();
        MessageList choice = this.cardPicker.chooseMove(this.round.getCurrentPlayer().getId(), settings, this.round.getCurrentPlayer().getTurnState());
        Card card = findCardByName(this.round.getCurrentPlayer(), choice.getMessages().get(0));
        this.round.getCurrentPlayer().getTurnState().setDrawn(choice.getMessages().size() > 1);
        if (choice.getMessages().size() > 0) {
            choice.getMessages().remove(0);
            this.round.getCurrentPlayer().getTurnState().setPlayedCards(choice.getMessages());
        }
        // The offset runs from the card's position to the seat point of its direction; at a
        // two-player table the west seat point is used instead.
        int startX = card.getPosition().x;
        int startY = card.getPosition().y;
        int dx = this.cardPositioner.getSeatPoint(card.getDirection()).x - startX;
        int dy = this.cardPositioner.getSeatPoint(card.getDirection()).y - startY;
        if (this.players.size() == 2) {
            dx = this.cardPositioner.getSeatPoint(Direction.WEST).x - startX;
            dy = this.cardPositioner.getSeatPoint(Direction.WEST).y - startY;
        }
        // Cards from the north seat keep their angle and all others turn by -90. The following
        // numeric argument is half of screen height minus card height, e.g. 1080 and 200 give 440.
        int rotation = Direction.NORTH.equals(card.getDirection()) ? 0 : -90;
        card.moveTo(CardAnimator.AnimationType.MOVE_AND_ZOOM_AND_ROTATE, this.round.getCurrentPlayer(), card, dx, dy, rotation, (this.cardPositioner.getScreenHeight() - this.cardPositioner.getCardHeight()) / 2, this.cardPlayedCallback);
    }

    /**
     * Returns the first hand card whose name matches exactly, or null when none does.
     */
    private Card findCardByName(Player player, String name) {
        for (Card card : player.getCards()) {
            if (card.getCardName().equals(name)) {
                return card;
            }
        }
        return null;
    }

    /**
     * Disabled first so the click listener's isEnabled check ignores late clicks.
     */
    private void hideDismissPanel() {
        this.dismissPanel.getView().setEnabled(false);
        this.dismissPanel.getView().setVisibility(View.GONE);
    }

    /**
     * True only when every hand is empty, the deck has no cards left and the discard list is
     * empty.
     */
    private boolean isRoundOver() {
        boolean allEmpty = true;
        for (int i = 0; i < this.players.size(); i++) {
            if (this.players.get(i).getCards().size() > 0) {
                allEmpty = false;
            }
        }
        return allEmpty && this.deck.getRemaining() == 0 && this.tableState.getDiscardNames().size() == 0;
    }

    /**
     * Called from initRound, so each round gets a new hidden button and the old reference is
     * replaced.
     */
    private void showDismissPanel() {
        this.dismissPanel = new DismissPanel();
        this.dismissPanel.setView(this.layoutHelper.createButton(this.tableLayout, this.cardPositioner, getContext().getString(R.string.game_dismiss_text), this.dismissClickListener));
        this.dismissPanel.getView().setVisibility(View.GONE);
    }

    /**
     * Visible only if leaderId is humanPlayerId, the table holds a non-zero multiple of the player
     * count (2 players: 2, 4, ...) and the local player's drawn flag is set. Hiding here does not
     * disable the panel.
     */
    private int updateDismissVisibility() {
        int visibility = View.GONE;
        if (this.leaderId.equals(this.humanPlayerId) && this.tableState.getCards().size() != 0 && this.tableState.getCards().size() % this.players.size() == 0 && this.round.getLocalPlayer().getTurnState().isDrawn()) {
            visibility = View.VISIBLE;
        }
        this.dismissPanel.getView().setVisibility(visibility);
        // Enabling on show undoes hideDismissPanel, so the click listener acts again.
        if (visibility == View.VISIBLE) {
            this.dismissPanel.getView().setEnabled(true);
        }
        // onRoundStart passes this result on to updateCardSelectability.
        return visibility;
    }

    /**
     * A card is selectable only on the human player's turn, and then either on an empty table or
     * when canRespond accepts it against the first table card.
     */
    private void updateCardSelectability(boolean dismissVisible) {
        boolean humanTurn = this.humanPlayerId.equals(this.round.getCurrentPlayer().getId());
        for (Card card : this.round.getLocalPlayer().getCards()) {
            // canRespond also receives whether the dismiss panel is showing.
            if (!humanTurn || (this.tableState.getCards().size() != 0 && !this.scoreKeeper.canRespond(this.round.getLocalPlayer(), this.tableState.getCards().get(0), dismissVisible, card))) {
                card.setSelectable(false);
            } else {
                card.setSelectable(true);
            }
        }
    }

    /**
     * Only completion matters here; intermediate progress is ignored.
     */
    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onComplete() {
        // The bot's bar is hidden before its card is chosen and animated.
        this.layoutHelper.showProgress(this.round.getCurrentPlayer().getId(), false, 0, null);
        animateCardPlay();
    }

    @Override
    public void onCardTaken(Card card) {
        // Before the base class handles the taken card, the panel is hidden and disabled, the hand
        // and action are locked and drawn is cleared.
        hideDismissPanel();
        disableAllCards();
        this.layoutHelper.setActionEnabled(false);
        this.round.getLocalPlayer().getTurnState().setDrawn(false);
        super.onCardTaken(card);
    }

    /**
     * lastTakerIndex is reset before super.initRound runs.
     */
    @Override
    protected void initRound() {
        this.lastTakerIndex = 0;
        super.initRound();
        // applySpecialRule runs on the deck after super.initRound and gets the player count.
        this.scoreKeeper.applySpecialRule(this.deck, this.round.getPlayers().size());
        // Trick records from the previous round are dropped before play starts.
        this.tableState.getTricks().clear();
        // A panel must exist before onRoundStart calls updateDismissVisibility.
        showDismissPanel();
        updateCardSelectability(false);
        // Only HARD players roll, and skipped is false only for one residue. With two players a
        // roll of 6 gives 6 % 4 = 2 and is not skipped, while 7 gives 3 and is; with more players
        // 8 % 3 = 2 is not skipped and 9 % 3 = 0 is.
        for (Player player : this.players) {
            if (player.getDifficulty() == Difficulty.HARD) {
                boolean skip = true;
                int roll = AppUtils.randomInRange(1, 1000);
                if (this.players.size() == 2) {
                    int rest = roll % 4;
                    if (rest != 0 && rest != 1 && rest != 3) {
                        skip = false;
                    }
                } else if (!(roll % 3 == 0 || roll % 3 == 1)) {
                    skip = false;
                }
                player.getTurnState().setSkipped(skip);
            }
        }
        this.animationDelay = ((MainApplication) getContext().getApplicationContext()).isNormalSpeed() ? 1500 : 400;
    }

    @Override
    protected void onTrickTaken(Player player, Card card) {
        // The taker becomes both lastTakerIndex and leader, so they start the next trick.
        this.lastTakerIndex = this.round.getPlayerIndex(player.getId());
        this.leaderId = player.getId();
        TrickRecord trick = new TrickRecord();
        trick.setRoundNumber(this.round.getRoundNumber());
        trick.setSeat(player.getSeat());
        List<String> cardNames = new ArrayList<>();
        int size = this.tableState.getCards().size();
        int scored = 0;
        // All table cards go to the taker's pile in table order; scored becomes 1 if any of them
        // has the scoring suffix.
        for (int i = 0; i < size; i++) {
            Card tableCard = this.tableState.getCards().get(i);
            if (CardHelper.hasScoringSuffix(tableCard.getCardName())) {
                scored = 1;
            }
            player.getTakenCards().add(tableCard);
            cardNames.add(tableCard.getCardName());
        }
        trick.setCards(cardNames);
        this.tableState.getTricks().add(trick);
        // With the cards moved, the table is cleared and every player's drawn flag and playedCards
        // are reset for the next trick.
        this.tableState.getCards().clear();
        for (Player each : this.players) {
            each.getTurnState().setDrawn(false);
            each.getTurnState().setPlayedCards(null);
        }
        // Refill hands toward four cards, split evenly from what is left in the deck
        int missingCards = 0;
        for (int i = 0; i < this.players.size(); i++) {
            missingCards += 4 - this.players.get(i).getCards().size();
        }
        // Example: two players with empty hands need 8; with 6 left this is capped to 6 and each
        // draws 3. With 1 left, 1 / 2 = 0 and nobody draws.
        if (missingCards > this.deck.getRemaining()) {
            missingCards = this.deck.getRemaining();
        }
        int perPlayer = missingCards / this.players.size();
        if (perPlayer > 0) {
            for (int i = 0; i < this.players.size(); i++) {
                fillHand(this.players.get(i), perPlayer);
            }
        }
        // Hands stay locked until onRoundStart recomputes selectability.
        disableAllCards();
        refreshTable();
        // A saying appears only after a trick holding a scoring card that does not end the round.
        // A south taker uses the direction of a player picked by randomInRange(0, size - 2) with
        // true; any other taker uses its own direction with false.
        if (scored != 0 && !isRoundOver()) {
            Direction direction = this.round.getDirection(player);
            if (Direction.SOUTH.equals(direction)) {
                showSaying(this.round.getDirection(this.round.getPlayers().get(AppUtils.randomInRange(0, this.round.getPlayers().size() - 2))).getIndex(), true);
            } else {
                showSaying(direction.getIndex(), false);
            }
        }
        // A shorter pause follows when leaderId equals humanPlayerId.
        int delay = this.humanPlayerId.equals(this.leaderId) ? 200 : 500;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the pause the taker becomes the current player and onRoundStart begins the
                // next trick.
                GameScreen.this.round.setCurrentPlayerIndex(GameScreen.this.lastTakerIndex);
                GameScreen.this.onRoundStart();
            }
        }, delay);
    }

    /**
     * When leaderId is humanPlayerId and it is the human player's turn, drawn is set if any card in
     * hand shares the first table card's suffix or has the bonus suffix.
     */
    @Override
    protected void onCardPlayed(Card card) {
        // The card is placed first, so get(0) exists even when this card opens the trick.
        this.tableState.addCard(this.round.getCurrentPlayer(), card);
        if (this.leaderId.equals(this.humanPlayerId) && this.humanPlayerId.equals(this.round.getCurrentPlayer().getId())) {
            String firstCardName = this.tableState.getCards().get(0).getCardName();
            // Every hand card is tested; one match is enough to set drawn, which
            // updateDismissVisibility later checks.
            for (String name : this.round.getCurrentPlayer().getCardNames()) {
                if (!CardHelper.endsWithSameSuffix(firstCardName, name) && !CardHelper.hasBonusSuffix(name)) {
                    continue;
                }
                this.round.getLocalPlayer().getTurnState().setDrawn(true);
            }
        }

        this.refreshTable();
        if (this.soundPlayer != null) {
            this.soundPlayer.play("card");
        }

        // Table refresh and sound come first; advanceTurn then decides who acts next.
        this.advanceTurn();
    }

    @Override
    protected void onPrimaryClick(View view) {
        if (soundPlayer != null) {
            getSoundPlayer().play("click");
        }
        // A landscape layout gives 12 grid columns and any other layout 7; dialog width is 90 % of
        // screen width, e.g. 1080 px gives 972.
        int columns = (((MainApplication) getContext().getApplicationContext()).getLayout() instanceof LandscapeLayout) ? 12 : 7;
        int dialogWidth = (int) (((MainApplication) this.getContext().getApplicationContext()).getScreenWidth() * 0.9f);
        final Dialog dialog = new ContentDialog(this.getContext(), 0, dialogWidth, 0);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final List<Card> takenCards = this.round.getLocalPlayer().getTakenCards();
        final RelativeLayout mainLayout = dialog.findViewById(R.id.dialog_main);
        // A pixel dimension is converted with pxToDp before it is used as text size.
        final int textSize = AppUtils.pxToDp(getContext(), this.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_medium));
        final int margin = AppUtils.dpToPx(getContext(), 12);
        // scoreForPlayer scores the local player's id across all players.
        final int points = this.scoreKeeper.scoreForPlayer(this.players, this.round.getLocalPlayer().getId());
        final CustomTypefaceTextView pointsText = new CustomTypefaceTextView(dialog.getContext());
        pointsText.setText(this.getContext().getString(R.string.game_gamerplayer_points, points));
        pointsText.setTextSize(textSize);
        pointsText.setTextColor(this.getContext().getResources().getColor(R.color.light_yellow));
        final RelativeLayout.LayoutParams pointsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pointsParams.leftMargin = margin;
        pointsParams.topMargin = AppUtils.dpToPx(this.getContext(), 5);
        pointsText.setLayoutParams(pointsParams);
        mainLayout.addView(pointsText);
        int headerHeight = mainLayout.getContext().getResources().getDimensionPixelSize(R.dimen.submenu_header_height);
        // With taken cards a grid is shown below the points text, padded down by the header
        // height; with none, a message sits at that height instead.
        if (AppUtils.hasItems(takenCards)) {
            final GridView gridView = new GridView(dialog.getContext());
            gridView.setAdapter(new CardGridAdapter(this.getContext(), takenCards));
            final RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            gridParams.addRule(RelativeLayout.BELOW, pointsText.getId());
            gridView.setLayoutParams(gridParams);
            gridView.setSelector(android.R.color.transparent);
            gridView.setNumColumns(columns);
            gridView.setHorizontalSpacing(0);
            gridView.setVerticalSpacing(0);
            gridView.setPadding(margin, headerHeight, margin, margin);
            mainLayout.addView(gridView);
            // Lifting a finger anywhere on the grid closes the dialog.
            gridView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View touched, final MotionEvent motionEvent) {
                    // Returning false leaves the grid's own touch handling in place.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });
        }
        else {
            final CustomTypefaceTextView noCardsText = new CustomTypefaceTextView(dialog.getContext());
            noCardsText.setText(this.getContext().getString(R.string.game_gamerplayer_no_taken_cards));
            noCardsText.setTextSize(textSize);
            noCardsText.setTextColor(this.getContext().getResources().getColor(R.color.white));
            final RelativeLayout.LayoutParams noCardsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            noCardsParams.leftMargin = margin;
            noCardsParams.topMargin = headerHeight;
            noCardsText.setPadding(0, 0, 0, margin);
            noCardsText.setLayoutParams(noCardsParams);
            mainLayout.addView(noCardsText);
        }
        // A tap on the dialog layout also closes it, in addition to cancel on outside touch.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clicked) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRoundStart() {
        // Highlight and dismiss visibility are updated first, then card selectability from that
        // visibility.
        this.layoutHelper.highlightActivePlayer(getContext(), this.round.getCurrentPlayer().getId());
        this.updateCardSelectability(this.updateDismissVisibility() == View.VISIBLE);
        // Round end is checked after the refresh, so the highlight set above is cleared again
        // before the end screen.
        if (isRoundOver()) {
            state = BaseGameController.GameState.END_DIALOG;
        }
        if (BaseGameController.GameState.END_DIALOG.equals(state)) {
            this.layoutHelper.highlightActivePlayer(getContext(), "");
            new GameEndDialog(getContext(), this).showEndScreen(this.lastTakerIndex);
        } else if (this.humanPlayerId.equals(this.round.getCurrentPlayer().getId())) {
            // The local player's turn only enables the action; bot turns get a progress bar of
            // animationDelay ms whose onComplete plays the card.
            this.layoutHelper.setActionEnabled(true);
        } else {
            this.progressBar = this.layoutHelper.showProgress(this.round.getCurrentPlayer().getId(), true, this.animationDelay, this);
        }
    }

    @Override
    public void onRestoreDefault(String errorString) {
        // An error string from the base class reopens the start screen with that message.
        new GameStartDialog(getContext(), this).showStartScreen(errorString);
    }

    @Override
    public void refreshTable() {
        super.refreshTable();
    }

    public CardHelper getScoreKeeper() {
        return this.scoreKeeper;
    }

    @Override
    protected int getHandSize() {
        // Matches the four-card refill target in onTrickTaken.
        return 4;
    }

    @Override
    protected BaseGameController.Orientation getOrientation() {
        return BaseGameController.Orientation.HORIZONTAL;
    }

    @Override
    protected void onSecondaryClick(View view) {
    }
}
