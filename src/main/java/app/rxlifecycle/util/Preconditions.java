package app.rxlifecycle.util;

/**
 * Argument checks of the lifecycle transformers.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /** Throws a NullPointerException with the message when value is null. */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        // The value comes back unchanged, so the check can wrap an argument inline.
        return value;
    }
}
