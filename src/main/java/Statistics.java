import java.util.Vector;

/** Mean and variance of vectors of Double's.
 */
class Statistics {
  /** Mean of the elements of x. */
  public double avg(Vector x) {
    double sum = 0;
    for (int i = 0; i < x.size(); i++)
      sum = sum + ((Double) x.elementAt(i)).doubleValue();
    // An empty x gives 0/0, which is NaN.
    return sum / x.size();
  }

  /** Variance of the elements of x, with divisor n-1. */
  public static double var(Vector x) {
    double mean = new Statistics().avg(x);
    double sum = 0;
    for (int i = 0; i < x.size(); i++)
      sum = sum + Math.pow(((Double) x.elementAt(i)).doubleValue() - mean, 2.0);
    // With divisor n-1, a single element gives 0/0 (NaN), so at least two are needed.
    return sum / (x.size() - 1);
  }
}
