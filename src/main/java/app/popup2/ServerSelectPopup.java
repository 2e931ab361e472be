/*
 * Bottom sheet that lists each entry of AppConfig.environmentUrls as a tappable row showing its
 * key. Choosing a row logs out, writes that entry's URL under the "BASE_URL" preference key and
 * closes the sheet. The rows are built once in the constructor, so changes to the map afterwards
 * are not reflected in an existing popup. It slides vertically over 500 ms on show and dismiss,
 * and the close view dismisses without changing the stored URL.
 */
package app.popup2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.hxmeng.R;

import app.common.LogoutHelper;
import app.config.AppConfig;
import app.util.SpUtil;
import razerdp.basepopup.BasePopupWindow;

import java.util.Map;

public class ServerSelectPopup extends BasePopupWindow implements View.OnClickListener {
    
    public ServerSelectPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        initServerList();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_server_select);
    }

    public final void initServerList() {
        LinearLayout root = findViewById(R.id.ll_server_list);
        View closeView = findViewById(R.id.rl_close);

        // The popup itself handles the close view; onClick below matches it by id.
        closeView.setOnClickListener(this);

        // Rows appear in the map's iteration order, and each click handler captures its own url
        // from this iteration.
        for (Map.Entry<String, String> entry : AppConfig.environmentUrls.entrySet()) {
            String name = entry.getKey();
            String url = entry.getValue();

            TextView textView = new TextView(getContext());
            textView.setText(name);
            textView.setGravity(Gravity.CENTER);
            // Each row is full width with a fixed height taken from the x80 dimension resource.
            textView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) getContext().getResources().getDimension(R.dimen.x80)
                    )
            );
            textView.setClickable(true);

            // 点击事件
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs out first, then stores the chosen URL; this popup only writes the
                    // preference and does not apply the URL itself.
                    LogoutHelper.logout();

                    SpUtil.putString("BASE_URL", url);

                    ServerSelectPopup.this.dismiss();
                }
            });

            root.addView(textView);
        }
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Mirror of the show animation: it moves from offset 0 to offset 1, the reverse of show's
        // 1 to 0, over 500 ms.
        return getTranslateVerticalAnimation(0f, 1f, 500);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return getTranslateVerticalAnimation(1f, 0f, 500);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_close) {
            dismiss();
        }
    }
}
