package unnamed;

/**
 * Data structure for license records
 *
 */
public final class LicenseRecord  {
	
    /**
     * Base 64 encoding of the machine identifier.
     */
    String encodedMachineId;
    /**
     * License time in milliseconds since January 1, 1970.
     */
    Long issuedAt;
    /**
     * Boolean value for permanent or non-permanent license.
     */
    Boolean permanent;
    /**
     * Boolean value to skip checking the version number.
     */
    Boolean skipVersionCheck;
    /**
     * Number of days added to the license time for the renewal check.
     */
    Integer validDays;
    /**
     * Version compared with the current software version.
     */
    String version;
    /**
     * Plan level number associated with this license.
     */
    Integer level;
    
    /**
     * Constructor.
     * @param encodedMachineId
     * @param issuedAt
     * @param permanent
     * @param skipVersionCheck
     * @param version
     * @param level
     * @param daysVerified not stored
     * @param daysAvailable
     */
    LicenseRecord(final String encodedMachineId,final Long issuedAt,final Boolean permanent,
			final Boolean skipVersionCheck, final String version, final Integer level,
			final Integer daysVerified, final Integer daysAvailable) {        
        this.encodedMachineId = encodedMachineId;
        this.issuedAt = issuedAt;
        this.permanent = permanent;
        this.skipVersionCheck = skipVersionCheck;
        this.level = level;
        this.validDays = daysAvailable;
        this.version = version;
    }
	
}
