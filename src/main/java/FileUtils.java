import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Data acquition and creation of data files.
 * 
 */
class FileUtils {
  public static Vector signal = new Vector();  //observation into vector of Double's
  public static Vector x = new Vector();  //x-axis values


  public static long getNumberOfLines(String filename) {
    // Counts the lines of the file; -1 signals a read failure.
    long i = 0;
    try (BufferedReader in = new BufferedReader(new FileReader (filename))) {
      String s = in.readLine();
      while(s != null) {
        i++;
        s = in.readLine();
      }
    }
    catch(java.io.IOException e) {
      return -1;
    }
    return i;
  }


  /**
   * Opens a data file.
   * "signal" is initialized from data in file.
   * Supported formats:
   * - a single column: each single line represents y[i = 1, 2, ...,]
   * - two columns: each single line represents x[i-1] and y[i-1]
   *
   * @param      filename   the name of the.data file
   * @return     an error code (-1 = error, else 0)
   */
  public static int openFile(String filename) {
    int colnum = 1;
    double n;

    signal.clear();
    x.clear();
    try (BufferedReader in = new BufferedReader(new FileReader (filename))) {
      String s = in.readLine();
      // The first line alone decides the column layout; an empty file is an error.
      if (s == null) return -1;
      StringTokenizer sTok = new StringTokenizer(s);
      switch (sTok.countTokens()) {
        case 1: //default
          colnum = 1;
          break;
        case 2:
          colnum = 0;
          break;
        // Lines with more than two tokens reject the whole file.
        default: // file format is not conform
          return -1;
      }
      while (s != null) {
        sTok = new StringTokenizer(s);
        // In two-column mode x gets the first value before the second is parsed, so a failure
        // leaves x partly filled.
        if (colnum == 0) {
          n = 0.0;
          try {
              // first column is the x value, second the y value
              n = (Double.valueOf(sTok.nextToken())).doubleValue();
              x.add(new Double(n));
              n = (Double.valueOf(sTok.nextToken())).doubleValue();
          }
          catch (NumberFormatException | java.util.NoSuchElementException e) {
            return -1;
          }
        }
        else {
          try {
            // take y value in first (only) column
            n = (Double.valueOf(s)).doubleValue();
          }
          catch (NumberFormatException e) {
            return -1;
          }
        }
        signal.add(new Double(n));
        s = in.readLine();
      }
    } 
    catch (java.io.IOException e) {
      return -1;
    }
    // Single-column files take the line numbers 1, 2, ... as x values.
    if (colnum != 0) {
			// single column: the x values are the line numbers
			for (int i = 0; i < signal.size(); i++) {
				x.add(new Double(i + 1));
	     }
    }
    // Fewer than 64 observations count as an error even though signal stays filled.
    if (signal.size()<64) {
      return -1;
    }
     return 0;
  }


  /**
   * Writes contents of a string into a file (empty file is opened first).
   *
   * @param      filename   the name of the file
   * @param      os   content as a string
   * @return     an error code (-1 = error, else 0)
   */
  public static int saveFile(String filename, String os) {
    try (BufferedWriter out = new BufferedWriter(
        new FileWriter (filename))) {
      out.write(os);
      out.flush();
    } catch (java.io.IOException e) {
       return -1; 
    }
    return 0;
  }

  /*Creates a gnuplot file for results.
   */

  public static int createPlotfile(String name)
  {
  	String s;
  	try (
  	    BufferedWriter out = new BufferedWriter (new FileWriter ("tempPlot"));
  	    BufferedReader in = new BufferedReader (new FileReader (name))) {
  	      //Creates plotname.eps file for postscript graph in gnuplot.
  	      String Pname = (new StringTokenizer(name,".")).nextToken();
  	      out.write("set style data points\n");
  	      out.write("set xlabel \"Levels\"\n");
  	      out.write("set ylabel \""+ Pname+"\"\n");
  	      out.write("set grid\n");
  	      out.write("set output \""+ Pname+".eps\"\n");
  	      out.write("set terminal postscript eps 22"+"\n");

  	      //**Make the plot containing the estimation line.
  	      //Get the line containing coefficients that were computed by gnuplot.
  	      while ((s = in.readLine()) != null)
  	      {
  	        StringTokenizer sTok = new StringTokenizer(s,"=");
  	        if(sTok.countTokens()>=3)
  	        {
  		    break;
  	        }
  	      }

  	      if (s == null) throw new IOException("no coefficients in " + name);
  	      StringTokenizer sTok = new StringTokenizer(s,"=");
          String temp[] = new String[2];
   	      // The text before the first equals sign is read and then overwritten; temp[0] becomes
   	      // the first coefficient and temp[1] the second, each cut to its first word.
   	      temp[0] = sTok.nextToken();
          for(int i=0;i<2;i++)
          {
 	        temp[i] = sTok.nextToken();
  	        temp[i] = (new StringTokenizer(temp[i])).nextToken();
          }

          // The plotted line is temp[1] + x*temp[0], so temp[0] is the slope and temp[1] the
          // intercept.
          out.write("plot "+ "\"" + "temp.out"+"\"" +"," + temp[1] + " + x*(" + temp[0]+ ") with lines");
          out.flush();
      	}
      	catch (IOException e)
      	{
        System.out.println("File Error" + e.getMessage());
        return -1;
      	}
      	return 0;
  }

  /*Writes the vector estimations of the estimation method (i.e. the estimated parameter
  for each level) to the file "name".
  */

  public static int writeResults(String name, Vector levels, Vector estimates)
  {
  	String levString = new String();
  	String estString = new String();

  	try (BufferedWriter out = new BufferedWriter (new FileWriter (name))) {
  	    // estimates must hold at least as many Double entries as levels, or the lookup fails.
  	    for(int i=0;i<levels.size();i++)
  	    {
  		levString =  String.valueOf(((Double)(levels.elementAt(i))).doubleValue());
  		estString = String.valueOf(((Double)(estimates.elementAt(i))).doubleValue());
  		out.write(levString + " " + estString + "\n");
  	    }
  	    out.flush();
          }
          catch (IOException e)
          {
  		System.out.println("File Write Error" + e.getMessage());
  		return -1;
  	 } 
  	return 0;
  }

} // end class FileUtils
