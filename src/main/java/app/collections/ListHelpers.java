package app.collections;

import java.util.Collections;
import java.util.List;

public final class ListHelpers {

    private ListHelpers() {
    }

    /**
     * Returns a view of the list that refuses every change.
     */
    public static <T> List<T> toReadOnlyList(List<T> list) {
        return Collections.unmodifiableList(list);
    }
}
