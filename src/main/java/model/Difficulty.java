package model;

/**
 * How well a computer player plays; BotStrategy picks its move by it.
 */
public enum Difficulty {
    EASY, MEDIUM, HARD
}
