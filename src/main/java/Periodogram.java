import java.util.Vector;

class Periodogram extends Estimator
{

  public void estimate(Vector v) {
    logX.clear();
    logY.clear();
    // FFT magnitudes scaled by 2πn give the periodogram.
    double rf[][] = FFT.RealFFT(v);
    double re[] = FFT.complexSquaredABS(rf);
    double xx = 2 * Math.PI * v.size();
    for (int i = 0; i < FFT.FFTsize; i++) {
      re[i] = re[i] / xx;//-re contains periodogram values for x series
    }

    // only the lowest tenth of the frequencies is used
    int u = (int) (FFT.FFTsize * .1);
    // Starts at index 2; frequency i is iπ/n. Inserting at i-2 appends in order, as logX starts
    // empty.
    for (int i = 2; i <= u; i++) {
      logX.insertElementAt(new Double(Math.log(i * (Math.PI / v.size()))), i-2);
      logY.addElement(new Double(Math.log(re[i])));
    }
    slopeH = (1 - fit()[0]) / 2;
  }
}
