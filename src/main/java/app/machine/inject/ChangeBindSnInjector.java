/*
 * Contract the generated component implements so that it can inject a ChangeBindSnActivity.
 */
package app.machine.inject;

import com.galbevo.machine.ui.ChangeBindSnActivity;

public interface ChangeBindSnInjector {
    void injectChangeBindSnActivity(ChangeBindSnActivity activity);
}
