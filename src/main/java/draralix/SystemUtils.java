/*
 * Helpers for reading system files and streams and for inspecting the device. Files are read
 * directly or through a cat process, /proc/cpuinfo is dumped with the ABI names, and root is
 * probed by build tags, a known file and running su. Read failures mostly turn into -1, an empty
 * section or a printed stack trace rather than an exception.
 */
package draralix;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Scanner;

public class SystemUtils
{
    public static final String TAG="SystemUtils";

    public SystemUtils()
    {
    }

    /**
     * Parses the first line as an int; a missing file, empty file or non-numeric text all return
     * -1.
     */
    public int readSystemFileAsInt(final String pSystemFile) throws Exception
    {
    	try
		{
			final RandomAccessFile reader = new RandomAccessFile(pSystemFile, "r");
			final String line = reader.readLine();
			reader.close();
			return Integer.parseInt(line);
		}
    	catch(Exception e)
		{
			return -1;
		}
    }

	public int readSystemFileAsInt2(final String pSystemFile) throws Exception
	{
		int value      = -1;
		try
		{
			// Reads through a separate cat process instead of opening the file in this process.
			InputStream is = new ProcessBuilder("/system/bin/cat", pSystemFile).start().getInputStream();
			String content = readFully(is);
			value = Integer.parseInt(content);
		} 
		catch (Exception e)
		{
			return -1;
		}
		return value;
	}

	/**
	 * Lines are joined without separators, so "123\n" gives "123" but "1\n2" gives "12"; the
	 * stream is not closed here.
	 */
	public String readFully(InputStream is) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		Scanner sc       = new Scanner(is);
		while (sc.hasNextLine())
		{
			String s = sc.nextLine();
			sb.append(s);
		}
		return sb.toString();
	}
    
    public String get_cpu_info() 
    {
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append("abi : ").append(Build.CPU_ABI).append("\n");
    	sb.append("abi2 : ").append(Build.CPU_ABI2).append("\n");
    	// Without /proc/cpuinfo only the two ABI lines are returned.
    	if(new File("/proc/cpuinfo").exists())
    	{
    		try
    		{
    			BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
    			String aLine;
    			while((aLine = br.readLine()) != null) 
    			{
    				sb.append(aLine + "\n");
    			}
    			br.close();
    		} 
    		catch(IOException e) 
    		{
    			e.printStackTrace();
    		}
    		
    	}
    	return sb.toString();
	}
    
    private static boolean canExecuteCommand(String command) 
    {
		boolean executedSuccesfully;
		Process process = null;
		try 
		{
			// Success only means the process could be started; it is destroyed at once, and its
			// exit code is never checked.
			process = Runtime.getRuntime().exec(command);
			executedSuccesfully = true;
		} 
		catch (Exception e) 
		{
			executedSuccesfully = false;
		} 
		if (process != null)
		{
			try
			{
				process.destroy();
			}
			catch (Exception e)
			{
			}
		}
		return executedSuccesfully;
    }

 
    /**
     * Three checks run in order and the first match returns true: test-keys in the build tags, the
     * presence of Superuser.apk, then whether su can be started.
     */
    public boolean isDeviceRooted() 
    {
		// Build TAG Test
		String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys")) 
		{
			return true;
		}
		// Known Root App Test
		try 
		{
			if (new File("/system/app/Superuser.apk").exists())
			{
				return true;
			}
		} 
		
		catch (Throwable e1) 
		{

		}
		// Can executing commands as root test
		return canExecuteCommand("su");
	}
 
    public String convertStreamToString(final InputStream pInput) throws IOException
    {
		String result = "";
		
		// A null stream gives an empty string.
		if (pInput != null)
		{
			StringWriter writer = new StringWriter();
			
			char[] buffer = new char[1024];
			try 
			{
				Reader reader = new BufferedReader( new InputStreamReader(pInput, "UTF-8") );
				int n;
				while ((n = reader.read(buffer)) != -1) 
				{
					writer.write(buffer, 0, n);
				}
			} 
			finally 
			{
				// The input is closed even when reading throws.
				pInput.close();
			}
			result = writer.toString();
		}
		return result;
	}
 
    /**
     * Rounds up to a power of two by spreading the highest set bit of p_value-1 into all lower
     * bits and adding 1: for 5, 4 (100) becomes 7 (111) and the result is 8; for 8 it stays 8; for
     * 0 the value -1 stays -1 and the result is 0.
     */
    public int Next_Highest_Pow2(int p_value)
    {

    	int power = p_value -1;

    	// Shifts of 1, 2, 4, 8 and 16 cover all 32 bits of an int.
    	for(int i=1; i < 32; i = i<<1)
    	{
    		power = power | (power >> i);
    	}
    	return (power +1);
    }
	

}
