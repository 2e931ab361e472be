/*
 * Maps bank identifiers to drawable resource ids for a card's logo and background, and hands them
 * out with a fallback. The static block fills two maps with the same eighteen keys plus a "common"
 * entry before any caller can touch the class. The two getters look up a key and fall back to the
 * "common" entry on a miss, so callers always get a usable resource id and never have to test for
 * absence.
 */
package app.util;

import com.galbevo.commonbase.R;

import java.util.HashMap;

/**
 * 银行卡对应的银行背景和logo
 */
public final class BankCardResources {

    /**
     * Sole instance; the constructor is private, so callers reach the getters through this field.
     */
    public static final BankCardResources INSTANCE;
    /**
     * Logo drawable per bank key; mutable and public, so entries put at runtime change later
     * lookups from getCardIconRes.
     */
    public static final HashMap<String, Integer> cardIconMap;
    /**
     * Background drawable per bank key; its key set matches cardIconMap, so any bank with a logo
     * also has a background.
     */
    public static final HashMap<String, Integer> cardBgMap;

    static {
        // The instance is created before the maps are filled, but the getters only read the maps
        // when called, so nothing sees them half built.
        INSTANCE = new BankCardResources();
        cardIconMap = new HashMap();
        cardBgMap = new HashMap();
        // Each key here must be repeated in cardBgMap below, or that bank gets a specific logo but
        // the shared background.
        cardIconMap.put("C1030311000455", Integer.valueOf(R.drawable.common_ic_bank_icon_gd));
        cardIconMap.put("C1010211000012", Integer.valueOf(R.drawable.common_ic_bank_icon_gs));
        cardIconMap.put("C1030411000431", Integer.valueOf(R.drawable.common_ic_bank_icon_hx));
        cardIconMap.put("C1010511003703", Integer.valueOf(R.drawable.common_ic_bank_icon_js));
        cardIconMap.put("C1030131001288", Integer.valueOf(R.drawable.common_ic_bank_icon_jt));
        cardIconMap.put("C1030511000483", Integer.valueOf(R.drawable.common_ic_bank_icon_ms));
        cardIconMap.put("C1010311000014", Integer.valueOf(R.drawable.common_ic_bank_icon_ny));
        cardIconMap.put("C1030744001296", Integer.valueOf(R.drawable.common_ic_bank_icon_pa));
        cardIconMap.put("C1031031001312", Integer.valueOf(R.drawable.common_ic_bank_icon_pf));
        cardIconMap.put("C1030935001347", Integer.valueOf(R.drawable.common_ic_bank_icon_xy));
        cardIconMap.put("C1040311005293", Integer.valueOf(R.drawable.common_ic_bank_icon_yz));
        cardIconMap.put("C1010411000013", Integer.valueOf(R.drawable.common_ic_bank_icon_zg));
        cardIconMap.put("C1030844001362", Integer.valueOf(R.drawable.common_ic_bank_icon_zs));
        cardIconMap.put("C1030211000389", Integer.valueOf(R.drawable.common_ic_bank_icon_zx));
        cardIconMap.put("C1080211000028", Integer.valueOf(R.drawable.common_ic_bank_icon_bj));
        cardIconMap.put("C1030644021075", Integer.valueOf(R.drawable.common_ic_bank_icon_gf));
        cardIconMap.put("C1091231000013", Integer.valueOf(R.drawable.common_ic_bank_icon_sh));
        cardIconMap.put("C1090914000017", Integer.valueOf(R.drawable.common_ic_bank_icon_jz));
        // The fallback key both getters read on a miss; removing it makes every unknown bank fail
        // the null check instead of getting a default icon.
        cardIconMap.put("common", Integer.valueOf(R.drawable.common_ic_bank_icon_common));
        // Same keys as the logo block above, in the same order, each paired with its background
        // drawable.
        cardBgMap.put("C1030311000455", Integer.valueOf(R.drawable.common_ic_bank_bg_gd));
        cardBgMap.put("C1010211000012", Integer.valueOf(R.drawable.common_ic_bank_bg_gs));
        cardBgMap.put("C1030411000431", Integer.valueOf(R.drawable.common_ic_bank_bg_hx));
        cardBgMap.put("C1010511003703", Integer.valueOf(R.drawable.common_ic_bank_bg_js));
        cardBgMap.put("C1030131001288", Integer.valueOf(R.drawable.common_ic_bank_bg_jt));
        cardBgMap.put("C1030511000483", Integer.valueOf(R.drawable.common_ic_bank_bg_ms));
        cardBgMap.put("C1010311000014", Integer.valueOf(R.drawable.common_ic_bank_bg_ny));
        cardBgMap.put("C1030744001296", Integer.valueOf(R.drawable.common_ic_bank_bg_pa));
        cardBgMap.put("C1031031001312", Integer.valueOf(R.drawable.common_ic_bank_bg_pf));
        cardBgMap.put("C1030935001347", Integer.valueOf(R.drawable.common_ic_bank_bg_xy));
        cardBgMap.put("C1040311005293", Integer.valueOf(R.drawable.common_ic_bank_bg_yz));
        cardBgMap.put("C1010411000013", Integer.valueOf(R.drawable.common_ic_bank_bg_zg));
        cardBgMap.put("C1030844001362", Integer.valueOf(R.drawable.common_ic_bank_bg_zs));
        cardBgMap.put("C1030211000389", Integer.valueOf(R.drawable.common_ic_bank_bg_zx));
        cardBgMap.put("C1080211000028", Integer.valueOf(R.drawable.common_ic_bank_bg_bj));
        cardBgMap.put("C1030644021075", Integer.valueOf(R.drawable.common_ic_bank_bg_gf));
        cardBgMap.put("C1091231000013", Integer.valueOf(R.drawable.common_ic_bank_bg_sh));
        cardBgMap.put("C1090914000017", Integer.valueOf(R.drawable.common_ic_bank_bg_jz));
        // Fallback background, read by getCardBgRes when the key has no entry.
        cardBgMap.put("common", Integer.valueOf(R.drawable.common_ic_bank_bg_common));
    }

    /**
     * Private so INSTANCE stays the only object; the class holds no per-instance state anyway.
     */
    private BankCardResources() {
    }

    /**
     * Example: "C1010211000012" returns common_ic_bank_icon_gs, while an unmapped id returns
     * common_ic_bank_icon_common.
     */
    public final int getCardIconRes(String bankId) {
        // String.valueOf turns a null bankId into the text "null", which has no entry, so null
        // input takes the fallback path instead of failing.
        Integer res = BankCardResources.cardIconMap.get(String.valueOf(bankId));
        if (res == null) {
            Integer commonRes = BankCardResources.cardIconMap.get("common");
            // Throws only if the "common" entry has been removed from the map; with the static
            // data it always passes.
            kotlin.jvm.internal.Intrinsics.checkNotNull(commonRes);
            res = commonRes;
        }
        // Auto-unboxes the Integer; it cannot be null here because both branches ensure a value.
        return res;
    }

    /**
     * Same lookup-then-fallback as getCardIconRes, reading cardBgMap; a null bankId likewise ends
     * on the common background.
     */
    public final int getCardBgRes(String bankId) {
        Integer res = BankCardResources.cardBgMap.get(String.valueOf(bankId));
        if (res == null) {
            Integer commonRes = BankCardResources.cardBgMap.get("common");
            kotlin.jvm.internal.Intrinsics.checkNotNull(commonRes);
            res = commonRes;
        }
        return res;
    }
}
