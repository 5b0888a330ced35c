/*
 * Estimates a scaling exponent from a signal by wavelet regression. estimate prefilters the signal
 * with initDWT_discrete, and wtspec runs a multilevel decomposition that records the mean square
 * and count of detail coefficients per level. regrescomp fits a weighted line to the
 * bias-corrected log2 of those values. newchoosej1 repeats that fit for each candidate start
 * level, and computeJlopt picks one from the jumps in fit quality, after which estimate refits and
 * sets the inherited slopeH and ci. The stages share fields: appro is rewritten by each stage, nb
 * and mu feed every fit, and each regrescomp call overwrites all estimate fields, so call order
 * matters.
 */
import java.util.Vector;

class AV extends Estimator
{
	/**
	 * n starts as the signal length and is then reset to the number of samples kept by the
	 * prefilter; kfirst and klast are the inclusive bounds of that span.
	 */
	int n, kfirst, klast;
	/**
	 * Shared working storage: initDWT_discrete fills it with the prefiltered signal and wtspec
	 * replaces it with the downsampled approximation after each level.
	 */
	Vector appro = new Vector();
	double[] nb, mu, approx, tapprox; // Coefficient counts, wavelet var. estimates, synthesized wavelet
	double aest, alphaest, cfCest, cest, q; // Regression parameters. 
										// More estimates	
	double cfest, valpha, vcfC, coValphacfC, vcf, coValphacf;								
	int unsafe, jlopt, endofnodec; // unsafe = number of levels failing the safety check.
							// endofnodec = index of the first decrease in logQ.
	double[] logQ; // log10 of the goodness-of-fit values.
	
	public void estimate(Vector signal)
	{
		// The original length sizes the prefilter in initDWT_discrete and gives jmax below.
		n = signal.size();
		// initDWT_discrete only appends to appro, so clearing it lets one instance be reused.
		appro.clear();
		// Upper bound on decomposition levels; for 1000 samples log2 is about 9.97, giving 9.
		int jmax = (int) Math.floor(log2(n));
		initDWT_discrete(signal);
		// From here n counts the retained prefiltered samples; for 1000 samples kfirst is 13 and
		// klast 988, giving 976.
		n = klast-kfirst+1;
		// Levels with fewer than two coefficients are dropped, so nb.length can be below jmax.
		wtspec(3,jmax);
		// With 1000 samples seven levels survive (486, 241, 118, 57, 26, 11 and 3 coefficients),
		// so each candidate fit ends at level index 6.
		newchoosej1(3,nb.length-1);
		// Every regrescomp call inside newchoosej1 overwrites the fit fields, so this final call
		// must come last. It starts at the level jlopt that newchoosej1 chose, kept below the end
		// level, which is at least 2, so the fit has at least two levels.
		regrescomp(3,Math.min(jlopt,Math.max(Math.min(jmax-1,mu.length)-1,2)-1),
		Math.max(Math.min(jmax-1,mu.length)-1,2));
		
		// alphaest is the fitted slope; an alphaest of 0.6 gives 0.8.
		slopeH = (alphaest+1)/2;
		
		// The interval is centred on slopeH with a half-width of 1.9599 standard errors; since
		// slopeH is (alphaest+1)/2, its variance is valpha/4.
		ci = new double[2];
		ci[0] = slopeH - 1.9599*Math.sqrt(valpha/4.0);
		ci[1] = slopeH + 1.9599*Math.sqrt(valpha/4.0);
	}
	/**
	 * Convolves the signal with a fixed 25-tap filter, cut to a window around tap stt when the
	 * signal is short. It appends the fully overlapped part of the result to appro and records the
	 * retained range in kfirst and klast.
	 */
	private void initDWT_discrete(Vector signal)
	{
		int stt = 13, lgf = 25, idx;
		int endd, start;
		double [] lod = { 0.001003, -0.001208, 0.001486, -0.001877, 0.002450, 
			-0.003342, 0.004846, -0.007686, 0.013983, -0.018320, -0.052992, 
			0.930205, 0.151315, -0.027005, 0.011595, -0.006443, 0.004092, 
			-0.002823, 0.002061, -0.001567, 0.001230, -0.000989, 0.000811, 
			-0.000677, 0.000572};
		// trail grows with the signal: 100 samples give 6, 1000 give 62.
		int trail = n/16;
		// idx and endd bound a window of taps centred on tap stt, clipped to 1..lgf; for 100
		// samples they are 7 and 19, a 13-tap window.
		idx = Math.max(1, stt-trail);
		endd = Math.min(lgf, stt+trail);
		double[] a;
		double[] alod = new double[endd-idx+1];
		// The window is used only when the full filter is longer than an eighth of the signal:
		// with 100 samples 25 > 12 selects it, while with 1000 samples 25 > 125 fails and the full
		// filter is kept.
		if (lgf > n/8)
		{
			for (int mm = idx-1 ; mm < endd; mm++)
			{
				alod[mm-(idx-1)] = lod[mm];
			}
			// lgf and stt now describe the shortened filter, so the index arithmetic below serves
			// both branches; for 100 samples they become 13 and 7.
			lgf = endd-idx+1;
			stt = trail+1;
			a = conv(signal,alod);	
		}	
		else 
			a = conv(signal,lod);
		// Drops the first lgf-1 outputs, where the filter only partly overlaps the signal; for
		// 1000 samples this keeps a[24..999], 976 values.
		for (int ii = lgf-1; ii < n; ii++)
			appro.addElement(new Double(a[ii]));
		start = stt-1;
		// For 1000 samples start is 12, idx 13 and endd 988.
		idx = 1 + (lgf-stt);
		endd = n-start;
		
		// Caps klast at n-7 and trims appro to match; for 100 samples endd 94 becomes 93, and the
		// trim starts at index 88, so the 88 stored values remain.
		if (endd>n-7)
		{
			endd = n-7;
			for (int kk = appro.size()-1; kk >= endd-idx+2; kk--)
				appro.removeElementAt(kk);
		}
		klast = endd;
		kfirst = idx;
	}
	/**
	 * Returns the full linear convolution, of length vec.size()+flt.length-1. If flt is longer,
	 * the caller's Vector is overwritten with flt's values and its old contents become the short
	 * sequence, so vec cannot be relied on afterwards in that case.
	 */
	private double[] conv(Vector vec, double[] flt)
	{
		double[] u;
		if (flt.length > vec.size())
		{ 
			// The longer sequence is kept in vec, the shorter one in u.
			u = new double[vec.size()]; 
			for (int i=0;i<vec.size();i++)
				u[i] = ((Double) vec.elementAt(i)).doubleValue(); 
			vec.removeAllElements();
			for (int k = 0; k < flt.length; k++)
				vec.addElement(new Double(flt[k]));
		}
		else
		{
			u = new double[flt.length]; 
			for (int j = 0; j < flt.length; j++)
					u[j] = flt[j]; 
		}
		// From here vec holds at least as many values as u, which the three index ranges below
		// rely on.
		int maxl = vec.size()+u.length-1;
		double[] v = new double[maxl]; 
		for(int i=0; i<maxl; i++) {
			double Sum = 0;
			// Leading outputs, where only vec[0..i] overlaps u: v[i] is the sum of vec[j]*u[i-j]
			// for j up to i.
			if (i < u.length)
			{
				int j = 0;
				for (; j <= i; j++)
				{
					Sum += ((Double)vec.elementAt(j)).doubleValue()*u[i-j]; 
				}
			}
			else if (i <= vec.size()-1)
			{
				// Full-overlap outputs: all u.length taps meet vec[i-u.length+1..i].
				int j = u.length-1;
				for (; j >= 0; j--)
				{
					Sum += ((Double)vec.elementAt(i-j)).doubleValue()*u[j];
				}
			}
			else
			{
				// Trailing outputs: per counts the taps still overlapping vec. With vec of 5 and u
				// of 3, i=5 gives per 2 and rr 1, so v[5] = vec[4]*u[1] + vec[3]*u[2].
				int per = u.length-(i - (vec.size()-1));
				int rr = u.length-per;
				for (int o = 0; o < per; o++)
				{
					Sum += ((Double)vec.elementAt(vec.size()-1-o)).doubleValue()*u[rr];
					rr++;
				}
			}
			v[i] = Sum;
		}
			return v;
	}
	/**
	 * Runs up to J analysis levels on appro with the fixed 6-tap filter h and its mirrored filter
	 * g. For each level it stores the mean square of the detail coefficients in ee and their count
	 * in tj, then copies the levels with at least two coefficients into mu and nb.
	 */
	private void wtspec(int bc, int J)
	{
		int L = appro.size();
		double[] d;
		double[] h = { 0.33267055295, 0.806891509311, 0.459877502118, 
					-0.13501102001, -0.085441273882, 0.035226291882};
		int lgf = 6; // lgf = length of filter.
		double[] g = new double[lgf]; 
		double[] rev = new double[lgf]; double[] hreverse = new double[lgf];
		double[] ee = new double[J]; double[] tj = new double[J];
		// Initialize g filter.

		for (int q = 0; q < lgf; q++)
		{
			// g[q] is (-1)^q h[5-q]; rev and hreverse are g and h reversed in time, so convolving
			// with them correlates with g and h.
			g[q] = Math.pow(-1.0, q)*h[lgf-1-q]; 
			rev[lgf-1-q] = g[q];
			hreverse[q] = h[lgf-1-q];
		}
		// One decomposition level per iteration, at most J levels.
		for (int j = 0; j < J; j++)
		{
		   // Filtering is done
			double[] a = conv(appro,rev);
			// Outputs before index lgf-1 come from partial overlap and are skipped; from there
			// every second output is kept.
			int start = lgf-1;
		   // Calculate size of wj vector.
		   int endd = 0;
		   // For L above 5 the count is ceil((L-5)/2); L 976 gives 486, and later levels give 241,
		   // 118, 57, 26, 11 and 3.
		   for (int jj = start; jj < L; jj+=2)
		      	endd++;
		    // Once no coefficient is produced, the remaining ee and tj entries stay 0, and the
		    // filter below drops them.
		    if (endd == 0)
		       break;
		   // d holds the wavelet coefficients.
		   	d = new double[endd];
		   // Downsampled high-pass filtered array into wav. coeff.
		   	int counter = 0;
		   	double sum = 0;
		   	for (int jj = start; jj < L; jj += 2)
		   	{
		      	d[counter] = a[jj];
		      	counter += 1;
		   	}
		   	sum = 0;
          	for (int jj = 0; jj < d.length; jj++)
          	{
          		sum = sum+d[jj]*d[jj];
          	}
		   	// ee[j] is the mean of the squared coefficients at level j.
		   	ee[j] = sum/d.length;
          	tj[j] = d.length;
          // Calculate approximation of current level.
          // Low pass filtering
          	a = conv(appro,hreverse);
         	// appro is replaced only after both filterings, since each conv call above reads it.
         	appro.removeAllElements();
          	for (int jj = start; jj < L; jj += 2)
          	{
              	// keep the downsampled approximation
              	appro.addElement(new Double(a[jj]));
          	}
          	// L tracks the new approximation length for the next level.
          	L = appro.size();
      	}
      // Keep only the levels with at least two coefficients.
          Vector ind = new Vector();
          // Each level keeps fewer values than the one before, so the retained levels are the
          // leading ones and index g in mu and nb is still level g.
          for(int g0 = 0;g0<tj.length;g0++)
             if (tj[g0]>=2.0)
                ind.addElement(new Integer(g0));
          mu = new double[ind.size()];
          nb = new double[ind.size()];
          for (int g1 = 0; g1 < ind.size(); g1++)
             mu[g1] = ee[((Integer) ind.elementAt(g1)).intValue()];
          for (int g2 = 0; g2 < ind.size(); g2++)
             nb[g2] = tj[((Integer) ind.elementAt(g2)).intValue()];
	}
	/**
	 * Builds a sampled wavelet in approx by repeated convolution. G starts as g scaled by 1.4142
	 * and is upsampled p-1 times; it is then convolved in turn with the scaled h, upsampled from 0
	 * up to p-2 times. tapprox holds the sample times at spacing 2^-p.
	 */
	private void synthesizeApprox(int bc, double p)
	{
		double[] h = { 0.33267055295, 0.806891509311, 0.459877502118, 
					-0.13501102001, -0.085441273882, 0.035226291882};
		int lgf = 6; // lgf = length of filter.
		double[] g = new double[lgf]; double[] reconh = new double[lgf];
		double[] reconl = new double[lgf];
		for (int i = 0; i < lgf; i++)
		{
			g[i] = Math.pow(-1,i)*h[lgf-1-i];
			reconh[i] = 1.4142*h[i];
			reconl[i] = g[i]*1.4142;
		}
		// Use highest level coefficients.
			Vector G = new Vector();
		for (int l = 0; l < reconl.length; l++)
			G.addElement(new Double(reconl[l]));
		// Upsample the high-pass reconstruction filter
 		for (int ex = 1; ex < p; ex++)
 		{
 			int len = G.size();
 			for (int lex = 1; lex < (2*len-1)-1; lex+=2)
 				G.insertElementAt(new Double(0.0),lex);
 		}	
		Vector reconnew = new Vector();
		for (int i = 0; i < reconh.length; i++)
			reconnew.addElement(new Double(reconh[i]));
		Vector lindex = new Vector();
		for (int lex = 0; lex <G.size(); lex++)
			lindex.addElement(G.elementAt(lex));
		// Each pass convolves the running result with reconnew, then upsamples reconnew for the
		// next pass; with p 6 the result grows from 161 to 166, 176, 196, 236 and 316 samples.
		for (int llev = 1; llev < p; llev++)
		{
			double[] alo = new double[reconnew.size()];
			for (int ai=0;ai<reconnew.size();ai++)
				alo[ai] = ((Double) reconnew.elementAt(ai)).doubleValue();
			double aa[] = conv(lindex,alo);
			// The convolution is longer than lindex, so existing entries are overwritten and the
			// rest appended.
			for (int ax = 0; ax < aa.length; ax++)
			{
				if (ax < lindex.size())
				lindex.set(ax,(new Double(aa[ax])));
				else lindex.addElement(new Double(aa[ax]));
			}
			int len = reconnew.size();
 			for (int lex = 1; lex < (2*len-1)-1; lex+=2)
 				reconnew.insertElementAt(new Double(0.0),lex);
		}
		approx = new double[lindex.size()];
				for (int ax = 0; ax < lindex.size(); ax++)
					approx[ax] = ((Double)lindex.elementAt(ax)).doubleValue();
		tapprox = new double[approx.length];
		for (int cu = 0; cu < approx.length; cu++)
			tapprox[cu] = cu*Math.pow(2.0,-p);
	}
	/**
	 * For each a[i], sums (j+a[i])^-2 for j from 0 to bo[i] and adds 1/(a[i]+bo[i]+1) for the
	 * remaining terms. bo[i] is about 1/eps-a[i] and never below 0; with eps 1e-4 and a 3, bo is
	 * 9997.
	 */
	private double[] rzeta(double[] a, double eps)
	{
		int i, j;
		double[] out;
		long[] bo = new long[a.length];
		for (i=0;i<a.length;i++)
			bo[i] = Math.max(Math.round(Math.pow(eps,-1.0)-a[i]-1)+1,0);
		out = new double[a.length];
		for (i=0;i<a.length;i++)
		{
			double o = 0;
			for (j=0;j<=bo[i];j++)
				o += Math.pow(j+a[i],-2.0);
			out[i] = o+Math.pow(a[i]+bo[i]+1,-1.0);
		}
		return out;
	}
	/**
	 * Evaluates log x - 1/(2x) - 1/(12x^2) + 1/(120x^4) - 1/(252x^6) for each entry. Entries not
	 * above l are first shifted to a+l, and the sum of 1/(a+i) for i below l is then subtracted;
	 * with eps 1e-4, l is about 1170.
	 */
	private double[] psi(double[] a, double eps)
	{
		double[] out = new double[a.length];
		double l = Math.ceil(252.0*Math.pow(eps,-0.1667));
		for (int e = 0; e < out.length; e++)
		{
			if (!(a[e] > l))
			{
				// Shift the argument past l with the recurrence.
				double acc=0;
				for (int i = 0; i < l; i++)
					acc = acc+Math.pow(a[e]+i,-1.0);
				out[e] = Math.log(a[e]+l)-0.5/(a[e]+l)-(1.0/12)/Math.pow(a[e]+l,2.0)
						+(1.0/120)/Math.pow(a[e]+l,4.0)-(1.0/252)/Math.pow(a[e]+l,6.0)-acc;
			}
			else
			{
				out[e] = Math.log(a[e])-0.5/a[e]-(1.0/12)/Math.pow(a[e],2.0)
						+(1.0/120)/Math.pow(a[e],4.0)-(1.0/252)/Math.pow(a[e],6.0);
			}
		}
		return out;
	}
	/**
	 * Fits a weighted line to the bias-corrected log2 level variances over levels jmin..min(jmax,
	 * mu.length). From that fit it derives the intercept-based constant, variances, covariances
	 * and the fit quality q, writing all of them to fields.
	 */
	private void regrescomp(int bc, int jmin, int jmax)
	{
		double eps = 10e-5;	
		double  eln = 1.4427; // log2(e)
		int  nbmin = jmin; 
		int  nbmax = Math.min(jmax,mu.length);
		int nj = nbmax-nbmin+1;
		double[] Ml = new double[nj];
		double[] lgM = new double[nb.length];
		double[] muytmp = new double[nj];
		double[] set = new double[nb.length];
		double[] muy = new double[nj]; 
		double[] S2 = new double[nj];
		for (int i = nbmin; i <= nbmax; i++)
		{
			Ml[i-nbmin] = nb[i];
			muytmp[i-nbmin] = mu[i];
		}
		double[] Mb = new double[nb.length];
		// psi of nb/2 times log2(e), minus log2(nb/2), gives the per-level offset that is
		// subtracted from log2(mu) below.
		for (int i = 0; i < nb.length; i++)
			Mb[i] = nb[i]/2.0;
		Mb = psi(Mb,eps);
			for (int b = 0; b < nb.length; b++)
			{
				// Bias of log2 of the variance estimate at each level
				lgM[b] = Mb[b]*eln-log2(nb[b]/2.0);
			}
			for (int nmi = 0; nmi < set.length; nmi++)
			{
				set[nmi] = Math.floor(nb[nmi]/2.0);
			}
			// S2 is rzeta of floor(nb/2) times log2(e) squared; it serves as the variance of each
			// muy entry and as the inverse regression weight.
			Mb = rzeta(set,eps);
			for (int jl=nbmin; jl<=nbmax; jl++)
			{
				muy[jl-nbmin] = log2(mu[jl])-lgM[jl];
				S2[jl-nbmin] = (Mb[jl])*Math.pow(eln,2.0);
			}
		double[] s,ri;
		int X=16384;
		double ss = 6;
		// Synthesize the wavelet and take its spectrum
    	synthesizeApprox(3,ss);
		// approx is rebuilt at level 6 on every call and zero-padded to 16384 samples before the
		// transform.
		ri = new double[X];
		for (int i = 0; i < X; i++)
		{
			if (i >= approx.length)
				ri[i] = 0;
			else ri[i] = approx[i];
		}    
		Vector r2 = new Vector();
		for (int r = 0; r < ri.length; r++)
			r2.addElement(new Double(ri[r]));
		double[][] frcwv = FFT.RealFFT(r2);
		for (int t = 0; t < FFT.FFTsize; t++)
		{
			// Divides every transform value by 2^6, the same factor as the synthesis level.
			frcwv[t][0] = frcwv[t][0]/Math.pow(2.0,ss);
			frcwv[t][1] = frcwv[t][1]/Math.pow(2.0,ss);
		}	
    	// Rotates the transform by half its length, so its second half comes first.
    	int break1 = (int) Math.ceil(FFT.FFTsize/2);
    	double[][] irc = new double[FFT.FFTsize][2];
    	for (int j = break1; j < FFT.FFTsize; j++)
    	{
    		irc[j-break1][0] = frcwv[j][0];
    		irc[j-break1][1] = frcwv[j][1];
    	}
    	for (int j = 0; j < break1; j++)
    	{
    		irc[j+FFT.FFTsize-break1][0] = frcwv[j][0];
    		irc[j+FFT.FFTsize-break1][1] = frcwv[j][1];
    	}
		s = new double[X];
		// s holds t*64/16384 for t from -8192 to 8190, a step of 1/256; its last entry stays 0.
		double h1 = (-1*X/2), h2 = (X-1)/2;
		int of = 0;
		for (double t = h1; t < h2; t++)
		{
			s[of] = (t/X)*Math.pow(2.0,ss);
			of++;
		}
		// Sets the shared static FFT.FFTsize to 8192, after the loops above have used the earlier
		// value.
		FFT.FFTsize = X/2;
		double delta_f = s[1]-s[0];
		double[] hw = new double[s.length/2];
		double[][] frcwv2 = new double[X/2][2];
		int cnt = 0;
		// Walks the lower half of s backwards and negates it, so hw runs from 1/256 up to 32;
		// frcwv2 takes the rotated transform entries in the same order.
		for (int j = s.length/2-1; j >= 0; j--)
		{
			hw[cnt] = s[j]*-1.0;
			frcwv2[cnt][0] = irc[j][0];
			frcwv2[cnt][1] = irc[j][1];
			cnt++;
		}
		int nby=muy.length; 
		double u0=0, u1=0, u2=0;
		double[] ju=new double[nby];
		double[] wt1=new double[nby];
		double[] wt2=new double[nby];
		// Weighted linear regression of muy on the level index
		for (int cu = jmin;cu <= nbmax;cu++)
		{
			// The regression uses ju+1 as the abscissa; u0, u1 and u2 are the sums of 1, ju+1 and
			// (ju+1)^2, each weighted by 1/S2.
			ju[cu-jmin]=cu;
			u0 += (1/S2[cu-jmin]);
			u1 += (ju[cu-jmin]+1)/S2[cu-jmin];
			u2=u2+Math.pow(ju[cu-jmin]+1,2.0)/S2[cu-jmin];
		}
		for (int cu = 0; cu < nby; cu++)
		{
			// wt1 and wt2 are the weighted least-squares coefficients that map muy to slope and
			// intercept; they share the determinant u0*u2-u1*u1, which is 0 when one level is
			// fitted.
			wt1[cu] = u0*(ju[cu]+1)-u1;
			wt1[cu] = wt1[cu]/S2[cu]/(u0*u2-u1*u1);
			wt2[cu] = u2-(ju[cu]+1)*u1;
			wt2[cu] = wt2[cu]/S2[cu]/(u0*u2-u1*u1);
		}
		Vector kll = new Vector();
		// A level passes when its count plus 4*wt2 exceeds 0.02; unsafe counts the levels that
		// fail, and only passing levels enter the gamma-based terms below.
		for (int szz = 0; szz < Ml.length; szz++)
		{
			double crj = (Ml[szz]+4*wt2[szz]);
			if (crj > 0.02)
				kll.addElement(new Integer(szz));
		}
		if (kll.size() != ju.length)
			unsafe = ju.length-kll.size(); else unsafe = 0;
		alphaest = 0.0;
		aest = 0.0;
		cfCest = 1;
		// cfCest starts as the product of mu^wt2 over the fitted levels; chi rescales it below.
		for (int jum = 0; jum < wt1.length; jum++)
		{
			alphaest += wt1[jum]*muy[jum];
			aest += wt2[jum]*muy[jum];
			cfCest *= Math.pow(muytmp[jum],wt2[jum]);
		}
		// Clamping keeps the exponent on hw between 0 and -1 when forming cest.
		double alphaestApostr = alphaest;
		if (alphaest < 0)
			alphaestApostr = 0;
		if (alphaest > 1)
			alphaestApostr = 1;
		double rval = 0;
		double[] mgw = new double[frcwv2.length];
		for (int ai = 0; ai < frcwv2.length; ai++)
		{
			mgw[ai] = Math.sqrt(Math.pow(frcwv2[ai][0],2.0)+ 
						Math.pow(frcwv2[ai][1],2.0));
		}
		// Sums hw^-alpha times the squared magnitude over the positive frequencies; doubling this
		// and multiplying by delta_f (1/256) gives cest.
		for (int hj = 0; hj < hw.length; hj++)
		{
			rval += Math.pow(hw[hj],-1.0*alphaestApostr)*Math.pow(mgw[hj],2);
		}
		cest = 2.0*rval*delta_f;
		double iota = 0.0;
		double[] a = new double[kll.size()];
		double[] b = new double[kll.size()];
		for (int jk = 0; jk < kll.size(); jk++)
		{
			a[jk] = Ml[((Integer) kll.elementAt(jk)).intValue()]/2.0;
			b[jk] = wt2[((Integer) kll.elementAt(jk)).intValue()]+a[jk];
		}
		// lanch and lanch2 are the log-gamma of Ml/2 and of Ml/2+wt2 over the passing levels.
		double lanch[] = gammaln(a);
		double lanch2[] = gammaln(b);
		double sum = 0; 
		for (int j = 0; j < lanch.length; j++)
		{
			int k = ((Integer) kll.elementAt(j)).intValue();
			sum += lanch[j]+wt2[k]*Math.log(Ml[k]/Math.pow(2.0,1.0-lgM[k]))-lanch2[j];
		}
		sum = Math.exp(sum);
		for (int luk = 0; luk < wt2.length; luk++)
		{
			iota = iota+wt2[luk]*lgM[(int)(ju[luk])];
		}
		// chi combines the exponentiated gamma sum with 2^-iota, where iota is the wt2-weighted
		// sum of the lgM offsets.
		double chi = sum*Math.pow(2.0,-1.0*iota);
		cfCest = cfCest*chi;
		cfest = cfCest/cest;
		// Calculate valpha.
		sum = 0;
		for (int j = 0; j < wt1.length; j++)
		{
			sum = sum+S2[j]*wt1[j]*wt1[j];
		}
		// valpha is the sum of S2*wt1^2, the variance of a weighted sum of independent terms whose
		// variances are S2.
		valpha = sum;
		double[] bal1 = new double[kll.size()];
		double[] bal2 = new double[bal1.length];
		double[] bal3 = new double[bal1.length];
		for (int jk = 0; jk < kll.size(); jk++)
		{
			bal1[jk] = 2.0*wt2[((Integer) kll.elementAt(jk)).intValue()]+
					Ml[((Integer) kll.elementAt(jk)).intValue()]/2.0;
			bal2[jk] = Ml[((Integer) kll.elementAt(jk)).intValue()]/2.0;
			bal3[jk] = (wt2[((Integer) kll.elementAt(jk)).intValue()])+Ml[((Integer) kll.elementAt(jk)).intValue()]/2.0;
		}
		double[] lanch1 = gammaln(bal1);
		double[] lanch3 = gammaln(bal2);
		double[] lanch5 = gammaln(bal3);
		double sm = 0.0;
		for (int k1 = 0; k1 < lanch1.length; k1++)
			sm = sm+(lanch1[k1]+lanch3[k1]-2.0*lanch5[k1]);
		// vcfC is (exp(sm)-1) times cfCest^2, where sm is built from log-gamma at Ml/2+2wt2, Ml/2
		// and Ml/2+wt2.
		vcfC = (Math.exp(sm)-1)*(Math.pow(cfCest,2));
		double bal11[] = new double[kll.size()];
		double bal22[] = new double[kll.size()];
		for (int i = 0;i < kll.size(); i++)
		{
			bal11[i] = Ml[((Integer) kll.elementAt(i)).intValue()]/2.0+wt2[((Integer) kll.elementAt(i)).intValue()];
			bal22[i] = Ml[((Integer) kll.elementAt(i)).intValue()]/2.0;
		}
		// Differences of psi at Ml/2+wt2 and Ml/2, weighted by wt1, give coValphacfC.
		double[] phi1 = psi(bal11,eps);
		double[] phi2 = psi(bal22,eps);
		double psiD[] = new double[phi1.length];
		for (int m = 0; m < phi1.length; m++)
			psiD[m] = phi1[m]-phi2[m];
		double bt1 = 0.0;
		for (int l = 0; l < psiD.length; l++)
			bt1 = bt1+(wt1[((Integer) kll.elementAt(l)).intValue()]*psiD[l]);
		coValphacfC = (cfCest)*eln*bt1;
		// Variance of cf and its covariance with alpha
			double bt2 = Math.pow(2,alphaest);
			double uv = (1-alphaest)/(2-bt2);
			double vik = (Math.log(2)*bt2*uv-1)/(2-bt2);
			double ddc = uv;
			double ddc2 = cfCest*vik;
			double ddd = vik;
			vcf = ddc*ddc*vcfC+2*ddc*ddc2*coValphacfC+ddc2*ddc2*valpha;
			coValphacf = ddc*coValphacfC+cfCest*ddd*valpha;
		// With two or fewer levels the line passes through every point, and q is set to 0.
		if  (nj > 2)
		{
			// Goodness of fit of the regression
			double kp, ks=0;
				kp = (nj-2)/2.0;
				for (int s1=0; s1<S2.length ; s1++)
				{
					ks = ks+Math.pow((muy[s1]-alphaest*(ju[s1]+1)-
								aest),2)/S2[s1];
				}
				// gammainc takes x first and the shape second, so this is 1-P(kp, ks/2); with five
				// levels kp is 1.5.
				q = 1-gammainc(ks/2,kp);
		}
		else q = 0;
		
	}
	/**
	 * Returns the regularized lower incomplete gamma P(a, x). It gives 0 when x is 0 and 1 when a
	 * is 0, with the a check winning when both are 0. Otherwise it uses a power series when x <
	 * a+1 and a continued fraction beyond that, and each loop stops once its latest change falls
	 * below 2.22e-15 relative to its running value.
	 */
	private double gammainc(double x, double a)
	{
		double ap,del,sum,result=x;
		double eps=2.22e-15;
		double[] arr = new double[1];
		// Adding Double.MIN_VALUE keeps gammaln finite at a of 0, where its first branch takes
		// -log(a).
		arr[0] = a+Double.MIN_VALUE;
		double[] val = gammaln(arr);
			if (x==0)
			{
				result = 0;
			}
			if (a==0)
			{
				result = 1;
			}
			if (x!=0 && a!=0 && x<a+1)
			{
				// Series representation
				ap=a;
				sum=1/a;
				del=sum;
				while (Math.abs(del)>=eps*Math.abs(sum))
				{
					ap=ap+1;
					del=x*del/ap;
					sum=sum+del;
				}
				result = sum*Math.exp(-1*x+a*Math.log(x)-(val[0]));
			}
		if (x!=0 && a!=0 && x>=a+1)
		{
			// Continued fraction representation
			double a0=1, a1=x, b0=0, b1=a0, fac=1, an=1;
			double g=b1, gold=b0;
			while (Math.abs(g-gold) >= eps*Math.abs(g))
			{
				gold=g;
				double ana=an-a;
				a0=(a1+a0*ana)*fac;
				b0=(b1+b0*ana)*fac;
				double anf=an*fac;
				a1=x*a0+anf*a1;
				b1=x*b0+anf*b1;
				fac=1/a1;
				g=b1*fac;
				an=an+1;
			}
			// The continued fraction yields the upper tail, so its complement is returned at once.
			return 1-Math.exp(-1*x+a*Math.log(x)-(val[0]))*g;
		}
		return result;
	}
	/**
	 * Returns the log-gamma of each entry into a new array. Each interval shifts the argument to
	 * w1 and evaluates a ratio of two degree-8 polynomials by Horner's rule; at a of 1 or 2, w1 is
	 * 0 and the result is 0, and at a of 4 it is c2 alone.
	 */
	private double[] gammaln(double[] a)
	{
		// Rational approximations on several intervals, Stirling's series above 12.
		double negGamma = -0.5772156649015329; // minus Euler's constant
		double pa[] = {4.945235359296727, 201.8112620856775, 2290.8383738313464, 11319.672059033808,
			28557.246356716354, 38484.962284437934, 26377.487876241954, 7225.813979700288};
		double qa[] = {67.48212550303778, 1113.3323938571993, 7738.757056935398, 27639.870744033407,
			54993.102062261576, 61611.22180066002, 36351.2759150194, 8785.536302431014};
		double c1 = 0.42278433509846713;
		double pb[] = {4.974607845568932, 542.4138599891071, 15506.93864978365, 184793.29044456323,
			1.0882047694688288E06, 3.33815296798703E06, 5.106661678927353E06, 3.0741090548505397E06};
		double qb[] = {183.03283993705926, 7765.049321445006, 133190.38279660742, 1.1367058213219696E06,
			5.267964117437947E06, 1.3467014543111017E07, 1.7827365303532742E07, 9.533095591844354E06};
		double c2 = 1.791759469228055;
		double pc[] = {14745.0216605994, 2.4268133694867045E06, 1.2147555740450932E08, 2.663432449630977E09,
			2.940378956634554E10, 1.702665737765399E11, 4.926125793377431E11, 5.606251856223951E11};
		double qc[] = {2690.5301758708993, 639388.5654300093, 4.135599930241388E07, 1.120872109616148E09,
			1.4886137286788137E10, 1.0168035862724382E11, 3.4174763455073773E11, 4.463158187419713E11};
		double stirling[] = {-0.001910444077728, 0.00084171387781295, -0.0005952379913043012, 0.0007936507935003503,
			-0.0027777777777776816, 0.08333333333333333, 0.0057083835261};
		double[] dc = new double[a.length];
		for (int i = 0; i < a.length; i++)
		{
			dc[i] = a[i];
		}
		for (int cdc = 0; cdc < a.length; cdc++) {
			// Below 2.22e-16 only -log(a) is kept; an argument of 0 gives positive infinity.
			if (a[cdc] <= 2.22e-16) {
				dc[cdc] = -1.0*Math.log(a[cdc]);
			}
			else if (a[cdc] <= 0.5) {
				double z = 0.0;
				double s1 = 1.0;
				for (int i = 0; i < 8; i++) {
					z = z*a[cdc]+pa[i];
					s1 = s1*a[cdc]+qa[i];
				}
				dc[cdc] = -1.0*Math.log(a[cdc])+a[cdc]*(negGamma+a[cdc]*(z/s1));
			}
			else if (a[cdc] <= 0.6796875) {
				double w1 = a[cdc]-1.0;
				double z = 0.0;
				double s1 = 1.0;
				for (int i = 0; i < 8; i++) {
					z = z*w1+pb[i];
					s1 = s1*w1+qb[i];
				}
				dc[cdc] = -1.0*Math.log(a[cdc])+w1*(c1+w1*(z/s1));
			}
			else if (a[cdc] <= 1.5) {
				double w1 = a[cdc]-1.0;
				double z = 0.0;
				double s1 = 1.0;
				for (int i = 0; i < 8; i++) {
					z = z*w1+pa[i];
					s1 = s1*w1+qa[i];
				}
				dc[cdc] = w1*(negGamma+w1*(z/s1));
			}
			else if (a[cdc] <= 4.0) {
				double w1 = a[cdc]-2.0;
				double z = 0.0;
				double s1 = 1.0;
				for (int i = 0; i < 8; i++) {
					z = z*w1+pb[i];
					s1 = s1*w1+qb[i];
				}
				dc[cdc] = w1*(c1+w1*(z/s1));
			}
			else if (a[cdc] <= 12.0) {
				double w1 = a[cdc]-4.0;
				double z = 0.0;
				double s1 = 1.0;
				for (int i = 0; i < 8; i++) {
					z = z*w1+pc[i];
					s1 = s1*w1+qc[i];
				}
				dc[cdc] = c2+w1*(z/s1);
			}
			else if (a[cdc] > 12.0) {
				// Evaluates the correction series in 1/a^2 by Horner's rule, starting from
				// stirling[6], then divides by a.
				double w1 = stirling[6];
				double x = a[cdc]*a[cdc];
				for (int j = 0; j < 6; j++) {
					w1 = w1/x+stirling[j];
				}
				w1 = w1/a[cdc];
				double z = Math.log(a[cdc]);
				dc[cdc] = w1+0.9189385332046728-0.5*z+a[cdc]*(z-1.0);
			}
		}
		return dc;
	}
	/**
	 * As with Math.log, 0 gives negative infinity and negative input gives NaN.
	 */
	private double log2(double x)
	{
		double num = Math.log(x);
		double denom = Math.log(2.0);
		return num/denom;
	}
		
	private double log10(double x)
	{
		double num = Math.log(x);
		double denom = Math.log(10.0);
		return num/denom;
	}
	/**
	 * Fits once for each start level from 0 to jmax-2, stores each q in Q and passes Q to
	 * computeJlopt. With seven levels, nbmax and jmax are 6, Q has five entries and fits start at
	 * levels 0 to 4.
	 */
	private void newchoosej1(int nbleg, int jmax)
	{
		int nbmax = nb.length-1;
		// A jmax below 3 or past the last level falls back to the last level.
		if (jmax < 3 || jmax > nbmax)
			jmax = nbmax;
		double[] Q = new double[nbmax-2+1];
			// Each fit runs from start level j1 up to the fixed jmax. regrescomp overwrites q and
			// every estimate field, so q is copied out before the next call. When jmax < nbmax,
			// entries of Q past jmax-2 stay 0.
			for (int j1 = 0; j1 <= jmax-3+1; j1++)
			{
				regrescomp(3,j1,jmax);
				Q[j1] = q;
			}
		computeJlopt(Q);  
	}
	/**
	 * Chooses jlopt from the log10 fit qualities. endofnodec is the first index where logQ falls.
	 * jlopt is one past the last earlier rise of at least a factor of 10, then raised by one and
	 * capped at endofnodec.
	 */
	private void computeJlopt(double[] QQ)
	{
		double jumpdef = 10;
		double epsi = 1e-10;
		logQ = new double[QQ.length];
		double[] DQ = new double[QQ.length-1];
		for (int i1 = 0; i1 < QQ.length; i1++)
		{
			// Values under 1e-10, including the zero q of short fits, are raised to 1e-10 so log10
			// stays finite; this changes the caller's array.
			if (QQ[i1] < epsi)
				QQ[i1] = epsi;
			logQ[i1] = log10(QQ[i1]);
		}
		Vector sl = new Vector();
		for (int he = 1; he < QQ.length; he++)
		{
			DQ[he-1] = logQ[he]-logQ[he-1];
			if (DQ[he-1] < 0)
				sl.addElement(new Integer(he-1));
		}
		// With no decrease, endofnodec lies one past the last index.
		if (sl.size() == 0)
			endofnodec = logQ.length;
		else
		{
			endofnodec = ((Integer) sl.firstElement()).intValue();
		}
		// Example: Q of 1e-12, 1e-3, 0.2, 0.5 and 0.3 gives logQ -10, -3, -0.70, -0.30 and -0.52,
		// so the first fall is at index 3 and endofnodec is 3. The rises of 7 and 2.3 at indexes 0
		// and 1 both reach 1, the last such index is 1, so jlopt becomes 2 and then min(3, 3) = 3.
		if (endofnodec != 1) 
		{
			Vector u1 = new Vector();
			for (int j = 0; j < endofnodec-1; j++)
			{
				if (DQ[j] >= log10(jumpdef))
					u1.addElement(new Integer(j));
			}
			if (u1.size() == 0)
				jlopt = 1;
			else jlopt = ((Integer)u1.elementAt(u1.size()-1)).intValue()+1;
			jlopt = Math.min(jlopt+1,endofnodec);
		}
		else jlopt = 1;
	}
}
