/*
 * Limits typed or pasted text to non-negative numbers with at most maxDecimalDigits digits after
 * the point. The DigitsKeyListener base filters first, and filter then works on its output. A
 * point typed at the start becomes "0.", and nothing but a point may follow a lone "0". Inserts
 * that would push the decimal part past the limit are rejected by returning an empty string.
 */
package app.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DecimalInputFilter extends DigitsKeyListener {
    public int maxDecimalDigits;

    public DecimalInputFilter() {
        // 第一个参数为false,表示不接受正负号; 第二个参数为true,表示接受小数点
        super(false, true);
        this.maxDecimalDigits = 2;// 默认小数位为2
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence superRet = super.filter(source, start, end, dest, dstart, dend);
        if (superRet != null) {
            // 返回值不为空表示父类已过滤掉部分字符,以过滤后的结果为准
            start = 0;
            end = superRet.length();
            source = superRet;
        }

        // 追加的字符个数
        int appendCount = end - start;
        if (appendCount == 0) {
            return source;
        }
        if (source.toString().equals(".") && dstart == 0) {
            return "0.";
        }
        if (!source.toString().equals(".") && dest.toString().equals("0")) {
            return "";
        }

        // 追加前的字符总个数
        int oldStrCount = dest.length();

        // 小数点的位置
        int pointPos = -1;
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                pointPos = i;
                break;
            }
        }
        // With the limit 2 and dest "3.1", one more digit gives 3 - 1 - 1 + 1 = 2 and is kept. A
        // second digit gives 4 - 1 - 1 + 1 = 3 and is dropped.
        if (pointPos >= 0) {
            // 已经存在小数点,累加需要保留的小数位数
            if (oldStrCount - pointPos - 1 + appendCount > maxDecimalDigits) {
                return "";
            }
        } else {
            // 不存在小数点,判断是否存在添加字符中存在小数
            pointPos = -1;
            for (int i = start; i < end; i++) {
                if (source.charAt(i) == '.') {
                    pointPos = i + 1;
                    break;
                }
            }
            if (pointPos >= 0) {
                // Here pointPos is the index just after the point in source, so pasting ".456"
                // after "7" gives 1 - 1 + 3 = 3 and is rejected.
                if (oldStrCount - dend + (end - pointPos) > maxDecimalDigits) {
                    return "";
                }
            }
        }
        return new SpannableStringBuilder(source, start, end);
    }
}
