package org.achartengine.util;

/**
 * Some helper methods.
 */
public class MathUtils {

  /**
   * Returns the previous and next multiples of the specified value.
   * 
   * @param value the input value
   * @param step the desired multiple step factor
   * @return the multiple values list
   */
  public static double[] getFloorIntervalNumber(double value, int step) {
    double[] multiples;
    if (value % step == 0) {
      multiples = new double[] { value, value };
    } else {
      // Floor rounds toward negative infinity, so 7 with step 5 gives 5 and 10; -7 gives -10 and
      // -5.
      double multiple = Math.floor(value / step) * step;
      multiples = new double[] { multiple, multiple + step };
    }
    return multiples;
  }
}
