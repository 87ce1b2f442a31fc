/*
 * Copies a FASTQ file line by line to an output file, cutting every even-numbered line (the
 * sequence and quality lines of each four-line record) to at most maxLength characters. Either
 * path is handled as gzip when it ends in .gz. main checks for exactly three arguments, opens the
 * reader and writer, streams lines through a parity counter, prints the number of reads, and then
 * closes the streams.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ShortenFastq {

    public static void main(String[] args) {

        final String usage =
                "\nDESCRIPTION\n" +
                        "Shorten reads in fastq file.\n\n" +
                        "ARGS\n" +
                        "1. String: Input fastq file. Can be gzipped (then extension must be .gz)\n" +
                        "2. String: Output file. If extension is .gz it will be gzip compressed.\n" +
                        "3. Integer: Maximum length of a read. Longer reads will be right-trimmed to this length.\n\n" +
                        "USAGE\n" +
                        "java -jar ShortenFastq.jar <input.fastq> <output.fastq> <output-length>\n";

        if (args.length < 3 || args.length > 3) {
            System.out.println(usage);
            System.exit(1);
        }

        String inputPath = args[0];
        String outputPath = args[1];
        // parseInt throws NumberFormatException on non-numeric text, which ends the program before
        // any file is opened.
        Integer maxLength = Integer.parseInt(args[2]);

        BufferedReader br = null;
        Integer lineCount = -1;
        FileOutputStream fos = null;
        Writer out = null;

        // Open the input as gzip or plain text, and the output likewise.
        if (inputPath.endsWith(".gz")) {
            try {
                br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inputPath)), "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                br = new BufferedReader(new FileReader(inputPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            fos = new FileOutputStream(outputPath);
            if (outputPath.endsWith(".gz")) {
                out = new OutputStreamWriter(new GZIPOutputStream(fos),"UTF-8");
            } else {
                out = new BufferedWriter(new FileWriter(outputPath));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            String line;
            String sequence;

            // Counter starts at -1 so that sequence and quality lines (2nd and 4th of each record) hit even values.
            while ((line = br.readLine()) != null) {
                // Java's % keeps the sign, so the first line gives -1 % 2 = -1 and is left whole.
                // With maxLength 50, a 75-character second line has counter 0 and keeps only
                // characters 0 to 49.
                if (lineCount % 2 == 0 && line.length() > maxLength) {
                    sequence = line.substring(0, maxLength);
                } else {
                    sequence = line;
                }
                out.write(sequence + "\n");
                lineCount++;
            }
            // The pre-increment turns the last counter value into the number of lines: 8 lines
            // leave 7, which becomes 8, and 8 / 4 = 2 reads. Integer division drops a partial
            // record.
            System.out.println("Number of reads: " + ++lineCount / 4);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) br.close();
                // Closing out flushes any buffered text and, for gzip output, finishes the
                // compressed stream before fos is closed.
                out.close();
                fos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
