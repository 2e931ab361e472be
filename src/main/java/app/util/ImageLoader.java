package app.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import app.ui.base.AppContext;

public class ImageLoader {
    public static void loadResImage(int res, ImageView view) {
        ((h.e.a.h_2) h.e.a.b.u(AppContext.getInstance())
                .v(res)
                .h(h.e.a.m.p.j_2.d))
                .u0(view);
    }

    public static void loadUriImage(Uri uri, ImageView view) {
        ((h.e.a.h_2) h.e.a.b.u(AppContext.getInstance())
                .u(uri)
                .h(h.e.a.m.p.j_2.d))
                .u0(view);
    }

    public static void loadUrlImage(String url, ImageView view) {
        ((h.e.a.h_2) h.e.a.b.u(AppContext.getInstance())
                .w(url)
                .h(h.e.a.m.p.j_2.d))
                .u0(view);
    }

    public static void loadRoundedResImage(int res, ImageView view, int radius) {
        ((h.e.a.h_2) ((h.e.a.h_2) h.e.a.b.u(AppContext.getInstance().getApplicationContext())
                .v(res)
                .h(h.e.a.m.p.j_2.d))
                .c0(new h.e.a.m.r.d.r_2(radius, radius, radius, radius)))
                .u0(view);
    }

    // 带有圆角变换的网络图片
    public static void loadCroppedRoundedUrl(String url, ImageView view, int radius) {
        Context ctx = AppContext.getInstance();

        h.e.a.q.h_2 requestOptions = ((h.e.a.q.h_2) new h.e.a.q.h_2()
                .i()
                .h(h.e.a.m.p.j_2.a_4))
                .h0(new h.e.a.m.r.d.i_2(), new h.e.a.m.r.d.z(radius));

        h.e.a.b.u(ctx.getApplicationContext())
                .w(url)
                .a(requestOptions)
                .u0(view);
    }

    public static void loadRoundedUrl(String url, ImageView view, int radius) {
        Context ctx = AppContext.getInstance();

        h.e.a.q.h_2 requestOptions = ((h.e.a.q.h_2) new h.e.a.q.h_2()
                .i()
                .h(h.e.a.m.p.j_2.a_4))
                .h0(new h.e.a.m.r.d.z(radius));

        h.e.a.b.u(ctx.getApplicationContext())
                .w(url)
                .a(requestOptions)
                .u0(view);
    }
    //圆角图片,加载网络图片
    public static void loadRoundedCornerUrl(String url,ImageView view,float radius){
        AppContext appContext = AppContext.getInstance();
        h.e.a.q.h_2 options = new h.e.a.q.h_2();
        options=h.e.a.q.h_2.j0(new h.e.a.m.r.d.z(10));
        //通过Glide加载图片
        h.e.a.b.u(appContext).w(url).a(options).u0(view);
    }
}
