// Stand-in for Android-PickerView's wheel selection callback (com.contrarywind.listener; not served by any registry).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
