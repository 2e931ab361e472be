/*
 * Holds one int in a public mutable field, readable through getValue.
 */
package state;

public final class IntValue {
    public int value;
    
    public final int getValue() {
        return this.value;
    }
    
    public IntValue(final int value) {
        this.value = value;
    }
}
