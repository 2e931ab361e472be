/*
 * Resource and unit helpers that read through the application-wide context from AppContext. They
 * cover dp, sp and px conversions, dimension and color lookup, the status bar height and a
 * permission check.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

import com.galbevo.commonbase.R;

import java.lang.reflect.Field;

import app.ui.base.AppContext;
import androidx.core.content.ContextCompat;

public class DisplayUtils {

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
     * results to the nearest pixel: 1dp at density 2.75 gives 3.25 and so 3.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Divides by the scaled font density, with the same +0.5 rounding.
     */
    public static int pxToSp(int px) {
        return (int) (px / getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 获取dimens的数据，单位px
     */
    public static int getDimenPx(int resId){
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight() {
        // Starts from the app's own status_bar_height dimension, which remains the result if the
        // framework lookup finds nothing or throws.
        int result = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the framework dimension is looked up by name; an identifier of 0
                // means it was not found.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    result = getResources().getDimensionPixelSize(resourceId);
                }
            } else {
                // Before API 28 the framework resource id is read by reflection from
                // com.android.internal.R$dimen.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                result = getResources().getDimensionPixelSize(x);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getColor(int color) {
        return ContextCompat.getColor(getContext(), color);
    }

    public static Boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
