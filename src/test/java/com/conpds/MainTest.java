/*
 * Drives Main end to end: the license gate at start, the polling pipeline that moves, recognizes,
 * archives and logs dropped files, and the socket answer for one path, all against the real data
 * directory under the user's home.
 */
package com.conpds;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import ocr.OcrEngine;
import unnamed.AppDirectories;
import unnamed.ClientHandler;
import unnamed.DirectoryPoller;

class MainTest {

	@Test
	void withoutLicenseMainSaysSoAndStartsNoService() {
		final PrintStream console = System.out;
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		System.setOut(new PrintStream(output, true));
		try {
			// The timeout ends the test if a valid license lets main reach its endless accept
			// loop; without one, main prints and returns.
			assertTimeoutPreemptively(Duration.ofSeconds(60), () -> Main.main(new String[0]));
		} finally {
			System.setOut(console);
		}
		assertTrue(output.toString().contains("No valid license"), output.toString());
		// Scanning every live thread's stack for a DirectoryPoller frame checks that no poller
		// thread was started.
		assertFalse(Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(frame -> frame.getClassName().equals(DirectoryPoller.class.getName())));
	}

	@Test
	void droppedFilesAreRecognizedMovedAndLogged() throws IOException {
		// Starting from an empty data directory keeps earlier runs out of input, completed and the
		// log.
		Main.removeDirectory(AppDirectories.dataDir);
		final File input = new File(AppDirectories.dataDir + "input");
		input.mkdirs();
		final String extractionDir = Main.getExtractionDir();
		// An empty listing returns before mkdirs, so the extraction directory must still be
		// absent.
		Main.processFiles(input.listFiles(), extractionDir);
		assertFalse(new File(extractionDir).exists());

		Files.writeString(new File(input, "first.txt").toPath(), "one");
		Files.writeString(new File(input, "second.txt").toPath(), "two");
		Main.processFiles(input.listFiles(), extractionDir);
		Main.removeDirectory(extractionDir);
		// The second call takes the missing-directory branch, which returns quietly.
		Main.removeDirectory(extractionDir);

		assertArrayEquals(new String[0], input.list());
		assertFalse(new File(extractionDir).exists());
		assertEquals("one", Files.readString(new File(Main.getCompletedDirectory() + "first.txt").toPath()));
		assertEquals("two", Files.readString(new File(Main.getCompletedDirectory() + "second.txt").toPath()));
		final String log = Files.readString(new File(AppDirectories.dataDir + "logs/"
				+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log").toPath());
		assertTrue(log.contains("first.txt: ") && log.contains("second.txt: "), log);
	}

	@Test
	void socketClientGetsTheRecognitionOrTheError() throws Exception {
		final File file = File.createTempFile("scan", ".txt");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "hello");
		// The expected line comes from the engine itself; the first line is the client's loopback
		// address used as the label.
		assertEquals(List.of("127.0.0.1", file.getName() + ": " + OcrEngine.recognize(file)), ask(file.getPath()));

		final File missing = new File(file.getPath() + ".missing");
		final IOException error = assertThrows(IOException.class, () -> OcrEngine.recognize(missing));
		// Both sides render the exception with toString, so the answer matches the error thrown
		// here.
		assertEquals(List.of("127.0.0.1", missing.getName() + ": " + error), ask(missing.getPath()));
	}

	private static List<String> ask(final String path) throws IOException {
		// Port 0 picks a free port; the client connects before accept, which then returns that
		// queued connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(server.getInetAddress(), server.getLocalPort())) {
			new Thread(new ClientHandler(server.accept())).start();
			// Autoflushing println sends the path with its line end, which the server's readLine
			// needs.
			new PrintWriter(client.getOutputStream(), true).println(path);
			// Reading until the server closes the socket collects the whole answer.
			return new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))
					.lines().collect(Collectors.toList());
		}
	}

}
