/*
 * Static helpers for amounts held in cents, phone and name masking, phone dialing, an
 * installed-app check and night-mode checks. The amount formatters divide by 100 and differ only
 * in their output pattern. formatAmountShort chooses among the yuan, thousand and ten-thousand
 * forms by size.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import java.text.DecimalFormat;

import app.ui.base.AppContext;

public class FormatUtils {

    /**
     * 拨号
     *
     * @param phone : （String）
     * @param activity : （Activity）
     */
    public static void dialPhone(String phone, Activity activity) {
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * 检测 Android上是否安装了支付宝
     *
     * @return true 为已安装
     */
    public static boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed activity handles the alipays scheme URI.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断手机号，11位，以1开头
     */
    public static boolean isValidPhone(String phoneNo) {
        if (TextUtils.isEmpty(phoneNo)) return false;
        if (phoneNo.length() != 11) return false;
        if (phoneNo.length() == 11 && !phoneNo.startsWith("1")) return false;
        return true;
    }

    /**
     * 人民币金额格式化（单位分），按大小显示为元、千或万
     */
    public static String formatAmountShort(long amount) {
        // Thresholds are in cents: 1,000,000 cents is 10,000 yuan and 100,000 cents is 1,000 yuan.
        // So 2,500,000 cents becomes 2.5万, and 50,000 cents becomes 500.00元.
        if (amount >= 1000000) {
            return formatTenThousand(amount);
        } else if (amount >= 100000) {
            return formatThousand(amount);
        } else return formatYuanSuffix(amount);
    }

    /**
     * Whole thousands drop the decimal part: 300,000 cents gives 3千, while 250,000 gives 2.5千.
     */
    public static String formatThousand(long amount) {
        double result = Double.valueOf(amount) / 100000;
        long result2 = amount / 100000;
        if (result2 == result) {
            return result2 + "千";
        } else {
            return result + "千";
        }
    }

    /**
     * Zero shows as --; any other value is divided by 10,000, so 6000 becomes 0.6%.
     */
    public static String formatRate(long amount) {
        if (amount == 0) return "--";
        return amount / 10000F + "%";
    }


    public static String formatTenThousand(long amount) {
        double result = Double.valueOf(amount) / 1000000;
        long result2 = amount / 1000000;
        if (result2 == result) {
            return result2 + "万";
        } else {
            return result + "万";
        }
    }

    /**
     * Integer division truncates toward zero, so 199 cents gives 1.
     */
    public static long centsToYuan(long cent) {
        return cent / 100;
    }

    public static String formatYuanSymbol(long amount) {
        DecimalFormat df = new DecimalFormat("¥#,##0.00");
        return df.format(Double.valueOf(amount) / 100);
    }

    /**
     * 显示2位小数，如 3.00
     */
    public static String formatTwoDecimals(long amount) {
        // 300 cents gives 3.00; the decimal separator follows the default locale.
        return String.format("%.2f", Double.valueOf(amount) / 100);
    }

    public static String formatIntAmount(int amount) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        return df.format(Double.valueOf(amount) / 100);
    }

    /**
     * 千分位，如：8,200.00
     * 相当于{@link #formatTwoDecimals(long)} 2位小数的基础上，增加千分位
     */
    public static String formatAmount(long amount) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        return df.format(Double.valueOf(amount) / 100);
    }

    /**
     * 系统是否为暗夜模式
     */
    public static boolean isDarkMode() {
        Configuration currentConfig = AppContext.getContext().getResources().getConfiguration();
        boolean isDarkTheme = (currentConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return isDarkTheme;
    }

    /**
     * 人民币金额格式化（单位分），如 1,000.00元
     */
    public static String formatYuanSuffix(long amount) {
        DecimalFormat df = new DecimalFormat("#,##0.00元");
        return df.format(Double.valueOf(amount) / 100);
    }

    //姓名*1 手机*4
    public static String maskName(String name) {
        // Replaces the first character that matches the class, and everything after it, with *
        // followed by that remainder, so 张三丰 becomes *三丰. Any characters before the first match
        // are kept.
        return name.replaceAll("([\\u4e00-\\u9fa5a]{1})(.*)", "*$2");
    }

    public static String maskPhone(String phone) {
        // Masks the middle four digits of the first run of eleven digits, so 13800000000 becomes
        // 138****0000; strings without eleven consecutive digits are returned unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 当前是否为夜间模式，如果为空，则跟随手机
     */
    public static boolean isNightMode() {
        // A stored 1 forces day mode and 2 forces night mode; the default -1, or any other value,
        // follows the system setting through isDarkMode.
        String DART_NIGHT_MODE_KEY = "DART_NIGHT_MODE";
        int mode = SpUtil.getInt(DART_NIGHT_MODE_KEY, -1);
        if (mode == 1) {
            return false;
        } else if (mode == 2) {
            return true;
        }
        return isDarkMode();
    }
}
