/*
 * Shows a centered tip popup with two actions: one button only closes it, the other closes it and
 * then routes through ARouter to the unfreeze-account screen. The constructor looks up both
 * buttons after super(context) returns. It then sets the gravity and outside-touch behavior, and
 * finishes with bindListeners, which needs both buttons already assigned.
 */
package app.popup2;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.hxmeng.R;

import kotlin.jvm.internal.Intrinsics;

import razerdp.basepopup.BasePopupWindow;

public final class AnomalyTipPopup extends BasePopupWindow {
   public final TextView knowButton;
   public final TextView goFreezeButton;

   public AnomalyTipPopup(Context context) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
      // A missing tvKnow view makes the following null check throw, so construction fails at once
      // instead of at click time.
      this.knowButton = this.findViewById(R.id.tvKnow);
      Intrinsics.checkNotNullExpressionValue(this.knowButton, "findViewById(R.id.tvKnow)");
      this.goFreezeButton = this.findViewById(R.id.tvGoFreeze);
      Intrinsics.checkNotNullExpressionValue(this.goFreezeButton, "findViewById(R.id.tvGoFreeze)");
      this.setPopupGravity(Gravity.CENTER);
      // setAllowDismissWhenTouchOutside(false) is left as is; the popup is closed through its buttons.
      this.setAllowDismissWhenTouchOutside(false);
      this.bindListeners();
   }

   @Override
   public View onCreateContentView() {
      View view = this.createPopupById(R.layout.anomaly_tip_popup);
      Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout.anomaly_tip_popup)");
      return view;
   }

   public final void bindListeners() {
      // PopupWindow.setElevation exists only from API 21, so older devices keep the default
      // shadow.
      if (Build.VERSION.SDK_INT >= 21) {
         PopupWindow window = this.getPopupWindow();
         Intrinsics.checkNotNullExpressionValue(window, "popupWindow");
         window.setElevation(100.0F);
      }

      this.knowButton.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
           AnomalyTipPopup.this.dismiss();
         }
      });
      this.goFreezeButton.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
        	 // Dismiss runs before navigation, so the popup is already closing when the route
        	 // opens.
        	 AnomalyTipPopup.this.dismiss();
            ARouter.getInstance().build("/auth/unfreezeAccount").navigation();
         }
      });
   }
}
