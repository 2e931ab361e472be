package com.payment.app.image;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Both overloads ignore the activity and the two int arguments and delegate to the same URL
 * loader.
 */
public class ImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

	@Override
	public void displayImage(Activity activity,String s,ImageView imageView,int i,int i1) {
		app.util.ImageLoader.loadUrlImage(s,imageView);
	}

	@Override
	public void displayImagePreview(Activity activity,String s,ImageView imageView,int i,int i1) {
		app.util.ImageLoader.loadUrlImage(s,imageView);
	}

	@Override
	public void clearMemoryCache() {
	}
}
