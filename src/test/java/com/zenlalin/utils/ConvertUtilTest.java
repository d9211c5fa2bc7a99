/*
 * Fixes how ConvertUtil formats money, percentages and ten-thousand amounts.
 */
package com.zenlalin.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConvertUtilTest {

    @Test
    public void formatPoint2ShowsTwoDecimalsWithALeadingZero() {
        assertEquals("0.50", ConvertUtil.formatPoint2(0.5));
        assertEquals("1234.50", ConvertUtil.formatPoint2(1234.5));
        assertEquals("0.05", ConvertUtil.formatPoint2("0.05"));
        assertEquals("120.00", ConvertUtil.formatPoint2("120"));
        // A null string gives "0", not "0.00".
        assertEquals("0", ConvertUtil.formatPoint2((String) null));
    }

    @Test
    public void formatWanSwitchesToTenThousandsCutDownToOneDecimal() {
        assertEquals("9999.00", ConvertUtil.formatWan("9999"));
        assertEquals("1.0万", ConvertUtil.formatWan("10000"));
        // 59999 is 5.9999万, cut down to 5.9 and not rounded up to 6.0.
        assertEquals("5.9万", ConvertUtil.formatWan("59999.00"));
    }

    @Test
    public void addPercentTurnsARatioIntoAPercentText() {
        assertEquals("0.55%", ConvertUtil.addPercent("0.0055"));
        assertEquals("50.00%", ConvertUtil.addPercent("0.5"));
        // An empty ratio gives "0%".
        assertEquals("0%", ConvertUtil.addPercent(""));
    }

    @Test
    public void formatPoint0GivesTheWholeCents() {
        assertEquals("1234", ConvertUtil.formatPoint0(1234.0));
        assertEquals("1000", ConvertUtil.formatPoint0(1000));
    }

    @Test
    public void bigDecimalFormatDoubleCutsTheDecimalValue() {
        // 0.29 × 100 in double arithmetic is just below 29, so cutting it through a plain double
        // product would give 0.28; the zero delta requires exactly 0.29.
        assertEquals(0.29, ConvertUtil.BigDecimalFormatDouble(0.29, 2), 0);
    }
}
