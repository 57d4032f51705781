/*
 * Round-trips text through encryption with only the public key and decryption with the key pair
 * loaded from disk.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RsaCipherTest {

	@Test
	void textOfSeveralBlocksComesBackFromTheKeyPairOnDisk() {
		final String text = "x".repeat(99) + "\u00e9 and a second block of text";
		final String encrypted = new RsaCipher(new RsaCipher().keyPair.getPublic()).encrypt(text);
		assertEquals(text, new RsaCipher().decrypt(encrypted));
	}

}
