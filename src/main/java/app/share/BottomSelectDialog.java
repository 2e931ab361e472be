package app.share;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbase.R;

import h.a0.a.b;
import app.adapter.BottomSelectAdapter;
import app.util.DisplayUtils;

import java.util.Arrays;
import java.util.List;

import k.z.d.j_2;

public final class BottomSelectDialog extends Dialog {

    public RecyclerView recyclerView;
    public BottomSelectAdapter adapter;
    public OnSelectListener listener;
    public List<String> items;

    /**
     * R.style.custom_dialog is applied; the layout is set up at once in initView.
     */
    public BottomSelectDialog(Context context) {
        super(context, R.style.custom_dialog);
        j_2.e(context, "context");
        initView(context);
    }

    public final void initView(Context context) {
        setContentView(R.layout.common_bottom_select_view);
        this.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The cancel row hides the dialog rather than dismissing it, so the same instance
                // can be shown again.
                hide();
            }
        });
        this.recyclerView = (RecyclerView) this.findViewById(R.id.rv_list);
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
            b.a builder = new b.a(context);
            builder.j(f.j.b.b.b(context, R.color.common_line));
            builder.l(DisplayUtils.dpToPx(1.0F));
            // Adds a 1dp divider in common_line color between rows.
            list.addItemDecoration(builder.o());
        }

    }

    public final void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the array, so later changes to the caller's array do not reach the list.
     */
    public final void setItems(String[] selectStrings) {
        j_2.e(selectStrings, "selectStrings");
        this.items = Arrays.asList(Arrays.copyOf(selectStrings, selectStrings.length));
        BottomSelectAdapter selectAdapter = this.adapter;
        j_2.c(selectAdapter);
        selectAdapter.R(this.items);
        selectAdapter = this.adapter;
        j_2.c(selectAdapter);
        // Reports the clicked position only; callers map it back to their own array. With no
        // listener set, clicks are ignored.
        selectAdapter.W(new h.g.a.a.a.f.d_2() {
            @Override
            public final void a(h.g.a.a.a.b<?, ?> adapter, View view, int position) {
                j_2.e(adapter, "adapter");
                j_2.e(view, "view");
                if (BottomSelectDialog.this.listener != null) {
                    OnSelectListener selectListener = BottomSelectDialog.this.listener;
                    j_2.c(selectListener);
                    selectListener.onSelect(position);
                }

            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        j_2.c(window);
        j_2.d(window, "window!!");
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = 80;
        attributes.width = -1;
        attributes.height = -2;
        Window decorWindow = this.getWindow();
        j_2.c(decorWindow);
        j_2.d(decorWindow, "window!!");
        View decorView = decorWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        decorWindow = this.getWindow();
        j_2.c(decorWindow);
        j_2.d(decorWindow, "window!!");
        decorWindow.setAttributes(attributes);
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
