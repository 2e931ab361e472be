/*
 * Formats chart values as plain Float strings, such as 1.5 shown as "1.5".
 */
package com.galbevo.merchantlogin.ui.merchantinfo

import com.github.mikephil.charting.formatter.ValueFormatter

class FloatLabelFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return value.toString()
    }
}
