package com.zenlalin.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CardTypeToolsTest {

    /** The reader managers record the card and device type in the instance the screens read later. */
    @Test
    public void oneSharedInstanceCarriesTheTypesAcrossCallers() {
        CardTypeTools.getInstance().setCradType(3);
        CardTypeTools.getInstance().setDeviceType(0);

        assertSame(CardTypeTools.getInstance(), CardTypeTools.getInstance());
        assertEquals(3, CardTypeTools.getInstance().getCradType());
        assertEquals(0, CardTypeTools.getInstance().getDeviceType());
    }
}
