package com.payment.app.image;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Both overloads ignore the activity, width and height and delegate to the same URL
 * loader.
 */
public class ImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

	@Override
	public void displayImage(Activity activity,String path,ImageView imageView,int width,int height) {
		app.util.ImageLoader.loadUrlImage(path,imageView);
	}

	@Override
	public void displayImagePreview(Activity activity,String path,ImageView imageView,int width,int height) {
		app.util.ImageLoader.loadUrlImage(path,imageView);
	}

	@Override
	public void clearMemoryCache() {
	}
}
