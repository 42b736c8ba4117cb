package model;

/**
 * A seat at the table. The index orders the seats 0=South, 1=West, 2=North, 3=East, the order of
 * the layouts' seat points and of the saying bubbles (down, left, up, right).
 */
public enum Direction {
    SOUTH(0), WEST(1), NORTH(2), EAST(3);

    private final int index;

    Direction(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
