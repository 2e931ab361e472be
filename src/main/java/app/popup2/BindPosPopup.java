/*
 * Shows a centered popup whose single button routes the user based on two caller-set fields. When
 * bound is true, it opens a verification screen chosen from the principal type in
 * MerchantInfoManager's current merchant info. When bound is false, it opens a web page at the
 * content path, or just closes if content is null or empty. Callers must set both fields before
 * the button is tapped, since the listener reads them at click time.
 */
package app.popup2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import merchant.MerchantInfoManager;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.hxmeng.R;

import kotlin.jvm.internal.Intrinsics;

import razerdp.basepopup.BasePopupWindow;

public final class BindPosPopup extends BasePopupWindow {

	/**
	 * Web path for the unbound case; null or empty means the button only dismisses.
	 */
	public String content = "";

	/**
	 * Chooses the branch taken on click; it is false by default, so an unconfigured popup takes
	 * the content branch.
	 */
	public boolean bound;
	public TextView bindButton;

	public BindPosPopup(Context context) {
		super(context);
		Intrinsics.checkNotNullParameter(context, "context");
		this.setPopupGravity(Gravity.CENTER);
		this.bindButton = this.findViewById(R.id.tvBind);
		Intrinsics.checkNotNullExpressionValue(this.bindButton, "findViewById(R.id.tvBind)");
		ImageView stateImage = this.findViewById(R.id.stateImg);
		Intrinsics.checkNotNullExpressionValue(stateImage, "findViewById(R.id.stateImg)");
		TextView stateTitle = this.findViewById(R.id.stateTitle);
		Intrinsics.checkNotNullExpressionValue(stateTitle, "findViewById(R.id.stateTitle)");
		TextView stateContent = this.findViewById(R.id.stateContent);
		Intrinsics.checkNotNullExpressionValue(stateContent, "findViewById(R.id.stateContent)");
		this.bindListeners();

	}

	public static final String getContent(BindPosPopup popup) {
		return popup.content;
	}

	public static final boolean isBound(BindPosPopup popup) {
		return popup.bound;
	}

	@Override
	public View onCreateContentView() {
		final View view = this.createPopupById(R.layout.popup_bind_pos);
		Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout.popup_bind_pos)");
		return view;
	}

	public final void bindListeners() {
		this.bindButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				// Read at click time through the static accessor, so a value set after
				// construction still takes effect.
				if (BindPosPopup.isBound(BindPosPopup.this)) {
					MerchantInfoManager.Companion manager = MerchantInfoManager.Companion;
					LiveData merchantInfo = manager.getInstance().getMerchantInfo();
					if (merchantInfo != null) {
						MerchantInfo info = (MerchantInfo) merchantInfo.getValue();
						if (info != null) {
							CommonEnum principalType = info.getPrincipalType();
							// Principal type id 100 goes to the addSmall route and returns early.
							// Every other case, including a null LiveData, value or type, falls
							// through to the main route below.
							if (principalType != null && principalType.getId() == 100) {
								ARouter.getInstance().build("/auth/addSmall").navigation();
								BindPosPopup.this.dismiss();
								return;
							}
						}
					}

					Postcard postcard = ARouter.getInstance().build("/auth/main");
					MerchantInfo current = manager.getInstance().getMerchantInfo().getValue();
					CommonEnum type;
					int principalTypeId;
					// Without current info or a principal type, the id defaults to 200. For
					// example, a null merchant info sends principalType=200, while a type with id
					// 300 sends 300.
					if (current != null && (type = current.getPrincipalType()) != null) {
						principalTypeId = type.getId();
					} else {
						principalTypeId = 200;
					}

					postcard.withInt("principalType", principalTypeId);
					postcard.navigation();
					BindPosPopup.this.dismiss();
					return;
				}

				CharSequence text = getContent(BindPosPopup.this);
				boolean empty;
				// Null content and an empty string are handled the same way.
				if (text != null && text.length() != 0) {
					empty = false;
				} else {
					empty = true;
				}

				if (empty) {
					BindPosPopup.this.dismiss();
				} else {
					// The web screen gets content as its path and a fixed title.
					Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
					postcard.withString("path", getContent(BindPosPopup.this));
					postcard.withString("title", "签约");
					postcard.navigation();
					BindPosPopup.this.dismiss();
				}

			}
		});
	}
}
