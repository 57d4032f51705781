package com.conpds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

import ocr.OcrEngine;
import unnamed.AppDirectories;
import unnamed.ClientHandler;
import unnamed.DirectoryPoller;
import unnamed.FileArchiver;
import unnamed.LicenseManager;

/**
 * Starts the recognition service behind the license check: the directory
 * service and the socket service.
 */
public final class Main {

	/**
	 * Settings read from the settings file, with defaults in code.
	 */
	private static final Properties settings = loadSettings();

	/**
	 * Hidden constructor.
	 */
	private Main() {
	}

	/**
	 * Checks the license, then starts the directory service and accepts socket clients.
	 * @param args not used
	 * @throws IOException when the socket port cannot be opened
	 */
	public static void main(final String[] args) throws IOException {
		// The license is requested again only when the first check asks for renewal; otherwise an
		// invalid license stops here.
		final LicenseManager licenseManager = new LicenseManager();
		boolean validLicense = licenseManager.isValidLicense();
		if (!validLicense && licenseManager.needsRenewal) {
			licenseManager.requestLicense();
			// The license is checked again, so a refused request still ends in the message below.
			validLicense = licenseManager.isValidLicense();
		}
		if (!validLicense) {
			System.out.println("No valid license: the service does not start.");
			return;
		}
		// The directory is created first, so the poller starts on a directory that exists.
		final File pollingDirectory = new File(settings.getProperty("pollingDirectory"));
		pollingDirectory.mkdirs();
		new Thread(new DirectoryPoller(pollingDirectory)).start();
		// The port setting must parse as an integer, or NumberFormatException ends main. The loop
		// never exits, so main does not return once the socket is open.
		try (final ServerSocket serverSocket = new ServerSocket(Integer.parseInt(settings.getProperty("port")))) {
			while (true) {
				new Thread(new ClientHandler(serverSocket.accept())).start();
			}
		}
	}

	/**
	 * Loads the settings file over the defaults.
	 * @return the settings
	 */
	private static Properties loadSettings() {
		final Properties defaults = new Properties();
		defaults.setProperty("pollingDirectory", AppDirectories.dataDir + "input/");
		defaults.setProperty("completedDirectory", AppDirectories.dataDir + "completed/");
		defaults.setProperty("moveEnabled", "true");
		defaults.setProperty("loggingEnabled", "true");
		defaults.setProperty("port", "8190");
		// Keys missing from the file fall back to these defaults on getProperty.
		final Properties properties = new Properties(defaults);
		// If the file is missing or unreadable, only the defaults apply.
		try (final InputStream in = new FileInputStream(AppDirectories.configDir + "settings.properties")) {
			properties.load(in);
		} catch (final IOException e) {
			// without a settings file the defaults stand
		}
		return properties;
	}

	/**
	 * @return the directory that the files being processed are moved into
	 */
	public static String getExtractionDir() {
		return AppDirectories.dataDir + "extraction/";
	}

	/**
	 * Moves the files into the extraction directory and recognizes, archives and logs them.
	 * @param files the files of the polling directory, or null
	 * @param extractionDir the extraction directory
	 */
	public static void processFiles(final File[] files, final String extractionDir) {
		// listFiles gives null for a missing or unreadable directory. With no files, the
		// extraction directory is not created.
		if (files == null || files.length == 0) {
			return;
		}
		new File(extractionDir).mkdirs();
		final File[] extractedFiles = new File[files.length];
		for (int i = 0; i < files.length; i++) {
			// Each slot names the target even when its move fails.
			extractedFiles[i] = new File(extractionDir, files[i].getName());
			try {
				// A file of the same name already in the extraction directory is overwritten.
				Files.move(files[i].toPath(), extractedFiles[i].toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		new FileArchiver(settings.getProperty("pollingDirectory"), extractedFiles).run();
	}

	/**
	 * Deletes a directory with all it holds.
	 * @param directory the directory, which may be missing
	 */
	public static void removeDirectory(final String directory) {
		final Path root = Paths.get(directory);
		if (!Files.exists(root)) {
			return;
		}
		try (final Stream<Path> paths = Files.walk(root)) {
			// Reverse order puts children before their parents, so each directory is already empty
			// when it is deleted.
			paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recognizes files.
	 * @param label the first line of the result
	 * @param files the files to recognize
	 * @return the label, then a line for each file with its name and recognition or error
	 */
	public static String recognizeFiles(final String label, final File[] files) {
		final StringBuilder result = new StringBuilder(label).append(System.lineSeparator());
		for (final File file : files) {
			String recognition;
			try {
				recognition = OcrEngine.recognize(file);
			} catch (final IOException e) {
				recognition = e.toString();
			}
			result.append(file.getName()).append(": ").append(recognition).append(System.lineSeparator());
		}
		return result.toString();
	}

	/**
	 * @return true when processed files are moved to the completed directory
	 */
	public static boolean isMoveEnabled() {
		// Only "true", in any case, enables it; any other value disables it.
		return Boolean.parseBoolean(settings.getProperty("moveEnabled"));
	}

	/**
	 * @return true when results are appended to the daily activity log
	 */
	public static boolean isLoggingEnabled() {
		return Boolean.parseBoolean(settings.getProperty("loggingEnabled"));
	}

	/**
	 * @return the completed directory, created when missing, ending with a separator
	 */
	public static String getCompletedDirectory() {
		final File folder = new File(settings.getProperty("completedDirectory"));
		folder.mkdirs();
		// getPath drops a trailing separator, so one is added back: "completed/" becomes
		// "completed" plus the separator.
		return folder.getPath() + File.separator;
	}

	/**
	 * Reads a file path from the client and answers the recognition of that file.
	 * @param socket the client's socket, closed afterwards
	 * @throws IOException when the socket cannot be read or written
	 */
	public static void handleConnection(final Socket socket) throws IOException {
		// Resources close in reverse order. The writer does not flush automatically, so closing it
		// flushes the answer before the socket closes.
		try (socket;
				final BufferedReader reader = new BufferedReader(
						new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				final PrintWriter writer = new PrintWriter(
						new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8))) {
			// readLine gives null when the client sends no line, and File rejects null with
			// NullPointerException.
			final File file = new File(reader.readLine());
			// The first line of the answer is the client's address.
			writer.print(recognizeFiles(socket.getInetAddress().getHostAddress(), new File[] {file}));
		}
	}

}
