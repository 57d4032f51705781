package oshi.hardware;

import oshi.software.os.OSFileStore;

/**
 * Physical hardware interface layer
 */
public interface HardwareAbstractionLayer {

    /**
     * @return The system processor
     */
    CentralProcessor getProcessor();

    /**
     * @return A {@link GlobalMemory} object
     */
    GlobalMemory getMemory();

    /**
     * Gets the power sources
     * 
     * @return An array of {@link PowerSource} objects
     */
    PowerSource[] getPowerSources();

    /**
     * Gets the FileStores
     * 
     * @return An array of {@link OSFileStore} objects
     */
    OSFileStore[] getFileStores();

}
