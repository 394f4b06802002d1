/*
 * Passes each chunk received by onData to a ByteAccumulator listener and ties the sink's active
 * state to whether a listener is set.
 */
package VelneDor;

// 
// Sink that forwards the data it receives to an attached listener.
// The sink is active only while a listener is attached.
// 
class CallbackSink extends BaseSink
{

	ByteAccumulator listener = null;

	public CallbackSink(Object args, Object logger)
	{ super(args, logger); }

	public void setListener(ByteAccumulator listener)
	{
		this.listener = listener;
		setActive(this.listener != null);
	}

	public void close()
	{
		finish();
		// Clearing the listener also deactivates the sink.
		setListener(null);
	}

	@Override
	protected void onData(byte[] data, String dataType, long position, int flags)
	{
		if (listener != null) listener.append(data);
	}

}
