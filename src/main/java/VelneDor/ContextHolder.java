/*
 * The HTTP exchange the current thread serves, as a web front sets it up around a request: the
 * request the endpoints read (URL, path, headers, remote address) and the response status they set.
 * Outside a web server no context is current.
 */
package VelneDor;

public class ContextHolder {
	private static final ContextHolder instance = new ContextHolder();
	private final ThreadLocal<Context> current = new ThreadLocal<Context>();

	public static ContextHolder getInstance() {
		return instance;
	}

	/** The context of the request this thread serves, null outside a web server. */
	public static Context getCurrent() {
		return instance.current.get();
	}

	/**
	 * The context of the request this thread serves; outside a web server a detached empty one,
	 * so a reset there changes nothing.
	 */
	public Context getContext() {
		Context context = current.get();
		return context != null ? context : new Context(null);
	}

	/** Makes request the one this thread serves, with a fresh response (status 200). */
	public static Context begin(HttpRequest request) {
		Context context = new Context(request);
		instance.current.set(context);
		return context;
	}

	/** Ends the request this thread served: no context is current any more. */
	public static void end() {
		instance.current.remove();
	}

	/** One HTTP exchange: the request and the response being built for it. */
	public static class Context {
		private final HttpRequest request;
		private final Response response = new Response();

		public Context(HttpRequest request) {
			this.request = request;
		}

		public HttpRequest getRequest() {
			return request;
		}

		public Response getResponse() {
			return response;
		}

		/** Drops what the response holds so far: its status goes back to 200. */
		public void reset() {
			response.setStatus(200);
		}
	}

	/** The response's status code, 200 until an endpoint sets another. */
	public static class Response {
		private int status = 200;

		public void setStatus(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}
	}
}
