package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.apache.commons.codec.binary.Hex;

/**
 * Block-wise RSA encryption and decryption with hex encoded cipher text.
 */
public final class RsaCipher {

    /**
     * The cipher transformation used to encrypt/ decrypt.
     */
    private static final String TRANSFORMATION = new String(new byte[]{82, 83, 65, 47, 69, 67, 66, 47, 80, 75, 67, 83, 49, 80, 97, 100, 100, 105, 110, 103});

    /**
     * cipher object doing the encryption / decryption.
     */
    private Cipher cipher;

    /**
     * keyPair for this cipher object instance.
     */
    KeyPair keyPair;

    /**
     * The private key file name.
     */
    private static final String PRIVATE_KEY_FILE = AppDirectories.configDir + new String(new byte[]{112, 114, 105, 118, 97, 116, 101, 46, 107, 101, 121});

    /**
     * The public key file name.
     */
    private static final String PUBLIC_KEY_FILE = AppDirectories.configDir + new String(new byte[]{112, 117, 98, 108, 105, 99, 46, 107, 101, 121});

    /**
     * Initialize cipher instance with a public key only; the private key is left empty.
     * @param publicKey
     */
    public RsaCipher(final PublicKey publicKey) {
    	try {
    		this.cipher = Cipher.getInstance(TRANSFORMATION);
    		this.keyPair = new KeyPair(publicKey,null);
    	} catch (final Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Initialize cipher instance. Attempt to read the key files on disk. If
     * both exist read the keys, otherwise create a new key-pair and store it on disk.
     */
    public RsaCipher() {
        try {
            this.cipher = Cipher.getInstance(TRANSFORMATION);
            File privateKeyFile = new File(PRIVATE_KEY_FILE);
            File publicKeyFile = new File(PUBLIC_KEY_FILE);
            if (privateKeyFile.exists() && publicKeyFile.exists()) {
                // read key from file
                try {
                    final ObjectInputStream pbIn = new ObjectInputStream(
                            new FileInputStream(PUBLIC_KEY_FILE));
                    final PublicKey pb = (PublicKey) pbIn.readObject();
                    final ObjectInputStream pkIn = new ObjectInputStream(
                            new FileInputStream(PRIVATE_KEY_FILE));
                    final PrivateKey pk = (PrivateKey) pkIn.readObject();
                    keyPair = new KeyPair(pb, pk);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Create a new key and store it on disk
                try {
                    final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(1024);
                    keyPair = generator.generateKeyPair();

                    privateKeyFile = new File(PRIVATE_KEY_FILE);
                    publicKeyFile = new File(PUBLIC_KEY_FILE);

                    // Create parent folder
                    if (privateKeyFile.getParentFile() != null) {
                        privateKeyFile.getParentFile().mkdirs();
                    }
                    privateKeyFile.createNewFile();

                    if (publicKeyFile.getParentFile() != null) {
                        publicKeyFile.getParentFile().mkdirs();
                    }
                    publicKeyFile.createNewFile();
                    // save the public key in a file
                    final ObjectOutputStream pbout = new ObjectOutputStream(
                            new FileOutputStream(publicKeyFile));
                    pbout.writeObject(keyPair.getPublic());
                    pbout.close();

                    // Save the private key in a file
                    final ObjectOutputStream pkout = new ObjectOutputStream(
                            new FileOutputStream(privateKeyFile));
                    pkout.writeObject(keyPair.getPrivate());
                    pkout.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypt a message with the public key.
     * @param content The plain clear text.
     * @return hex encoded cypher text, or null on failure
     */
    public final String encrypt(final String content) {
    	try {
    		this.cipher.init(Cipher.ENCRYPT_MODE, this.keyPair.getPublic());
    		final byte[] hex = processBlocks(content.getBytes(new String(new byte[]{85, 84, 70, 45, 56})), Cipher.ENCRYPT_MODE);
    		return new String(Hex.encodeHex(hex));
    	} catch (final Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }

    /**
     * Decrypt a message with the private key.
     * @param content The hex encoded cipher text.
     * @return The plain clear text, or null on failure
     */
    public final String decrypt(final String content) {
    	try {
    		this.cipher.init(Cipher.DECRYPT_MODE, this.keyPair.getPrivate());
    		final byte[] hex = processBlocks(Hex.decodeHex(content.toCharArray()), Cipher.DECRYPT_MODE);
    		return new String(hex, new String(new byte[]{85, 84, 70, 45, 56})).trim();
    	} catch (final Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }

    /**
     * Runs the data through the cipher block by block.
     * @param data
     * @param mode
     * @return the concatenated output of all blocks
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    private byte[] processBlocks(final byte[] data, final int mode) throws BadPaddingException, IllegalBlockSizeException {
    	byte[] hexContent = new byte[0];
    	// Different block sizes depending on operation mode
    	int blockSize = 128;
    	if (mode == Cipher.ENCRYPT_MODE) {
    		blockSize = 100;
    	}
    	// Setup a byte array that will hold a block of data
    	byte[] block = new byte[blockSize];
    	for (int i = 0; i < data.length; i++) {
    		if ((i > 0) && (i % blockSize == 0)){
    			// Block is full process it
    			hexContent = concat(hexContent, cipher.doFinal(block));
    			// Resize the byte array as needed for leftover data at the end
    			int blockLength = blockSize;
    			if ((i+ blockSize) > data.length) {
    				blockLength = data.length - i;
    			}
    			block = new byte[blockLength];
    		}
    		// Fill up the block
    		block[i % blockSize] = data[i];
    	}
    	// Process the trailing block
    	hexContent = concat(hexContent, cipher.doFinal(block));
    	return hexContent;
    }

    /**
     * Concatenates two byte arrays.
     * @param a left
     * @param b right
     * @return concatenated array
     */
    private static byte[] concat(final byte[] a, final byte[] b) {
    	final byte[] c = new byte[a.length + b.length];
    	for (int i = 0; i < a.length; i++) {
    		c[i] = a[i];
    	}
    	for (int i = 0; i < b.length; i++) {
    		c[i + a.length] = b[i];
    	}
    	return c;
    }

}
