/*
 * Receives each key pressed on the password keyboard view as an int.
 */
package app.popup;

public interface KeyboardClickListener {
    void onKeyClick(int key);
}
