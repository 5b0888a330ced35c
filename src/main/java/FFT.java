import java.util.Vector;

class FFT {
  protected static final int MaxFastBits = 16;
  protected static Vector FFTBitTable = new Vector ();
	public static int FFTsize;

  public static void main(String[] argv)
  {
    // open and read argv[0] data file
    if(FileUtils.openFile(argv[0]) == -1) {
      return;
    }
    Vector svec = new Vector(FileUtils.signal);

    int i;
    double[][] qtemp = RealFFT(svec);
    for (i = 0; i < FFTsize; i++){
    System.out.println(i + " " + qtemp[i][0] + " " + qtemp[i][1]);
    }
    complexSquaredABS(qtemp);
  }


  protected static void InitFFT()
  {
	int[] br;

 	// start with N=2, index=0
  	int N = 2;

  	for( int index = 1; index <= MaxFastBits; index++ ) {
		br = new int[N];

		for( int i = 0; i < N; i++) br[i] = ReverseBits( i, index );
		    // index represents the number of bits to reverse

		FFTBitTable.insertElementAt(br,index-1);

		N <<= 1;  // next power of 2
      }
  }

 protected static int NumberOfBitsNeeded( int i )
 {
     int j;

     for( j = 0; ; j++ ) {
	 	 // Returns the lowest set bit position, which for a power of two is its exponent (64 gives
	 	 // 6); zero would loop forever.
	 	 if( (i & (1<<j)) !=0) return j;
      }
  }

// creates a mirrored binary of x with ni bits.
protected static int ReverseBits( int x, int ni )
{
  int y,sum;

  for( sum=0, y=0; y < ni; y++ ) {
	sum=(sum<<1) | (x&1);  // x&1 returns 1 if x is odd. Hence, binary 1 is transferred to sum.
	x >>= 1;                // x is given with the last digit being dropped.
  }
  return sum;
}

private static double log2(double x) {
	return java.lang.Math.log(x) / java.lang.Math.log(2);
}


public static double[][] estFFT(Vector rlo, double real[], double imag[])
{
   int rows;
   // transform size: largest power of 2 not above the number of samples
   rows=(int)java.lang.Math.pow(2.0,(int)java.lang.Math.floor(log2(rlo.size())));
   FFTsize = rows;
   int NumberOfBits,i,j,k,n,BlockSize,BlockEnd;
   double v,angle_numerator=2.0 * Math.PI,COS,SIN,angle,rtemp,itemp;
   double sm2,sm1,cm2,cm1,cosPrev,cosCur,sinPrev,sinCur;
   // The table is static and refilled on every call without clearing, so it grows by 16 arrays
   // each time; lookups by index still reach the first set.
   InitFFT();
  double[][] fftdata2 = new double[FFTsize][2];

   NumberOfBits = NumberOfBitsNeeded(FFTsize);

   for( i=0; i < FFTsize ; i++ ) 
   {
	   // every i bit index is written reversed as j
       if( NumberOfBits <= MaxFastBits )  // use the precomputed table
           j = ((int[])FFTBitTable.elementAt(NumberOfBits-1))[i];
			else
           j = ReverseBits( i, NumberOfBits );
       fftdata2[j][0] = real[i];
       fftdata2[j][1] = (imag == null) ? 0.0 : imag[i];
   }

   BlockEnd = 1;
	    // loop for each stage
   for( BlockSize = 2; BlockSize <= FFTsize; BlockSize <<= 1 )  
	{

     		// calculate the fundamental sin and cos for each block

     		angle = angle_numerator / BlockSize;
     		sm2 = Math.sin(-2.0 * angle);
     		sm1 = Math.sin(-angle);
     		cm2 = Math.cos(-2.0 * angle);
     		cm1 = Math.cos(-angle);
     		// The recurrence cos((k+1)a) = 2cos(a)cos(ka) - cos((k-1)a) yields each twiddle factor
     		// from the previous two, seeded with the -2a and -a values.
     		v = 2.0 * cm1;

     		// loop for the start of each block
     		for( i=0; i < FFTsize; i+= BlockSize )
     		{
	    		// loop for the data in each block
	 		cosPrev = cm2;
	 		cosCur = cm1;
	 		sinPrev = sm2;
	 		sinCur = sm1;
	 		k=i;  
	 		for( j=0; j < BlockEnd; j++ )
	 		{
         		    // trigonometric recurrence for the twiddle factor
         		    COS = v*cosCur - cosPrev;
         		    cosPrev = cosCur;
         		    cosCur = COS;

         		    SIN = v*sinCur - sinPrev;
         		    sinPrev = sinCur;
         		    sinCur = SIN;
	 		    n= BlockEnd + k;

         		    rtemp = COS*fftdata2[n][0] - SIN*fftdata2[n][1];
         		    itemp = SIN*fftdata2[n][0] + COS*fftdata2[n][1];

         		    fftdata2[n][0] = fftdata2[k][0] - rtemp;
         		    fftdata2[n][1] = fftdata2[k][1] - itemp;
         		    fftdata2[k][0] += rtemp;
         		    fftdata2[k][1] += itemp;
			    k++;
	 		}
     		}
     		// Each stage combines pairs of half blocks, so the next stage's half block is this
     		// stage's full block.
     		BlockEnd = BlockSize;
 	}

	return fftdata2;
}


public static double[][] RealFFT(Vector rl) 
{
  // Real to complex Fourier transform using radix 2 FFT
   double[] imag = new double[rl.size()];
   double[] rl2 =new double[rl.size()];
   for (int i = 0; i < rl.size(); i++) rl2[i]=((Double)rl.elementAt(i)).doubleValue();

  double[][] radix2 = estFFT(rl,rl2,imag);
  // rtp is pi/N, and t and SIN step through cos and sin of multiples of it by incremental
  // rotation, with C1 = cos(rtp) - 1 kept accurate via -2sin^2(rtp/2).
  double rtp = Math.PI / FFTsize;
  double wtemp = Math.sin(0.5 * rtp);
  double C1 = -2.0 * wtemp * wtemp;
  double C2 = Math.sin(rtp);
  double t = 1 + C1;    // running cosine
  double SIN = C2;      // running sine
  int rows = FFTsize;
  double h1r, h1i, h2r, h2i;

  // separate the transforms of the even and odd parts
  for (int i1 = 1; i1 < rows / 2; i1++) {
    int i2 = rows - i1; 
    h1r = 0.5 * (radix2[i1][0] + radix2[i2][0]);
    h1i = 0.5 * (radix2[i1][1] - radix2[i2][1]);
    h2r = 0.5 * (radix2[i1][1] + radix2[i2][1]);
    h2i = -0.5 * (radix2[i1][0] - radix2[i2][0]);
    radix2[i1][0] = h1r + t * h2r - SIN * h2i;
    radix2[i1][1] = h1i + t * h2i + SIN * h2r;
    radix2[i2][0] = h1r - t * h2r + SIN * h2i;
    radix2[i2][1] = -h1i + t * h2i + SIN * h2r;
    wtemp = t;
    t = t * C1 - SIN * C2 + t;
    SIN = SIN * C1 + wtemp * C2 + SIN;
  }

  // element 0 is the zero-frequency component, with no imaginary part for a real signal; the
  // component at FFTsize/2 keeps its own element
  radix2[0][0] = radix2[0][0] + radix2[0][1];
  radix2[0][1] = 0.0;

  return radix2;
  }

public static double[] complexSquaredABS(double[][] cc)
{
  	double[] temp = new double[FFTsize];
  int i = 0;

	for(i = 0; i < FFTsize ; i++)
	{
		// Squared magnitude, not the absolute value; no square root is taken.
		temp[i] = java.lang.Math.pow((cc[i][0]), 2) + java.lang.Math.pow((cc[i][1]), 2);
	}
		return temp;
}
 
   

}
