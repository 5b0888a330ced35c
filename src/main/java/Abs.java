import java.util.Vector;

	/** Estimation of the absolute moment statistic.
	 */
class Abs extends Estimator {
  /**
	 * Estimate the Hurst.
	 *
	 * @param      x   the input vector
	 */
  public void estimate(Vector x) {
    int Min = 2;
    int Max = x.size() / 2;

    Vector m = new Vector();
    logX.clear();
    logY.clear();

    //Number of levels
    for (int i = Min; i <= Max; i *= 2)
    m.addElement(new Integer(i));

    Statistics st = new Statistics();
    double mean = st.avg(x);

    //  Vector m[k]
    Vector logProdAbsAvg = new Vector ();

    //for m = 2, 4, 8,...,n/2
    for(int k=0;k<m.size();k++) {
        //m[k]
        int Num = ((Integer)m.elementAt(k)).intValue();
        //Number of blocks of size m[k]
        int NumObs = x.size()/Num;
        int j = 0;
        Vector sumLevels = new Vector ();

        for(int i=0;i<NumObs;i++) {
            Vector temp = new Vector ();
            // Samples past NumObs*Num are left out; with 10 samples and Num 4 only indices 0..7
            // enter two blocks.
            for(j=(i*Num);j<((i+1)*Num);j++) temp.addElement(x.elementAt(j));
            double av = st.avg(temp);
            sumLevels.add(new Double(av));
        }

        double result = 0;
        for(int i=0;i<sumLevels.size();i++) {
            result = result + Math.abs(((Double)sumLevels.elementAt(i)).doubleValue()-mean);
        }

        // Mean absolute deviation of block means from the overall mean; sumLevels is never empty
        // because Num <= size/2 gives at least two blocks.
        result = result/sumLevels.size();
        logProdAbsAvg.add(new Double(result));

    }

    // Point (0, log of the mean absolute deviation of x) is prepended so the fit has a level-1
    // anchor.
    logX.insertElementAt(new Double(0.0),0);
    double value = 0;
    for(int i=0;i<x.size();i++) value = value + Math.abs(((Double)x.elementAt(i)).doubleValue()-mean);
    value = value/x.size();
    logY.insertElementAt(new Double(Math.log(value)),0);

    /*Constructing the log-log plot vectors.
    */

    for(int i=0;i<logProdAbsAvg.size();i++) {
	    double arg = ((Double)logProdAbsAvg.elementAt(i)).doubleValue();
      int levels = ((Integer)m.elementAt(i)).intValue();
	    // A zero deviation gives log 0, which is negative infinity in the plot data.
	    double log = java.lang.Math.log(arg);
	    logY.add(new Double(log));
      log = java.lang.Math.log(levels);
	    logX.add(new Double(log));
    }
    slopeH = 1 + fit()[0];

  }
}
