package unnamed;

import com.conpds.Main;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Recognizes files, moves them to the completed directory if enabled
 * and writes the result to the activity log if enabled.
 */
public final class FileArchiver implements Runnable {
	
	/**
	 * String object passed to the recognition.
	 */
	private String label;
	
	/**
	 * A collection of {@link File} objects for processing.
	 */
	private File[] files;
	
	/**
	 * Constructor.
	 * @param label string passed to the recognition.
	 * @param files collection of file objects.
	 */
	public FileArchiver(final String label,final File[] files) {
		this.label = label;
		this.files = files;
	}
	
	/**
	 * Runnable method.
	 */
	@Override
	public final void run() {
		//call recognition and archiving method
		String result = Main.recognizeFiles(this.label,this.files);
		System.out.print(result);
		//move files to archiving directory
		for (final File file:this.files) {
			final String fileName = file.getName();
			if (Main.isMoveEnabled()) {
				try {
					final Path destination = Paths.get(Main.getCompletedDirectory() + fileName);
					Files.move(Paths.get(file.getAbsolutePath()), destination,
							StandardCopyOption.REPLACE_EXISTING);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		//write log entry to the daily activity log file
		if (Main.isLoggingEnabled()) {
			new ActivityLog();
			final String logDir = AppDirectories.dataDir + "logs/";
			final File folder = new File(logDir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			final File logFile = new File(logDir + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
			try {
				final PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
				writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				writer.println(result);
				writer.close();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
