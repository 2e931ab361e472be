/*
 * Loads merchant category codes from the server into a two-level WheelPickerDialog. The
 * constructor creates the dialog first and then requests the top level. That reply fills the first
 * list, clears the second, and loads children for the currently selected item. Each first-level
 * selection loads that item's children, and childRequestSeq lets only the newest child reply reach
 * the second list. showMccPicker shows the dialog at once once the top level has loaded, and
 * otherwise loads it and shows it on arrival.
 */
package app.popup2;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.LoadingView;
import app.share.WheelPickerDialog;
import app.common.RequestExtKt;
import app.network.ApiClient;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.hxmeng.entity.MerchantMccBean;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MccPicker {
   public WheelPickerDialog pickerView;
   public boolean initialized;
   public LoadingView baseView;
   /**
    * Counts child requests; a child reply is applied only if this still equals the value taken
    * when that request was sent.
    */
   private int childRequestSeq;

   public MccPicker( LoadingView baseView) {
      Intrinsics.checkNotNullParameter(baseView, "baseView");
      this.baseView = baseView;
      // setupPicker must run before the first load, because the reply handler writes into
      // pickerView.
      this.setupPicker();
      loadMccWithDefaults(this, "", true, false, 4, (Object)null);
   }

   /**
    * Bit 4 of mask forces showPicker to false, and marker is ignored. For example, mask 4 with
    * showPicker true still loads without showing, while mask 0 passes showPicker through.
    */
   public static void loadMccWithDefaults(MccPicker picker, String parentId, boolean initial, boolean showPicker, int mask, Object marker) {
      picker.loadMcc(parentId, initial, (mask & 4) != 0 ? false : showPicker);
   }

   public final void loadMcc(final String parentId, final boolean initial, final boolean showPicker) {
      Intrinsics.checkNotNullParameter(parentId, "parentId");
      HashMap<String, Object> params = new HashMap<>();
      // The top-level request sends no parent entry; child requests send the selected code as
      // parent.
      if (!initial) {
         params.put("parent", parentId);
      }
      // Top-level loads read the counter without incrementing it and never compare it, so they
      // leave pending child replies valid.
      final int seq = initial ? this.childRequestSeq : ++this.childRequestSeq;

      Observable observable = ApiClient.getService().getMccList(RequestBodyFactory.buildRequestBody(params));
      Intrinsics.checkNotNullExpressionValue(observable, "MoNetWork.getMobApi()\n  …elp.mapToRawBody(params))");
      RequestExtKt.subscribeWithTransform(observable, this.baseView, new BaseObserver<ResponseInfo<List<MerchantMccBean>>>() {
         @Override
         public void onNext( ResponseInfo<List<MerchantMccBean>> t) {
            Intrinsics.checkNotNullParameter(t, "t");
            // Unsuccessful replies are ignored and leave both lists unchanged.
            if (t.isSuccessResult()) {
               if (initial) {
                  Object data = t.getData();
                  Intrinsics.checkNotNullExpressionValue(data, "t.data");
                  MccPicker.this.initItems((List)data);
                  MccPicker.this.setInitialized(true);
                  if (showPicker) {
                     MccPicker.this.getPickerView().show();
                  }
               } else {
                  Object data = t.getData();
                  Intrinsics.checkNotNullExpressionValue(data, "t.data");
                  // Example: selecting A sends request 1 and then B sends request 2; if A's reply
                  // arrives after that, 1 differs from 2 and it is dropped.
                  if (seq == MccPicker.this.childRequestSeq) {
                     MccPicker.this.setItems((List)data);
                  }
               }
            }

         }
      });
   }

   public final void setupPicker() {
      WheelPickerDialog picker = new WheelPickerDialog(this.baseView.getContext());
      this.pickerView = picker;

      // Each first-level selection reloads the second list; only the reply to the latest one is
      // shown, in whatever order replies arrive.
      picker.setFirstSelectListener(new WheelPickerDialog.OnFirstSelectListener() {
         @Override
         public final void onSelect(int position, Object item) {
            if (item instanceof MerchantMccBean) {
               loadMccWithDefaults(MccPicker.this, ((MerchantMccBean)item).getMcc(), false, false, 4, (Object)null);
            }
         }
      });
      picker = this.pickerView;

      // Second-level selections need no action, so the shared no-op listener is installed.
      picker.setSecondSelectListener(EmptyPickListener.INSTANCE);
   }

   public final WheelPickerDialog getPickerView() {
      WheelPickerDialog picker = this.pickerView;
      if (picker == null) {
         Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
      }

      return picker;
   }

   public final void setInitialized(boolean initialized) {
      this.initialized = initialized;
   }

   public final void setItems(List<MerchantMccBean> datas) {
      Intrinsics.checkNotNullParameter(datas, "datas");
      WheelPickerDialog picker = this.pickerView;
      if (picker == null) {
         Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
      }

      picker.setSecondItems(datas);
   }

   public final void initItems( List<MerchantMccBean> datas) {
      Intrinsics.checkNotNullParameter(datas, "datas");
      WheelPickerDialog picker = this.pickerView;
      if (picker == null) {
         Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
      }

      picker.setFirstItems(datas);
      ArrayList list = new ArrayList();
      picker = this.pickerView;
      if (picker == null) {
         Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
      }

      picker.setSecondItems((List)list);
      picker = this.pickerView;
      if (picker == null) {
         Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
      }

      // After the first list is filled, the item the dialog reports as selected has its children
      // loaded, so the second list fills without a user selection.
      Object selected = picker.getSelectedItem();
      if (selected != null) {
         // Any exception here, such as a selected item that is not a MerchantMccBean, is
         // swallowed, and the second list stays empty.
         try {
            loadMccWithDefaults(this, ((MerchantMccBean)selected).getMcc(), false, false, 4, (Object)null);
         } catch (Exception e) {
         }
      }

   }

   public final void showMccPicker() {
      // Before the top-level reply has arrived, this starts another top-level load with showPicker
      // true, so the dialog appears once that reply succeeds.
      if (this.initialized) {
         WheelPickerDialog picker = this.pickerView;
         if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
         }

         picker.show();
      } else {
         loadMcc("", true, true);
      }

   }
}
