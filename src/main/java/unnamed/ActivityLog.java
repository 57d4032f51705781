package unnamed;

/**
 * Daily activity log, written by {@link FileArchiver}.
 */
public final class ActivityLog {

	/**
	 * Constructor.
	 */
	public ActivityLog() {
	}

}
