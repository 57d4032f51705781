package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Class for converting input streams to strings
 *
 */
public final class StreamUtils {
	
    /**
     * Converts an input stream reader into a string, dropping line breaks.
     * @param reader Stream reader
     * @return The string representation of the input stream, or an empty string on failure
     */
    public static String readAll(final InputStreamReader reader) {
        final StringBuilder sb = new StringBuilder();
        String line;
        try {
            final BufferedReader br = new BufferedReader(reader);
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
        }
        catch (final Exception e) {
            return "";
        }
        return sb.toString();
    }
	
}
