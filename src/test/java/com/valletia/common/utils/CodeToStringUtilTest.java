/*
 * Checks that CodeToStringUtil maps order and payment status codes to numbers, and that the gender
 * label and code convert back and forth.
 */
package com.valletia.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The status codes that the order and payment screens turn into their labels. */
public class CodeToStringUtilTest {

    @Test
    public void orderAndPaymentCodesMapToTheirStatesAndUnknownToZero() {
        assertEquals(4, CodeToStringUtil.getOrderStatus("cancelled"));
        // The match is case-sensitive: "Cancelled" falls to 0 like any unknown code, while an
        // empty code gives -1 instead.
        assertEquals(0, CodeToStringUtil.getOrderStatus("Cancelled"));
        assertEquals(-1, CodeToStringUtil.getOrderStatus(""));
        assertEquals(1, CodeToStringUtil.getPaymentStatus("unpaid"));
        assertEquals(3, CodeToStringUtil.getPaymentStatus("paid"));
    }

    @Test
    public void genderCodeRoundTripsOnlyForTheTwoLabels() {
        assertEquals("female", CodeToStringUtil.getGenderCode(CodeToStringUtil.getGender("female")));
        // A null gender code still yields a label rather than null.
        assertEquals("男", CodeToStringUtil.getGender(null));
    }
}
