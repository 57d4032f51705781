/*
 * Checks the license manager from a fresh state: no license, the machine identifier, and the
 * exchange with the license server on localhost, where a key is fetched and a request refused.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.conpds.Main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import licensing.LicenseServer;

import org.junit.jupiter.api.Test;

class LicenseManagerTest {

	@Test
	void withoutLicenseFileTheLicenseIsInvalidAndNeedsRenewal() {
		final LicenseManager licenseManager = new LicenseManager();
		assertFalse(licenseManager.isValidLicense());
		assertTrue(licenseManager.needsRenewal);
	}

	@Test
	void machineIdJoinsProcessorMacAndOs() {
		// The identifier is Base64 of the UTF-8 joining of processor id, MAC address and OS
		// descriptor, in that order.
		final String machineId = new String(Base64.getDecoder().decode(new LicenseManager().encodedMachineId),
				StandardCharsets.UTF_8);
		assertEquals(DeviceIdentifier.getProcessorId() + DeviceIdentifier.getMacAddress()
				+ DeviceIdentifier.getOsDescriptor(), machineId);
	}

	@Test
	void serverKeyIsStoredAndTheRefusedRequestStoresNoLicense() throws Exception {
		Main.removeDirectory(AppDirectories.configDir);
		// The server keeps running in this JVM after main returns, serving its public key on GET
		// and refusing other requests with 403.
		LicenseServer.main(new String[0]);
		final LicenseManager licenseManager = new LicenseManager();
		// The constructor alone must have stored exactly one file: the server's key as Base64 of
		// an X.509 RSA encoding.
		final File[] stored = new File(AppDirectories.configDir).listFiles();
		assertEquals(1, stored.length);
		assertNotNull(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
				Base64.getDecoder().decode(Files.readString(stored[0].toPath())))));

		final PrintStream console = System.out;
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		System.setOut(new PrintStream(output, true));
		try {
			licenseManager.requestLicense();
		} finally {
			System.setOut(console);
		}
		assertTrue(output.toString().contains(LicenseServer.REFUSAL), output.toString());
		assertFalse(licenseManager.isValidLicense());
	}

}
