/*
 * Bottom-anchored dialog with three non-cyclic wheels that let the user pick one item on each of
 * three levels. The caller fills each wheel with setFirstItems, setSecondItems and setThirdItems,
 * and can move the second and third wheels with the index setters. Each wheel change is forwarded
 * to that wheel's select listener with its index and item, which lets the caller refill the next
 * wheel. Finish sends all three indices and items to the confirm listener; both buttons otherwise
 * just dismiss.
 */
package app.auth.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.galbevo.auth.R;

import java.util.ArrayList;
import java.util.List;

public class ThreeWheelPickerDialog extends Dialog {
    /**
     * Each listener is optional; while a field is null, the matching event is dropped.
     */
    public FirstSelectListener firstSelectListener;
    public SecondSelectListener secondSelectListener;
    public ThirdSelectListener thirdSelectListener;
    public ConfirmListener confirmListener;


    /**
     * The list is handed straight to a new adapter; each call replaces the whole first wheel.
     */
    public <T extends IPickerViewData> void setFirstItems(List<T> firstItems) {
        firstWheel.setAdapter(new ArrayWheelAdapter<>(firstItems));
    }

    public <T extends IPickerViewData> void setThirdItems(List<T> thirdItems) {
        // Null or empty input still installs an empty adapter, so getAdapter() is non-null
        // afterwards and setThirdIndex can read its item count.
        if (thirdItems == null || thirdItems.size() == 0) {
            thirdWheel.setAdapter(new ArrayWheelAdapter<>(new ArrayList<T>()));
            return;
        }
        thirdWheel.setAdapter(new ArrayWheelAdapter<>(thirdItems));
    }

    public <T extends IPickerViewData> void setSecondItems(List<T> secondItems) {

        // Same empty-adapter rule as the third wheel, so a cleared level shows no rows instead of
        // keeping stale ones.
        if (secondItems == null || secondItems.size() == 0) {
            secondWheel.setAdapter(new ArrayWheelAdapter<>(new ArrayList<T>()));
            return;
        }
        secondWheel.setAdapter(new ArrayWheelAdapter<>(secondItems));
    }

    /**
     * Call setSecondItems first so an adapter exists; on an empty wheel the index is ignored, and
     * the index is otherwise passed to the wheel unchecked.
     */
    public void setSecondIndex(int index) {
        if (secondWheel.getAdapter().getItemsCount() > 0) {
            secondWheel.setCurrentItem(index);
        }
    }

    /**
     * Same rule as setSecondIndex, applied to the third wheel after setThirdItems.
     */
    public void setThirdIndex(int index) {
        if (thirdWheel.getAdapter().getItemsCount() > 0) {
            thirdWheel.setCurrentItem(index);
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setFirstSelectListener(FirstSelectListener firstSelectListener) {
        this.firstSelectListener = firstSelectListener;
    }

    public void setSecondSelectListener(SecondSelectListener secondSelectListener) {
        this.secondSelectListener = secondSelectListener;
    }

    public void setThirdSelectListener(ThirdSelectListener thirdSelectListener) {
        this.thirdSelectListener = thirdSelectListener;
    }

    /**
     * Assigned in initViews, which the constructor runs, so they are set once construction
     * returns.
     */
    public WheelView firstWheel;
    public WheelView secondWheel;
    public WheelView thirdWheel;

    public ThreeWheelPickerDialog(Context context) {
        super(context, R.style.custom_dialog);
        initViews();
    }

    public final void initViews() {
        // The content view must be set before any findViewById below, or the lookups would find
        // nothing.
        setContentView(R.layout.common_three_line_pick_view);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // If the second or third wheel has no adapter yet, the tap returns before
                    // dismiss(), so the dialog stays open and the listener is not called.
                    if (secondWheel.getAdapter() == null) {
                        return;
                    }
                    if (thirdWheel.getAdapter() == null) {
                        return;
                    }
                    // Each index is the wheel's current row and each item comes from that wheel's
                    // adapter; for example, rows 2, 0, 5 give the third, first and sixth items of
                    // the three lists.
                    int firstIndex = firstWheel.getCurrentItem();
                    Object firstItem = firstWheel.getAdapter().getItem(firstIndex);
                    int secondIndex = secondWheel.getCurrentItem();
                    Object secondItem = secondWheel.getAdapter().getItem(secondIndex);
                    int thirdIndex = thirdWheel.getCurrentItem();
                    Object thirdItem = thirdWheel.getAdapter().getItem(thirdIndex);
                    confirmListener.onConfirm(firstIndex, firstItem, secondIndex, secondItem, thirdIndex, thirdItem);
                }
                // Reached with or without a confirm listener, so Finish always closes the dialog
                // once the adapter checks pass.
                dismiss();
            }
        });

        firstWheel = findViewById(R.id.wheelview1);
        firstWheel.setDividerColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.common_line));
        firstWheel.setTextColorCenter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.common_color_FF272323));
        firstWheel.setTextColorOut(androidx.core.content.ContextCompat.getColor(getContext(), R.color.custom_light_txt_color));
        // Non-cyclic: scrolling stops at the first and last items instead of wrapping around.
        firstWheel.setCyclic(false);
        firstWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (firstSelectListener != null) {
                    // The item is read from the adapter at callback time, so it reflects whatever
                    // list was last set on this wheel.
                    Object object = firstWheel.getAdapter().getItem(index);
                    firstSelectListener.onSelected(index, object);
                }
            }
        });

        secondWheel = findViewById(R.id.wheelview2);
        secondWheel.setDividerColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.common_line));
        secondWheel.setTextColorCenter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.common_color_FF272323));
        secondWheel.setTextColorOut(androidx.core.content.ContextCompat.getColor(getContext(), R.color.custom_light_txt_color));
        secondWheel.setCyclic(false);
        secondWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (secondSelectListener != null) {
                    Object object = secondWheel.getAdapter().getItem(index);
                    secondSelectListener.onSelected(index, object);
                }
            }
        });

        thirdWheel = findViewById(R.id.wheelview3);
        thirdWheel.setDividerColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.common_line));
        thirdWheel.setTextColorCenter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.common_color_FF272323));
        thirdWheel.setTextColorOut(androidx.core.content.ContextCompat.getColor(getContext(), R.color.custom_light_txt_color));
        thirdWheel.setCyclic(false);
        thirdWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (thirdSelectListener != null) {
                    Object object = thirdWheel.getAdapter().getItem(index);
                    thirdSelectListener.onSelected(index, object);
                }
            }
        });
    }

    /**
     * Returns null when no first list has been set; otherwise the item under the wheel's current
     * row.
     */
    public Object getFirstSelected() {
        if (firstWheel.getAdapter() != null) {
            int firstIndex = firstWheel.getCurrentItem();
            return firstWheel.getAdapter().getItem(firstIndex);
        }
        return null;
    }

    /**
     * Returns null only when no adapter exists; after setSecondItems with empty input an adapter
     * exists but holds no items.
     */
    public Object getSecondSelected() {
        if (secondWheel.getAdapter() != null) {
            int secondIndex = secondWheel.getCurrentItem();
            return secondWheel.getAdapter().getItem(secondIndex);
        }
        return null;
    }

    @Override
    public void show() {
        // Layout is applied after super.show(), on every show: bottom gravity, full width, content
        // height, and the decor padding is cleared so the sheet reaches both screen edges.
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View rootView = getWindow().getDecorView();
        rootView.setPadding(0, 0, 0, 0);
        window.setAttributes(wl);
    }

    public interface FirstSelectListener {
        void onSelected(int index, Object object);
    }

    public interface SecondSelectListener {
        void onSelected(int index, Object object);
    }

    public interface ThirdSelectListener {
        void onSelected(int index, Object object);
    }

    /**
     * Items are passed as Object, so the caller casts them back to the types it supplied to the
     * setters.
     */
    public interface ConfirmListener {
        void onConfirm(int firstIndex, Object firstItem, int secondIndex, Object secondItem, int thirdIndex, Object thirdItem);
    }

}
