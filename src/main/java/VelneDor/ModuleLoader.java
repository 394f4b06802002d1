/*
 * Finds the code a request names: formatters for expressions (the built-in currency, jsonescape
 * and arrayfind, or a Formatter class), Java operations (InputSource classes) or script files as
 * targets, static functions for invokeFunction, providers, connector templates and compiled
 * template executors. A name that is not a built-in is looked up as a class: as written, then in
 * this package as written and with its first letter upper-cased ("rsbProfile" finds
 * VelneDor.RsbProfile).
 */
package VelneDor;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

public class ModuleLoader {
	/**
	 * Formatters are stateless, so one instance per module name serves the whole request.
	 */
	private Hashtable modules = new Hashtable();

	public ObjectRef getProvider(String name, RequestContext context) throws ConnectorException {
		return (ObjectRef) newInstance(name, ObjectRef.class, "rsb:provider", "provider");
	}

	/**
	 * The module names currency, jsonescape and arrayfind, in any case, are the built-in
	 * formatters; any other name must be a Formatter class.
	 */
	public Formatter getModule(String name, RequestContext context) throws ConnectorException {
		if (name == null)
			throw new ConnectorException("rsb:module", "No module name was given.");
		String key = name.trim().toLowerCase();
		Formatter module = (Formatter) modules.get(key);
		if (module == null) {
			if (key.equals("currency"))
				module = new CurrencyFormatter();
			else if (key.equals("jsonescape"))
				module = new JsonEscapeFormatter();
			else if (key.equals("arrayfind"))
				module = new ArrayFindFunction();
			else
				module = (Formatter) newInstance(name.trim(), Formatter.class, "rsb:module", "formatter");
			modules.put(key, module);
		}
		return module;
	}

	/**
	 * A public static method named functionName of the module class that takes the arguments as
	 * Strings, either alone or after a leading Request parameter, which invokeFunction fills.
	 */
	public Method getFunction(String moduleName, String functionName, String[] arguments, RequestContext context) throws ConnectorException {
		Class type = findClass(moduleName);
		if (type == null)
			throw new ConnectorException("rsb:invoke_function", "The module '" + moduleName + "' was not found.");
		int count = arguments == null ? 0 : arguments.length;
		Method[] methods = type.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (!m.getName().equals(functionName) || !Modifier.isStatic(m.getModifiers()))
				continue;
			Class[] params = m.getParameterTypes();
			int start = (params.length > 0 && params[0].equals(Request.class)) ? 1 : 0;
			if (params.length - start != count)
				continue;
			boolean strings = true;
			for (int j = start; j < params.length; j++)
				strings &= params[j].equals(String.class);
			if (strings)
				return m;
		}
		throw new ConnectorException("rsb:invoke_function", "The module '" + moduleName + "' has no static function '" + functionName + "' taking " + count + " string arguments.");
	}

	public ConnectionRef getTemplate(String name, RequestContext context) throws ConnectorException {
		return (ConnectionRef) newInstance(name, ConnectionRef.class, "rsb:template", "connector template");
	}

	/**
	 * A Java operation when the url names an InputSource class, otherwise a script file: the path
	 * as given (a file:// prefix dropped), or else relative to the running script's name.
	 */
	public InputSource getTarget(String url, RequestContext context) throws ConnectorException {
		if (FeedUtil.isEmpty(url))
			throw new ConnectorException("rsb:target", "No operation was given.");
		Class type = findClass(url);
		if (type != null && InputSource.class.isAssignableFrom(type))
			return (InputSource) newInstance(url, InputSource.class, "rsb:target", "operation");

		String path = FeedUtil.normalizePath(url);
		String currentName = (String) context.nameStack.peek();
		if (!new File(path).isFile())
			path = FeedUtil.resolvePath(context, currentName, path);
		if (!new File(path).isFile())
			throw new ConnectorException("rsb:target", "The operation or script '" + url + "' was not found.");
		SourceTemplate script = new SourceTemplate(path, path);
		script.load();
		return script;
	}

	/**
	 * A compiled template executor: one TemplateCache kept for the running script, or else a
	 * TemplateSource class named after the executor with '.' as '_' ("page.rsb" finds page_rsb).
	 */
	public TemplateSource getExecutor(String name, RequestContext context) throws ConnectorException {
		TemplateSource executor = TemplateCache.lookup((String) context.nameStack.peek(), name);
		if (executor != null)
			return executor;
		return (TemplateSource) newInstance(name == null ? null : name.replace('.', '_'), TemplateSource.class, "rsb:executor", "compiled template");
	}

	/**
	 * A new instance of the class found for name, which must be of the given type and have a
	 * public constructor without arguments.
	 */
	private Object newInstance(String name, Class type, String code, String what) throws ConnectorException {
		Class found = findClass(name);
		if (found == null || !type.isAssignableFrom(found))
			throw new ConnectorException(code, "No " + what + " named '" + name + "' was found.");
		try {
			return found.getConstructor().newInstance();
		} catch (Exception ex) {
			throw new ConnectorException(code, "The " + what + " '" + name + "' could not be created: " + ExceptionUtils.describe(ex));
		}
	}

	private static Class findClass(String name) {
		if (name == null || !name.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*"))
			return null;
		String pkg = ModuleLoader.class.getPackage().getName() + ".";
		String[] candidates = { name, pkg + name, pkg + Character.toUpperCase(name.charAt(0)) + name.substring(1) };
		for (int i = 0; i < candidates.length; i++) {
			try {
				return Class.forName(candidates[i], true, ModuleLoader.class.getClassLoader());
			} catch (ClassNotFoundException | LinkageError ex) {
			}
		}
		return null;
	}
}
