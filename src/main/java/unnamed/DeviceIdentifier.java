/*
 * Builds strings that describe the host machine: an OS descriptor from system properties, a
 * processor identifier via OSHI, and a formatted hardware address. getMacAddress first tries a
 * named interface, then the interface bound to the local host address, then a constant fallback,
 * with formatMacAddress returning null for each failed step. All methods are static and share only
 * the two constants.
 */
package unnamed;

import java.net.InetAddress;
import java.net.NetworkInterface;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;
import oshi.hardware.HardwareAbstractionLayer;

public final class DeviceIdentifier {
    private static final String fallbackMac = new String(new byte[] { 116, 109, 112, 45, 109, 97, 99, 45, 97, 100,
            100, 114, 101, 115, 115 });
    private static final String interfaceName = new String(new byte[] { 101, 116, 104, 48 });

    public static String getOsDescriptor() {
        // Joins three system property values with no separator; an unset property becomes the text
        // "null" through string concatenation.
        return System.getProperty(new String(new byte[] { 111, 115, 46, 110, 97, 109, 101 }))
                + System.getProperty(new String(new byte[] { 111, 115, 46, 118, 101, 114, 115, 105, 111, 110 }))
                + System.getProperty(new String(new byte[] { 111, 115, 46, 97, 114, 99, 104 }));
    }

    /**
     * Creates a new SystemInfo on every call, so nothing is cached between calls.
     */
    public static String getProcessorId() {
        SystemInfo systemInfo;
        HardwareAbstractionLayer hardware;
        CentralProcessor processor;
        
        systemInfo = new SystemInfo();
        hardware = systemInfo.getHardware();
        processor = hardware.getProcessor();

        return processor.getIdentifier();
    }

    public static String getMacAddress() {
        StringBuilder builder;

        builder = new StringBuilder();

        try {
            NetworkInterface networkInterface;
            String macAddress;

            // getByName returns null when no interface has that name, and formatMacAddress turns
            // that into null.
            networkInterface = NetworkInterface.getByName(interfaceName);

            macAddress = formatMacAddress(networkInterface);

            if (macAddress == null) {
                InetAddress localHost;

                localHost = InetAddress.getLocalHost();
                networkInterface = NetworkInterface.getByInetAddress(localHost);
                macAddress = formatMacAddress(networkInterface);
            }

            if (macAddress == null) {
                macAddress = fallbackMac;
            }

            return macAddress;
        } catch (Exception ignored) {
            // Reached when getLocalHost or an interface lookup throws, so callers always get a
            // non-null string.
            builder.append(fallbackMac);
            return builder.toString();
        }
    }

    private static String formatMacAddress(NetworkInterface networkInterface) {
        try {
            StringBuilder builder;
            byte[] macAddressBytes;

            builder = new StringBuilder();

            if (networkInterface == null) {
                return null;
            }

            macAddressBytes = networkInterface.getHardwareAddress();

            // Each byte is written with the byte-built pattern and followed by the separator,
            // except the last; six bytes give five separators. A null hardware address throws here
            // and yields null, while a zero-length one yields an empty string.
            for (int i = 0; i < macAddressBytes.length; i++) {
                builder.append(String.format(new String(new byte[] { 37, 48, 50, 88, 37, 115 }),
                        (macAddressBytes[i]),
                        (i < macAddressBytes.length - 1 ? new String(new byte[] { 45 }) : "")));
            }

            return builder.toString();

        } catch (Exception ex) {
            return null;
        }
    }
}
