/*
 * Copies named entries from the request's "connection" parameters into a ConnectionProperties,
 * after ConnectionSetup.apply has filled in its base values. Most entries are copied only when
 * non-empty, several of them under a lower-cased property name, so an absent option leaves
 * whatever cp already held. server is the one required entry.
 */
package VelneDor;

/**
 * Copies the connection settings of a request into the connection properties.
 */
public class ConnectionSettingsBuilder {

    /**
     * Applies the connection settings of the request to the connection properties.
     *
     * @param request The current request.
     * @param cp      A connection properties object holding the connection settings.
     * @throws ConnectorException when no server is specified.
     */
    public static void applyConnectionSettings(Request request, ConnectionProperties cp) throws ConnectorException {


        // The request must hold a ConnectionParameters under "connection"; every later get uses it
        // without a null check.
        ConnectionParameters rsbParams = (ConnectionParameters) request.getConnectionObject("connection");

        // Runs before the explicit copies below, so any key it sets is written again by them.
        ConnectionSetup.apply(cp, rsbParams);

        // UseDefaultDC is stored only when it reads as true, and then as the text "true"; a false
        // or unreadable value adds nothing.
        boolean useDefaultDC = StringUtils.toBoolean(rsbParams.get("UseDefaultDC"), false);
        if (useDefaultDC) {
            cp.setProperty("UseDefaultDC", useDefaultDC + "");
        }

        if (!StringUtils.isNullOrEmpty(rsbParams.get("user"))) {
            cp.setProperty("authdn", rsbParams.get("user"));
        }

        if (!StringUtils.isNullOrEmpty(rsbParams.get("password"))) {
            cp.setProperty("password", rsbParams.get("password"));
        }

        // This check comes after user and password are copied, so a missing server throws with cp
        // already partly filled.
        if (!StringUtils.isNullOrEmpty(rsbParams.get("server"))) {
            cp.setProperty("server", rsbParams.get("server"));
        } else {
            // The {0} placeholder is filled with "server".
            throw ErrorFactory.create("500", "Property ' {0} ' must be specified in connection string.", new Object[]{"server"});
        }
        if (!StringUtils.isNullOrEmpty(rsbParams.get("port"))) {
            cp.setProperty("port", rsbParams.get("port"));
        }
        if (!StringUtils.isNullOrEmpty(rsbParams.get("Version"))) {
            cp.setProperty("version", rsbParams.get("Version"));
        }
        if (!StringUtils.isNullOrEmpty(rsbParams.get("BaseDN"))) {
            cp.setProperty("basedn", rsbParams.get("BaseDN"));
        }
        if (!StringUtils.isNullOrEmpty(rsbParams.get("schema"))) {
            cp.setProperty("schema", rsbParams.get("schema"));
        }
        if (!StringUtils.isNullOrEmpty(rsbParams.get("PageSize"))) {
            cp.setProperty("pagesize", rsbParams.get("PageSize"));
        }
        if (!StringUtils.isNullOrEmpty(rsbParams.get("Scope"))) {
            cp.setProperty("Scope", rsbParams.get("Scope"));

        }
        if (!StringUtils.isNullOrEmpty(rsbParams.get("FollowReferrals"))) {
            cp.setProperty("followreferrals", rsbParams.get("FollowReferrals"));
        }
        if (!StringUtils.isNullOrEmpty(rsbParams.get("UseManagedSecurityAPI"))) {
            // The value is normalized to upper-case boolean text, so any input that
            // StringUtils.toBoolean does not read as true is stored as the false form.
            boolean enabled = StringUtils.toBoolean(rsbParams.get("UseManagedSecurityAPI"), false);
            String managedSecurity = StringUtils.fromBoolean(enabled).toUpperCase();
            cp.setProperty("UseManagedSecurityAPI", managedSecurity);
        }
        if (!StringUtils.isNullOrEmpty(rsbParams.get("AuthMechanism"))) {
            cp.setProperty("authmechanism", rsbParams.get("AuthMechanism"));
        }
        if (!StringUtils.isNullOrEmpty(rsbParams.get("connectionobject"))) {
            cp.setProperty("connectionobject", rsbParams.get("connectionobject"));
        }
        if (!StringUtils.isNullOrEmpty(rsbParams.get("__httptestfile"))) {
            cp.setProperty("__httptestfile", rsbParams.get("__httptestfile"));
        }


    }
}
