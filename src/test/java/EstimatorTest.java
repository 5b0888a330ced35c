/*
 * Checks the Hurst estimators on series whose H is known: Gaussian white noise must give about
 * 0.5, and its running sum must give more than 0.7. Every series is rebuilt from the same seed, so
 * each test and each run sees identical data. The AV test also checks its 95% interval. The last
 * test requires that reusing an estimator, and scaling the data by 100, leave H unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Vector;

import org.junit.Test;

public class EstimatorTest {
  /** 4096 values of Gaussian white noise, or of its running sum. */
  static Vector series(boolean walk) {
    // The fixed seed 4 makes every call return the same 4096 draws, so the noise and walk series
    // come from the same values, and HurstTest reuses them.
    Random r = new Random(4);
    Vector v = new Vector();
    double sum = 0;
    for (int i = 0; i < 4096; i++) {
      double g = r.nextGaussian();
      sum = sum + g;
      // The walk keeps the cumulative sum; the noise keeps each draw as it is.
      v.addElement(new Double(walk ? sum : g));
    }
    return v;
  }

  void check(Estimator noise, Estimator walk) {
    noise.estimate(series(false));
    walk.estimate(series(true));
    String name = noise.getClass().getName();
    // Noise must land within 0.1 of 0.5; the message carries the class name and the estimate.
    assertTrue(name + " on noise: " + noise.slopeH, Math.abs(noise.slopeH - 0.5) < 0.1);
    assertTrue(name + " on its sum: " + walk.slopeH, walk.slopeH > 0.7);
  }

  @Test public void aggVarianceFindsHalfOnNoiseAndMoreOnItsSum() {
    check(new AggVariance(), new AggVariance());
  }

  @Test public void absFindsHalfOnNoiseAndMoreOnItsSum() {
    check(new Abs(), new Abs());
  }

  @Test public void periodogramFindsHalfOnNoiseAndMoreOnItsSum() {
    check(new Periodogram(), new Periodogram());
  }

  @Test public void avFindsHalfOnNoiseWithinItsInterval() {
    AV noise = new AV(), walk = new AV();
    check(noise, walk);
    // For noise the interval must contain 0.5, and for both series it must bracket the estimate.
    assertTrue(noise.ci[0] < 0.5 && 0.5 < noise.ci[1]);
    assertTrue(noise.ci[0] < noise.slopeH && noise.slopeH < noise.ci[1]);
    assertTrue(walk.ci[0] < walk.slopeH && walk.slopeH < walk.ci[1]);
  }

  @Test public void hDependsOnlyOnTheLatestSeriesAndNotOnItsScale() {
    Estimator fresh[] = {new AggVariance(), new Abs(), new Periodogram(), new AV()};
    Estimator reused[] = {new AggVariance(), new Abs(), new Periodogram(), new AV()};
    Vector scaled = new Vector();
    for (Object g : series(false)) scaled.addElement(new Double(100 * ((Double) g).doubleValue()));
    for (int i = 0; i < fresh.length; i++) {
      fresh[i].estimate(series(false));
      // The same estimator is run on a random walk and then on the noise times 100, and must still
      // match a fresh estimator on the plain noise to within 1e-9.
      reused[i].estimate(series(true));
      reused[i].estimate(scaled);
      assertEquals(fresh[i].getClass().getName(), fresh[i].slopeH, reused[i].slopeH, 1e-9);
    }
  }
}
