/*
 * Listener that ignores every third-column selection of the three-wheel picker and is shared
 * through INSTANCE.
 */
package app.auth.popup;

public final class NoOpThreeLevelListener implements ThreeWheelPickerDialog.ThirdSelectListener {
    public static final NoOpThreeLevelListener INSTANCE = new NoOpThreeLevelListener();

    @Override
    public final void onSelected(int position, Object item) {
    }
}
