/*
 * Mutable box for one int, readable through the public field or getValue.
 */
package app.machine.holder;

public final class ValueHolder {
    public int value;

    public final int getValue() {
        return this.value;
    }

    public ValueHolder(int value) {
        this.value = value;
    }
}
