package auth.settlement.di;

import com.galbevo.auth.ui.settlement.SettlementCardActivity;

/**
 * Implemented by whatever generatedComponent() returns. It sets the fields of a SettlementCardActivity.
 */
public interface SettlementCardInjector {
    void injectSettlementCard(SettlementCardActivity settlementCardActivity);
}
