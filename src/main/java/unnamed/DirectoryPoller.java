package unnamed;

import com.conpds.Main;

import java.io.File;

/**
 * Polls a directory once a second and hands its files to the processing code.
 */
public final class DirectoryPoller implements Runnable {
	
	/**
	 * Polling directory object.
	 */
	private File directory;
	
	/**
	 * Constructor.
	 * @param directory
	 */
	public DirectoryPoller(final File directory) {
		this.directory = directory;
	}
	
	/**
	 * Endless loop that processes the files of the polling directory
	 * and removes the extraction directory afterwards.
	 */
	@Override
	public final void run() {
		System.out.println(new String(new byte[]{}) + this.directory.getPath());
		while (true){
			try {
				Thread.sleep(1000L);
			} catch (final Exception e) { }
			final String extractionDir = Main.getExtractionDir();
			Main.processFiles(this.directory.listFiles(), extractionDir);
			Main.removeDirectory(extractionDir);
		}
	}
	
}
