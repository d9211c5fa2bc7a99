package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;

/** The checks the backend stand-in makes in place of the identity and bank services. */
public class RealNameRulesTest {
    private static final LocalDate TODAY = LocalDate.of(2025, 6, 1);

    @Test
    public void identityNumberNeedsItsFormCheckCharacterAndAnAgeFrom18To60() {
        User u = new User();
        assertNull(RealName.identityProblem(u, "44030519780615241x", TODAY));
        assertEquals("身份证号码格式不正确", RealName.identityProblem(u, "440305197806152419", TODAY));
        assertEquals("身份证号码格式不正确", RealName.identityProblem(u, "110105199002301231", TODAY));
        assertEquals("身份证号码格式不正确", RealName.identityProblem(u, "4403051978061524", TODAY));
        assertNull(RealName.identityProblem(u, "110105200706011238", TODAY));
        assertEquals("认证年龄18-60岁", RealName.identityProblem(u, "110105200706021233", TODAY));
        assertNull(RealName.identityProblem(u, "110105196406021232", TODAY));
        assertEquals("认证年龄18-60岁", RealName.identityProblem(u, "110105196406011237", TODAY));
        u.identityNo = "44030519780615241X";
        assertNull(RealName.identityProblem(u, "44030519780615241x", TODAY));
        assertEquals("与已实名信息不符", RealName.identityProblem(u, "110105200706011238", TODAY));
    }

    @Test
    public void cardNumbersPassTheLuhnCheck() {
        assertTrue(RealName.luhn("6217001234567890122"));
        assertTrue(RealName.luhn("4380880123456789"));
        assertFalse(RealName.luhn("6217001234567890123"));
        assertFalse(RealName.luhn("6217001234567891022"));
        assertFalse(RealName.luhn("621700123456"));
        assertFalse(RealName.luhn("62170012345678901a2"));
    }
}
