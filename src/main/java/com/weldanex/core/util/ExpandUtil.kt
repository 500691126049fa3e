/*
 * Holds two extension helpers: one looks up a string resource through the context held by
 * OneHeart, and one spells an Int of up to five digits in Chinese numerals. numberToCH chooses a
 * branch by digit count and writes the leading digit and its unit through getCH. It adds 零 when
 * the remainder skips a place, then recurses on the remainder.
 */
package com.weldanex.core.util

import com.weldanex.OneHeart

/**
 * The receiver is unused; the string comes from the context held by OneHeart.
 */
fun Any.getResource(id: Int): String = OneHeart.context.getString(id)


fun Int.intToCH(): String {
    //调用递归函数
    return numberToCH(this)
}


//////////////////数字返回中文
private fun numberToCH(intInput: Int): String {

    var si = ""
    var sd = intInput.toString()
    // The branch is chosen by decimal digit count; six or more digits return an empty string.
    if (sd.length == 1)                 //个
    {
        return getCH(intInput)
    } else if (sd.length == 2)            //十
    {
        // A leading 1 is omitted in the tens, so 15 gives 十五.
        if (sd.substring(0, 1) == "1")    //10-19
        {
            si = "十"
        } else {
            si = getCH(intInput / 10) + "十"
        }
        return si + numberToCH(intInput % 10)
    } else if (sd.length == 3)        //百
    {

        si = getCH(intInput / 100) + "百"
        // A remainder of 1 to 9 means the tens place is empty, so one 零 is inserted: 105 gives
        // 一百零五.
        if (intInput % 100 != 0 && (intInput % 100).toString().length < 2)    //余数不足两位时补"零"
        {
            si += "零"
        }
        // A remainder of 10 to 19 keeps its 一 here: 110 gives 一百一十.
        if (intInput % 100 in 10..19) si += "一"
        return si + numberToCH(intInput % 100)
    } else if (sd.length == 4)        //千
    {
        si = getCH(intInput / 1000) + "千"
        if (intInput % 1000 != 0 && (intInput % 1000).toString().length < 3)    //余数不足三位时补"零"
        {
            si += "零"
        }
        // For 1015 the remainder 15 has two digits, so both 零 and 一 are added: 一千零一十五.
        if (intInput % 1000 in 10..19) si += "一"
        return si + numberToCH(intInput % 1000)
    } else if (sd.length == 5)        //万
    {
        si = getCH(intInput / 10000) + "萬"
        if (intInput % 10000 != 0 && (intInput % 10000).toString().length < 4)    //余数不足四位时补"零"
        {
            si += "零"
        }
        if (intInput % 10000 in 10..19) si += "一"
        return si + numberToCH(intInput % 10000)
    }
    return ""
}

private fun getCH(input: Int): String {
    var si: String
    when (input) {
        1 -> {
            si = "一"
        }
        2 -> {
            si = "二"
        }
        3 -> {
            si = "三"
        }
        4 -> {
            si = "四"
        }
        5 -> {
            si = "五"
        }
        6 -> {
            si = "六"
        }
        7 -> {
            si = "七"
        }
        8 -> {
            si = "八"
        }
        9 -> {
            si = "九"
        }
        else -> {
            // Zero falls here, so empty places add nothing: 20 gives 二十.
            si = ""
        }
    }
    return si
}
