package app.core.business.widget.card;

import android.content.res.Resources;

/**
 * How SwipeCardLayoutManager stacks its cards: at most getMaxCount() cards are laid out, each card
 * below the top one is getScaleGap() smaller than the one above it and getTranslationGap() pixels
 * lower.
 */
public final class CardConfig {

    public static final CardConfig INSTANCE = new CardConfig();

    private CardConfig() {
    }

    public int getMaxCount() {
        return 3;
    }

    /**
     * The card n places below the top is scaled by 1 - n * 0.05, so the third card is at 0.90.
     */
    public float getScaleGap() {
        return 0.05f;
    }

    /** 10dp in pixels. */
    public float getTranslationGap() {
        // This is fixed per device; at density 3 it is 30 px.
        return 10 * Resources.getSystem().getDisplayMetrics().density;
    }
}
