/*
 * Extends RandomAccessFile with a read-ahead byte buffer for fast sequential byte and line reads.
 * bufStartPos is the file offset just past the buffered bytes, so the logical position is derived
 * from it, bufLen and bufPos. Reads refill through fillBuffer. A seek inside the buffered range
 * only moves bufPos; any other seek moves the real file pointer and empties the buffer.
 * getNextLine returns lines without their "\n" or "\r\n" ending.
 */
package GALRALOR;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferedRandomAccessFile extends RandomAccessFile
{
	// CONSTRUCTORS
	public BufferedRandomAccessFile(File file, String mode)
			throws FileNotFoundException		
	{
		super(file, mode);
	}

	public BufferedRandomAccessFile(String name, String mode)
			throws FileNotFoundException
	{
		super(name, mode);
	}
	
	/**
	 * The buffered methods rely on buf, which this constructor allocates with size bytes after
	 * recording the current file offset.
	 */
	public BufferedRandomAccessFile(String name, String mode, int size)
		throws IOException
	{
		super(name, mode);
		this.resetBuffer();
		this.bufSize = size;
		this.buf = new byte[this.bufSize];
	}	
	
	public final int read() throws IOException
	{
		// When all buffered bytes are consumed, a refill is tried. The bufLen check also covers a
		// refill that returned 0 bytes.
		if (bufPos>=bufLen)
			if (fillBuffer()<0)
				return -1;
		if (bufLen==0)
			return -1;
		return buf[bufPos++] & 0xFF;
	}
	
	private int fillBuffer() throws IOException
	{
		// The underlying pointer always sits at bufStartPos, so the read continues right after the
		// old buffer. At end of file (-1) the buffer state is left unchanged.
		int n = super.read(buf, 0, bufSize);
		if (n>=0)
		{
			bufStartPos+=n;
			bufLen = n;
			bufPos = 0;
		}
		return n;
	}
	
	private void resetBuffer() throws IOException
	{
		bufLen = 0;
		bufPos = 0;
		bufStartPos=super.getFilePointer();
	}
	
	// overrides of the RandomAccessFile functions
	public int read(byte[] b, int off, int len) throws IOException
	{
		// optimized solution
		if (len<=(bufLen-bufPos))
		{
			System.arraycopy(buf, bufPos, b, off, len);
			bufPos+=len;
			return len;
		}
		
		// slow byte-by-byte solution
		int i;
		for (i=0; i<len; i++)
		{
			int c=this.read();
			if (c==-1)
				return (i==0) ? -1 : i;
			b[off+i]=(byte)c;
		}
		return len;
	}
	
	public long getFilePointer() throws IOException
	{
		// Example: after one 4096-byte fill from offset 0, bufStartPos is 4096 and bufLen is 4096,
		// so with bufPos 10 the pointer is 10.
		return bufStartPos-bufLen+bufPos;
	}
	
	public void seek(long pos) throws IOException
	{
		// If pos lies in the buffered range, only bufPos moves. For example, with bufStartPos 4096
		// and bufLen 4096, seek(4000) gives n=96 and bufPos=4000. Any other position resets the
		// buffer at the new file offset.
		int n = (int) (bufStartPos-pos);
		if (n>=0 && n<=bufLen)
			bufPos=bufLen-n;
		else
		{
			super.seek(pos);
			resetBuffer();
		}
	}

	// additional functions	
	public final String getNextLine() throws IOException
	{
		int bufferAvail = (this.bufLen - this.bufPos);
		if (bufferAvail <= 0)
		{
			if (this.fillBuffer() < 0)
			{
				return null;
			}
		}
		int lineend = -1;
		for (int i = this.bufPos; i < this.bufLen; i++)
		{
			if (this.buf[i] == '\n')
			{
				lineend = i;
				break;
			}
		}
		// No newline is buffered, so the line is built byte by byte, refilling as needed. A
		// trailing "\r" is dropped. A last line with no newline is still returned, and null comes
		// only at end of file with nothing read.
		if (lineend < 0)
		{
			StringBuffer input = new StringBuffer (256);
			int c;
			while (((c = this.read()) != -1) && (c != '\n'))
			{
				input.append((char)c);
			}
			if ((c == '\n') && (input.length() > 0) && (input.charAt(input.length()-1) == '\r'))
			{
				input.setLength(input.length()-1);
			}
			if ((c == -1) && (input.length() == 0))
			{
				return null;
			}
			return input.toString();
		}
		if (lineend > 0 && this.buf[lineend-1] == '\r')
		{
			// This String constructor builds one char per byte with a zero high byte. The count
			// leaves out the "\r" before the newline, and bufPos then skips past the "\n".
			String result = new String(this.buf, 0, this.bufPos, (lineend - this.bufPos-1));
			this.bufPos = lineend+1;
			return result;
		}
		String result = new String(this.buf, 0, this.bufPos, (lineend - this.bufPos));
		this.bufPos = lineend+1;
		return result;
	}	
	
	// MEMBERS
	private long bufStartPos = 0;
	private byte[] buf;
	private int bufLen = 0;
	private int bufPos = 0;
	private int bufSize = 0;
	
}
