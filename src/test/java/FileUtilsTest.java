/*
 * Feeds FileUtils.openFile temporary files built line by line, and checks its return code (0 when
 * read, -1 when rejected) and the static vectors x and signal that it fills. Those vectors are
 * static, so each assertion reads the state left by the latest openFile call. It also checks
 * getNumberOfLines and the gnuplot line written by createPlotfile.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  String write(String content) throws Exception {
    File f = tmp.newFile();
    Files.writeString(f.toPath(), content);
    return f.getPath();
  }

  /**
   * Each "i" in the template becomes the line's index, so lines(3, "i.5") gives "0.5\n1.5\n2.5\n".
   */
  String lines(int n, String line) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < n; i++) sb.append(line.replace("i", String.valueOf(i)) + "\n");
    return sb.toString();
  }

  @Test public void openFileReadsOneColumnWithTheLineNumbersAsX() throws Exception {
    assertEquals(0, FileUtils.openFile(write(lines(70, "i 5"))));
    // With one column, x numbers the lines from 1, so after 64 lines of "i.5" the last signal
    // value is 63.5 and x runs from 1 to 64.
    assertEquals(0, FileUtils.openFile(write(lines(64, "i.5"))));
    assertEquals(64, FileUtils.signal.size());
    assertEquals(63.5, ((Double) FileUtils.signal.elementAt(63)).doubleValue(), 0);
    assertEquals(64, FileUtils.x.size());
    for (int i = 0; i < 64; i++) assertEquals(i + 1, ((Double) FileUtils.x.elementAt(i)).doubleValue(), 0);
  }

  @Test public void openFileReadsTwoColumnsAsXAndSignal() throws Exception {
    assertEquals(0, FileUtils.openFile(write(lines(70, "i -i.25"))));
    assertEquals(70, FileUtils.signal.size());
    assertEquals(69.0, ((Double) FileUtils.x.elementAt(FileUtils.x.size() - 1)).doubleValue(), 0);
    assertEquals(-69.25, ((Double) FileUtils.signal.elementAt(69)).doubleValue(), 0);
  }

  @Test public void openFileRejectsShortNonNumericAndThreeColumnFiles() throws Exception {
    // Rejected in turn: only 63 values, one non-numeric line, three columns, a two-column file
    // ending in a one-column line, and a file that does not exist.
    assertEquals(-1, FileUtils.openFile(write(lines(63, "i"))));
    assertEquals(-1, FileUtils.openFile(write(lines(64, "i") + "abc\n")));
    assertEquals(-1, FileUtils.openFile(write(lines(64, "i 1 2"))));
    assertEquals(-1, FileUtils.openFile(write(lines(64, "i 1") + "5\n")));
    assertEquals(-1, FileUtils.openFile(new File(tmp.getRoot(), "missing").getPath()));
  }

  @Test public void getNumberOfLinesCountsTheLines() throws Exception {
    assertEquals(3, FileUtils.getNumberOfLines(write("1\n2\n3\n")));
  }

  @Test public void createPlotfileTakesTheLineWithBothCoefficients() throws Exception {
    // createPlotfile writes tempPlot in the working directory; its last line must use the
    // intercept and slope of the input line holding both, not the line with only a slope.
    assertEquals(0, FileUtils.createPlotfile(write("slope = 1.5\nslope = 2.0 intercept = -3.0\n")));
    java.util.List<String> plot = Files.readAllLines(new File("tempPlot").toPath());
    assertEquals("plot \"temp.out\",-3.0 + x*(2.0) with lines", plot.get(plot.size() - 1));
  }
}
