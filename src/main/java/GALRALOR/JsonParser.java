/*
 * Looks up device details by device ID, first from a private cache file and otherwise from a web
 * service, filling public fields. The cache file holds 14 Base64 lines, one per field. On a cache
 * miss, vGetInfos sends an HTTP POST on a worker thread and parses the JSON reply into the same
 * fields. It then joins that thread, so the call returns only after the request ends. The cache is
 * rewritten only when m_iStatus ends up at 100, which marks a complete record.
 */
package GALRALOR;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser
{
	public static final String TAG = "JsonParser";
	/**
	 * Used to open and write the cache file in the app's private storage.
	 */
	private Context context;
	
	/**
	 * m_iStatus stays -1 until the cache or the server sets it. 100 means every field was filled,
	 * and any other server status is copied as is.
	 */
	public int m_iStatus, m_iBatteryCapacity, m_iScreenWidthPx, m_iScreenHeightPx;
	public double m_dScreenSizeInInches, m_dE, m_dL, m_dH;
	public int m_iWeight;
	public String m_szID, m_szBrand, m_szModel, m_szDistributor, m_szDimension, m_szReleaseDate;
	
	/**
	 * Holds one Base64 line per field, in the order that loadCache's switch reads and vGetInfos
	 * writes.
	 */
	private String cacheFileName = "cpuz02.dat";
	

	// Constructor
	public JsonParser(Context context)
	{
		this.context = context;
		
		m_iStatus = -1;
		m_iBatteryCapacity = -1;
		m_iScreenWidthPx = -1;
		m_iScreenHeightPx = -1;
		m_dScreenSizeInInches = -1;
		m_dE = -1;
		m_dL = -1;
		m_dH = -1;
		m_iWeight = -1;
		m_szID = "";
		m_szBrand = "";
		m_szModel = "";
		m_szDistributor = "";
		m_szDimension = "";
		m_szReleaseDate = "";
	}
	
	/**
	 * Reads each line, decodes it from Base64 and assigns it to a field by index 0 to 13. A
	 * numeric line that fails to parse leaves that field as it was. Fields are assigned as they
	 * are read, so even a wrong or short file leaves values behind; only the return value and
	 * m_iStatus mark a hit. A missing file, for example on first run, returns false.
	 */
	private boolean loadCache(String szDeviceID)
	{
		boolean bFound = false;
		try
		{
			FileInputStream 		fis;
			InputStreamReader 	isr;
			BufferedReader			bufferedReader;
			
			fis = context.openFileInput(cacheFileName);
			isr = new InputStreamReader(fis);
			bufferedReader = new BufferedReader(isr);
			
			String line = bufferedReader.readLine();
			int i=0;
			while (line != null)
			{
				byte[] data = Base64.decode(line, Base64.DEFAULT);
				
				switch (i)
				{
					case 0: 	m_szID = new String(data, "UTF-8"); break;
					case 1: 	m_szBrand = new String(data, "UTF-8"); break;
					case 2: 	m_szModel = new String(data, "UTF-8"); break;
					case 3: 	m_szDistributor = new String(data, "UTF-8"); break;
					case 4: 	m_szDimension = new String(data, "UTF-8"); break;
					case 5: 	m_szReleaseDate = new String(data, "UTF-8"); break;
					case 6: 	
						try { m_iBatteryCapacity = Integer.parseInt(new String(data, "UTF-8")); }
						catch (NumberFormatException e) { e.printStackTrace(); }
						break;
					case 7: 	
						try { m_iScreenWidthPx = Integer.parseInt(new String(data, "UTF-8")); }
						catch (NumberFormatException e) { e.printStackTrace(); }
						break;
					case 8: 	
						try { m_iScreenHeightPx = Integer.parseInt(new String(data, "UTF-8")); }
						catch (NumberFormatException e) { e.printStackTrace(); }
						break;
					case 9: 	
						try { m_iWeight = Integer.parseInt(new String(data, "UTF-8")); }
						catch (NumberFormatException e) { e.printStackTrace(); }
						break;
					case 10: 
						try { m_dScreenSizeInInches = Double.parseDouble(new String(data, "UTF-8")); }
						catch (NumberFormatException e) { e.printStackTrace(); }
						break;
					case 11: 
						try { m_dH = Double.parseDouble(new String(data, "UTF-8")); }
						catch (NumberFormatException e) { e.printStackTrace(); }
						break;
					case 12: 
						try { m_dL = Double.parseDouble(new String(data, "UTF-8")); }
						catch (NumberFormatException e) { e.printStackTrace(); }
						break;
					case 13: 
						try { m_dE = Double.parseDouble(new String(data, "UTF-8")); }
						catch (NumberFormatException e) { e.printStackTrace(); }
						break;
				}
				i++;
				line = bufferedReader.readLine();
			}
			
			// The line count must be exactly 14 and the stored ID must equal the one asked for. A
			// 13-line file or another device's ID counts as a miss.
			if ((i == 14) && (m_szID.equals(szDeviceID))) { m_iStatus = 100; bFound = true; }
			  
			bufferedReader.close();
			isr.close();
			fis.close();

			return bFound;
		}
		catch (FileNotFoundException e) { e.printStackTrace(); }
		catch (IOException e) { e.printStackTrace(); }
		return bFound;
	}
	
	public void vGetInfos(String szDeviceID)
	{
		if (!loadCache(szDeviceID))
		{
			// The anonymous Runnable can only capture a final local, so the ID is copied here.
			final String _szDeviceID = szDeviceID;
			
			final Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					HttpClient httpclient;
					HttpEntity httpEntity;
					
					HttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is established.
					int SOCKET_TIMEOUT = 5000;
					HttpConnectionParams.setConnectionTimeout(httpParameters, SOCKET_TIMEOUT);
					// Set the default socket timeout (SO_TIMEOUT)  in milliseconds which is the timeout for waiting for data.
					int SOCKET_READ_TIMEOUT = 3000;
					HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_READ_TIMEOUT);
					httpclient = new DefaultHttpClient(httpParameters);
					
					// The device ID is appended to the path with an extra i=7 part, and only
					// spaces are escaped, as %20.
					String szURL = "http://127.0.0.1:8089/api/ainfo/" + _szDeviceID;
					szURL += "&i=7";
					szURL = szURL.replace(" ", "%20");
					
					HttpPost post = new HttpPost(szURL);

					try
					{
						HttpResponse httpResponse;
						httpResponse = httpclient.execute(post);
						httpEntity = httpResponse.getEntity();
						// A reply with no body ends the thread with m_iStatus unchanged, so
						// nothing is cached.
						if (httpEntity == null) return;					
						InputStream is = httpEntity.getContent();
						String szJSONData = CPUID.sysUtils.convertStreamToString(is);
						JSONObject jsonObj;
						try
						{
							jsonObj = new JSONObject(szJSONData);
							int iStatus = jsonObj.getInt("status");
							// A non-100 status is stored at once. Status 100 is stored only after
							// every key has parsed, so a missing key throws before the status is
							// set and no cache is written, though earlier fields may already be
							// overwritten.
							if (iStatus != 100) m_iStatus = iStatus;
							if (iStatus == 100)
							{
								m_dScreenSizeInInches = jsonObj.getDouble("screen_size");
								m_szID = jsonObj.getString("id");
								m_szBrand = jsonObj.getString("brand");
								m_szModel = jsonObj.getString("model");
								m_szDistributor = jsonObj.getString("dist");
								m_szDimension = jsonObj.getString("dimensions");
								m_szReleaseDate = jsonObj.getString("release_date");
								m_iBatteryCapacity = jsonObj.getInt("batt_mah");
								m_iScreenWidthPx = jsonObj.getInt("screen_px_x");
								m_iScreenHeightPx = jsonObj.getInt("screen_px_y");
								m_iWeight = jsonObj.getInt("weight");
								
								String[] dim;
								// Dimensions are split on 'x': "146.7x71.5x7.8" gives H 146.7, L
								// 71.5 and E 7.8. Any other number of parts leaves these three as
								// they were. A non-numeric part throws NumberFormatException,
								// which the outer catch handles without setting status 100.
								dim = m_szDimension.split("x");
								if (dim.length == 3)
								{
									m_dH = Double.parseDouble(dim[0]);
									m_dL = Double.parseDouble(dim[1]);
									m_dE = Double.parseDouble(dim[2]);
								}
								m_iStatus = iStatus;
							}
						}
						catch (JSONException e) { e.printStackTrace(); }					
					}
					catch (ClientProtocolException e) { return; }
					catch (SocketTimeoutException e) { return; }
					catch (ConnectTimeoutException e) { return; }
					catch (IOException e) { return; }
					catch (Exception e) { return; }
				}
			});
			thread.start();
			// Waiting makes vGetInfos synchronous, and the join also makes the thread's field
			// writes visible here. If the wait is interrupted, the status check below can run
			// before the reply arrives.
			try { thread.join(); }
			catch (InterruptedException e) { e.printStackTrace(); }

			if (m_iStatus == 100)
			{
				/* Save Cache */
				try
				{
					// MODE_PRIVATE replaces any older file. Base64.DEFAULT ends each encoded
					// string with a newline, so each field lands on its own line for readLine.
					FileOutputStream fos = context.openFileOutput(cacheFileName, context.MODE_PRIVATE);
					OutputStreamWriter osw = new OutputStreamWriter(fos);
					// The write order must match loadCache's indexes 0 to 13, or values load into
					// the wrong fields.
					osw.write(Base64.encodeToString(m_szID.getBytes("UTF-8"), Base64.DEFAULT));
					osw.write(Base64.encodeToString(m_szBrand.getBytes("UTF-8"), Base64.DEFAULT));
					osw.write(Base64.encodeToString(m_szModel.getBytes("UTF-8"), Base64.DEFAULT));
					osw.write(Base64.encodeToString(m_szDistributor.getBytes("UTF-8"), Base64.DEFAULT));
					osw.write(Base64.encodeToString(m_szDimension.getBytes("UTF-8"), Base64.DEFAULT));
					osw.write(Base64.encodeToString(m_szReleaseDate.getBytes("UTF-8"), Base64.DEFAULT));
					osw.write(Base64.encodeToString(String.valueOf(m_iBatteryCapacity).getBytes("UTF-8"), Base64.DEFAULT));
					osw.write(Base64.encodeToString(String.valueOf(m_iScreenWidthPx).getBytes("UTF-8"), Base64.DEFAULT));
					osw.write(Base64.encodeToString(String.valueOf(m_iScreenHeightPx).getBytes("UTF-8"), Base64.DEFAULT));
					osw.write(Base64.encodeToString(String.valueOf(m_iWeight).getBytes("UTF-8"), Base64.DEFAULT));
					osw.write(Base64.encodeToString(String.valueOf(m_dScreenSizeInInches).getBytes("UTF-8"), Base64.DEFAULT));
					osw.write(Base64.encodeToString(String.valueOf(m_dH).getBytes("UTF-8"), Base64.DEFAULT));
					osw.write(Base64.encodeToString(String.valueOf(m_dL).getBytes("UTF-8"), Base64.DEFAULT));
					osw.write(Base64.encodeToString(String.valueOf(m_dE).getBytes("UTF-8"), Base64.DEFAULT));
					osw.close();
					fos.close();
				}
				catch (FileNotFoundException e) { e.printStackTrace(); }
				catch (IOException e) { e.printStackTrace(); } 
			}
		}
	}
}
