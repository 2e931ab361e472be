/*
 * Shows a bottom popup for choosing how to supply a photo of one side of an ID card. setCardSide
 * sets the title and four example images for the portrait or emblem side, and setActionListener
 * attaches one listener to the take-photo, album and cancel rows. It uses a different layout from
 * BusinessPhotoPopup, but the same ids for its title and action rows.
 */
package app.ocr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevo.commonbusiness.R;

import org.jetbrains.annotations.NotNull;

import razerdp.basepopup.BasePopupWindow;

/**
 * 选择照片弹窗
 */
public final class IdCardPhotoPopup extends BasePopupWindow {
    public IdCardPhotoPopup(@NotNull Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        setAllowDismissWhenTouchOutside(true);
        setBackPressEnable(true);
    }

    public final void resetState() {
    }

    /**
     * isFront=true loads the portrait-side title and the business_id_card_front drawables into the
     * four image views. false loads the emblem-side title and the business_id_card_back drawables.
     * Each of the four images gets the drawable with the matching suffix.
     */
    public final void setCardSide(boolean isFront) {
        TextView title = findViewById(R.id.idCardTitle);
        ImageView img1 = findViewById(R.id.idCardImg1);
        ImageView img2 = findViewById(R.id.idCardImg2);
        ImageView img3 = findViewById(R.id.idCardImg3);
        ImageView img4 = findViewById(R.id.idCardImg4);
        if (isFront) {
            title.setText("上传身份证人像面");
            img1.setImageResource(R.drawable.business_id_card_front);
            img2.setImageResource(R.drawable.business_id_card_front_1);
            img3.setImageResource(R.drawable.business_id_card_front_2);
            img4.setImageResource(R.drawable.business_id_card_front_3);
        } else {
            title.setText("上传身份证国徽面");
            img1.setImageResource(R.drawable.business_id_card_back);
            img2.setImageResource(R.drawable.business_id_card_back_1);
            img3.setImageResource(R.drawable.business_id_card_back_2);
            img4.setImageResource(R.drawable.business_id_card_back_3);
        }
    }


    @NotNull
    @Override
    public View onCreateContentView() {
        // This layout must contain idCardTitle, idCardImg1 to idCardImg4 and the three action
        // rows, or the lookups in the other methods find nothing.
        return createPopupById(R.layout.business_select_photo_bottom_popup);
    }


    /**
     * One listener serves take-photo, album and cancel, so the caller must branch on the clicked
     * view's id.
     */
    public final void setActionListener(@NotNull View.OnClickListener onClickListener) {
        findViewById(R.id.rl_take_photo).setOnClickListener(onClickListener);
        findViewById(R.id.rl_album).setOnClickListener(onClickListener);
        findViewById(R.id.rl_cancel).setOnClickListener(onClickListener);
    }
}
