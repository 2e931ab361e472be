package app.util;

/**
 * The signed-in user's session of this process; logging out drops it.
 */
public class UserSession {
    /**
     * Static, so there is one value for the whole process; it is null until set.
     */
    public static Object current;
}
