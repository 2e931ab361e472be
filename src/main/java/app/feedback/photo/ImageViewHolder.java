/*
 * Holds one pager page and caches its ivImg ImageView, so each bind reuses that view instead of
 * looking it up again.
 */
package app.feedback.photo;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.hxmeng.R;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;

    public ImageViewHolder(View itemView) {
        super(itemView);
        this.imageView = itemView.findViewById(R.id.ivImg);
    }

    public final ImageView getImageView() {
        return imageView;
    }
}
