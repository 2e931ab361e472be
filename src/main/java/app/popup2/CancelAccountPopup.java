/*
 * Shows a bottom-anchored confirmation popup with a close icon, a cancel button and a confirm
 * button. Callers hand in the confirm action through setConfirmAction, which stores it and shows
 * the popup. The confirm button later runs that stored action, while the other two controls only
 * dismiss.
 */
package app.popup2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevo.hxmeng.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import razerdp.basepopup.BasePopupWindow;

public final class CancelAccountPopup extends BasePopupWindow {
   /**
    * Field initializers run after super(context) returns and before the constructor body, so these
    * views are assigned by the time bindListeners is called.
    */
   public final TextView closeButton = this.findViewById(R.id.tvCancel);
   public final TextView confirmButton = this.findViewById(R.id.tvSure);
   public final ImageView closeIcon = this.findViewById(R.id.ivClose);
   public Function0<Unit> confirmAction;

   public CancelAccountPopup( Context context) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
      this.setPopupGravity(Gravity.BOTTOM);
      this.bindListeners();
   }

   public static final Function0 getConfirmAction(CancelAccountPopup popup) {
      return popup.confirmAction;
   }

   @Override
   public View onCreateContentView() {
      View view = this.createPopupById(R.layout.popup_cancel_account_tip);
      Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout.popup_cancel_account_tip)");
      return view;
   }

   public final void bindListeners() {
      this.closeIcon.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            CancelAccountPopup.this.dismiss();
         }
      });
      this.closeButton.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            CancelAccountPopup.this.dismiss();
         }
      });
      this.confirmButton.setOnClickListener(new View.OnClickListener() {
         
         // With no action stored, the tap does nothing. With an action stored, it runs, but the
         // popup is not dismissed here, so it stays open unless the action closes it.
         public final void onClick(View it) {
            Function0 action = getConfirmAction(CancelAccountPopup.this);
            if (action != null) {
                action.invoke();
            }

         }
      });
   }

   /**
    * Stores the action and shows the popup.
    */
   public final void setConfirmAction( Function0<Unit> action) {
      this.confirmAction = action;
      this.showPopupWindow();
   }
}
