/*
 * Adapts a ChunkReader to an InputStream. Bytes are drawn into a ByteAccumulator and copied from
 * there into a fixed 131072-byte chunk array, at most one chunk at a time. Reads are served from
 * the pos..limit window of that chunk. A limit of 0 after refill means end of stream.
 */
package VelneDor;

import java.io.IOException;
import java.io.InputStream;

class ChunkedInputStream extends InputStream {
		private ChunkReader source;
		private ByteAccumulator buffer = new ByteAccumulator();
		private byte[] chunk = new byte[131072];
		private int pos = 0;
		private int limit = 0;
		
		ChunkedInputStream(ChunkReader source) {
			this.source = source;
		}
		
		@Override
		public int read() throws IOException {
			int value = -1;
			if(this.pos >= this.limit) {
				this.refill();
				if(this.limit == 0)
					return value;
			}
			// Masking with 0xFF returns bytes 0x80 to 0xFF as 128 to 255, so only end of stream
			// yields -1.
			value = this.chunk[this.pos++] & 0xFF;
			return value;
		}
		
		@Override
		public int read(byte[] buf, int offset, int length) throws IOException {
			// An immediate end returns -1, but an end reached later returns the partial count.
			// Example: with length 10 and 4 bytes left, the result is 4.
			if(length == 0)
				return 0;
			int read = this.read();
			if(read == -1)
				return read;
			buf[offset] = (byte) read;
			length--;
			int count = 1;
			
			while(length > 0) {
				if(this.pos >= this.limit) {
					this.refill();
					if(this.limit == 0)
						return count;
				}
				// Copies min(length, remaining). Example: with 5 bytes left and length 9, it
				// copies 5 and then refills.
				int chunkSize = length < this.limit - this.pos ? length :
					this.limit - this.pos;
					ProtocolUtil.copyBytes(this.chunk, this.pos, buf, 
						count + offset, chunkSize);
					length -= chunkSize;
					count += chunkSize;
					this.pos += chunkSize;
			}
			return count;
		}
		
		@Override
		public int available() throws IOException {
			return 0;
		}
		
		void refill() {
			this.pos = 0;
			this.limit = 0;
			// The source is read only when the accumulator is empty. With 200000 bytes buffered,
			// limit becomes 131072, and the remaining 68928 bytes are served by the next refill
			// without reading the source.
			if(this.buffer.size() <= 0)
				this.source.readInto(this.buffer);
			
			if(this.buffer.size() <= 0)
				return;
			
			this.limit = this.buffer.size();
			if(this.limit >= 131072)
				this.limit = 131072;
			ProtocolUtil.copyBytes(this.buffer.getBytes(), 0, this.chunk, 0, this.limit);
			this.buffer.consume(this.limit);
		}
	}
