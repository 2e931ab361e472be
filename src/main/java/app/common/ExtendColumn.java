/*
 * Value object pairing an int type with arbitrary data, the shape ExtendColumnParser reads from
 * JSON. Equality, hash and text form all use both fields.
 */
package app.common;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ExtendColumn  {
    public int type;
    public Object data;

    public ExtendColumn(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public final int getType() {
        return this.type;
    }

    // Bits of mask select the default value (type = 0, data = null) for each argument
    public ExtendColumn(int type, Object data, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : type, (mask & 2) != 0 ? null : data);
    }

    /**
     * Passes mask 3, so both arguments take their defaults: type 0 and null data.
     */
    public ExtendColumn() {
        this(0, null, 3, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ExtendColumn) {
                ExtendColumn extendColumn = (ExtendColumn) obj;
                if (this.type == extendColumn.type && Intrinsics.areEqual(this.data, extendColumn.data)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses 31 as the multiplier and 0 for null data, so type 2 with null data hashes to 62,
        // consistent with equals.
        return this.type * 31 + (this.data != null ? this.data.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ExtendColumn(type=" + this.type + ", data=" + this.data + ")";
    }
}
