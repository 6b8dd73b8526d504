/*
 * Helpers for probing the device. They read a number or the first line from system files, launch
 * cat or su as child processes, dump ABI and /proc/cpuinfo text, decode bytes and streams, and
 * round integers up to a power of two. The methods share no instance state, so they can be called
 * in any order. readSystemFileAsInt2 builds on readFully. isDeviceRooted only tests whether su can
 * be launched, while doRootOperation sends id through it and inspects the reply. Several methods
 * catch their own errors and report them as -1, an empty string or false.
 */
package GALRALOR;

import android.os.Build;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Scanner;

public class SystemUtils {

	public static final String TAG = "SystemUtils";

	public int ByteToInt(byte bytes[], int i) {
		// Assembles four bytes little-endian from index i; bytes 0x01, 0x02, 0x00, 0x00 give
		// 0x0201, which is 513. Indexes i through i+3 must exist in the array.
		return bytes[i] & 0xff | ((bytes[i + 1] & 0xff) << 8)
				| ((bytes[i + 2] & 0xff) << 16) | ((bytes[i + 3] & 0xff) << 24);
	}

	/**
	 * Utility method to read in system files as an int
	 * 
	 * @param path
	 *            The fully qualified path to a system file
	 * @return Returns the integer value in the file or -1 on any error
	 */
	public int readSystemFileAsInt(final String path) throws Exception {
		try {
			final BufferedRandomAccessFile raf = new BufferedRandomAccessFile(
					path, "r", 1024);
			// Only the first line is parsed; a missing line or non-numeric text ends in the catch
			// and gives -1, the same as a file that really holds -1.
			final String line = raf.getNextLine();
			// The file is closed before parsing, so it is released even when parseInt throws.
			raf.close();
			return Integer.parseInt(line);
		} catch (Exception ex) {
			return -1;
		}
	}

	public String readSystemFileAsString(final String path) throws Exception {
		try {
			final RandomAccessFile raf = new RandomAccessFile(path, "r");
			// Reads the first line only; RandomAccessFile.readLine returns null for an empty file,
			// while any exception returns "".
			final String line = raf.readLine();
			raf.close();
			return line;
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Utility method to read in system files as an int, using cat
	 * 
	 * @param path
	 *            The fully qualified path to a system file
	 * @return Returns the integer value in the file or -1 on any error
	 */
	public int readSystemFileAsInt2(final String path) throws Exception {
		try {
			final ProcessBuilder pb = new ProcessBuilder(
					new String[] { "/system/bin/cat", path });
			final Process process = pb.start();
			// readFully joins cat's output lines with no separator, so output "12" and "34" on two
			// lines parses as 1234.
			return Integer.parseInt(readFully(process.getInputStream()));
		} catch (Exception ex) {
			return -1;
		}
	}

	public String readFully(InputStream inputstream) throws IOException {
		StringBuilder stringbuilder;
		Scanner scanner;
		stringbuilder = new StringBuilder();
		scanner = new Scanner(inputstream);

		// Lines are appended without newlines between them.
		while (scanner.hasNextLine())
			stringbuilder.append(scanner.nextLine());
		return stringbuilder.toString();
	}

	public String  get_cpu_info() 
	{
		StringBuffer sb = new StringBuffer();
        sb.append("abi : ").append(Build.CPU_ABI).append("\n");
        sb.append("abi2 : ").append(Build.CPU_ABI2).append("\n");

        // The SUPPORTED_ABIS arrays exist from API 21, so they are appended only on Lollipop or
        // newer.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            sb.append("supported abis : ").append(Arrays.toString(Build.SUPPORTED_ABIS)).append("\n");         
            sb.append("supported 32-bit abis : ").append(Arrays.toString(Build.SUPPORTED_32_BIT_ABIS)).append("\n");        
            sb.append("supported 64-bit abis : ").append(Arrays.toString(Build.SUPPORTED_64_BIT_ABIS)).append("\n");
        }

        File file = new File("/proc/cpuinfo");
        if (file.exists()) {
                try {
                        BufferedReader br = new BufferedReader(new FileReader(file));
                        String aLine;
                        // If reading fails partway, the lines already appended are kept and the
                        // stack trace is printed.
                        while ((aLine = br.readLine()) != null) {
                               sb.append(aLine + "\n");
                        }
                        br.close();
                } catch (IOException e) {
                        e.printStackTrace();
                }
        }

        return sb.toString();
	}
        private static boolean execSucceeds(String command) {
        Process process = null;
        try {
                // true means only that exec started the process, not that the command succeeded;
                // the process is destroyed in finally right away.
                process = Runtime.getRuntime().exec(command);
                return true;
        } catch (Exception e) {
                return false;
        } finally {
                if (process != null) {
                        try { process.destroy(); }
                        catch (Exception e) {}
                }
        }
        }

        public boolean isDeviceRooted() {
            return execSucceeds("su");
        }

        protected boolean doRootOperation(){
        try{
        Process su = Runtime.getRuntime().exec("su");
        DataOutputStream outputStream;
        outputStream = new DataOutputStream(su.getOutputStream());
        outputStream.writeBytes("id\n");
        outputStream.writeBytes("exit\n");
        outputStream.flush();
        try{
        su.waitFor();
        // Exit code 255 is treated as refusal; for any other exit code, the first output line
        // decides the result.
        switch(su.exitValue()){
        case 255:
        //No root access or denied
        return false;
        default:
        DataInputStream reader = new DataInputStream(su.getInputStream());
        String output = reader.readLine();
        if(output != null && output.length() > 0){
        //root access granted
        if(output.contains("uid=0(") || output.contains("(root)")){
        return true;
        }
        }
        return false;
        }

        }  catch (InterruptedException e) {
        return false;
        }
        } catch (IOException e) {
        return false;
        }
        }

        public String convertStreamToString(InputStream is) throws IOException {
    if (is != null) {
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            // Decodes the stream as UTF-8 in chunks of up to 1024 chars; the stream is closed in
            // finally even if reading fails, and a null stream gives "".
            Reader reader = new BufferedReader(new InputStreamReader(is,
                    "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }
        return writer.toString();
    } else {
        return "";
    }
}

    public int Next_Highest_Pow2(int v)
    {
            v--;
            // The shifts 1, 2, 4, 8 and 16 copy the highest set bit into every lower bit. For 48,
            // 47 becomes 63 and then 64; 64 stays 64. Zero, and negative inputs above
            // Integer.MIN_VALUE, yield 0, and inputs above 2^30 wrap to Integer.MIN_VALUE.
            for(int i = 1; i < 32; i <<= 1)
                v |= v >> i;
            v++;
            return v;
    }

	
}
