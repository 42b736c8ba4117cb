package app.checks;

/**
 * Checks for values that must not be null; a null one fails with a NullPointerException that
 * names it.
 */
public final class NullChecks {

    private NullChecks() {
    }

    public static void checkParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    public static void checkNotNull(Object value, String paramName) {
        checkParameter(value, paramName);
    }
}
