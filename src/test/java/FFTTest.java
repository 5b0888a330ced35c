/*
 * Runs FFT.main on 64 values of 1 + sin(2π·5·i/64) and reads its printed lines as "bin real
 * imaginary". It requires exactly one line per bin, bin 0 equal to the sum with no imaginary part,
 * and, among bins 1 to 31, a magnitude of 32 at bin 5 and 0 everywhere else.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FFTTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test public void mainPrintsOneLinePerBinWithTheSinePeakAtItsFrequency() throws Exception {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < 64; i++) sb.append(1 + Math.sin(2 * Math.PI * 5 * i / 64) + "\n");
    File f = tmp.newFile("sine.txt");
    Files.writeString(f.toPath(), sb.toString());
    // Standard output goes to a buffer and is restored in finally, even if main throws.
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out));
    try {
      FFT.main(new String[] {f.getPath()});
    } finally {
      System.setOut(old);
    }
    String lines[] = out.toString().split("\n");
    assertEquals(64, lines.length);
    // bin 0 holds the sum of the series, with no imaginary part
    assertEquals("0", lines[0].split(" ")[0]);
    // The sine covers five whole periods and cancels, leaving 64 · 1 = 64.
    assertEquals(64, Double.parseDouble(lines[0].split(" ")[1]), 1e-6);
    assertEquals(0, Double.parseDouble(lines[0].split(" ")[2]), 1e-6);
    for (int k = 1; k < 32; k++) {
      String t[] = lines[k].split(" ");
      assertEquals(String.valueOf(k), t[0]);
      double mag = Math.hypot(Double.parseDouble(t[1]), Double.parseDouble(t[2]));
      // A unit sine over 64 points has magnitude 64 / 2 = 32 at its own frequency, here bin 5.
      assertEquals("bin " + k, k == 5 ? 32 : 0, mag, 1e-6);
    }
  }
}
