package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * Software licensing management
 */
public final class LicenseManager {
    
    /**
     * Base64 string of this machine's identifier.
     */
    public String encodedMachineId;
    /**
     * The public key of the license server.
     */
    private PublicKey publicKey;
    /**
     * Server URL to talk to.
     */
    private String serverUrl = new String(new byte[]{104, 116, 116, 112, 58, 47, 47, 108, 111, 99, 97, 108, 104, 111, 115, 116, 58, 56, 55, 54, 53, 47});
    /**
     * The current client software version.
     */
    public static final String CURRENT_VERSION = new String(new byte[]{49, 46, 48, 46, 48});
    /**
     * File directory where licenses are to be stored.
     */
    private static final String LICENSE_DIR = AppDirectories.configDir + new String(new byte[]{108, 105, 99, 101, 110, 115, 101, 115, 47});
    /**
     * File to retrieve keyspec from.
     */
    private static final String LICENSE_FILE = AppDirectories.configDir + new String(new byte[]{115, 101, 114, 118, 101, 114, 46, 112, 117, 98});
    /**
     * Suffix of license file names.
     */
    static final String LICENSE_SUFFIX = new String(new byte[]{46, 108, 105, 99});
    /**
     * Boolean value indicating whether the license needs renewal.
     */
    public boolean needsRenewal = true;
    
    /**
     * Level of the service plan this license allows for access to.
     */
    public int licenseLevel = 1;
    
    /**
     * End user display name.
     */
    private String userName;
    
    /**
     * End user email address.
     */
    private String userEmail;
    
    /**
     * Constructor.
     */
    public LicenseManager() {
    	final AppConfig2 config = AppConfig2.getInstance();
    	this.userName = config.properties.getProperty(AppConfig2.PROPERTY_KEY);
    	this.userEmail = config.properties.getProperty(AppConfig2.PROPERTY_ALIAS);
		final File file = new File(LICENSE_FILE);
		//need to download the license public key specification key
		if(!file.exists()) {
			try {
				final URL url = new URL(this.serverUrl + new String(new byte[]{112, 117, 98, 108, 105, 99, 107, 101, 121}));
				final HttpURLConnection con = (HttpURLConnection) url.openConnection();
                final StreamUtils streamUtils = new StreamUtils();
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    saveLicense(streamUtils.readAll(new InputStreamReader(con.getInputStream())));
                } else {
                    streamUtils.readAll(new InputStreamReader(con.getInputStream()));
                }
			} catch (final Exception e) {
				System.out.println(e.getMessage());
			}	
		}
    	this.publicKey = loadPublicKey();
    	this.encodedMachineId = Base64.getEncoder()
    			.encodeToString(getMachineId().getBytes(StandardCharsets.UTF_8));
    }
    
    /**
     * Validates license file data
     * @return true if license was validated.
     */
	public final boolean isValidLicense() {
    	final File folder = new File(LICENSE_DIR);
    	if (!folder.exists()) {
    		folder.mkdirs();
    	}
        final File[] licenseFiles = folder.listFiles(new LicenseFileFilter(this));
        //no files return false
    	if (licenseFiles != null && licenseFiles.length != 0) {
    		boolean validated = false;
    		//check every license file
        	for (final File licFile : licenseFiles) {
        		final String string = readFile(licFile);
        		if (!string.equals("")) {
        			final RsaCipher rsa = new RsaCipher();
            		final String decryptedString = rsa.decrypt(string);
            		//parse into JSON object object representation
            		final JsonParser jsonParser = new JsonParser();
            		final JsonObject jsonObj = jsonParser.parse(decryptedString).getAsJsonObject();
            		//initiate new license record from the parsed object above
            		final LicenseRecord licenseRecord = new LicenseRecord(
            				jsonObj.get(new String(new byte[]{101, 110, 99, 111, 100, 101, 100, 77, 97, 99, 104, 105, 110, 101, 73, 100})).getAsString(),
							jsonObj.get(new String(new byte[]{105, 115, 115, 117, 101, 100, 65, 116})).getAsLong(),
							jsonObj.get(new String(new byte[]{112, 101, 114, 109, 97, 110, 101, 110, 116})).getAsBoolean(),
							jsonObj.get(new String(new byte[]{115, 107, 105, 112, 86, 101, 114, 115, 105, 111, 110, 67, 104, 101, 99, 107})).getAsBoolean(),
							jsonObj.get(new String(new byte[]{118, 101, 114, 115, 105, 111, 110})).getAsString(),
							jsonObj.get(new String(new byte[]{108, 101, 118, 101, 108})).getAsInt(),
							jsonObj.get(new String(new byte[]{100, 97, 121, 115, 86, 101, 114, 105, 102, 105, 101, 100})).getAsInt(),
							jsonObj.get(new String(new byte[]{100, 97, 121, 115, 65, 118, 97, 105, 108, 97, 98, 108, 101})).getAsInt()
            		);
            		final String decodedMachine = new String(Base64.getDecoder().decode(
            				licenseRecord.encodedMachineId));
            		//checking machine id, license time and version
            		validated = decodedMachine.equals(getMachineId()) &&
                			licenseRecord.issuedAt >= currentTime() &&
                			isVersionSupported(licenseRecord);
            		licenseLevel = licenseRecord.level;
					this.needsRenewal = !validated && (licenseRecord.permanent ||
                        ((licenseRecord.issuedAt + TimeUnit.DAYS.toMillis(licenseRecord.validDays))
                                < currentTime()));
            	}
            	if (validated){
            		break;
            	}
        	}
        	return validated;
    	}
    	return false;
    }
    
    /**
     * Reads the whole content of a file.
     * @param file the file to read from.
     * @return the file content, or an empty string on failure.
     */
    private static String readFile(final File file) {
    	try {
    		//with try{} construct the stream will close by itself.
    		try (final FileInputStream f = new FileInputStream(file)) {
    			final Scanner s = new Scanner(f).useDelimiter("\\A");
	    		return s.hasNext() ? s.next() : "";
    		}
    	} catch (final Exception e) {
    		return "";
    	}    	
    }
    
    /**
     * Contacts remote server to request a new license.
     */
    public final void requestLicense() {
    	try {
    		final RsaCipher cipher =  new RsaCipher(this.publicKey);
    		final RsaCipher myKey = new RsaCipher();
    		final URL url = new URL(this.serverUrl + new String(new byte[]{108, 105, 99, 101, 110, 115, 101}));
    		final HttpURLConnection con = (HttpURLConnection) url.openConnection();
    		con.setDoOutput(true);
    		final OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
    		out.write(String.format(new String(new byte[]{105, 100, 61, 37, 115, 38, 107, 101, 121, 61, 37, 115, 38, 110, 97, 109, 101, 61, 37, 115, 38, 101, 109, 97, 105, 108, 61, 37, 115}),
    				cipher.encrypt(this.encodedMachineId),
    				cipher.encrypt(Base64.getEncoder().encodeToString(myKey.keyPair.getPublic().getEncoded())),
					cipher.encrypt(this.userName),
    				cipher.encrypt(this.userEmail)
    				));
    		out.flush();
    		final StreamUtils streamUtils = new StreamUtils();
    		if (con.getResponseCode() == HttpURLConnection.HTTP_CREATED) { // if 201 then write the new license
                final String licenseString = streamUtils.readAll(new InputStreamReader(con.getInputStream()) );
                try {
                	//store license file
                    final String fileLocation = LICENSE_DIR + new String(new byte[]{108, 105, 99, 101, 110, 115, 101}) + LICENSE_SUFFIX;
                    final FileOutputStream fos = new FileOutputStream(fileLocation);
                    fos.write(licenseString.getBytes());
                    fos.close();
                } catch (final Exception e) {}
            } else if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                final String responseString = streamUtils.readAll(new InputStreamReader(con.getInputStream()));
                System.out.println(responseString);
            } else {
                final String error = streamUtils.readAll(new InputStreamReader(con.getErrorStream()));
                System.out.println( error );
            }
    		out.close();
		}
		catch (final Exception e1) {
			System.out.println(e1.getMessage());
		}
	}

    /**
     * Gets current system time as the number of milliseconds since the epoch of January 1, 1970.
     * @return current system time
     */
    private static Long currentTime() {
        return Calendar.getInstance().getTime().getTime();
    }

    /**
     * Save the downloaded key file content.
     * @param content the file content.
     */
    private static void saveLicense(final String content) {
        try {
        	//create new file if it doesnt exist
    		final File file = new File(LICENSE_FILE);
    		if (file.getParentFile()!=null){
	    		file.getParentFile().mkdirs();
    		}
    		file.createNewFile();
        	//write contents to file location
    		final PrintWriter out = new PrintWriter(file);
    		out.print(content);
    		out.close();
        }
        catch (final Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Loads the public key of the license server
     * from disk and parses it.
     * @return the public key, or null if it cannot be parsed
     */
    private PublicKey loadPublicKey() {
        try {
            final String key = readFile(new File(LICENSE_FILE));
            final byte[] keyBytes = Base64.getDecoder().decode(key);
            final X509EncodedKeySpec spec =
                    new X509EncodedKeySpec(keyBytes);
            final KeyFactory kf = KeyFactory.getInstance(new String(new byte[]{82, 83, 65}));
            return kf.generatePublic(spec);
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Constructs the machine identifier string used for binding
     * the license to this particular machine.
     * @return machine id.
     */
    private static String getMachineId(){
        return DeviceIdentifier.getProcessorId()
                + DeviceIdentifier.getMacAddress()
                + DeviceIdentifier.getOsDescriptor();
    }

    /**
     * Compares the license version with the current version, unless the check is skipped.
     * @param record The license record object.
     * @return true if the license is verified or else false
     */
    private static boolean isVersionSupported(final LicenseRecord record) {
        if (!record.skipVersionCheck) {
            final String[] versionStringParts = record.version.split(new String(new byte[]{92, 46}));
            final String[] currentVersionParts = CURRENT_VERSION.split(new String(new byte[]{92, 46}));
            for (int i = 0; i < currentVersionParts.length; i++) {
                final int minorVersion = i < versionStringParts.length
                        ? parseVersionPart(versionStringParts[i]) : 0;
                final int currentVersion = parseVersionPart(currentVersionParts[i]);
                if (minorVersion > currentVersion) {
                    return true;
                } else {
                    if (minorVersion < currentVersion) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Converts the version piece from string to integer.
     * @param part The version part.
     * @return The parsed integer value, or 0 if it is not a number
     */
    private static int parseVersionPart(final String part) {
        try {
            return Integer.parseInt(part);
        } catch (final NumberFormatException e) {
            return 0;
        }
    }
    
}
