/*
 * Holds HTTP proxy settings and keeps a derived authorization header in step with the user,
 * password and authentication type. Setting the user or password rebuilds the header, changing the
 * type clears it, and supplying a header directly switches the type to 2. Static helpers read
 * proxy settings from the Windows registry and test a URL, port or scheme against a
 * semicolon-separated bypass list with * wildcards. Those helpers turn failures into empty or
 * false results, or into ProtocolException when asked.
 */
package VelneDor;

/**
 * Host and configuration of a HTTP proxy.
 */
public class ProxyConfig extends ConfigBase {

    /**
     * The authentication header.
     */	
    public String authHeader = "";	

    /**
     * The password to use for authentication.
     */
    private String password = "";

    /**
     * The port to use.
     */	
    private int port = 80;

    /**
     * The host of the HTTP proxy server to use.
     */
    private String host = "";

    /**
     * The proxy type to use.
     */	
    private int proxyType = 0;

    /**
     * The username to use for authentication (optional).
     */	
    private String user = "";

    /**
     * The authentication type to use.
     */	
    private int authType = 0;

    /**
     * Indicates whether a proxy should automatically be discovered.
     */
    private boolean autoDetect = false;

    /**
     * Creates a new instance of ProxyConfig.
     * Initializes proxy server's host, port and authentication
     * settings to default values. 
     */
    public ProxyConfig()
    {
    }

    /**
     * Creates a new instance of ProxyConfig.
     *
     * @param host Host of the HTTP proxy server. 
     * @param port TCP port of the HTTP proxy server.
     */	
    public ProxyConfig(String host, int port)
    {
        // Uses empty credentials, proxy type 0 and no automatic detection.
        this(host, port, "", "", 0, false);
    }

    /**
     * Creates a new instance of ProxyConfig.
     *
     * @param host Host of the HTTP proxy server.
     * @param port TCP port of the HTTP proxy server.
     * @param user Username to use for authentication.
     * @param password Password to use for authentication.
     */	
    public ProxyConfig(String host, int port, String user, String password)
    {
        this(host, port, user, password, 0, false);
    } 
	
    /**
     * Creates a new instance of ProxyConfig.
     *
     * @param host The host of the HTTP proxy server.
     * @param port The TCP port of the HTTP proxy server.
     * @param user The user to use for authentication.
     * @param password The password to use for authentication.
     * @param proxyType The type of proxy.
     * @param autoDetect If true the proxy is discovered automatically.
     */	
    public ProxyConfig(String host, int port, 
            String user, String password, int proxyType, boolean autoDetect)
    {
        // Every value passes through its setter, so a null host becomes empty and the credentials
        // are sanitized. setPassword and setUser each rebuild the header under the default
        // authentication type 0.
        this.setHost(host);
        this.setPassword(password);
        this.setPort(port);
        this.setProxyType(proxyType);
        this.setUser(user);
        // setAutoDetect checks feature support only when true is passed, so a constructor that
        // does not ask for detection works wherever that check fails.
        this.setAutoDetect(autoDetect);
    }

    /**
     * Indicates the type of authentication.
     */
    public String getAuthTypeName() {
        // The name comes from authTypeToString, so an unknown number gives an empty string.
        return authTypeToString(authType);
    }

    /**
     * Indicates the type of authentication.
     */
    public int getAuthType() {
        return authType;
    }

    /**
     * AuthHeader.
     */
    public String getAuthHeader() {
        // Holds the last header that was built or supplied; it is empty after the authentication
        // type changes.
        return authHeader;
    }

    /**
     * Password
     */
    public String getPassword() {
        return password;
    }
    
    /**
     * Port.
     */
    public int getPort() {
        return port;
    }

    /**
     * Host.
     */
    public String getHost() {
        return host;
    }

    /**
     * Proxy Type.
     */	
    public int getProxyType() {
        return proxyType;
    }

    /**
     * Username.
     */	
    public String getUser() {
        return user;
    }
	
    /**
     * Indicates the proxy type to use.
     *
     * @param noneAsDefault whether to return type 3 when no proxy type is set.
     * @return The appropriate proxy type.
     */	
    public int resolveProxyType(boolean noneAsDefault) {
        // Type 0 counts as unset. With noneAsDefault it is reported as 3; otherwise the stored
        // value, including 0, is returned unchanged.
        if (proxyType == 0 && noneAsDefault)
            return 3;

        return proxyType;
    }
	
    /**
     * Indicates whether the proxy must be automatically detected.
     */	
    public boolean isAutoDetect() {
        return autoDetect;
    }

    /**
     * Sets the authentication type.
     */	
    public void setAuthType(int authType) {
        // Only a real change clears the stored header, so setting the same type again keeps it.
        if (this.authType != authType) {
            //Clean up the header values as the AuthType has been changed
            authHeader = "";

            // Type 3 is named "None" by authTypeToString, so the credentials are dropped together
            // with the header.
            if (authType == 3) {
                password = "";
                user = "";
            }
        }
        this.authType = authType;
    }

    /**
     * AuthHeader
     */
    public void setAuthHeader(String authHeader) {
        // A null header is stored as an empty string.
        this.authHeader =(authHeader != null) ? authHeader : "";
        // A header supplied directly sets the type to 2, named "Proprietary". Later credential
        // changes then leave it alone, because updateAuthHeader rebuilds only for type 0.
        this.authType = 2;
    }

    /**
     * Password
     */	
    public void setPassword(String password) {
        // The password is sanitized first, and the header is rebuilt at once with the current
        // user.
        this.password = CryptoUtil.sanitize(password);
        this.updateAuthHeader();
    }

    /**
     * Port
     */	
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Host
     */	
    public void setHost(String host) {
        // A null host is stored as an empty string.
        this.host = (host != null) ? host: "";
    }

    /**
     * Proxy Type
     */	
    public void setProxyType(int proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Username
     */	
    public void setUser(String user) {
        // As with the password, the user is sanitized and then the header is rebuilt.
        this.user =   CryptoUtil.sanitize(user);
        this.updateAuthHeader();
    }

    /**
     * Sets whether the proxy is detected automatically.
     * 
     * @param autoDetect true to detect the proxy automatically
     */	
    public void setAutoDetect(boolean autoDetect) {
        // false is always stored; true only when the feature is supported. Otherwise
        // ProtocolException with code 702 is thrown and the previous value stays.
        if(!autoDetect || CryptoUtil.isSupported(Features.AUTO_PROXY_DETECTION))
            this.autoDetect = autoDetect;
        else
            throw new ProtocolException(702, "Automatic proxy detection " +
                    "functionality is not available in android.");
    }
     
    /**
     * Returns the authentication type as a string
     *
     * @param typeConst to get the description for. 
     * @return The description for the given constant.
     */
    public static String authTypeToString(int typeConst){
        // Maps 0 to 6 onto display names; any other number gives an empty string.
        switch (typeConst) {
        case 0:
            return "Basic";
        case 1:
            return "Digest";
        case 2:
            return "Proprietary";
        case 3:
            return "None";
        case 4:
            return "NTLM";
        case 5:
            return "Negotiate";
        case 6:
            return "Automatic";
        }
        return "";
    }
    
    /**
     * Determines whether a proxy is enabled on a computer running the Windows OS.
     *
     * @param throwException to throw an exception if the setting cannot be read.
     * @return True if a proxy is enabled; false if otherwise.
     */
    public static boolean isProxyEnabled(boolean throwException)
            throws ProtocolException {
        // Starts as false, so a failed read reports no proxy when exceptions are suppressed.
        boolean proxyEnabled = false;

        try {
            String location = "Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";
            String key = "ProxyEnable";
            // Only the exact registry string "1" counts as enabled.
            proxyEnabled = WindowsRegistry.readValue(location, key).equals("1");
        } catch (Exception e) {
            // Any failure, including a missing value, becomes a ProtocolException with code 0 when
            // requested; otherwise it is swallowed.
            if (throwException)
                throw new ProtocolException(0, ProtocolException.messageOf(e));
        }

        return proxyEnabled;
    }

    /**
     * Read proxy server, Windows OS specific feature.
     *
     * @param throwException to throw an exception if the call was not successful
     * @return The proxy server or an empty string if the call was not successful
     * and no exception is thrown.
     */
    public static String readProxyServer(boolean throwException)
            throws ProtocolException {

        // This empty default is returned when the read fails and throwException is false.
        String regValue = "";

        try {
            String location = "Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";
            String key = "ProxyServer";
            regValue = WindowsRegistry.readValue(location, key);
        } catch (Exception e) {
            if (throwException)
                throw new ProtocolException(0, ProtocolException.messageOf(e));
        }

        return regValue;
    }

    /**
     * Tests whether the "bypass proxy server" option is set Windows OS
     * specific feature.
     *
     * @param url to parse to see if the proxy server should be bypassed
     * @param port of the URL
     * @param scheme of the URL
     * @return True if the proxy server is bypassed and false if not.
     */
    public static boolean isProxyBypassed(String url, int port, String scheme) {
        try {
            String location = "Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";
            String key = "ProxyOverride";
            String overrideList = WindowsRegistry.readValue(location, key);
            // The registry override list goes to matchesBypassList, and any failure while reading
            // it returns false.
            return matchesBypassList(overrideList, url, port, scheme);
        } catch (Exception e) {
            return false;
        }

    }
    
    /**
     * Tests whether the given URL, port or scheme matches the
     * "bypass proxy server" list.
     *
     * @param proxyBypassList with the list of exclude proxy servers
     * @param url to parse to see if the proxy server should be bypassed
     * @param port of the URL
     * @param scheme of the URL
     */
    public static boolean matchesBypassList(String proxyBypassList,
            String url, int port, String scheme) {
        try {
            // A null or blank list never bypasses.
            if (proxyBypassList == null || proxyBypassList.trim().length() == 0)
                return false;
            String scanString = "";
            // Entries are trimmed and lower-cased once, so all later comparisons ignore case on
            // the list side.
            String[] exclusionList = proxyBypassList.split(";");
            for (int i = 0; i < exclusionList.length; i++)
                exclusionList[i] = exclusionList[i].trim().toLowerCase();
            // look for simple exclusions: schemes & port numbers
            if (exclusionList.length == 0)
                return false;

            if (scheme != null && scheme.trim().length() > 0) {
                scanString = scheme.trim().toLowerCase();
                if (!scanString.endsWith("://"))
                    scanString += "://";
                for (int i = 0; i < exclusionList.length; i++) {
                    if (exclusionList[i].equals(scanString))
                        return true;
                }
            }
            // Ports match whole entries only, so 8080 matches the entry "8080". Ports of zero or
            // less are skipped.
            if (port > 0)
                for (int i = 0; i < exclusionList.length; i++) {
                    if (exclusionList[i].equals(port + ""))
                        return true;
                }
            if (url == null || url.trim().length() <= 0)
                return false;
            // The URL is trimmed and lower-cased, then compared to each entry, exactly or by
            // wildcard matching for entries that contain *.
            scanString = url.trim().toLowerCase();
            for (int i = 0; i < exclusionList.length; i++) {
                if (exclusionList[i].toLowerCase().equals(scanString)) {
                    return true;
                }
                else if (exclusionList[i].contains("*")) {
                    boolean matched = false;
                    String sourceString = scanString;
                    String patternString = exclusionList[i];

                    // Matching consumes source and pattern from the left. A run of leading * is
                    // collapsed, the source jumps to the first occurrence of the literal text
                    // before the next * (to the last occurrence when no * follows, as the text
                    // must then end the source), and a literal run must match position by
                    // position. For "*.local" against "a.local.b.local", the star is dropped and
                    // ".local" is found at index 8. The source becomes ".local", and the final
                    // literal comparison matches.
                    while (sourceString.length() > 0 &&
                            patternString.length() > 0) {
                        if (patternString == "*") {
                            matched = true;
                            break;
                        }
                        if (patternString.charAt(0) == '*') {
                            while (patternString.length() > 0 && 
                                    patternString.charAt(0) == '*')
                                patternString = patternString.substring(1);
                            // A pattern made only of stars matches whatever source is left.
                            if (patternString.length() == 0) {
                                matched = true;
                                break;
                            }
                            int wcPos = patternString.indexOf("*");
                            String searchPattern = patternString;
                            if (wcPos >= 0)
                                searchPattern = patternString.substring(0, wcPos);
                            int pos = wcPos >= 0 ? sourceString.indexOf(searchPattern) : sourceString.lastIndexOf(searchPattern);
                            // The literal text does not occur, so this entry fails and the next
                            // one is tried.
                            if (pos < 0)
                                break;
                            sourceString = sourceString.substring(pos);
                        }
                        else // if it starts with a character
                        {
                            int wcPos = patternString.indexOf("*");
                            if (wcPos < 0) // no wildcard in the pattern
                            {
                                // With no wildcard left, the rest must match exactly, not just as
                                // a prefix.
                                matched = patternString.equals(sourceString);
                                break; // end loop
                            }

                            // compare the literal part up to the next wildcard; a shorter source
                            // fails this entry only
                            if (!sourceString.startsWith(patternString.substring(0, wcPos)))
                                break; // end loop
                            // Both strings move past the matched literal, leaving the pattern at
                            // its next *.
                            sourceString = sourceString.substring(wcPos);
                            patternString = patternString.substring(wcPos);
                        }
                    }
                    if (matched)
                        return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Any exception thrown during matching is treated as no bypass.
            return false;
        }
    }

    /**
     * Manages updating authorization header based
     * on type.
     */
    private void updateAuthHeader() {
        if (user.length() == 0 || password.length() == 0) {
            authHeader = "";
            return;
        }

        // Only type 0 builds a header, as "Basic " followed by user:password passed through
        // CryptoUtil.encode. For other types the header stays as set; a blank user or password
        // empties it above.
        switch (authType) {
        case 0:
            authHeader = "Basic " +
                    CryptoUtil.encode(1,user + ":" + password);
            break;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException 
    {
        return super.clone();
    }

}
