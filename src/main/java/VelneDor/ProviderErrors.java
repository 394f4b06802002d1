/*
 * The driver's numbered errors, as SQLExceptions carrying the number as their vendor code.
 */
package VelneDor;

import java.sql.SQLException;

public class ProviderErrors {
    public static SQLException create(int code) {
        String message;
        switch (code) {
            case 450:
                message = "The driver is offline: this statement needs the directory server.";
                break;
            default:
                message = "Driver error " + code + ".";
                break;
        }
        return new SQLException(message, "HY000", code);
    }
}
