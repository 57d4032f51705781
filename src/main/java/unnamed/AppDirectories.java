package unnamed;

import java.io.File;

/**
 * Folders of the program under the user's home directory.
 */
public final class AppDirectories {

	/**
	 * Folder of the program's data, ending with a separator.
	 */
	public static final String dataDir = System.getProperty("user.home") + File.separator
			+ ".recognition-service" + File.separator + "data" + File.separator;

	/**
	 * Folder of the program's configuration, ending with a separator.
	 */
	public static final String configDir = System.getProperty("user.home") + File.separator
			+ ".recognition-service" + File.separator + "config" + File.separator;

	/**
	 * Hidden constructor.
	 */
	private AppDirectories() {
	}

}
