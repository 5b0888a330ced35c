import java.util.Vector;

/** Base class of the estimators of the Hurst parameter (H).
 */
abstract class Estimator {
  /**
   * estimate fills these with the points whose fitted slope gives slopeH; Hurst only calls fit and
   * writes temp.out when logX is not empty.
   */
  Vector logX = new Vector();  //log-log points, filled by estimate
  Vector logY = new Vector();
  double slopeH;  //the Hurst estimate
  double ci[];  //95% interval of slopeH, set by AV

  /** Estimate the Hurst.
   *
   * @param      x   the input vector of Double's
   */
  public abstract void estimate(Vector x);

  /** Least-squares line through the points (logX, logY).
   *
   * @return     {slope, intercept}
   */
  double[] fit() {
    Statistics st = new Statistics();
    double mx = st.avg(logX);
    double my = st.avg(logY);
    double sxy = 0, sxx = 0;
    for (int i = 0; i < logX.size(); i++) {
      double dx = ((Double) logX.elementAt(i)).doubleValue() - mx;
      sxy = sxy + dx * (((Double) logY.elementAt(i)).doubleValue() - my);
      sxx = sxx + dx * dx;
    }
    double m[] = new double[2];
    // With one point, or all logX equal, sxx is 0 and the slope comes out NaN or infinite.
    m[0] = sxy / sxx;
    // The least-squares line passes through the mean point (mx, my).
    m[1] = my - m[0] * mx;
    return m;
  }
}
