/*
 * Returns the sample coefficient of variation: standard deviation with an n−1 divisor, divided by
 * the mean.
 */
package app.report;

import java.util.List;

public class StatsUtil {
  public static float coefficientOfVariation(List<Float> values) {
    float mean = 0;
    float squaresTotal = 0;
    for (float value : values
    ) {
      mean += value;
    }
    mean = mean / values.size();
    for (float value : values
    ) {
      squaresTotal += Math.pow((value - mean), 2);
    }
    // For [2, 4] the mean is 3 and sqrt(2/1)/3 ≈ 0.47. A single value gives 0/0, which is NaN and
    // becomes 0.
    float cv = (float) Math.sqrt(squaresTotal / (values.size() - 1)) / mean;
    if (Float.isNaN(cv)) {
      cv = 0;
    }
    return cv;
  }
}
