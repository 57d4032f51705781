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
	private final File configFile = new File(AppDirectories.dataDir + new String(new byte[]{114, 101, 103, 105, 115, 116, 114, 97, 116, 105, 111, 110, 46, 112, 114, 111, 112, 101, 114, 116, 105, 101, 115}));
	
	/**
	 * Property list for accessing preferences.
	 */
	public Properties properties;
	
	/**
	 * Key of the property read as the user name.
	 */
	public static final String PROPERTY_KEY = new String(new byte[]{110, 97, 109, 101});
	
	/**
	 * Key of the property read as the user e-mail.
	 */
	public static final String PROPERTY_ALIAS = new String(new byte[]{101, 109, 97, 105, 108});
	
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
