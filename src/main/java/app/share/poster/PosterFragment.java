/*
 * Displays one poster image whose path is passed in the fragment arguments. Factory.newInstance
 * stores the path under "path", and onCreate reads it back into the path field. onViewCreated then
 * hands that path to ImageLoader together with the ivImage view. Views are found through a
 * per-fragment id cache that onDestroyView clears.
 */
package app.share.poster;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.util.ImageLoader;
import com.galbevo.commonbase.widget.CircleImageView;
import com.galbevo.hxmeng.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PosterFragment extends Fragment {
   public static final PosterFragment.Factory factory = new PosterFragment.Factory((DefaultConstructorMarker)null);
   public String path;
   public HashMap viewCache;

   public final void loadImage() {
      ImageLoader.loadUrlImage(this.path, (CircleImageView)this.findCachedView(R.id.ivImage));
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         // Without arguments, path stays null and is passed to ImageLoader as is.
         this.path = arguments.getString("path");
      }

   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.fragment_poster, container, false);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      this.loadImage();
   }

   public void clearViewCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   /**
    * Returns null while the fragment has no view. Otherwise the first lookup for an id is stored,
    * so later calls for the same id skip findViewById.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.getView();
         if (view == null) {
            return null;
         }

         view = view.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   public void onDestroyView() {
      super.onDestroyView();
      // Clearing here keeps views from a destroyed hierarchy from being returned after the view is
      // recreated.
      this.clearViewCache();
   }

   public static final class Factory {
      public final PosterFragment newInstance(String path) {
         // A null path throws here, which is why PosterPagerAdapter turns a missing URL into an
         // empty string first.
         Intrinsics.checkNotNullParameter(path, "param1");
         PosterFragment fragment = new PosterFragment();
         Bundle args = new Bundle();
         args.putString("path", path);
         fragment.setArguments(args);
         return fragment;
      }

      public Factory() {
      }

      public Factory(DefaultConstructorMarker marker) {
         this();
      }
   }
}
