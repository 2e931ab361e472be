/*
 * Listener that does nothing when the two-wheel picker's second column changes; callers share the
 * single INSTANCE.
 */
package app.auth.popup;

import app.share.WheelPickerDialog;

public final class NoOpTwoLevelListener implements WheelPickerDialog.OnSecondSelectListener {
    public static final NoOpTwoLevelListener INSTANCE = new NoOpTwoLevelListener();

    @Override
    public final void onSelect(int position, Object item) {
    }
}
