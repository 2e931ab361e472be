/*
 * Presents a centered popup that offers to submit a service application. Tapping the apply button
 * sends an empty-body request through ApiClient. When a reply is delivered, the popup opens the
 * application screen via ARouter, asks MerchantInfoManager to refresh merchant info, and closes
 * itself. Tapping the image only closes it, and so does a touch outside.
 */
package app.popup2;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.common.RequestExtKt;
import merchant.MerchantInfoManager;
import app.network.ApiClient;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.hxmeng.R;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import razerdp.basepopup.BasePopupWindow;

public final class ApplyServicePopup extends BasePopupWindow {
   public final TextView applyButton;
   public final ImageView applyImage;

   public ApplyServicePopup( Context context) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
      this.applyButton = this.findViewById(R.id.tvApply);
      Intrinsics.checkNotNullExpressionValue(this.applyButton, "findViewById(R.id.tvApply)");
      this.applyImage = this.findViewById(R.id.applyImg);
      Intrinsics.checkNotNullExpressionValue(this.applyImage, "findViewById(R.id.applyImg)");
      this.setPopupGravity(Gravity.CENTER);
      // Unlike AnomalyTipPopup this allows closing by a touch outside.
      this.setAllowDismissWhenTouchOutside(true);
      this.bindListeners();
   }

   /**
    * Static bridge used by the apply button's listener; it only forwards to submitApply on the
    * given popup.
    */
   public static final void requestApply(ApplyServicePopup popup) {
      popup.submitApply();
   }

   @Override
   public View onCreateContentView() {
      View view = this.createPopupById(R.layout.apply_service_popup);
      Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout.apply_service_popup)");
      return view;
   }

   public final void submitApply() {
      // The body comes from RequestBodyFactory.buildEmptyRequestBody, so no values from the popup
      // are sent.
      Observable observable = ApiClient.getService().applyAgent(RequestBodyFactory.buildEmptyRequestBody());
      Intrinsics.checkNotNullExpressionValue(observable, "MoNetWork.getMobApi().ap…questHelp.commonParams())");
      // Only onNext is overridden, so navigation, refresh and dismiss happen only when a reply is
      // delivered. Nothing in this class closes the popup when the request fails.
      RequestExtKt.subscribeSimple(observable, new BaseObserver<ResponseInfo<?>>() {
         @Override
         public void onNext(ResponseInfo<?> t) {
            Intrinsics.checkNotNullParameter(t, "t");
            Postcard postcard = ARouter.getInstance().build("/app/ApplyService");
            postcard.withString("resValue", "");
            postcard.navigation();
            // The merchant info refresh is started after the navigation call and before the popup
            // is dismissed.
            MerchantInfoManager.Companion.getInstance().fetchMerchantInfo();
            ApplyServicePopup.this.dismiss();
         }
      });
   }

   public final void bindListeners() {
      if(Build.VERSION.SDK_INT >= 21) {
         PopupWindow window = this.getPopupWindow();
         Intrinsics.checkNotNullExpressionValue(window, "popupWindow");
         window.setElevation(100.0F);
      }

      this.applyButton.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View v) {
        	 ApplyServicePopup.requestApply(ApplyServicePopup.this);
         }
      });
      // The image acts as a close control and submits nothing.
      this.applyImage.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
        	 ApplyServicePopup.this.dismiss();
         }
      });
   }
}
