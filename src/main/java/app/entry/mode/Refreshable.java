/*
 * Declares a single refresh operation that takes no arguments and returns nothing, for
 * implementers to supply.
 */
package app.entry.mode;

public interface Refreshable {
    void refresh();
}
