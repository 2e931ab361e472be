/*
 * Shows a bottom-anchored list of string options in a dialog and reports the tapped row to a
 * listener. The constructor inflates the layout and sets up a linear RecyclerView with its adapter
 * and a 1dp divider. setItems then feeds strings to that adapter and installs the click handler,
 * and show() restyles the window each time it opens. The listener is read at click time, so it may
 * be set before or after setItems.
 */
package app.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbase.R;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import app.adapter.BottomSelectAdapter;
import app.util.DisplayUtils;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BottomSelectDialog extends Dialog {

    public RecyclerView recyclerView;
    public BottomSelectAdapter adapter;
    public OnSelectListener listener;
    /**
     * A fixed-size list backed by a private copy of the last array passed to setItems; null until
     * then.
     */
    public List<String> items;

    public BottomSelectDialog(Context context) {
        super(context, R.style.custom_dialog);
        Intrinsics.checkNotNullParameter(context, "context");
        initView(context);
    }

    /**
     * Called from the constructor, and it must run before setItems, which needs the adapter
     * created here.
     */
    public final void initView(Context context) {
        setContentView(R.layout.common_bottom_select_view);
        // The cancel row calls hide() rather than dismiss(), so the same dialog instance can be
        // shown again with its items intact.
        this.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                hide();
            }
        });
        this.recyclerView = this.findViewById(R.id.rv_list);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setAutoMeasureEnabled(true);
        RecyclerView list = this.recyclerView;
        if (list != null) {
            list.setLayoutManager(linearLayoutManager);
        }

        BottomSelectAdapter selectAdapter = this.adapter = new BottomSelectAdapter();
        list = this.recyclerView;
        if (list != null) {
            list.setAdapter(selectAdapter);
        }

        list = this.recyclerView;
        if (list != null) {
            // The divider color comes from common_line, and its thickness is 1dp converted to
            // pixels by DisplayUtils.dpToPx, rounded to the nearest pixel.
            HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(context);
            builder.color(ContextCompat.getColor(context, R.color.common_line));
            builder.size(DisplayUtils.dpToPx(1.0F));
            list.addItemDecoration(builder.build());
        }

    }

    public final void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public final void setItems(String[] selectStrings) {
        Intrinsics.checkNotNullParameter(selectStrings, "selectStrings");
        // Because the array is copied first, later writes to the caller's array do not change what
        // the adapter shows. Arrays.asList over the copy gives a list whose size cannot change.
        this.items = Arrays.asList(Arrays.copyOf(selectStrings, selectStrings.length));
        BottomSelectAdapter selectAdapter = this.adapter;
        // The adapter is non-null here because initView always assigns it; checkNotNull throws
        // otherwise.
        Intrinsics.checkNotNull(selectAdapter);
        selectAdapter.setNewInstance(this.items);
        selectAdapter = this.adapter;
        Intrinsics.checkNotNull(selectAdapter);
        // Each call replaces the previous click listener, so only one handler is active however
        // many times items are set.
        selectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intrinsics.checkNotNullParameter(adapter, "adapter");
                Intrinsics.checkNotNullParameter(view, "view");
                // A tap with no listener registered is ignored, and the dialog stays open either
                // way.
                if (BottomSelectDialog.this.listener != null) {
                    OnSelectListener selectListener = BottomSelectDialog.this.listener;
                    Intrinsics.checkNotNull(selectListener);
                    selectListener.onSelect(position);
                }

            }
        });
    }

    /**
     * Window attributes are changed after super.show() on every call: bottom gravity, full width,
     * height that wraps the content, and zero decor padding so the list spans the full width.
     */
    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        Intrinsics.checkNotNull(window);
        Intrinsics.checkNotNullExpressionValue(window, "window!!");
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Window decorWindow = this.getWindow();
        Intrinsics.checkNotNull(decorWindow);
        Intrinsics.checkNotNullExpressionValue(decorWindow, "window!!");
        View decorView = decorWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        decorWindow = this.getWindow();
        Intrinsics.checkNotNull(decorWindow);
        Intrinsics.checkNotNullExpressionValue(decorWindow, "window!!");
        decorWindow.setAttributes(attributes);
    }

    /**
     * Receives the position that the adapter's item click reports for the tapped row.
     */
    public interface OnSelectListener {
        void onSelect(int position);
    }
}
