/*
 * Builds a RecyclerView pager of message banners. onCreateViewHolder inflates one image page.
 * onBindViewHolder loads the bean's background picture into that page and attaches a click handler
 * that routes through ARouter according to the message type. The bean list is kept by reference
 * from the constructor, and getItemCount reads its current size.
 */
package app.feedback.photo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.MsgType;
import com.galbevo.hxmeng.entity.SysMsgBean;

import java.util.List;

import app.util.ImageLoader;
import kotlin.jvm.internal.Ref;

public final class ImagePagerAdapter extends RecyclerView.Adapter<ImageViewHolder> {
    public List<SysMsgBean> beanList;

    public ImagePagerAdapter(List<SysMsgBean> beanList) {
        this.beanList = beanList;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Kotlin's Ref.ObjectRef boxes the bean so the anonymous listener can read it. The
        // listener is replaced on every bind, so a recycled page always opens the item it
        // currently shows.
        final Ref.ObjectRef item = new Ref.ObjectRef();
        item.element = beanList.get(position);
        ImageLoader.loadUrlImage(((SysMsgBean) item.element).getBgPicUrl(), holder.getImageView());
        holder.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                int msgType = ((SysMsgBean) item.element).getMsgType();
                // HTML messages open the detail route with the title and body. URL messages open
                // the web route with the content as its path. Any other message type ignores the
                // click.
                if (msgType == MsgType.HTML.getValue()) {
                    ARouter.getInstance().build("/business/msgDetail")
                            .withString("MSG_TITLE", ((SysMsgBean) item.element).getTitle())
                            .withString("MSG_DETAIL", ((SysMsgBean) item.element).getContent())
                            .navigation();
                } else if (msgType == MsgType.URL.getValue()) {
                    ARouter.getInstance().build("/business/commonWeb")
                            .withString("path", ((SysMsgBean) item.element).getContent())
                            .withString("title", ((SysMsgBean) item.element).getTitle())
                            .navigation();
                }
            }
        });

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_img_pager, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }
}
