/*
 * Static lookup tables for tutorial pages, players, a bot and awards. Arrays in each group line up
 * by position: PLAYER_NAMES, PLAYER_IDS, AVATAR_IMAGES and DIFFICULTIES hold six entries each, so
 * index 2 pairs player3 with avatar_peter and MEDIUM. The four BOT_ arrays hold one entry each.
 * All arrays are public and mutable, so a write through any reference changes them for every
 * reader.
 */
package app.table.ui;

import eu.ixderio.game.zsirozas2.R;

import model.Difficulty;

public class GameData {

    public static final int[] HOWTO_IMAGES = new int[] {
            R.drawable.howto_welcome,
            R.drawable.howto_clickcard,
            R.drawable.howto_takencards,
            R.drawable.howto_rules,
            R.drawable.howto_noads,
            R.drawable.howto_awards,
            R.drawable.howto_start
    };

    public static final String[] PLAYER_NAMES = {
            "Lacika",
            "Emese",
            "P\u00e9ter",
            "Linda",
            "Albert",
            "Pistab\u00e1"
    };

    public static final String[] PLAYER_IDS = {
            "player1",
            "player2",
            "player3",
            "player4",
            "player5",
            "player6"
    };

    public static final int[] AVATAR_IMAGES = new int[] {
            R.drawable.avatar_lacika,
            R.drawable.avatar_emese,
            R.drawable.avatar_peter,
            R.drawable.avatar_linda,
            R.drawable.avatar_albert,
            R.drawable.avatar_pistaba
    };

    /**
     * Difficulty rises in pairs along the six players: two EASY, two MEDIUM, two HARD.
     */
    public static final Difficulty[] DIFFICULTIES = {
            Difficulty.EASY,
            Difficulty.EASY,
            Difficulty.MEDIUM,
            Difficulty.MEDIUM,
            Difficulty.HARD,
            Difficulty.HARD
    };

    public static final String[] BOT_NAMES = {
            "Bubus"
    };

    public static final String[] BOT_IDS = {
            "awdplayer1"
    };

    public static final int[] BOT_AVATARS = new int[] {
            R.drawable.avatar_zsugabubus
    };

    public static final Difficulty[] BOT_DIFFICULTIES = {
            Difficulty.HARD
    };

    public static final int[] AWARD_IMAGES = new int[] {
            R.drawable.award_fat_bread,
            R.drawable.award_bronze,
            R.drawable.award_zsir_coin,
            R.drawable.award_silver,
            R.drawable.award_gold,
            R.drawable.award_fat_can,
            R.drawable.award_new_player,
            R.drawable.award_diamond,
            R.drawable.award_zsirfiller,
            R.drawable.award_cup_redx
    };

    /**
     * Not sorted; each value pairs with the award image at the same index, e.g. index 2,
     * award_zsir_coin, has 3. Both arrays have ten entries.
     */
    public static final int[] AWARD_THRESHOLDS = {
            1,
            10,
            3,
            25,
            50,
            5,
            3,
            75,
            5,
            10
    };
}
