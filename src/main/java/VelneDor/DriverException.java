/*
 * The SQLException the driver throws: a message, and the cause where there is one.
 */
package VelneDor;

import java.sql.SQLException;

public class DriverException extends SQLException {
	public DriverException(String message) {
		super(message);
	}

	public DriverException(String message, Throwable cause) {
		super(message, cause);
	}
}
