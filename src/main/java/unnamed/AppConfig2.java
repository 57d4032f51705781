package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Singleton that loads the registration properties file.
 */
public final class AppConfig2 {

	/**
	 * Initiating instance.
	 */
	private static AppConfig2 instance = null;
	
	/**
	 * Properties file which stores the registration data.
	 */
	private final File configFile = new File(AppDirectories.dataDir + new String(new byte[]{}));
	
	/**
	 * Property list for accessing preferences.
	 */
	public Properties properties;
	
	/**
	 * Key of the property read as the user name.
	 */
	public static final String PROPERTY_KEY = new String(new byte[]{});
	
	/**
	 * Key of the property read as the user e-mail.
	 */
	public static final String PROPERTY_ALIAS = new String(new byte[]{});
	
	/**
	 * Singleton access method.
	 * @return the shared instance
	 */
	public static AppConfig2 getInstance() {
		if (AppConfig2.instance == null) {
			AppConfig2.instance = new AppConfig2();
		}
		return AppConfig2.instance;
	}
	
	/**
	 * Hidden constructor.
	 */
	private AppConfig2() {
		this.properties = new Properties();
		this.properties.setProperty(PROPERTY_KEY,"");
		this.properties = new Properties(this.properties);
		try {
			final InputStream propertyStream = new FileInputStream(configFile);
			this.properties.load(propertyStream);
			propertyStream.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
}
