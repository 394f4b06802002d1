/*
 * The operation this thread is running, by name: DirectFeedSource enters each operation (a Java
 * operation or a script) it runs and registers its info with the request, so a writer that answers
 * once the run is over can still name its reply after the operation that ran last.
 */
package VelneDor;

import java.util.Stack;

public class ScriptOperation {
	/** Names of the operations running on this thread, the innermost on top. */
	private static final ThreadLocal<Stack<String>> RUNNING = ThreadLocal.withInitial(Stack::new);
	/** The outermost operation this thread finished last. */
	private static final ThreadLocal<String> LAST = new ThreadLocal<String>();

	private ScriptOperation() {
	}

	/**
	 * Starts an operation: its info goes into the response's operations under its name, and the
	 * operation's own name (a script's file name without folder and extension, a Java operation's
	 * class name) becomes the current name until exit.
	 */
	static void enter(RequestContext context, OperationInfo info) {
		String name = info.getName() == null ? "" : info.getName();
		context.responseInfo.operations.put(name, info);
		RUNNING.get().push(nameOf(name));
	}

	/** An operation's own name: "GetUsers" for both scripts/GetUsers.rsb and a class GetUsers. */
	static String nameOf(String operation) {
		String name = operation.substring(Math.max(operation.lastIndexOf('/'), operation.lastIndexOf('\\')) + 1);
		return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
	}

	/** Ends the innermost running operation. */
	static void exit() {
		Stack<String> running = RUNNING.get();
		String name = running.pop();
		if (running.isEmpty())
			LAST.set(name);
	}

	/** The innermost running operation, or when none runs the one that ended last; null before any. */
	public static String currentName() {
		Stack<String> running = RUNNING.get();
		return running.isEmpty() ? LAST.get() : running.peek();
	}
}
