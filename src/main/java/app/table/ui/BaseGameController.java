/*
 * Drives the shared flow of a card table on an Android layout. The constructor builds the round,
 * deck, player-box helper and speech bubble. restoreState then starts a round, deals fresh hands,
 * lays out hands, opponents and deck, and replays any cards found in a saved Bundle. Cards dealt
 * to the human player get this object as their touch listener: onCardTaken slides a taken card to
 * the south spot and then calls onCardPlayed, while animateCardsToPlayer sweeps the table cards
 * toward a player and then calls onTrickTaken. Subclasses supply hand size, orientation and the
 * click and round hooks, and setCardPositioner must be called first, since table restore, sayings
 * and card animations call cardPositioner directly.
 */
package app.table.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.cardgames.common.widget.Card;
import eu.ixderio.game.cardgames.common.widget.CustomTypefaceTextView;
import eu.ixderio.game.zsirozas2.R;

import java.util.List;

import touch.CardTableListener;
import touch.CardTouchListener;
import engine.GameRound;
import model.CardNames;
import model.Direction;
import model.Player;
import app.cardgame.AppUtils;
import app.cardgame.CardAnimator;
import app.cardgame.SoundPlayer;

/**
 * Base controller of a card game table.
 */
public abstract class BaseGameController implements CardTableListener {
    /**
     * Orientation of layout.
     */
    public enum Orientation {HORIZONTAL, VERTICAL}

    /**
     * Game states.
     */
    public enum GameState {START_DIALOG, GAME, TAKEN_CARDS_DIALOG, END_DIALOG}

    /**
     * Must be an Activity, since the constructor casts it to find the table layout, and its
     * application context must be a MainApplication for animateCardsToPlayer.
     */
    private final Context context;
    /** Players in the game. */
    protected final List<Player> players;
    /**
     * Cards dealt to the player with this id become selectable and report touches to this
     * controller; cards in other hands get neither.
     */
    protected final String humanPlayerId;
    /**
     * A single reusable bubble view; showSaying returns early while it is still attached, so at
     * most one saying is visible at a time.
     */
    protected final CustomTypefaceTextView sayingView;
    protected final GameRound round;
    protected boolean multiplayer;

    protected BoardGeometry cardPositioner;
    protected SoundPlayer soundPlayer;

    protected final PlayerBoxLayout layoutHelper;
    protected final CardNames deck;

    protected final RelativeLayout tableLayout;

    /**
     * Replaced by a fresh instance in each initRound; its card list holds the Card views lying on
     * the table.
     */
    protected TableState tableState;
    /**
     * initRound sets START_DIALOG; otherwise only setState changes it in this class.
     */
    protected GameState state;
    /**
     * Created with the no-argument constructor, so it posts to the constructing thread's Looper,
     * and the constructor must run on a thread that has one.
     */
    protected final Handler handler;
    /**
     * Id of the round's starting player, captured anew by each initRound.
     */
    protected String leaderId;
    /**
     * Indexed by showSaying's bubbleIndex, so valid indexes are 0 to 3, in the order down, left,
     * up, right.
     */
    protected final int[] bubbleDrawables = {
            R.drawable.bubble_down,
            R.drawable.bubble_left,
            R.drawable.bubble_up,
            R.drawable.bubble_right
    };

    /**
     * The Activity must already show a layout containing layoutNormalMain, or tableLayout ends up
     * null. The round receives the player count, human id and players before PlayerBoxLayout is
     * built from it.
     */
    public BaseGameController(Context context, List<Player> players, String playerId, boolean multiplayer) {
        this.context = context;
        this.players = players;
        this.humanPlayerId = playerId;
        this.multiplayer = multiplayer;

        deck = new CardNames();
        round = new GameRound(players.size());
        round.setHumanPlayerId(humanPlayerId);
        round.setPlayers(players);
        layoutHelper = new PlayerBoxLayout(round, multiplayer);
        tableLayout =  (RelativeLayout) ((Activity)context).findViewById(R.id.layoutNormalMain);
        sayingView = new CustomTypefaceTextView(context);
        handler = new Handler();
    }

    /**
     * Number of cards resetHands deals to each player.
     */
    protected abstract int getHandSize();

    protected abstract Orientation getOrientation();

    /**
     * Clears each hand and taken pile, then draws getHandSize cards per player, so 4 players with
     * 6 cards each use 24 draws. In restoreState it runs after initRound has reset and shuffled
     * the deck.
     */
    protected void resetHands() {
        for (Player player : players) {
            player.getCards().clear();
            player.getTakenCards().clear();
            fillHand(player, getHandSize());
        }
    }

    /**
     * Order matters: initRound resets and shuffles the deck before load, hands are dealt from that
     * deck, and controls are laid out disabled. If the bundle restores nothing, the error text returned
     * by load goes to onRestoreDefault.
     */
    public void restoreState(Bundle savedInstanceState) {
        initRound();
        String deckError = deck.load(context);
        resetHands();
        refreshTable();
        layoutHelper.createPlayerBoxes(tableLayout, cardPositioner, clickListener);
        layoutHelper.setActionEnabled(false);

        // Dealing fresh hands first is harmless on restore, because restoreCards overwrites each
        // hand, taken pile, deck and table it finds a key for.
        if (!restoreCards(savedInstanceState)) {
            onRestoreDefault(deckError);
        }
    }

    /**
     * Lays out the human hand, then the opponents, then the deck pile given the remaining card
     * count and the subclass orientation.
     */
    public void refreshTable() {
        layoutPlayers();
        layoutTable();
        layoutHelper.showDeck(
                tableLayout,
                cardPositioner,
                deck.getRemaining(),
                getOrientation(),
                deckClickListener);
    }

    /**
     * Called once per sweep with the receiving player and the last card moved.
     */
    protected abstract void onTrickTaken(Player player, Card card);

    /**
     * Called when a taken card finishes moving to the south spot.
     */
    protected abstract void onCardPlayed(Card card);

    public abstract void onRestoreDefault(final String errorString);

    public List<Player> getPlayers() {
        return players;
    }

    public Context getContext() {
        return context;
    }

    public GameRound getRound() {
        return round;
    }

    public CardNames getDeck() {
        return deck;
    }

    public TableState getTableState() {
        return tableState;
    }

    public SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    public void setState(GameState state) {
        this.state = state;
    }

    public void setCardPositioner(BoardGeometry cardPositioner) {
        this.cardPositioner = cardPositioner;
    }

    public void setSoundPlayer(SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    /**
     * Returns false, so by default the caller treats every touch event as unhandled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Locks the taken card face up on top, then animates it by the offset from its current
     * position to the south table spot. cardPlayedCallback runs onCardPlayed when the move
     * ends.
     */
    @Override
    public void onCardTaken(Card card) {
        card.setSelectable(false);
        card.setFaceOn(true);
        card.refresh();
        card.bringToFront();
        card.invalidate();

        // The move is relative, spot minus current position: a card at (40, 600) with the south
        // spot at (300, 400) moves by (260, -200).
        int fromX = card.getPosition().x;
        int fromY = card.getPosition().y;
        int baseX = cardPositioner.getSeatPoint(Direction.SOUTH).x;
        int baseY = cardPositioner.getSeatPoint(Direction.SOUTH).y;
        // Half the gap between card height and width, e.g. (150 - 100) / 2 = 25, passed to moveTo
        // after the 0 argument.
        int offsetY = (cardPositioner.getCardHeight() - cardPositioner.getCardWidth()) / 2;

        card.moveTo(CardAnimator.AnimationType.MOVE_AND_ROTATE,
                round.getCurrentPlayer(),
                card,
                baseX - fromX,
                baseY - fromY,
                0,
                offsetY,
                cardPlayedCallback);
    }

    /**
     * Shows a speech bubble only when the quirk setting is "on" and a one-in-three roll succeeds.
     * It plays a sound if a player is set, picks a random phrase from the taken or other-taken
     * message array, places the shared view at the geometry's bubble point and removes it 3400 ms
     * later.
     */
    protected void showSaying(int bubbleIndex, boolean taken) {
        boolean isSayingActive = false;
        int rand = AppUtils.randomInRange(0, 1000);
        // Multiples of 3 pass, e.g. 999 fires and 1000 does not, which gives roughly a
        // one-in-three chance.
        if (rand % 3 == 0) {
            isSayingActive = true;
        }

        int messagesResource;

        if ("on".equals(AppUtils.getStringSetting("quirk")) && isSayingActive) {
            // A view can have only one parent, and adding it again while attached would throw, so
            // a pending bubble blocks a new one.
            if (AppUtils.containsChild(tableLayout, sayingView)) {
                return;
            }
            if (taken) {
                if (soundPlayer != null) {
                    soundPlayer.play("huh");
                }
                messagesResource = R.array.message_after_player_taken;
            } else {
                if (soundPlayer != null) {
                    soundPlayer.play("ops");
                }
                messagesResource = R.array.message_after_other_taken;
            }

            final String[] messages = context.getResources().getStringArray(messagesResource);
            Point sayingPosition = cardPositioner.getBubblePoint(bubbleIndex);

            final int phraseIndex = AppUtils.randomInRange(0, messages.length - 1);
            sayingView.setText(messages[phraseIndex]);

            // Width comes from the geometry and height wraps the text. Padding is 1/15 of that
            // width at the sides and 1/10 above and below, e.g. a 300 px width gives 20 px and 30
            // px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cardPositioner.getBubbleWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = sayingPosition.y;
            params.leftMargin = sayingPosition.x;
            sayingView.setLayoutParams(params);
            sayingView.setBackgroundResource(bubbleDrawables[bubbleIndex]);
            sayingView.setTextSize(20F);
            sayingView.setTextColor(getContext().getResources().getColor(R.color.game_saying_text));
            sayingView.setPadding(
                    cardPositioner.getBubbleWidth() / 15,
                    cardPositioner.getBubbleWidth() / 10,
                    cardPositioner.getBubbleWidth() / 15,
                    cardPositioner.getBubbleWidth() / 10);
            sayingView.bringToFront();
            tableLayout.addView(sayingView);
            final Runnable hideSaying = new Runnable() {
                @Override
                public void run() {
                    tableLayout.removeView(sayingView);
                }
            };
            // Removing the view also lets the next showSaying pass the attached check.
            handler.postDelayed(hideSaying, 3400L);
        }
    }

    /**
     * These listeners only forward to the hooks, so subclasses override the hooks, not the
     * listeners. deckClickListener is the one handed to showDeck.
     */
    protected final View.OnClickListener clickListener = new View.OnClickListener() {
        // clickListener is the one given to createPlayerBoxes, so player-box taps reach
        // onPrimaryClick.
        @Override
        public void onClick(View v) {
            onPrimaryClick(v);
        }
    };

    protected final View.OnClickListener deckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onDeckClick(v);
        }
    };

    protected final View.OnClickListener gameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSecondaryClick(v);
        }
    };

    /**
     * Attached only to the last card of a batch in animateCardsToPlayer, so onTrickTaken runs
     * once per batch.
     */
    protected final CardTouchListener trickTakenCallback = new CardTouchListener() {
        @Override
        public void onCardMoved(Player player, Card card) {
            onTrickTaken(player, card);
        }
    };

    protected final CardTouchListener cardPlayedCallback = new CardTouchListener() {
        @Override
        public void onCardMoved(Player player, Card card) {
            onCardPlayed(card);
        }
    };

    /**
     * Empty by default, so deck taps do nothing unless a subclass overrides it.
     */
    protected void onDeckClick(View v) {
    }

    protected abstract void onPrimaryClick(View v);

    protected abstract void onSecondaryClick(View v);

    public abstract void onRoundStart();

    /**
     * Fills a hand of cards for a player.
     *
     * @param player to deal cards to
     * @param size   size of a hand of player
     */
    protected void fillHand(Player player, int size) {
        for (int index = 0; index < size; index++) {
            Direction direction = round.getDirection(player);
            // Each card costs one deck.draw(), so a hand of size n consumes n cards from the deck.
            Card card = new Card(context, deck.draw(), direction, multiplayer);
            if (humanPlayerId.equals(player.getId())) {
                card.setSelectable(true);
                card.setCardTouchEvent(this);
            }
            player.getCards().add(card);
        }
    }

    /**
     * Records the starting player as leader, swaps in an empty TableState and returns to the start
     * dialog before clearing the table views.
     */
    protected void initRound() {
        leaderId = round.getStartingPlayer().getId();
        deck.reset();
        deck.shuffle();
        tableState = new TableState();
        state = GameState.START_DIALOG;
        // Keep the first child of the table layout, remove everything else.
        int childCount = tableLayout.getChildCount();
        // With 5 children, removeViews(1, 4) drops children 1 to 4; with 0 or 1 children nothing
        // is removed.
        if (childCount > 1) {
            tableLayout.removeViews(1, childCount-1);
        }
    }

    /**
     * Every table card gets the same off-screen delta toward the player's side, so the pile moves
     * as a group.
     */
    protected void animateCardsToPlayer(Player player) {
        Direction direction = round.getDirection(player);
        int toX = 0;
        int toY = 0;

        switch (direction) {
            case WEST:
                // For WEST, with card width 100 and screen width 1080, toX = -(100 + 540) = -640.
                // SOUTH instead adds 1.5 card heights to half the screen height.
                toX = -(cardPositioner.getCardWidth() + ((MainApplication) context.getApplicationContext()).getScreenWidth() / 2);
                break;
            case EAST:
                toX = cardPositioner.getCardWidth() + ((MainApplication) context.getApplicationContext()).getScreenWidth() / 2;
                break;
            case NORTH:
                toY = -(cardPositioner.getCardHeight() + ((MainApplication) context.getApplicationContext()).getScreenHeight() / 2);
                break;
            case SOUTH:
                toY = (int) (1.5 * cardPositioner.getCardHeight()) + ((MainApplication) context.getApplicationContext()).getScreenHeight() / 2;
                break;
            default:
                break;
        }
        int offsetY = (cardPositioner.getCardHeight() - cardPositioner.getCardWidth()) / 2;

        // With no cards on the table the loop does nothing and onTrickTaken never fires.
        int count = tableState.getCards().size();
        for (int index = 0; index < count; index++) {
            Card card = tableState.getCards().get(index);
            if (index == count - 1) {
                card.moveTo(CardAnimator.AnimationType.MOVE_AND_ROTATE, player, card, toX, toY, 0, offsetY, trickTakenCallback);
            } else {
                card.moveTo(CardAnimator.AnimationType.MOVE_AND_ROTATE, player, card, toX, toY, 0, offsetY, null);
            }
        }
    }

    private void layoutPlayers() {
        layoutHelper.layoutHand(tableLayout, cardPositioner, this);
    }

    private void layoutTable() {
        layoutHelper.layoutOpponents(tableLayout, cardPositioner);
    }

    /**
     * Deals cards after loading saved state.
     */
    private void dealCards(Player player, final List<String> cardNames) {
        // Unlike fillHand, card names come from the bundle and nothing is drawn from the deck.
        player.getCards().clear();
        for (String cardName : cardNames) {
            Direction direction = round.getDirection(player);
            Card card = new Card(context, cardName, direction, multiplayer);
            if (humanPlayerId.equals(player.getId())) {
                card.setSelectable(true);
                card.setCardTouchEvent(this);
            }
            player.getCards().add(card);
        }
    }

    /**
     * Rebuilds table cards face up and unrotated, all at the same south spot, adding each to the
     * layout and to tableState.
     */
    private void dealTable(final List<String> cardNames) {
        tableState.getCards().clear();
        for (String cardName : cardNames) {
            Card card = new Card(context, cardName, Direction.SOUTH, multiplayer);
            card.setPosition(cardPositioner.getSeatPoint(Direction.SOUTH).x, cardPositioner.getSeatPoint(Direction.SOUTH).y);
            card.setFaceOn(true);
            card.setCardRotateAngle(0);
            card.refresh();
            card.setVisibility(View.VISIBLE);
            tableLayout.addView(card);
            tableState.getCards().add(card);
        }
    }

    /**
     * Taken cards are rebuilt as data only: they are not made selectable or added to the layout.
     */
    private void dealTakenCards(Player player, final List<String> cardNames) {
        player.getTakenCards().clear();
        for (String cardName : cardNames) {
            Direction direction = round.getDirection(player);
            Card card = new Card(context, cardName, direction, multiplayer);
            player.getTakenCards().add(card);
        }
    }

    /**
     * Returns true when any recognised key was applied. Keys are matched with contains, and the
     * player id is whatever follows the prefix length, e.g. PLAYERCARDSplayer2 gives player2, so
     * saved keys must start with their prefix.
     */
    final private boolean restoreCards(Bundle savedInstanceState) {
        boolean anyRestored = false;
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("DECK")) {
                // A saved deck marks a full save; unlike initRound, this also removes the first
                // child before cards are rebuilt.
                tableLayout.removeAllViews();
            }

            for (String key : savedInstanceState.keySet()) {
                if (key.contains("PLAYERCARDS")) {
                    String playerId = key.substring("PLAYERCARDS".length());
                    Player player = round.findPlayer(playerId);
                    dealCards(player, savedInstanceState.getStringArrayList(key));
                    anyRestored = true;
                }
                if (key.contains("PLAYERTAKENCARDS")) {
                    String playerId = key.substring("PLAYERTAKENCARDS".length());
                    Player player = round.findPlayer(playerId);
                    dealTakenCards(player, savedInstanceState.getStringArrayList(key));
                    anyRestored = true;
                }
                if (key.contains("DECK")) {
                    deck.setCards(savedInstanceState.getStringArrayList(key));
                    anyRestored = true;
                }
                if (key.contains("TABLE")) {
                    dealTable(savedInstanceState.getStringArrayList(key));
                    anyRestored = true;
                }
            }

            // Layout is rebuilt only after a DECK key, because that case emptied the table;
            // otherwise the layout made earlier in restoreState stays.
            if (savedInstanceState.containsKey("DECK") && anyRestored) {
                refreshTable();
                layoutHelper.createPlayerBoxes(tableLayout, cardPositioner, clickListener);
                layoutHelper.setActionEnabled(false);
            }
        }
        return anyRestored;
    }
}
