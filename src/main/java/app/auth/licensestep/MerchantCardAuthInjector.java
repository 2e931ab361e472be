package app.auth.licensestep;

import com.galbevo.auth.ui.MerchantCardAuthActivity;

/**
 * Implemented by whatever generatedComponent() returns. It sets the fields of a MerchantCardAuthActivity.
 */
public interface MerchantCardAuthInjector {
    void injectMerchantCardAuth(MerchantCardAuthActivity merchantCardAuthActivity);
}
