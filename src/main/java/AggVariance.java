import java.util.Vector;

/** Estimation of the Hurst parameter (H) by the aggregate variance method.
 * <P>
 * The basic relationship of this method is VAR[X(level)] = VAR[X] * level^(-b),
 * where b is a factor between 0 and 1.<BR>
 * The estimator H of the Hurst paramater is defined as H = 1-b/2.<P>
 * Array x is divided into N blocks of size m each. For every block the mean
 * is computed; the variance of the block means around the overall mean is<BR>
 * V = Sum((avg[j] - avg)^2)/(N-1), j=1,N
 */
class AggVariance extends Estimator {
  /**
	 * Estimate the Hurst.
	 *
	 * @param      x   the input vector
	 */
  public void estimate(Vector x) {
    int Min = 2;
    // With fewer than 4 samples Max is below 2 and no level is produced.
    int Max = x.size() / 2;

    Vector m = new Vector();
    logX.clear();
    logY.clear();

    //Number of levels
    for (int i = Min; i <= Max; i *= 2)
    m.addElement(new Integer(i));

   //  Vector m[k]
    Vector logVar = new Vector ();

    Statistics st = new Statistics();
    double mean = st.avg(x);

    double result;

    //for m = 2, 4, 8,...,n/2
    for(int k=0;k<m.size();k++)
    {
        //m[k]
        int Num = ((Integer)m.elementAt(k)).intValue();
        //Number of blocks of size m[k]
        int NumObs = x.size()/Num;
        int j = 0;
        Vector sumLevels = new Vector ();

        for(int i=0;i<NumObs;i++)
        {
            Vector temp = new Vector ();
            // The block for index i covers samples i*Num up to (i+1)*Num - 1; trailing samples
            // that fill no block are ignored.
            for(j=(i*Num);j<((i+1)*Num);j++)
                temp.addElement(x.elementAt(j));
            double av = st.avg(temp);
            sumLevels.add(new Double(av));
        }

        result = 0;

        for(int i=0;i<sumLevels.size();i++)
        {
            result = result + Math.pow((((Double)(sumLevels.elementAt(i))).doubleValue()-mean),2.0);
        }

        // Dividing by N-1 needs at least two blocks, which Num <= size/2 guarantees; with 8
        // samples and Num 4, the two block means are divided by 1.
        result = result/(sumLevels.size()-1);
        logVar.add(new Double(result));

    } //for 2 <= m <= n/2

    //Constructing the log log plot vectors
    logX.insertElementAt(new Double(0.0),0);
    double value = Statistics.var(x);
	  logY.insertElementAt(new Double(Math.log(value)),0);
  	for (int i = 0; i < logVar.size(); i++) {
  	    double arg = ((Double)logVar.elementAt(i)).doubleValue();
        int levels = ((Integer)m.elementAt(i)).intValue();
  	    // If every block mean equals the overall mean the variance is 0 and this log is negative
  	    // infinity.
  	    double log = java.lang.Math.log(arg);
  	    logY.add(new Double(log));
        log = java.lang.Math.log(levels);
  	    logX.add(new Double(log));
      }
    slopeH = 1 + fit()[0] / 2;

  } //estimate
} //class AggVariance
