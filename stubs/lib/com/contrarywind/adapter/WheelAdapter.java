// Stand-in for Android-PickerView's wheel adapter (com.contrarywind.adapter; the library is not served by any registry).
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
