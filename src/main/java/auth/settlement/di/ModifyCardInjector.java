package auth.settlement.di;

import com.galbevo.auth.ui.settlement.ModifyCardActivity;

/**
 * Implemented by whatever generatedComponent() returns. It sets the fields of a ModifyCardActivity.
 */
public interface ModifyCardInjector {

    void injectModifyCard(ModifyCardActivity context);
}
