/*
 * Reports whether the privacy policy was agreed to by reading the PRIVACY_AGREE flag through
 * SpUtil, which yields false when the flag was never stored.
 */
package app.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 隐私协议
 */

public final class PrivacyPolicy {

    public static final Companion companion = new Companion(null);

    public static final boolean isPrivacyAgreed() {
        return companion.isAgreed();
    }

    public static final class Companion {
        public Companion() {
        }

        public final boolean isAgreed() {
            return SpUtil.getBoolean("PRIVACY_AGREE",false);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
