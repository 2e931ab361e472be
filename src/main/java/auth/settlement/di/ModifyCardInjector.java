package auth.settlement.di;

import com.galbevo.auth.ui.settlement.ModifyCardActivity;

/**
 * Implemented by whatever f() returns. It sets the fields of a ModifyCardActivity.
 */
public interface ModifyCardInjector {

    void injectModifyCard(ModifyCardActivity context);
}
