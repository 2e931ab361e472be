/*
 * Turns an x-axis value into a list index and shows that entry's month as a number, so "09"
 * becomes "9".
 */
package com.galbevo.merchantlogin.ui.merchantinfo

import com.galbevo.merchantlogin.entity.Operation
import com.github.mikephil.charting.formatter.ValueFormatter

class MonthLabelFormatter(private val list: List<Operation>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val position: Int = value.toInt()
        val dateStr = list[position].mon
        return dateStr.substring(4, 6).toInt().toString()
    }
}
