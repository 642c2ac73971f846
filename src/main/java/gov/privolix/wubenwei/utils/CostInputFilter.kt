package gov.privolix.wubenwei.utils

import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString

import java.util.regex.Pattern

class CostInputFilter : InputFilter {
    /**
     * 只允许输入数字和.（至多一个小数点）
     */
    var mPattern = Pattern.compile("[0-9]*\\.?[0-9]*")

    private val MAX_VALUE = 1000000
    private val POINTER_LENGTH = 2
    private val POINTER = "."
    private val ZERO = "0"

    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        val sourceStr = source.toString()
        // Builds the text as it would read after the edit (the source replacing dstart until dend),
        // so length and decimal places are checked on the result.
        val destStrAfterMerge = SpannableStringBuilder(dest).replace(dstart, dend, source).run {
            SpannedString.valueOf(this)
        }
        // Longer than 9 characters rejects the input; "123456.78" is exactly 9.
        if (destStrAfterMerge.length > 9) return ""
        if (!mPattern.matcher(destStrAfterMerge).matches()) return ""
        // The pattern admits no sign, so nothing below is negative. Only "" and "." are left
        // unparsed, and they are kept while typing.
        destStrAfterMerge.toString().toFloatOrNull()?.let {
            // at most two digits after the decimal point
            val sub = destStrAfterMerge.split(".").getOrNull(1)
            // "12.345" gives "345", 3 digits, so it is rejected. An empty string rejects the
            // input; returning source keeps it.
            if (sub?.length ?: 0 > 2) return ""
            return sourceStr
        } ?: return null
    }

}
