/*
 * Plain JUnit checks, with no Android runner, of DataValidation, TimeUtils and StringUtils: each
 * assertion pairs a fixed input with the exact output or verdict the screens rely on.
 */
package com.calvivik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvivik.DataValidation;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** The input rules, date formats and string helpers the screens rest on. */
public class RulesTest {

    @Test
    public void validationOfPhonesMailsAndNumbers() {
        // An 11-digit number starting with 1 passes; the next two fail on having ten digits and on
        // starting with 2.
        assertTrue(DataValidation.checkMobile("13912345678"));
        assertFalse(DataValidation.checkMobile("1391234567"));
        assertFalse(DataValidation.checkMobile("23912345678"));
        assertTrue(DataValidation.checkEmail("li.lei@example.com"));
        assertFalse(DataValidation.checkEmail("li.lei@example"));
        assertTrue(DataValidation.checkDigit("1200.5"));
        // The text "null" must not count as a number.
        assertFalse(DataValidation.checkDigit("null"));
        // Blanks count as empty only for isEmptyIgnoreBlank; plain isEmpty treats "  " as content.
        assertTrue(DataValidation.isEmptyIgnoreBlank("  "));
        assertFalse(DataValidation.isEmpty("  "));
    }

    @Test
    public void datesKeepTheirTextFormsAndCountWholeYears() {
        Date d = TimeUtils.stringToDateTime("2015-03-05 10:20:30");
        assertEquals("2015-03-05 10:20:30", TimeUtils.dateTime2String(d));
        assertEquals("2015-03-05", TimeUtils.getBrithday(TimeUtils.stringToDateTime("2015-03-05")));
        // Text in no accepted format gives null rather than an exception.
        assertNull(TimeUtils.stringToDateTime("05/03/2015x"));
        // The T separator and the milliseconds are dropped: "2015-03-05T10:20:30.123" becomes
        // "2015-03-05 10:20:30".
        assertEquals("2015-03-05 10:20:30", TimeUtils.changeDateFormat("2015-03-05T10:20:30.123"));
        // Adding 2 whole years to 1985-03-05 gives 1987-03-05.
        assertEquals("1987-03-05", TimeUtils.calculate("1985-03-05", 2));

        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -30);
        c.add(Calendar.DATE, 1); // the birthday is tomorrow: still 29
        assertEquals(29, TimeUtils.getAge(c.getTime()));
        // Any past day gives -1, and any time today gives 0.
        assertEquals(-1, TimeUtils.compareToday(TimeUtils.stringToDateTime("2000-01-01")));
        assertEquals(0, TimeUtils.compareToday(new Date()));
    }

    @Test
    public void stringsForMoneyListsAndNames() {
        // 1234567.5 becomes "1234567.50" with two decimals, then gains thousands separators.
        assertEquals("1,234,567.50", StringUtils.addComma(StringUtils.format2String(1234567.5)));
        // Each item is quoted, and a quote inside an item is doubled, so b'c becomes 'b''c'.
        assertEquals("'a','b''c'", StringUtils.getSplitStrFromArray(new String[] {"a", "b'c"}));
        assertEquals("a,b", StringUtils.deleteRepeat("a,b,a", ","));
        // A Chinese name groups under the first letter of its reading, here Z; text starting with
        // a digit groups under #.
        assertEquals("Z", StringUtils.getStringPrefix("张三"));
        assertEquals("#", StringUtils.getStringPrefix("123"));
        assertTrue(StringUtils.isSame(null, ""));
        assertEquals(4, StringUtils.randomNumber(4).replaceAll("[^0-9]", "").length());
    }
}
