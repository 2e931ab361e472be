package com.payment.app.image;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Both overloads ignore the activity and the two int arguments and delegate to the same URL
 * loader.
 */
public class ImageLoader implements h.r.a.f.a {

	@Override
	public void e(Activity activity,String s,ImageView imageView,int i,int i1) {
		com.payment.app.util.ImageLoader.loadUrlImage(s,imageView);
	}

	@Override
	public void i(Activity activity,String s,ImageView imageView,int i,int i1) {
		com.payment.app.util.ImageLoader.loadUrlImage(s,imageView);
	}
}
