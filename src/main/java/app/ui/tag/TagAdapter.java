package app.ui.tag;

import android.view.View;

import com.galbevo.commonbase.widget.FlowLayout.FlowLayout;

import java.util.HashSet;

/**
 * Supplies views and selection state for the tags shown in a FlowLayout, one per position from 0
 * to getCount()-1.
 */
public abstract class TagAdapter<T>
{

    public abstract View getView(FlowLayout parent, int position, T t);

    public abstract void onSelected(int position, View view);

    public abstract void onUnselected(int position, View view);

    public abstract boolean isItemSelected(int position, T item);

    /**
     * Deprecated; per-item selection is reported through isItemSelected.
     */
    @Deprecated
    public abstract HashSet<Integer> getPreCheckedPositions();

    public abstract int getCount();

    public abstract T getItem(int position);

    public abstract void setOnDataChangeListener(TagAdapter.OnDataChangeListener listener);


    public interface OnDataChangeListener
    {
    }
}
