/*
 * Writes one product definition as JSON to the path built from its company and product ids,
 * encrypted with EBTGetAdviceInfo.getUid() as the key, then checks the benefit series and text
 * that InsuranceObj computes from it. PRODUCT is assembled from node entries whose value is JSON
 * quoted into a string field. Each EAreaBenefit holds an expression or a dictation written in
 * formula syntax over fields such as <Coverage> and <PIAge>. Each test builds an InsuranceObj from
 * the stored product and a 30-year-old insured, calls validate and then init, and reads rows of
 * [age, value].
 */
package com.calvivik.util.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** InsuranceObj loads EBTEngine from the engine jar the app ships and evaluates a product's formulas. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InsuranceObjTest {

    /**
     * A product with a coverage of 100,000 and a benefit of twice the coverage from the insured's age for 3 years;
     * the coverage's whole part and fraction as text; that benefit set to the coverage from age 25, before its first
     * age 30, through 31; the coverage doubled on the spec ages 31..32 only; and the coverage for ages 30..33 plus a
     * second series of twice the coverage for ages 32..34, added from age 32.
     */
    private static final String PRODUCT = "{\"productObj\":["
            + node("PIAge", "EInt", "30") + "," + node("PISex", "EInt", "1") + ","
            + node("Coverage", "EDouble", "100000") + "," + node("Premium", "EDouble", "0") + ","
            + node("DecimalDigits", "EInt", "2") + ","
            + node("DeathBenefit", "EAreaBenefit",
                    "{\"name\":\"身故保险金\",\"sortNo\":1,\"expression\":\"!_eGetArray(<Coverage>*2,<PIAge>,<PIAge>+2)!\"}")
            + "," + node("CoverageText", "EAreaBenefit",
                    "{\"name\":\"保额\",\"sortNo\":2,\"dictation\":\"!_eGetA(<Coverage>)! + !_eGeta(<Coverage>)!\"}")
            + "," + node("SegBenefit", "EAreaBenefit", "{\"name\":\"分段\",\"sortNo\":3,\"expression\":"
                    + "\"!_eArraySegSetValue(F1_eGetArray(<Coverage>*2,<PIAge>,<PIAge>+2)F1,<PIAge>-5,<PIAge>+1,<Coverage>)!\"}")
            + "," + node("SpecBenefit", "EAreaBenefit", "{\"name\":\"配置\",\"sortNo\":4,\"expression\":"
                    + "\"!_eArrayMulityValueOnSpecAge(F1_eGetArray(<Coverage>,<PIAge>,<PIAge>+3)F1,2,[<PIAge>+1,<PIAge>+2])!\"}")
            + "," + node("SumBenefit", "EAreaBenefit", "{\"name\":\"合计\",\"sortNo\":5,\"expression\":\"!_eGetdArrayApluseB("
                    + "F1_eGetArray(<Coverage>,<PIAge>,<PIAge>+3)F1,F2_eGetArray(<Coverage>*2,<PIAge>+2,<PIAge>+4)F2,<PIAge>+2)!\"}")
            + "]}";

    private static String node(String field, String type, String value) {
        // value is inserted unquoted, so benefit definitions nest as objects; for example
        // node("PIAge", "EInt", "30") stores the text {"eDataType":"EInt","value":30} as
        // valueJsonStr after JSONObject.quote escapes it.
        String valueJson = "{\"eDataType\":\"" + type + "\",\"value\":" + value + "}";
        return "{\"fieldName\":\"" + field + "\",\"eDataType\":\"" + type + "\",\"valueJsonStr\":"
                + org.json.JSONObject.quote(valueJson) + "}";
    }

    private ProductDatainfo product;
    private InsuredPerson person;

    @Before
    public void storeProduct() {
        ContextUtil.init(RuntimeEnvironment.getApplication());
        product = new ProductDatainfo();
        product.CompanyId = 7;
        product.ProductId = 701;
        // The path depends only on the two ids, which match CompanyId 7 and ProductId 701 set
        // above.
        String path = EBTFilePathHelper.getJsonFileName("7", "701");
        // Creates the parent folders first so the file can be written.
        new java.io.File(path).getParentFile().mkdirs();
        EBTFileOption option = new EBTFileOption();
        assertTrue(option.EBTCreatFile(path, PRODUCT));
        assertTrue(option.EBTFileContentEncrypt(path, EBTGetAdviceInfo.getUid()));
        person = new InsuredPerson();
        // Age and sex agree with PIAge 30 and PISex 1 in PRODUCT.
        person.age = 30;
        person.sex = "1";
    }

    @Test
    public void theEngineComputesTheBenefitOfTheChosenCoverage() {
        InsuranceObj obj = new InsuranceObj(person, product);
        assertTrue(obj.validate());
        obj.init();
        assertEquals(100000, obj.getCoverage(), 0);

        Object[] benefit = obj.getBenefitData("DeathBenefit");
        // <PIAge> to <PIAge>+2 covers ages 30, 31 and 32 inclusive, so there are three rows, each
        // worth 100000*2.
        assertEquals(3, benefit.length);
        assertArrayEquals(new double[] {30, 200000}, (double[]) benefit[0], 0);
        assertArrayEquals(new double[] {32, 200000}, (double[]) benefit[2], 0);

        obj.setCoverage(50000);
        // With the coverage set to 50000, the row for age 31 becomes 50000*2 = 100000, so the
        // benefit data follows the current coverage.
        assertArrayEquals(new double[] {31, 100000}, (double[]) obj.getBenefitData("DeathBenefit")[1], 0);
    }

    @Test
    public void theEngineSplitsACoverageOfTenMillionIntoItsIntegerAndFraction() {
        // 12,345,678.5 prints in exponent form, as 1.23456785E7.
        InsuranceObj obj = new InsuranceObj(person, product);
        obj.validate();
        obj.init();
        obj.setCoverage(12345678.5);
        // The whole part 12345678 and the fraction 0.5 each print with two decimals, joined as the
        // dictation's " + " gives them.
        assertEquals("12345678.00 + 0.50", obj.getDictation("CoverageText"));
    }

    @Test
    public void seriesFunctionsKeepEachRowsAgeAndStartAtTheFirstRow() {
        InsuranceObj obj = new InsuranceObj(person, product);
        assertTrue(obj.validate());
        obj.init();

        Object[] seg = obj.getBenefitData("SegBenefit");
        // SegBenefit starts at 200000 for ages 30..32 and sets the value to the coverage, 100000,
        // for ages 25 through 31; ages 30 and 31 drop, 32 keeps 200000, and a range that begins
        // before the first row still applies from row 0.
        assertArrayEquals(new double[] {30, 100000}, (double[]) seg[0], 0);
        assertArrayEquals(new double[] {31, 100000}, (double[]) seg[1], 0);
        assertArrayEquals(new double[] {32, 200000}, (double[]) seg[2], 0);

        Object[] spec = obj.getBenefitData("SpecBenefit");
        // SpecBenefit starts at 100000 for ages 30..33 and doubles it at 31 and 32 to 200000; the
        // rows outside those ages read 0, not 100000.
        assertArrayEquals(new double[] {30, 0}, (double[]) spec[0], 0);
        assertArrayEquals(new double[] {31, 200000}, (double[]) spec[1], 0);
        assertArrayEquals(new double[] {32, 200000}, (double[]) spec[2], 0);
        assertArrayEquals(new double[] {33, 0}, (double[]) spec[3], 0);

        Object[] sum = obj.getBenefitData("SumBenefit");
        // SumBenefit adds B (200000 for ages 32..34) to A (100000 for ages 30..33) from age 32, so
        // ages 32 and 33 give 300000 and age 31 stays at 100000.
        assertArrayEquals(new double[] {31, 100000}, (double[]) sum[1], 0);
        assertArrayEquals(new double[] {32, 300000}, (double[]) sum[2], 0);
        assertArrayEquals(new double[] {33, 300000}, (double[]) sum[3], 0);
    }
}
