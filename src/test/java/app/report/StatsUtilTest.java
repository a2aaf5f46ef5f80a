/*
 * Checks StatsUtil.coefficientOfVariation on two values and on lists that are too short to have a
 * sample deviation.
 */
package app.report;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class StatsUtilTest {

  @Test
  public void coefficientOfVariationUsesTheSampleDeviationAndIsZeroBelowTwoValues() {
    // For 2 and 4 the mean is 3 and the sample deviation is sqrt((1 + 1) / (2 - 1)) = 1.4142, so
    // the ratio is 1.4142 / 3 = 0.4714.
    assertEquals(0.4714f, StatsUtil.coefficientOfVariation(Arrays.asList(2f, 4f)), 1e-4f);
    assertEquals(0f, StatsUtil.coefficientOfVariation(Collections.singletonList(0.7f)), 0f);
    assertEquals(0f, StatsUtil.coefficientOfVariation(Collections.emptyList()), 0f);
  }
}
