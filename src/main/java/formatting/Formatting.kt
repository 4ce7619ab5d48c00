package formatting

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The value rounded half up to at most [decimals] places, without trailing zeros: 11.200 gives "11.2".
 */
fun Double.roundTo(decimals: Int): String =
    BigDecimal.valueOf(this).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
