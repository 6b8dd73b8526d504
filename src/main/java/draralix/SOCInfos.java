/*
 * Builds a description of the device's processor and stores it in public fields. `init()` must run
 * first. It counts the `cpuN` entries under `/sys/devices/system/cpu`, sizes the per-CPU table and
 * frequency array from that count, and then picks one `/proc/cpuinfo` parser by `Build.CPU_ABI`.
 * The ARM parser combines register fields with Build hardware, board and model strings and the GPU
 * strings into a chip name. The x86 parser also queries `CPUID.iCPUID` for family, model,
 * stepping, core topology and cache levels, and the MIPS parser copies name lines. After `init()`,
 * `refresh()` rereads each CPU's current frequency and updates the CPU load object.
 */
package draralix;

import GALRALOR.CPUID;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

public class SOCInfos {
	
	public static final String TAG = "SocInfos";
	
	/**
	 * Raw text that follows the processor or model name label in `/proc/cpuinfo`; it becomes the
	 * default `m_szName` before any vendor-specific name replaces it.
	 */
	public String m_szProcInfoName = "";
	public String m_szName = "";
	public String m_szCodename = "";
	public String m_szSubModel = "";
	public String m_szArchitecture = "";
	public String m_szRevision = "";
	
	/**
	 * Read but never written by the ARM parser, so these must already hold their values when
	 * `init()` runs for the NVIDIA, HiSilicon and Qualcomm naming to take effect.
	 */
	public String m_szGPUVendor = "";
	public String m_szGPURenderer = "";
	
	/**
	 * Fields initialised to -1 mean the value was never read; the ARM code tests `>= 0` or `!= -1`
	 * before using them.
	 */
	public int m_iArchitecture = -1;
	
	/**
	 * Set by `init()` from `countCpuCores()` and used as the length of `m_pCPUTable` and
	 * `m_iCoreFrequency`, so every per-CPU loop is bounded by it.
	 */
	public int m_iNbCPUs = 1;
	public int m_iNbPhysicalCores;
	/**
	 * Starts equal to `m_iNbCPUs`; only the x86 parser recounts it from the logical ids.
	 */
	public int m_iNbCores = 1;
	public int m_iNbCompCores = 0;

	public int m_iMinClockFrequency = -1;
	public int m_iMaxClockFrequency = -1;
	public int m_iProcess = -1;
	/**
	 * Starts at 0 and is set to 1 (ARM), 2 (MIPS) or 3 (x86) by the parsers, then replaced with a
	 * vendor value when a chip is recognised.
	 */
	public int m_iLogo_ID = 0;
	public int[] m_iCoreFrequency = null;
	
	/**
	 * On ARM, `m_iCPUID_L` is packed from the parsed register fields; on x86 it is EAX of CPUID
	 * leaf 1.
	 */
	public int m_iCPUID_H = 0;
	public int m_iCPUID_L = 0;
	public int m_iFamily = -1;
	public int m_iModel = -1;
	public int m_iStepping = -1;
	public int m_iImplementerId = -1;
	public int m_iVariant = -1;
	public int m_iPart = -1;
	public int m_iRevision = -1;
		
	public GALRALOR.CPULoad m_CPULoad = null;
	
	/**
	 * One entry per counted CPU, created by `init()`; the x86 parser fills in APIC ids and the
	 * socket, core and logical ids derived from them.
	 */
	public CPU m_pCPUTable[] = null;
	/**
	 * Filled only by the x86 parser through `addCacheLevel`.
	 */
	public ArrayList<GALRALOR.CacheLevel> m_Caches = new ArrayList<GALRALOR.CacheLevel>();
	
	/**
	 * Counts the CPU device directories. If the directory cannot be listed, `files` is null, and
	 * the caught exception makes the method report one CPU.
	 */
	private int countCpuCores() {
	    class CpuDirFilter implements FileFilter {
	        @Override 
	        public boolean accept(File pathname) {
	            // Only "cpu" followed by exactly one digit matches, which excludes entries such as
	            // `cpufreq` or `cpuidle`.
	            if(Pattern.matches("cpu[0-9]", pathname.getName())) {
	                return true;
	            }
	            return false;
	        }
	    }

	    try {
	        // Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");
	        // Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuDirFilter());
	        // Return the number of cores (virtual CPU devices)
	        return files.length;
	    } catch(Exception e) {
	        return 1;
	    }
	}
	
	/**
	 * Reads `/proc/cpuinfo` line by line into the register fields, packs them into `m_iCPUID_L`,
	 * and then names the chip through a series of checks. Each later check that matches overwrites
	 * the name set by an earlier one. It depends on `m_iNbCPUs` having been set by `init()`.
	 */
	private boolean parseArmCpuInfo() throws IOException {
		FileInputStream fis = new FileInputStream("/proc/cpuinfo");
		Scanner s = new Scanner(fis);
		String line_separator = System.getProperty("line.separator");
		Exception exception;
		String m_szHardware = "";
		String szHardware = Build.HARDWARE.toLowerCase(Locale.ENGLISH);
		String szModel = Build.MODEL.toLowerCase(Locale.ENGLISH);
		String szBoard = Build.BOARD.toLowerCase(Locale.ENGLISH);
		String value = "";
		m_iLogo_ID = 1;
		// The frequencies are read before parsing because the Tegra 3 and Snapdragon 400 branches
		// below compare against `m_iMaxClockFrequency`.
		m_iMinClockFrequency = getCPUMinFrequency();
		m_iMaxClockFrequency = getCPUMaxFrequency();
		
		try {
			// `findInLine` searches only the current line, so at most one label is taken per line;
			// the following `nextLine` call advances to the next line.
			while(s.hasNextLine()) {
				if(s.findInLine ("Processor"+"\t:") != null) {
					m_szProcInfoName = s.nextLine();
				}
				else if(s.findInLine ("model name"+"\t:") != null) {
					m_szProcInfoName = s.nextLine();
				}
				else if(s.findInLine ("CPU implementer"+"\t:") != null)
				{
					// `Integer.decode` accepts both "0x41" and decimal text. If parsing fails, the
					// field keeps -1 and the packing below skips it.
					value = s.next();
					try {
						m_iImplementerId =  Integer.decode(value).intValue();
		    		} catch(Exception e) {
		    			exception = e;
		    		}
				}
				else if(s.findInLine ("CPU variant"+"\t:") != null)
				{
					value = s.next();
					try {
						m_iVariant =  Integer.decode(value).intValue();
		    		} catch(Exception e) {
		    			exception = e;
		    		}
				}
				else if(s.findInLine ("CPU architecture:") != null)
				{
					value = s.next();
					try {
						m_iArchitecture =  Integer.decode(value).intValue();
		    		} catch(Exception e) {
		    			exception = e;
		    		}
				}
				else if(s.findInLine ("CPU architecture"+"\t:") != null)
				{
					value = s.next();
					try {
						m_iArchitecture =  Integer.decode(value).intValue();
		    		} catch(Exception e) {
		    			exception = e;
		    		}
				}
				else if(s.findInLine ("CPU part"+"\t:") != null)
				{
					value = s.next();
					try {
						m_iPart =  Integer.decode(value).intValue();
		    		} catch(Exception e) {
		    			exception = e;
		    		}
				}
				else if(s.findInLine ("CPU revision"+"\t:") != null)
				{
					value = s.next();
					try {
						m_iRevision =  Integer.decode(value).intValue();
		    		} catch(Exception e) {
		    			exception = e;
		    		}
				}
				else if(s.findInLine ("Hardware"+"\t:") != null)
				{
					m_szHardware = s.nextLine();
				}
				s.nextLine();
			}
		} catch(Exception e) {
			
		} finally {
			s.close();
		}
		// Packs the fields in the MIDR layout. For example, implementer 0x41, variant 2,
		// architecture 7, part 0xc09 and revision 0 give 0x41000000 | 0x00200000 | 0x00070000 |
		// 0xc090 = 0x4127c090.
		m_iCPUID_L = 0;
		if(m_iImplementerId >= 0) m_iCPUID_L |= (m_iImplementerId & 0xFF) << 24;
		if(m_iVariant >= 0) m_iCPUID_L |= (m_iVariant & 0xF) << 20;
		if(m_iArchitecture >= 0) m_iCPUID_L |= (m_iArchitecture & 0xF) << 16;
		if(m_iPart >= 0) m_iCPUID_L |= (m_iPart & 0xFFF) << 4;
		if(m_iRevision >= 0) m_iCPUID_L |= (m_iRevision & 0xF);
		
		// Used as the final name when the implementer matches none of the cases below.
		m_szName = m_szProcInfoName;
		switch(m_iImplementerId) {
			case 0x41: //ARM Corp
				m_szName = "ARM";
				switch(m_iPart) {
					case 0x920: m_szName += " ARM920T"; break;
					case 0x926: m_szName += " ARM926EJ"; break;
					case 0xb36: m_szName += " ARM1136"; break;
					case 0xb56: m_szName += " ARM1156"; break;
					case 0xb76: m_szName += " ARM1176"; break;
					
					//Cortex series
					case 0xc05: m_szName += " Cortex-A5"; break;
					case 0xc07: m_szName += " Cortex-A7"; break;
					case 0xc08: m_szName += " Cortex-A8"; break;
					case 0xc09: m_szName += " Cortex-A9"; break;
					case 0xc0c: m_szName += " Cortex-A12"; break;
					case 0xc0f: m_szName += " Cortex-A15"; break;
					case 0xc11: m_szName += " Cortex-A17"; break;
					case 0xc14: m_szName += " Cortex-R4"; break;
					case 0xc15: m_szName += " Cortex-R5"; break;
					case 0xc20: m_szName += " Cortex-M0"; break;
					case 0xc21: m_szName += " Cortex-M1"; break;
					case 0xc23: m_szName += " Cortex-M3"; break;
					case 0xc24: m_szName += " Cortex-M4"; break;
					
					default: m_szName += " 0x" + Integer.toHexString(m_iPart); break;
				}
				// Only the listed Cortex parts switch the logo to 4; older ARM11 and ARM9 parts
				// keep the default.
				switch(m_iPart)
				{
					case 0xc05: case 0xc07: case 0xc08: case 0xc09: case 0xc0c : case 0xc0f : case 0xc14 : case 0xc15 :
					case 0xc20: case 0xc21: case 0xc23: case 0xc24:
						m_iLogo_ID = 4; 
					break;
					default: break;
				}
				// Saves the core name as the architecture before the SoC checks below replace
				// `m_szName`.
				m_szArchitecture = m_szName;
			
				// Build.HARDWARE checks. The smdk4x12 case names a chip only for 4 or 2 counted
				// CPUs; other counts keep the core name but still set the logo and process.
				if(szHardware.contains("smdkc210")|| szHardware.contains("smdk4210")) {
					m_szName = "Samsung Exynos 4210"; m_iProcess = 45;
					m_iLogo_ID = 6;
				}			
				else if (szHardware.contains("smdk4x12")) {
					if(m_iNbCPUs == 4) {
						m_szName = "Samsung Exynos 4412";
					} else if(m_iNbCPUs == 2) {
						m_szName = "Samsung Exynos 4212";
					}
					m_iLogo_ID = 6;
					m_iProcess = 32;
				} else if(szHardware.contains("universal5410")) {
					m_szName = "Samsung Exynos Octa 5410"; 
					m_szArchitecture = "ARM Cortex-A15 + ARM Cortex-A7";
					m_iNbCompCores = 4;
					m_iLogo_ID = 6;
					m_iProcess = 28;
				} else if(szHardware.contains("universal5420")) {
					m_szName = "Samsung Exynos Octa 5420"; 
					m_szArchitecture = "ARM Cortex-A15 + ARM Cortex-A7";
					m_iNbCompCores = 4;
					m_iLogo_ID = 6;
					m_iProcess = 28;
				} else if(szHardware.contains("sun4i")){
					m_szName = "Allwinner A10"; m_iProcess = 55;
				} else if(szHardware.contains("sun5i")){
					m_szName = "Allwinner A13"; m_iProcess = 45;
				} else if(szHardware.contains("sun7i")){
					m_szName = "Allwinner A20";
				} else if(szHardware.contains("sun6i")){
					m_szName = "Allwinner A31";	m_iProcess = 40;
				} else if (szHardware.contains("mt6517")) {
					m_szName = "MediaTek MT6517";	m_iProcess = 40;
					m_iLogo_ID = 11;
				} else if (szHardware.contains("mt6572")) {
					m_szName = "MediaTek MT6572";	m_iProcess = 28;
					m_iLogo_ID = 11;
				} else if (szHardware.contains("mt6575")) {
					m_szName = "MediaTek MT6575";	m_iProcess = 40;
					m_iLogo_ID = 11;
				} else if (szHardware.contains("mt6577")) {
					m_szName = "MediaTek MT6577";	m_iProcess = 40;
					m_iLogo_ID = 11;
				} else if (szHardware.contains("mt6582")) {
					m_szName = "MediaTek MT6582";	m_iProcess = 28;
					m_iLogo_ID = 11;
				} else if (szHardware.contains("mt6588")) {
					m_szName = "MediaTek MT6588";	m_iProcess = 28;
					m_iLogo_ID = 11;
				} else if (szHardware.contains("mt6589")) {
					m_szName = "MediaTek MT6589";	m_iProcess = 28;
					m_iLogo_ID = 11;
				} else if (szHardware.contains("mt8377")) {
					m_szName = "MediaTek MT8377";	m_iProcess = 40;
					m_iLogo_ID = 11;
				}
				
				// Board checks run after the hardware chain and override it. For example, a
				// "manta" board yields the Exynos 5250 name whatever HARDWARE said.
				if(szBoard.contains("herring") || szBoard.contains("aries")) {
					m_szName = "Samsung Exynos 3110"; m_iProcess = 45;
					m_iLogo_ID = 6;
				} else if(szBoard.contains("tuna")) {
					m_szName = "TI OMAP 4460"; m_iProcess = 45;
					m_iLogo_ID = 7;
				} else if(szBoard.contains("manta")) {
					m_szName = "Samsung Exynos 5250"; m_iProcess = 32;
					m_iLogo_ID = 6;
				} else if(szBoard.contains("piranha") || szModel.contains("gt-i9100g") || szModel.contains("xt910")) {
					m_szName = "TI OMAP 4430"; m_iProcess = 45;
					m_iLogo_ID = 7;
				} else if(szBoard.contains("capri")) {
					m_szName = "Broadcom BCM28155"; m_iProcess = 40;
				} else if(szBoard.contains("rhea")) {
					m_szName = "Broadcom BCM21654/G"; m_iProcess = 40;
				} else if (szBoard.contains("smdk4x12")) {
					if(m_iNbCPUs == 4) {
						m_szName = "Samsung Exynos 4412";
					} else if(m_iNbCPUs == 2) {
						m_szName = "Samsung Exynos 4212";
					}
					m_iLogo_ID = 6;
					m_iProcess = 32;
				} else if(szBoard.contains("montblanc")) {
					m_szName = "STE NovaThor U8500"; 
					m_iLogo_ID = 8;
					m_iProcess = 45;
				}

				// A separate chain, so a Rockchip board match overrides the names set above. For
				// rk29sdk, the part number chooses between two names, and any other part keeps
				// "Rockchip RK29".
				if(szBoard.contains("rk32sdk")) {
					m_szName = "Rockchip RK3288";
					m_iLogo_ID = 12;
					m_iProcess = 28;
				} else if(szBoard.contains("rk31sdk")) {
					m_szName = "Rockchip RK31";
					m_iLogo_ID = 12;
					m_iProcess = 28;
					if(m_iNbCPUs == 4){
						m_szName = "Rockchip RK3188";
					} if(m_iNbCPUs == 2){
						m_szName = "Rockchip RK3168";
					} 
				} else if(szBoard.contains("rk30sdk")) {
					m_szName = "Rockchip RK3066";
					m_iLogo_ID = 12;
					m_iProcess = 40;
				} else if(szBoard.contains("rk29sdk")) {
					m_szName = "Rockchip RK29";
					m_iLogo_ID = 12;
					if(m_iPart == 0xc08) {
						m_szName = "Rockchip RK2928"; m_iProcess = 40;
					} else if(m_iPart == 0xc09) {
						m_szName = "Rockchip RK2918"; m_iProcess = 55;
					}
				} else if(szBoard.contains("rk2928sdk")) {
					m_szName = "Rockchip RK2928";
					m_iLogo_ID = 12;
					m_iProcess = 40;
				} else if(szBoard.contains("rk28sdk")) {
					m_szName = "Rockchip RK28";
					m_iLogo_ID = 12;
				}
				
				// Model checks come later still, so a matching model string wins over both the
				// board and hardware matches.
				if(szModel.contains("gt-i9100g") || szModel.contains("xt910")) {
					m_szName = "TI OMAP 4430"; m_iProcess = 45;
					m_iLogo_ID = 7;
				} else if(szModel.contains("gt-i8190l")) {
					m_szName = "STE NovaThor U8420"; 
					m_iLogo_ID = 8;
					m_iProcess = 45;
	
				} else if(szModel.contains("gt-i8190") || szModel.contains("gt-i9070p") || szModel.contains("st25i")) {
					m_szName = "STE NovaThor U8500"; 
					m_iLogo_ID = 8;
					m_iProcess = 45;
				}
				
				// The Hardware line from `/proc/cpuinfo` is lowercased so that "universal5410"
				// matches regardless of case; this is the last override before the GPU-based
				// naming.
				m_szHardware = m_szHardware.toLowerCase(Locale.ENGLISH);
				if(m_szHardware.contains("universal5410")) {
					m_szName = "Samsung Exynos Octa 5410"; 
					m_szArchitecture = "ARM Cortex-A15 + ARM Cortex-A7";
					m_iNbCompCores = 4;
					m_iLogo_ID = 6;
					m_iProcess = 28;
				}
				
				// When the GPU vendor identifies NVIDIA, the renderer string becomes the name, and
				// part, variant and CPU count then refine it. Part 0xc09 with 4 CPUs and variant 4
				// gives Tegra 4i, with any other variant Tegra 3, and fewer CPUs gives Tegra 2.
				if(m_szGPUVendor.contains("NVIDIA Corporation")) {
					m_szName = m_szGPURenderer;
					m_iLogo_ID = 9;
					switch(m_iPart) {
						case 0xc09: {
							if(m_iNbCPUs == 4){ //quadcore
								if(m_iVariant == 4) {
									m_szName = "NVIDIA Tegra 4i"; 
									m_szCodename = "Grey";
									m_iProcess = 28;
								} else {
									m_szName = "NVIDIA Tegra 3"; 
									m_szCodename = "Kal-El";
									m_iProcess = 40;
									// Tegra 3 has quad-CPU cores and one ULP companion core
									m_iNbCompCores = 1;
									m_iLogo_ID = 10;
									// `m_iMaxClockFrequency` comes from `cpuinfo_max_freq` in kHz.
									// For example, 1400000 falls in the second band and appends "
									// T30". Above 1700000 no suffix is added, and -1 (unreadable)
									// lands in the first band.
									if(m_iMaxClockFrequency <= 1300000)
										m_szName += " T30L";
									else if(m_iMaxClockFrequency <= 1500000)
										m_szName += " T30";
									else if(m_iMaxClockFrequency <= 1700000)
										m_szName += " T33";
								}
							} else {
								m_szName = "NVIDIA Tegra 2";
								m_iProcess = 40;
							}
						break;
						}
						case 0xc0f: { //Tegra 4 & Tegra K1
							if(m_iVariant == 3) {
								m_szName = "NVIDIA Tegra K1";
								m_szCodename = "Logan";
								m_iProcess = 28;
							} else
							{
								m_szName = "NVIDIA Tegra 4"; 
								m_szCodename = "Wayne";
								m_iNbCompCores = 1;
								m_iProcess = 28;
							}
						break;
						}
					}
				}
				else if(m_szGPUVendor.contains("Hisilicon")) 
				{
					if(m_iPart == 0xc09) m_szName = "HiSilicon K3V2";
					else if(m_iPart == 0xc0f) m_szName = "HiSilicon K3V3";
				}
			break;
			// Qualcomm parts are named from digits in the GPU renderer string. For example, part
			// 0x6f with a renderer containing "330" becomes Snapdragon 801 only when the variant
			// is 2 and the revision is 1.
			case 0x51: //Qualcomm
				switch(m_iPart) {
					case 0x2d: //Scorpion
						m_szArchitecture = "Scorpion";
						m_iLogo_ID = 5;
						// If neither "205" nor "220" appears, `m_szName` stays as the
						// `/proc/cpuinfo` name text.
						if(m_szGPURenderer.contains("205")){
							m_szName = "Qualcomm Snapdragon S2"; 
							m_iProcess = 45;
						} else if(m_szGPURenderer.contains("220")){
							m_szName = "Qualcomm Snapdragon S3"; 
							m_iProcess = 45;
						}
					break;
					case 0xf: //Scorpion
						m_szArchitecture = "Scorpion";
						m_iLogo_ID = 5;
						if(m_szGPURenderer.contains("205")){
							m_szName = "Qualcomm Snapdragon S2"; 
							m_iProcess = 45;
						} else m_szName = "Qualcomm Snapdragon S1";
					break;
					case 0x4d:
						m_szArchitecture = "Krait";
						m_szName = "Qualcomm Snapdragon S4";
						m_iLogo_ID = 5;
						if(m_szGPURenderer.contains("203")) m_iProcess = 45;
						else if(m_szGPURenderer.contains("225") || m_szGPURenderer.contains("305") || m_szGPURenderer.contains("320")) 
							m_iProcess = 28;
					break;
					case 0x6f: //Krait
						m_szName = "Qualcomm Snapdragon"; 
						m_szArchitecture = "Krait"; 
						m_iProcess = 28;
						m_iLogo_ID = 5;						
						if(m_szGPURenderer.contains("430")){
							m_szName = "Qualcomm Snapdragon 810"; 
							m_szArchitecture = "Krait 450";
						} 
						else if(m_szGPURenderer.contains("420")){
							m_szName = "Qualcomm Snapdragon 805"; 
							m_szArchitecture = "Krait 450";
						}
						else if(m_szGPURenderer.contains("418")){
							m_szName = "Qualcomm Snapdragon 808"; 
							m_szArchitecture = "Krait 450";
						}
						else if(m_szGPURenderer.contains("330")){
							if ((m_iVariant == 2) && (m_iRevision == 1))
								m_szName = "Qualcomm Snapdragon 801";
							else
								m_szName = "Qualcomm Snapdragon 800";
							
							m_szArchitecture = "Krait 400";
						}
						else if(m_szGPURenderer.contains("405")){
							m_szName = "Qualcomm Snapdragon 610";
						}
						else if(m_szGPURenderer.contains("320")) {
							if(m_iVariant == 0) {
								m_szName = "Qualcomm Snapdragon S4 Pro";
								m_szSubModel = "APQ8064";
							} else if (m_iVariant == 1) {
								m_szName = "Qualcomm Snapdragon 600"; 
								m_szArchitecture = "Krait 300";
								m_szSubModel = "APQ8064T";
							}
						}
						else if(m_szGPURenderer.contains("305")){
							m_szName = "Qualcomm Snapdragon 400";
							// At 1650000 kHz or below the architecture is Krait 200; a higher
							// maximum gives Krait 300.
							if(m_iMaxClockFrequency <= 1650000) m_szArchitecture = "Krait 200";
							else m_szArchitecture = "Krait 300";
						} else if(m_szGPURenderer.contains("203")){
							m_szName = "Qualcomm Snapdragon 200"; m_iProcess = 45;
						}
					break;
				}
					
				if (szBoard.contains("mahimahi")) m_szSubModel = "QSD 8250";
				
				// When no sub-model was set above, the raw Hardware line is used if it mentions
				// qualcomm, qct or msm.
				if(m_szSubModel == "")
				{
					String szHardwareLower = m_szHardware.toLowerCase(Locale.ENGLISH);
					if(szHardwareLower.contains("qualcomm")|| szHardwareLower.contains("qct")  || szHardwareLower.contains("msm")) 
					{
						m_szSubModel = m_szHardware;
					}
				}
			break;
			// These implementers get only a vendor word plus the part number in hex, for example
			// "Marvell 0x581" for part 0x581.
			case 0x56: //Marvell
				m_szName = "Marvell";
				m_szName += " 0x" + Integer.toHexString(m_iPart);
			break;
			case 0x69: //Intel
				m_szName = "Intel";
				m_szName += " 0x" + Integer.toHexString(m_iPart);
			break;
			case 0x44: //Digital
				m_szName = "Digital";
				m_szName += " 0x" + Integer.toHexString(m_iPart);
			break;
			case 0x4d: //Motorola
				m_szName = "Motorola";
				m_szName += " 0x" + Integer.toHexString(m_iPart);
			break;
		}
		
		// Set only when both fields were parsed; variant 2 and revision 1 give "r2p1".
		if((m_iVariant != -1) && (m_iRevision != -1)) {
			m_szRevision = "r" + m_iVariant + "p" + m_iRevision;
		}
		
		return true;
	}
	/**
	 * Reads processor numbers, APIC ids and the model name from `/proc/cpuinfo`, then uses CPUID
	 * leaves 0, 1 and 4 to decode the signature, split each APIC id into socket, core and logical
	 * ids, count cores and record cache levels. It requires `m_pCPUTable` to have been allocated
	 * by `init()`.
	 */
	private boolean parseX86CpuInfo() throws IOException {
		FileInputStream fis = new FileInputStream("/proc/cpuinfo");
		Scanner s = new Scanner(fis);
		String line_separator = System.getProperty("line.separator");
		Exception exception;
		int iProcessorNb = 0;
		m_iLogo_ID = 3;
		m_iMaxClockFrequency = getCPUMaxFrequency();

		try {
			while(s.hasNextLine()) {
				if(s.findInLine ("processor"+"\t:") != null)
				{
					String value = s.next();
					try {
						iProcessorNb =  Integer.decode(value).intValue();
		    		} catch(Exception e) {
		    			exception = e;
		    		}
				}
				else if(s.findInLine ("apicid"+"\t:") != null)
				{
					String value = s.next();
					try {
						int iApicId =  Integer.decode(value).intValue();
						// The APIC id is stored on the most recent "processor" number, and only if
						// that number indexes the table; numbers beyond the counted CPUs are
						// dropped.
						if(iProcessorNb < m_iNbCPUs) m_pCPUTable[iProcessorNb]._apic_id = iApicId;
		    		} catch(Exception e) {
		    			exception = e;
		    		}
				}
				else if(s.findInLine ("model name"+"\t:") != null) {
					m_szProcInfoName = s.nextLine();
				}
				s.nextLine();
			}
		}finally {
			s.close();
		}
		m_szName = m_szProcInfoName;
		// Keeps only the text before " @ ", so "Name @ 1.60GHz" becomes "Name"; text without that
		// separator stays whole.
		m_szName = m_szName.split(" @ ")[0];
		m_szArchitecture = "x86";
	
		int[] regs = new int[4];
		// Leaf 0 returns in EAX the highest standard leaf, which decides below whether leaf 4 may
		// be queried.
		CPUID.iCPUID(0, 0, regs);
		int iHWMaxFeatureID = regs[0];
		CPUID.iCPUID(1, 0, regs);
		m_iCPUID_L = regs[0]; // get cpuid
		
		// Family is the extended family shifted left 4 plus the base family, and model is the
		// extended model shifted left 4 plus the base model. For example, EAX 0x000306A9 gives
		// family 6, model 0x3A and stepping 9.
		m_iFamily = ((m_iCPUID_L >> 20) & 0xFF);
		m_iFamily <<= 4;
		m_iFamily += ((m_iCPUID_L >> 8) & 0x0F);
		
		m_iModel = ((m_iCPUID_L >> 16) & 0xF);
		m_iModel <<= 4;
		m_iModel += (m_iCPUID_L >> 4) & 0xF;
		
		m_iStepping = m_iCPUID_L & 0xF;
		
		// EDX bit 28 from leaf 1; when set, EBX bits 16–23 give the logical processor count, which
		// seeds both counts of CPU 0.
		if(((regs[3] >> 28) & 1) == 1) //hyperthreading flag set, then we have more than 1 logical core
		{										
			m_pCPUTable[0]._max_core_count = m_pCPUTable[0]._max_log_count = ((regs[1] >> 16) & 0xFF);
		}
		
		// Leaf 4, sub-leaf 0: EAX bits 26–31 plus one give the core count per package. This
		// replaces the value set just above.
		if(iHWMaxFeatureID >= 4)
		{
			CPUID.iCPUID(4, 0, regs);
			m_pCPUTable[0]._max_core_count = ((regs[0] >> 26) & 0x3F)+1;	
		}
		
		// Only family 6 models are mapped to codenames; other models keep an empty codename and
		// the default logo 3.
		if(m_iFamily == 6) {
			switch(m_iModel) {
				case 0x35:
					m_szCodename = "Saltwell";
					m_iProcess = 32;
					m_iLogo_ID = 13;
				break;
				case 0x36:
					m_szCodename = "Cedarview";
					m_iProcess = 32;
					m_iLogo_ID = 13;
				break;
				case 0x25:
					m_szCodename = "Arrandale";
					m_iProcess = 32;
				break;
				case 0x4D:
					m_szCodename = "Silvermont";
					m_iProcess = 22;
					m_iLogo_ID = 14;
				break;
				case 0x37:
					m_szCodename = "Silvermont";
					m_iProcess = 22;
					m_iLogo_ID = 14;
				break;
			}
		}
				
		// For each CPU with a known APIC id, the first loop counts the bits needed for CPU 0's
		// logical count. For example, 4 logical CPUs need 2 bits, so APIC id 5 gives socket 5 >> 2
		// = 1. The remaining low bits are then split by logical CPUs per core.
		for(int k = 0; k < m_iNbCPUs; ++k)
		{
			final int apic_id = m_pCPUTable[k]._apic_id;
			if (apic_id != -1)
			{
				char index_msb = 0;
				char	max_log_core = 0xFF;
				
				int	tmp = 1;
				
				while(tmp < m_pCPUTable[0]._max_log_count)
				{
					tmp <<= 1;
					index_msb++;
					max_log_core <<= 1;
				}
				m_pCPUTable[k]._socket_id = apic_id >> index_msb;
				
				// Keeps only the bits below the socket field; for APIC id 5 with a 2-bit field
				// this is 1.
				int	smt_mask = apic_id & ~max_log_core;
				
				// Logical CPUs per core, for example 4 / 2 = 2. This needs 1 bit, so smt_mask 1
				// gives core id 0 and logical id 1.
				int	max_log_per_core = m_pCPUTable[0]._max_log_count / m_pCPUTable[0]._max_core_count;
				
				index_msb = 0;
				max_log_core = 0xFF;
				tmp = 1;
				while(tmp < max_log_per_core)
				{
					tmp <<= 1;
					index_msb++;
					max_log_core <<= 1;
				}
				m_pCPUTable[k]._core_id = smt_mask >> index_msb;
				
				m_pCPUTable[k]._logical_id = smt_mask & ~max_log_core;
			
			
			}
		}

		m_iNbCores = 0;
		for(int k = 0; k < m_iNbCPUs; ++k)
		{
			// A CPU whose logical id is 0 adds one to the count. m_iNbCores therefore counts
			// the CPUs with logical id 0, not the secondary hardware threads.
			if(m_pCPUTable[k]._logical_id != 0) continue;
			++m_iNbCores;
		}
		//CACHE
		final int l4 = 4; //Get Cache Info
		boolean bIsTypeValid = true;
		
		// Walks leaf 4 sub-leaves 0, 1, 2 and so on until the type field reads 0, adding one cache
		// entry per sub-leaf.
		for(int reg_ecx = 0; bIsTypeValid == true; ++reg_ecx) {
			CPUID.iCPUID(l4, reg_ecx, regs); //for ecx = 0, 1, 2... ,reg_ecx
			//eax 4 bits
			final int cache_type = regs[0] & 0x1F;
			//Cache Type Field
			//		0 = Null - No more caches
			//		1 = Data Cache
			//		2 = Instruction Cache
			//		3 = Unified Cache
			//		4-31 = Reserved
			bIsTypeValid = (cache_type != 0);
			if(bIsTypeValid == false) break; //pas d'info
			
			final int intern_cache_type = (regs[0] >> 5) & 0x7;
			final int cache_level = regs[0] & 0x1F;
			final int cache_sharing = ((regs[0] >> 14) & 0xFFF) + 1;
			final int cache_partition = ((regs[1] >> 12) & 0x3FF) + 1;
			// ECX holds the set count minus one, EBX the ways, partitions and line size, each
			// minus one; hence the +1 on each.
			final int cache_sets = ((regs[2]) ) +1;
			final int cache_associativity = ((regs[1] >> 22) & 0x3FF) + 1;
			final int cache_coherency = (regs[1] & 0xFFF) + 1;
			
			// Multiplies ways, sets, partitions and line size. For example, 8 × 64 × 1 × 64 =
			// 32768 bytes, stored as 32 KB.
			final int cache_size_bytes = cache_associativity*cache_sets*cache_partition*cache_coherency;
			final int cache_size = cache_size_bytes/1024;
			
			addCacheLevel(intern_cache_type,cache_level,cache_sharing,cache_size);
		}
		return true;
	}
	/**
	 * Reads `scaling_cur_freq` for CPUs 0 to 7 only. Any other index returns 0, and a read failure
	 * returns -1 after printing the stack trace.
	 */
	public int getCPUCurrentFrequency(int i) {
		try {
			switch(i) {
				case 0: return CPUIDOLD.sysUtils.readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
				case 1: return CPUIDOLD.sysUtils.readSystemFileAsInt("/sys/devices/system/cpu/cpu1/cpufreq/scaling_cur_freq");
				case 2: return CPUIDOLD.sysUtils.readSystemFileAsInt("/sys/devices/system/cpu/cpu2/cpufreq/scaling_cur_freq");
				case 3: return CPUIDOLD.sysUtils.readSystemFileAsInt("/sys/devices/system/cpu/cpu3/cpufreq/scaling_cur_freq");
				case 4: return CPUIDOLD.sysUtils.readSystemFileAsInt("/sys/devices/system/cpu/cpu4/cpufreq/scaling_cur_freq");
				case 5: return CPUIDOLD.sysUtils.readSystemFileAsInt("/sys/devices/system/cpu/cpu5/cpufreq/scaling_cur_freq");
				case 6: return CPUIDOLD.sysUtils.readSystemFileAsInt("/sys/devices/system/cpu/cpu6/cpufreq/scaling_cur_freq");
				case 7: return CPUIDOLD.sysUtils.readSystemFileAsInt("/sys/devices/system/cpu/cpu7/cpufreq/scaling_cur_freq");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	/**
	 * Both limits come from cpu0 alone and fall back to -1 when the file cannot be read.
	 */
	public int getCPUMaxFrequency() {
		try {
			return CPUIDOLD.sysUtils.readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	public int getCPUMinFrequency() {
		try {
			return CPUIDOLD.sysUtils.readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * Returns the first line of cpu0's governor file, or "unknown" if opening or reading it throws
	 * an `IOException`.
	 */
	public String GetScalingGovernor() {
		String szScalingGovernor = "unknown";
		try {
			RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", "r");
		    szScalingGovernor = reader.readLine();
	
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return szScalingGovernor;
	}
	
	SOCInfos() {
	}
	
	/**
	 * Must run before `refresh()` or any parser: it sizes `m_pCPUTable` and `m_iCoreFrequency`
	 * from the CPU count and gives each slot a fresh `CPU` object.
	 */
	public void init(){
		
		m_iNbCPUs = m_iNbCores = countCpuCores();
		m_pCPUTable = new CPU[m_iNbCPUs];
		
		for(int i = 0; i < m_iNbCPUs; i++){
			m_pCPUTable[i] = new CPU(); 
		}
		m_iCoreFrequency = new int[m_iNbCPUs];
		
		Log.i(TAG, "init");
		
        // The load object is created only when `CPUIDOLD.m_bDoCPULoad` is set; otherwise
        // `m_CPULoad` stays null and `refresh()` skips it.
        if(CPUIDOLD.m_bDoCPULoad) m_CPULoad = new GALRALOR.CPULoad();
		
		String szABI = Build.CPU_ABI;
		try {
			// Exactly one parser runs, chosen by the primary ABI string. An ABI matching none of
			// the three leaves only the count-based defaults, and an `IOException` from a parser
			// is printed and the object is kept.
			if(Build.CPU_ABI.contains("armeabi")){ 
				parseArmCpuInfo();
			}
			else if(szABI.contains("x86")){
				parseX86CpuInfo();
			} else if(szABI.contains("mips")){
				parseMipsCpuInfo();
			} 
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
		
	}
	
	/**
	 * Updates each CPU's current frequency into `m_iCoreFrequency`, indexed the same way as
	 * `m_pCPUTable`, then calls `getUsage()` on the load object if one exists.
	 */
	public void refresh(){
		
		for(int i = 0; i < m_iNbCPUs; i++) {
			m_iCoreFrequency[i] = getCPUCurrentFrequency(i);
		}
		if(m_CPULoad != null) m_CPULoad.getUsage();
	}
	
	/**
	 * Scans `/proc/cpuinfo` for the "cpu model" and "processor" lines and keeps the text after ":
	 * ". The line tested at the top of each pass is the one read at the end of the previous pass,
	 * and it starts out empty.
	 */
	private boolean parseMipsCpuInfo() throws IOException {
		FileInputStream fis = new FileInputStream("/proc/cpuinfo");
		Scanner s = new Scanner(fis);
		String line;
		String line_separator = System.getProperty("line.separator");
		Exception exception;
		line = "";
		
		m_iLogo_ID = 2;
		m_iMaxClockFrequency = getCPUMaxFrequency();
		try {		
			while(s.hasNextLine()) {
				// A line without ": " makes `split()[1]` throw; the exception is caught and the
				// name already assigned is left holding the whole line.
				if (line.contains("cpu model")) {
					try	{
						m_szName = line;
						m_szName = m_szName.split(": ")[1];
			    	} catch(Exception e) {
			    		exception = e;
			    	}
				} else if (line.contains("processor")) {
					try	{
						m_szProcInfoName = line;
						m_szProcInfoName = m_szProcInfoName.split(": ")[1];
			    	} catch(Exception e) {
			    		exception = e;
			    	}
				}
				line = s.nextLine();
			}	
		} finally {
			s.close();
		}
		m_szArchitecture = "MIPS";
		// The processor value becomes the sub-model unless it equals "0".
		if (!"0".equals(m_szProcInfoName)) m_szSubModel = m_szProcInfoName;

		return true;
	}
	
	/**
	 * Adds a cache entry whose first argument is the number of distinct cache instances. That
	 * number is counted by masking each known APIC id with
	 * `CPUIDOLD.sysUtils.Next_Highest_Pow2(p_cache_sharing)` minus one and counting the distinct
	 * results. For example, if that call returns 2, APIC ids 4 and 5 both give 4 and count once.
	 */
	private void addCacheLevel(final int p_cache_type,final int p_cache_level,final int p_cache_sharing, final int p_cache_size)
	{
		final int c_max_cache = 32;
		final int[]	apic_cell = new int[c_max_cache];
		for(int apic_id = 0; apic_id < c_max_cache; ++apic_id) apic_cell[apic_id] = -1;
		int	nb_entry = 0;
		for(int k = 0; k < m_iNbCPUs; ++k)
		{
			final int apic_id = m_pCPUTable[k]._apic_id;
			if (apic_id >= 0)
			{
				// CPUs without an APIC id (negative) are not counted, so on a table with no ids
				// nothing is added.
				final int	tmp_apic_id = apic_id & ~(CPUIDOLD.sysUtils.Next_Highest_Pow2(p_cache_sharing)-1);
				boolean	found = false;
				for(int tmp = 0; tmp < nb_entry; ++tmp)
				{
					if (apic_cell[tmp] == tmp_apic_id)
					{
						found = true;
					}
				}
				//no record found
				if (found == false)
				{
					apic_cell[nb_entry] = tmp_apic_id;
					++nb_entry;
				}
			}
		}
		// An entry is recorded only when at least one CPU had an APIC id.
		if (nb_entry > 0)
		{
			GALRALOR.CacheLevel level = new GALRALOR.CacheLevel(nb_entry,p_cache_type,p_cache_level,p_cache_size);
			m_Caches.add(level);
		}
	}
}
