/*
 * Holds schema markup fragments describing operation inputs and outputs as input and output
 * elements with name, desc, values, default and source attributes. It also holds the matching
 * property-name keys and builders for namespace elements. Several fragments pack more than one
 * element into a single string. All members are static, and the private constructor keeps the
 * class from being instantiated.
 */
package VelneDor;

public class ProviderSchema {

	/**
	 * Fixed namespace elements for the ssl and meta prefixes; they are not built by
	 * buildNamespaceWithVersion, so they lack its Ops/v suffix.
	 */
	public static final String NS_SSL = "<ns prefix='ssl' name='http://www.rssbus.com/ns?ssl/' />";
	public static final String NS_META = "<ns prefix='meta' name='http://www.rssbus.com/ns?meta/' />";

	/**
	 * Uses scope as both the prefix and the namespace part, at version 1. Example:
	 * buildNamespace("ftp") gives prefix 'ftp' and a name attribute ending in ftpOps/v1/.
	 */
	public static String buildNamespace(String scope) {
		return buildNamespaceWithVersion(scope, scope, 1);
	}

	/**
	 * Same as buildNamespace but with a prefix that differs from the scope.
	 */
	public static String buildNamespaceWithPrefix(String scope, String name) {
		return buildNamespaceWithVersion(scope, name, 1);
	}

	/**
	 * Plain concatenation: name becomes the prefix, and scope, then "Ops/v", then the version,
	 * then "/" form the tail of the name attribute. Example: scope "http", name "h", v 2 give
	 * prefix 'h' and a tail of httpOps/v2/.
	 */
	public static String buildNamespaceWithVersion(String scope, String name, int v) {
		return "<ns prefix='" + name + "' name='http://www.rssbus.com/ns?" + scope + "Ops/v" + v + "/' />";
	}

	/**
	 * sslmode offers NONE, IMPLICIT, EXPLICIT and AUTO, with NONE as the default.
	 */
	public static final String SSL_MODE_INPUT = "<input name=sslmode              desc='The SSL mode to use while connecting to your server.' default='NONE' values='NONE,IMPLICIT,EXPLICIT,AUTO' />";

	/**
	 * The input name matches the TRANSFERMODE key below; DEFAULT is both a listed value and the
	 * default.
	 */
	public static final String TRANSFER_MODE_INPUT = "<input name=transfermode         desc='The mode to be used to transfer the file.' values='DEFAULT,ASCII,BINARY' default='DEFAULT'/>";

	/**
	 * Three inputs. The first two carry source attributes, and the second is styled as a password.
	 */
	public static final String ACCESS_KEY_INPUTS = "<input name=accesskey           desc='The Amazon Web Services access key.' source='aws_accesskey'/><input name=secretkey           desc='The Amazon Web Services secret key.' source='aws_secretkey' style='password'/><input name=authtoken           desc='The access token Id for a Google Web application.'/>";
	
	/**
	 * Indexed header name and value inputs; the HEADER_NAME and HEADER_VALUE keys below are the
	 * same names without the trailing #.
	 */
	public static final String HEADER_INPUTS = "<input name=header:name#            desc='The name for each custom header to pass with the request.' /><input name=header:value#           desc='The value for each custom header to pass with the request.' />";
	
	/**
	 * Single-element versions of outputs that also appear in SSL_OUTPUTS.
	 */
	public static final String SSL_ISSUER_OUTPUT = "<output name=ssl:issuer          desc='The issuer of the SSL certificate.' />";

	public static final String SSL_SUBJECT_OUTPUT = "<output name=ssl:subject         desc='The subject of the SSL certificate.' />";
	
	/**
	 * Full certificate output set. ssl:status is described as returned only when showsslstatus is
	 * TRUE, which pairs it with SHOW_SSL_STATUS_INPUT.
	 */
	public static final String SSL_OUTPUTS = "<output name=ssl:effectivedate    desc='A date before which the certificate is not valid.'/><output name=ssl:expirationdate   desc='A date after which the certificate is not valid.'/><output name=ssl:issuer           desc='The issuer of the SSL certificate.' /><output name=ssl:publickey        desc='The public key of the certificate.'/><output name=ssl:serialnum        desc='The serial number of the certificate encoded as a String.'/><output name=ssl:status#          desc='Shows the progress of the secure connection. Only returned if &apos;showsslstatus&apos; is TRUE.'/><output name=ssl:subject          desc='The subject of the SSL certificate.' />";

	/**
	 * Described as returned only when showlog is TRUE, pairing it with SHOW_LOG_INPUT.
	 */
	public static final String LOG_OUTPUT = "<output name=log#                desc='The log for all the communication between the client and the server. Only returned if &apos;showlog&apos; is TRUE.'/>";

	public static final String ERROR_OUTPUT = "<output name=error#              desc='List of any nonfatal errors encountered during the operation.'/>";

	/**
	 * Its default is given through a def attribute rather than default, as proxy_authscheme and
	 * proxy_ssltype also do. The name matches SSL_CERT_NAME.
	 */
	public static final String SSL_CERT_INPUT = "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thumbprint, or the SHA-1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>";
	
	/**
	 * Client certificate inputs for the store, its type, its password and its subject; the type
	 * values list the accepted store formats.
	 */
	public static final String SSL_CLIENT_CERT_INPUTS = "<input name='sslclientcert'     desc='The name of the certificate store for the client certificate.' /><input name='sslclientcerttype' desc='The store type of the client certificate.' values='USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_BLOB,P7BFILE,P7BBLOB,SSHPUBLIC_KEY_FILE,PPKFILE,PPKBLOB,XMLFILE,XMLBLOB' /><input name='sslclientcertpassword' desc='The password of the client certificate.' /><input name='sslclientcertsubject' desc='The subject of the client certificate. Using an asterisk will find the first certificate in the store.' />";

	public static final String SHOW_SSL_STATUS_INPUT = "<input name=showsslstatus       desc='Whether to return the list of SSL status messages.' values='FALSE,TRUE' default='FALSE'/>";

	public static final String SHOW_LOG_INPUT = "<input name=showlog             desc='Whether to return the list of log messages generated during the operation.' value='FALSE,TRUE' default='FALSE'/>";

	/**
	 * Matches the name used in SSL_CERT_INPUT.
	 */
	public static final String SSL_CERT_NAME = "sslcert";

	// Common Inputs
	public static final String CHARSET_INPUT = "<input name='charset'           desc='The charset of the exchanged/transferred data.' default='UTF-8'/>";
	
	/**
	 * The file named here is the one that VERBOSITY_INPUT's level applies to.
	 */
	public static final String LOGFILE_INPUT = "<input name='logfile'           desc='The file where exchanged/transferred data is logged.'/>";
	
	public static final String VERBOSITY_INPUT = "<input name='verbosity'         desc='The detail level to use when logging the exchanged/transferred data to the file specified by the logfile input.'/>";
	
	/**
	 * Defaults to 60 seconds; the description gives 0 as meaning no timeout.
	 */
	public static final String TIMEOUT_INPUT = "<input name='timeout'           desc='The timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />";
	
	/**
	 * Both Kerberos inputs are described as applying only when authscheme is Negotiate.
	 */
	public static final String KERBEROS_INPUTS = "<input name='kerberoskdc'       desc='The KDC setting of Kerberos, available when authscheme is Negotiate. '/><input name='kerberosrealm'     desc='The Realm setting of Kerberos, available when authscheme is Negotiate. '/>";
	public static final String INTERNAL_CONFIG_INPUT = "<input name=internalconfig#     desc='Sets an internal configuration setting.'/>";
	
	/**
	 * Each source attribute equals a FIREWALL_* key below, except firewall_server, whose source is
	 * firewall_host while FIREWALL_SERVER is "firewall_server". firewall_type defaults to NONE.
	 */
	public static final String FIREWALL_INPUTS = "<input name='firewall_server'   desc='The IP address or host name of the firewall.' source='firewall_host' /><input name='firewall_port'     desc='The port number of the firewall.' source='firewall_port' /><input name='firewall_user'     desc='The user Id used to authenticate with the firewall.' source='firewall_user' /><input name='firewall_password' desc='The password used to authenticate with the firewall.' source='firewall_password' /><input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>";

	/**
	 * The first five inputs take their source from the PROXY_* key of the same name;
	 * proxy_authscheme, proxy_authtoken and proxy_ssltype have no source attribute.
	 */
	public static final String PROXY_INPUTS = "<input name='proxy_server'      desc='The IP address or host name of the proxy server used for the request.' source='proxy_server' /><input name='proxy_auto'        desc='Whether or not the proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' /><input name='proxy_port'        desc='The port number of the proxy server.' source='proxy_port' /><input name='proxy_user'        desc='The user Id used to authenticate with the proxy server.' source='proxy_user' /><input name='proxy_password'    desc='The password used to authenticate with the proxy server.' source='proxy_password' /><input name='proxy_authscheme'  desc='The authentication scheme of the proxy server.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' /><input name='proxy_authtoken'   desc='The proxy authentication token.' /><input name='proxy_ssltype'     desc='The SSL type of the proxy server.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>";
	
	/**
	 * Inputs for a client certificate store, its type, its password and the subject to select.
	 */
	public static final String CERTIFICATE_STORE_INPUTS = "<input name='CertificateStore'         desc='The name of the certificate store for the client certificate. CertificateStoreType specifies the type of the certificate store specified by CertificateStore. If the store is password protected, specify the password in CertificateStorePassword.' /><input name='CertificateStoreType'     desc='The store type of the certificate store specified by the CertificateStore input.' /><input name='CertificateStorePassword' desc='The password of the certificate store specified by the CertificateStore input.' /><input name='CertificateSubject'       desc='The subject of the certificate store specified by the CertificateStore input. Using an asterisk will find the first certificate in the store.' />";
	
	
	// Firewall
	public static final String FIREWALL_TYPE = "firewall_type";
	/**
	 * Keys equal to the firewall input names in FIREWALL_INPUTS.
	 */
	public static final String FIREWALL_SERVER = "firewall_server";
	public static final String FIREWALL_PORT = "firewall_port";
	public static final String FIREWALL_USER = "firewall_user";
	public static final String FIREWALL_PASSWORD = "firewall_password";

	// Proxy
	public static final String PROXY_SERVER = "proxy_server";
	/**
	 * Keys equal to the proxy input names in PROXY_INPUTS.
	 */
	public static final String PROXY_AUTO = "proxy_auto";
	public static final String PROXY_PORT = "proxy_port";
	public static final String PROXY_USER = "proxy_user";
	public static final String PROXY_PASSWORD = "proxy_password";
	public static final String PROXY_SSLTYPE = "proxy_ssltype";
	public static final String PROXY_AUTHSCHEME = "proxy_authscheme";
	public static final String PROXY_AUTHTOKEN = "proxy_authtoken";

	// Common Properties
	public static final String USERAGENT = "useragent";
	/**
	 * TIMEOUT, LOGFILE, VERBOSITY, CHARSET and TRANSFERMODE equal the input names in the fragments
	 * above.
	 */
	public static final String TIMEOUT = "timeout";
	public static final String LOGFILE = "logfile";
	public static final String VERBOSITY = "verbosity";
	public static final String CHARSET = "charset";
	public static final String TRANSFERMODE = "transfermode";
	/**
	 * The header keys omit the trailing # that HEADER_INPUTS uses.
	 */
	public static final String HEADER_NAME = "header:name";
	public static final String HEADER_VALUE = "header:value";
	public static final String INTERNALCONFIG = "internalconfig";

	// Cookies
	public static final String COOKIENAME = "cookiename";
	public static final String COOKIEVALUE = "cookievalue";
	// Error handling
	public static final String ERRORCODEPATH = "errorcodepath";
	/**
	 * Key names for error-handling settings, kept as plain strings like the other keys.
	 */
	public static final String ERRORMESSAGEPATH = "errormessagepath";
	public static final String ERRORRETRYVALUE = "errorretryvalue";
	public static final String ERRORRETRYPATH = "errorretrypath";
	
	public static final String ERRORMESSAGEENCODING = "errormessageencoding";
	public static final String RETRYMATCH = "retrymatch";
	public static final String ERRORMAXREQRETRIES = "errormaxreqretries";
	public static final String ERRORRETRYWAITTIME = "errorretrywaittime";

	/**
	 * Integer constants grouped by prefix, each name carrying its own value; the STATE group is
	 * declared out of numeric order.
	 */
	public static final int FLAG_0 = 0;
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_3 = 3;
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int STATE_0 = 0;
	public static final int STATE_3 = 3;
	public static final int STATE_2 = 2;
	public static final int STATE_4 = 4;
	public static final int STATE_1 = 1;
	public static final int KIND_0 = 0;
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	public static final int KIND_3 = 3;
	
	public static final String ENGINE_INFO = "Acme Provider Engine - www.acme.example";
	/**
	 * Same text as ENGINE_INFO with a gzip accept suffix added.
	 */
	public static final String ENGINE_INFO_GZIP = "Acme Provider Engine - www.acme.example - Accepts: gzip";
	/**
	 * Private and empty, so the class is never instantiated.
	 */
	private ProviderSchema() {
		//utility class
	}
}
