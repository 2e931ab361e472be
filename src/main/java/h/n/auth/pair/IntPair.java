/*
 * Holds two public mutable int fields set by the constructor and read back through getFirst and
 * getSecond; setLabel leaves both unchanged.
 */
package h.n.auth.pair;

import org.jetbrains.annotations.NotNull;

public final class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getFirst() {
        return this.first;
    }

    public final int getSecond() {
        return this.second;
    }

    public final void setLabel(@NotNull String label) {
        // the value is not stored
    }
}
