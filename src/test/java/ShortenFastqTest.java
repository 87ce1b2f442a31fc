/*
 * Tests ShortenFastq end to end. Two tests write the same two-read FASTQ, once plain and once
 * gzip-compressed, then run main in-process with length 5 through run. They check the printed read
 * count and the output bytes. A third test starts main in its own JVM to check the usage text and
 * exit code.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShortenFastqTest {

    /**
     * Read 1's eight-character sequence and quality lines become ACGTA and IIIIH, while read 2's
     * three-character lines stay as they are, so shorter lines are not padded; header and
     * separator lines are never cut.
     */
    private static final String INPUT =
            "@read1 header longer than five\nACGTACGT\n+read1 separator\nIIIIHHHH\n" +
            "@r2\nACG\n+\nIII\n";
    private static final String EXPECTED =
            "@read1 header longer than five\nACGTA\n+read1 separator\nIIIIH\n" +
            "@r2\nACG\n+\nIII\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stdout is captured and restored in finally even if main throws, so later tests print
     * normally; trim drops the trailing line break.
     */
    private String run(File in, File out) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            ShortenFastq.main(new String[] {in.getPath(), out.getPath(), "5"});
        } finally {
            System.setOut(stdout);
        }
        return printed.toString().trim();
    }

    @Test
    public void shortensSequenceAndQualityLinesOfPlainFile() throws Exception {
        File in = folder.newFile("in.fastq");
        // Only a path is given here, so main itself must create the output file.
        File out = new File(folder.getRoot(), "out.fastq");
        Files.write(in.toPath(), INPUT.getBytes(StandardCharsets.UTF_8));

        assertEquals("Number of reads: 2", run(in, out));
        assertEquals(EXPECTED, new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void readsAndWritesGzip() throws Exception {
        // Both names end in .gz, and the output is read back through GZIPInputStream, so main must
        // write gzip here.
        File in = new File(folder.getRoot(), "in.fastq.gz");
        File out = new File(folder.getRoot(), "out.fastq.gz");
        try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(in))) {
            gz.write(INPUT.getBytes(StandardCharsets.UTF_8));
        }

        assertEquals("Number of reads: 2", run(in, out));
        try (GZIPInputStream gz = new GZIPInputStream(new FileInputStream(out))) {
            assertEquals(EXPECTED, new String(gz.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void wrongArgumentCountPrintsUsageAndExitsWithOne() throws Exception {
        // main calls System.exit, so it runs in a JVM of its own.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "ShortenFastq", "in.fastq", "out.fastq")
                .redirectErrorStream(true).start();
        // Only two arguments are passed. Stderr is merged into this stream, so the usage text is
        // found on either stream, and reading it before waitFor keeps the child from blocking on a
        // full pipe.
        String printed = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertEquals(1, p.waitFor());
        assertTrue(printed.contains("java -jar ShortenFastq.jar <input.fastq> <output.fastq> <output-length>"));
    }
}
