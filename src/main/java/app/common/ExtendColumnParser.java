/*
 * Reads the type field from an extendColumn JSON string through Gson. The static wrappers forward
 * to the stateless companion, and parse failures fall back to a default rather than propagate.
 */
package app.common;

import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ExtendColumnParser {
    public static final ExtendColumnParser.ExtendColumnParserCompanion Companion = new ExtendColumnParser.ExtendColumnParserCompanion((DefaultConstructorMarker) null);

    public static final int parseType(String extendColumn) {
        return Companion.parseType(extendColumn);
    }

    public static final void validate(String extendColumn) {
        Companion.validate(extendColumn);
    }

    public static final class ExtendColumnParserCompanion {
        public ExtendColumnParserCompanion() {
        }

        /**
         * Any failure returns 0. Malformed JSON throws inside Gson. Null or empty input makes Gson
         * return null, which the not-null check turns into an exception caught here. A JSON object
         * without type also gives 0, while {"type":2} gives 2.
         */
        public final int parseType(String extendColumn) {
            ExtendColumn column;
            try {
                column = new Gson().fromJson(extendColumn, ExtendColumn.class);
                Intrinsics.checkNotNullExpressionValue(column, "Gson().fromJson(extendCo…ExtendColumn::class.java)");
            } catch (Exception e) {
                return 0;
            }
            return column.getType();
        }

        public final void validate(String extendColumn) {
            ExtendColumn column;
            try {
                column = new Gson().fromJson(extendColumn, ExtendColumn.class);
                Intrinsics.checkNotNullExpressionValue(column, "Gson().fromJson(extendCo…ExtendColumn::class.java)");
            } catch (Exception e) {
                return;
            }
            column.getType();
        }

        public ExtendColumnParserCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
