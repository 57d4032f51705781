package ocr;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the recognition engine, which cannot be had: it reads the file
 * but recognizes no text, and answers the file's size in bytes.
 */
public final class OcrEngine {

	/**
	 * Hidden constructor.
	 */
	private OcrEngine() {
	}

	/**
	 * Recognizes a file.
	 * @param file the file to read.
	 * @return the file's size in bytes.
	 * @throws IOException when the file cannot be read.
	 */
	public static String recognize(final File file) throws IOException {
		return Files.readAllBytes(file.toPath()).length + " bytes";
	}

}
