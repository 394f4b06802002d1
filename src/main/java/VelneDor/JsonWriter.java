/*
 * Renders JSON text into a TextBuffer, with needsComma deciding whether a separator goes before
 * the next name, value or opened construct. writeEntries is the main path: it sorts ValueEntry
 * items by name, lets writePath open and close the objects and arrays that each slash-separated
 * name needs, then writes each value quoted or raw by its type. A Vector of PathSegment items
 * holds the currently open path and is shared by writePath and the final closing loop. toBytes
 * turns the accumulated text into bytes through CryptoUtil.getBytes.
 */
package VelneDor;

import java.util.Vector;

//
// A writer that renders values to JSON.
//
class JsonWriter extends BaseWriter
{

	/**
	 * True after a value or a closed construct. Opening a construct or writing a name clears it,
	 * so the first member and the value after "name": get no leading comma.
	 */
	private boolean needsComma = false;
	private TextBuffer buffer = new TextBuffer();

	public byte[] toBytes()
	{
		return CryptoUtil.getBytes(buffer.getText());
	}

	public void startObject()
	{
		if (needsComma) buffer.append(',');
		buffer.append('{');
		needsComma = false;
	}

	public void endObject()
	{
		buffer.append('}');
		needsComma = true;
	}

	public void startArray()
	{
		if (needsComma) buffer.append(',');
		buffer.append('[');
		needsComma = false;
	}

	public void endArray()
	{
		buffer.append(']');
		needsComma = true;
	}

	public void writeName(String name)
	{
		if (needsComma) buffer.append(',');
		needsComma = false;
		buffer.append('\"');
		buffer.append(StringUtils.jsonEscape(name));
		buffer.append("\":");
	}

	public void writeString(String value)
	{
		writeValue(value, true);
	}

	/**
	 * With requiresStringQuotes false the text goes out unchanged, so it must already be valid
	 * JSON, such as a number or a literal.
	 */
	public void writeValue(String value, boolean requiresStringQuotes)
	{
		if (needsComma) buffer.append(',');
		if (requiresStringQuotes) buffer.append('\"');
		buffer.append(requiresStringQuotes ? StringUtils.jsonEscape(value) : value);
		if (requiresStringQuotes) buffer.append('\"');
		needsComma = true;
	}

	//
	// Write the given entries as a JSON object, building the 
	// hierarchy from the entry names.  A leading /json prefix 
	// on a name is ignored.
	//
	public byte[] writeEntries(Vector entries)
	{

		// Start the root object.
		startObject();

		// Only write entries if there are any.
		if (entries.size() > 0)
		{

			// Sort our entries so they're written in order.
			sortByName(entries);

			// This collection contains the current constructs 
			// that have been opened with the begin methods.
			Vector stack = new Vector();

			//
			// Iterate over all the given entries and write 
			// them based on the given names.
			//
			for (int i = 0; i < entries.size(); i++)
			{
				// Entries arrive sorted, so names sharing a prefix are adjacent. writePath
				// compares only with the current stack, so unsorted input such as a/b, c, a/d
				// would reopen "a" as a second key.
				ValueEntry entry = (ValueEntry) entries.get(i);

				// Open the constructs for the entry's path.
				writePath(entry.name, stack);

				// Write the entry's value.
				switch (entry.type)
				{
					// Entries of types 0, 1, 3, 4 and 5 are written raw; every other type is
					// quoted through writeString.
					case 0:
					case 1:
					case 3:
					case 4:
					case 5:
						writeValue(entry.value, false);
						break;
					default:
						writeString(entry.value);
						break;
				}
			}

			// Close off any unclosed constructs.
			while (stack.size() > 1)
			{
				// The loop stops at size 1 because the bottom segment only wrote a name into the
				// root object and opened nothing. Each deeper segment closes the container opened
				// just before its name, so stack [a, b] emits one '}' for b.
				PathSegment segment = (PathSegment) stack.get(stack.size() - 1);

				if (segment.isArray())
				{
					endArray();
				}
				else if (segment.isObject())
				{
					endObject();
				}

				stack.removeElementAt(stack.size() - 1);
			}
		}

		// Close the root object.
		endObject();

		// Return our written JSON instance.
		return toBytes();
	}

	// This algorithm is an O(n^2) operation optimized 
	// for nearly-sorted collections.
	private void sortByName(Vector entries)
	{

		if (entries == null || entries.size() <= 1)
		{
			return;
		}

		// Each pass runs from the end, and its inner loop carries the smallest remaining name down
		// to index i. A swap is done by removing at j and reinserting at j - 1. Names compare with
		// String.compareTo, so "B" sorts before "a".
		int lastPos = entries.size() - 1;
		Object temp;

		// One pass per position, stopping early once sorted.
		for (int i = 0; i < lastPos; i++)
		{

			// This flag can be set if we swapped any elements.
			boolean swapped = false;

			// Iterate over the remaining unchecked items.
			for (int j = lastPos; j > i; j--)
			{

				// Compare the current entry with the previous.
				if (((ValueEntry) entries.get(j)).name.compareTo(
						((ValueEntry) entries.get(j - 1)).name) < 0)
				{
					// Because the names are not in ASCIIabetical 
					// order, swap the two items.
					temp = entries.get(j);
					entries.removeElementAt(j);
					entries.insertElementAt(temp, j - 1);

					// Remember that we swapped.
					swapped = true;
				}
			}

			// If we did not swap any items at all, we are done.
			if (!swapped) break;
		}
	}

	//
	// Write the path of the given entry name to this writer.
	// This opens the JSON objects and arrays needed for the path.
	// The writer needs a handle of its current hierarchy of open 
	// constructs so it can close them when they are done.
	//
	private void writePath(String path, Vector stack)
	{

		if (StringHelper.isEmpty(path))
		{
			throw new ErrorCodeException(906, "Name cannot be empty.");
		}

		// Strip off the /json prefix if necessary.
		if (path.toLowerCase().startsWith("/json"))
		{
			// The prefix test ignores case, so "/JSON/x" and "/json/x" both become "/x".
			path = path.substring(5);
		}

		// Split the path into its segments.
		String[] items = CryptoUtil.split(path, "/");

		// Leaf indicates if the item is the last one left to remove.
		boolean leaf;

		// Get the first point of difference with the stack.
		int p;

		// p ends as the length of the common prefix between the new segments and the open stack;
		// for example, stack [a, b] and path a/c give p = 1.
		for (p = 0; p < stack.size() && p < items.length; p++)
		{

			// If the current stack item does not equal the current item...
			if (!StringHelper.equal(items[p], ((PathSegment) stack.get(p)).name()))
				break;
		}

		// Remove stack items from this point, closing 
		// all of them except the last one removed.
		while (stack.size() > p)
		{
			PathSegment segment = (PathSegment) stack.get(stack.size() - 1);
			// The segment at index p is popped without closing, because the new segment at p goes
			// into the same container. With stack [a, b] and path a/c, only b is popped, no brace
			// is written, and the name c follows b's value after a comma.
			leaf = (stack.size() - p) <= 1;

			if (!leaf)
			{
				if (segment.isArray())
				{
					endArray();
				}
				else if (segment.isObject())
				{
					endObject();
				}

			}

			// Remove any ending stack items from here.
			stack.removeElementAt(stack.size() - 1);
		}

		int numProcessed = 0;

		// Iterate over the remaining items.
		for (; p < items.length; p++)
		{
			// Array segments always open an array. Other segments open an object only after the
			// first new one, because the first writes its name into the container that is already
			// open. So an empty stack and path a/b produce {"a":{"b": before the value.
			PathSegment item = new PathSegment(items[p], items.length > 1);

			// If this is an array-index item, start a
			// JSON array, otherwise handle it as an object.
			if (item.isArray())
			{
				startArray();
			}
			else
			{
				if (numProcessed > 0) startObject();
				writeName(item.name());
			}

			// Increment the number of pieces we've processed.
			numProcessed++;

			// Add the new item to our stack.
			stack.add(item);
		}
	}
}
