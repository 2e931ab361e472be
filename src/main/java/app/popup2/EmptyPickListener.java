/*
 * Shared second-level selection listener that ignores every selection; MccPicker installs its
 * INSTANCE.
 */
package app.popup2;

import app.share.WheelPickerDialog;

public final class EmptyPickListener implements WheelPickerDialog.OnSecondSelectListener {
   public static final EmptyPickListener INSTANCE = new EmptyPickListener();

   @Override
   public final void onSelect(int position, Object item) {
   }
}
