package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts files whose names end with the license suffix.
 */
final class LicenseFileFilter implements FilenameFilter {

	LicenseFileFilter(final LicenseManager licenseManager) {
	}

	@Override
	public final boolean accept(final File folder, final String fileName) {
		return fileName.endsWith(LicenseManager.LICENSE_SUFFIX);
	}
	
}
