/*
 * Builds a table of Soc records describing the device's processor package or packages from
 * /proc/cpuinfo, sysfs clock files and android.os.Build strings, then samples live clock and GPU
 * figures into those records. init counts the CPU directories, picks one of three parsers by the
 * ABI string and then calls refresh. Every parser needs m_iNbSystemCPUs set first, because each
 * sizes per-CPU arrays from it. readArmCpuInfo fills one Soc with up to three core clusters by
 * matching parsed part numbers, board strings and GPU strings against a long series of rules in
 * which later matches overwrite earlier ones. The public getters read sysfs on every call and
 * report -1 when a file can't be read.
 */
package GALRALOR;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * State shared by init, the three parsers and refresh: m_SocTable is cleared by init, filled by
 * exactly one parser, and then walked in order by refresh, which hands out CPU indices to each Soc
 * in turn.
 */
public class SocInfos
{
	/**
	 * Values stored in Soc.m_big_LITTLE by readArmCpuInfo. BIG_LITTLE_UNKNOWN is set as soon as a
	 * second core type is parsed, and a later name rule may replace it with one of the other
	 * three.
	 */
	public static final int BIG_LITTLE_CLUSTER_SWITCH = 1;
	public static final int BIG_LITTLE_HMP = 2;
	public static final int BIG_LITTLE_IKS = 3;
	public static final int BIG_LITTLE_UNKNOWN = 7;
	public static final String TAG = "SocInfos";
	
	/**
	 * Holds a single Soc after readArmCpuInfo or readMipsCpuInfo. readX86CpuInfo adds one Soc per
	 * distinct package id it derives, so index 0 is always the first one added.
	 */
	public ArrayList<Soc> m_SocTable;
	public String m_szSystemGPUVendor;
	public String m_szSystemGPURenderer;
	/**
	 * Set by init from countCpuCores before any parser runs. It sizes CPUs[] and m_iCoreFrequency
	 * and bounds the CPU index that refresh reads, so it must be at least 1.
	 */
	public int m_iNbSystemCPUs;
    /**
     * Stays null unless init creates it, and refresh checks for null before sampling usage.
     */
    public CPULoad m_CPULoad = null;

    SocInfos()
	{
		// GPU strings start empty rather than null, so the contains() tests in readArmCpuInfo come
		// out false instead of throwing when nothing has set them.
		m_SocTable = new ArrayList<Soc>();
        m_szSystemGPUVendor = "";
        m_szSystemGPURenderer = "";
	}

	/**
	 * Returns null only when the table is empty. Otherwise index must lie in 0..size-1, or
	 * ArrayList.get throws IndexOutOfBoundsException.
	 */
	public Soc GetSoc(int index){
	    if (m_SocTable.size() > 0)
	        return m_SocTable.get(index);
	    else
	        return null;
    }
	
	/**
	 * Counts the per-CPU directories under /sys/devices/system/cpu. It returns 1 when the listing
	 * fails, so callers that size arrays from the result never get zero from the failure path.
	 */
	private int countCpuCores()
	{
        class CpuDirFilter implements FileFilter {
            /**
             * Pattern.matches needs the whole name to match, so entries such as cpufreq or cpuidle
             * are rejected while cpu0 or cpu12 are accepted.
             */
            public final boolean accept(File pathname) {
                //Check if filename is "cpu", followed by one or more digits
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

	    // Fallback value kept when the lookup below throws.
	    int cores=1;

		try
		{
		    File dir = new File("/sys/devices/system/cpu/");
            // File.listFiles returns null when the path isn't a readable directory. The .length
            // access then throws NullPointerException, which the empty catch swallows, leaving
            // cores at 1.
            File[] files = dir.listFiles(new CpuDirFilter());
            cores = files.length;
		}
        catch(Exception e)
        {
        }

		return cores;
	}		
	
	/**
	 * Parses /proc/cpuinfo into at most three ProcessorId groups, names the Soc through a chain of
	 * rules, and finally assigns cluster slots and clock ranges. It returns true on every path
	 * that finishes. FileInputStream throws before any Soc is added if cpuinfo can't be opened,
	 * and an IOException from applyMediaTekModel also propagates to init, which then skips
	 * refresh.
	 */
	private boolean readArmCpuInfo() throws IOException
	{
		FileInputStream	fis = new FileInputStream ("/proc/cpuinfo");
		
		Scanner	scanner = new Scanner(fis);
		
		System.getProperty("line.separator");
		
		String szTestLine = "";
		int	iCPU_ID;
		int i, j;
		ProcessorId	CPUID_Primary = null;
		ProcessorId	CPUID_Secondary = null;
		ProcessorId	CPUID_Tertiary = null;

		// Build strings are lowercased with Locale.ENGLISH, so the contains tests below can use
		// lowercase literals and don't change with the device's default locale.
		String	szInputLine = Build.HARDWARE;
		szInputLine = szInputLine.toLowerCase(Locale.ENGLISH);
		
		String	szInputModel = Build.MODEL;
		szInputModel = szInputModel.toLowerCase(Locale.ENGLISH);
		
		String	szInputBoard = Build.BOARD;
		szInputBoard = szInputBoard.toLowerCase(Locale.ENGLISH);
		
		String	szInputManufacturer = Build.MANUFACTURER;
		szInputManufacturer = szInputManufacturer.toLowerCase(Locale.ENGLISH);

		// The Soc goes into m_SocTable before it is filled in. Every later assignment goes through
		// this same reference, so even an early exception leaves a partly filled entry in the
		// table.
		Soc	targetSoc = new Soc();
		targetSoc.m_iNbCPUs = m_iNbSystemCPUs;
		targetSoc.m_szGPUVendor = m_szSystemGPUVendor;
		targetSoc.m_szGPURenderer = m_szSystemGPURenderer;
        targetSoc.m_iMaxGPUFrequency = getGPUMaxFrequency();
		// One slot per system CPU. refresh writes the current clock of each CPU into it.
		targetSoc.m_iCoreFrequency = new int [m_iNbSystemCPUs];
		targetSoc.m_iLogo_ID = 1;
		m_SocTable.add(targetSoc);

		CPUID_Primary = new ProcessorId();
		CPUID_Primary.m_iNbCores = 0;
		// These initial clock values are overwritten with -1 further down and then reassigned from
		// the per-CPU scan.
		CPUID_Primary.m_iMinClockFrequency = getCPUMinFrequency(0);
		CPUID_Primary.m_iMaxClockFrequency = getCPUMaxFrequency(0);

		String szIndex = null;
		try
		{
			// On each pass exactly one label is tried after another with findInLine, which only
			// searches the current line. When a label is found, the scanner sits just after it, so
			// next() or nextLine() reads the value. A line that matches no label is consumed whole
			// at the bottom of the chain.
			while(scanner.hasNextLine())
			{
				// findInLine is case-sensitive, so the capitalised "Processor" label, whose
				// remainder becomes the display name, is kept apart from the lowercase per-CPU
				// index label handled next.
				szIndex = scanner.findInLine("Processor\t:");
				if (szIndex != null)
				{
					targetSoc.m_szProcInfoName = scanner.nextLine();
				}
				else {
					szIndex = scanner.findInLine("processor\t:");
					if (szIndex != null) {
						// The per-CPU index is decoded only to test it and is then discarded;
						// nextLine finishes the line so the next pass starts on a fresh one.
						szIndex = scanner.next();
						try {
							Integer.decode(szIndex);
						} catch (Exception e) {
						}
						szIndex = scanner.nextLine();
					} else {
						szIndex = scanner.findInLine("model name\t:");
						if (szIndex != null) {
							targetSoc.m_szProcInfoName = scanner.nextLine();
						} else {
							szIndex = scanner.findInLine("CPU implementer\t:");
							if (szIndex != null) {
								szIndex = scanner.next();
								try {
									// Integer.decode accepts a 0x prefix, so a hex token yields
									// the int that the switch further down compares with char
									// codes such as 'A', 'Q' and 'S'.
									j = Integer.decode(szIndex);
									// The code treats -1 as not yet seen: the first implementer
									// goes to the primary group, and a different value creates the
									// secondary group.
									if (CPUID_Primary.implementer == -1) {
										CPUID_Primary.implementer = j;
									} else {
										if (CPUID_Primary.implementer != j) {
											if (CPUID_Secondary == null) {
												CPUID_Secondary = new ProcessorId();
											}
											if (CPUID_Secondary.variant == -1)
												CPUID_Secondary.implementer = j;
										}
									}
								} catch (Exception e) {
								}
								szIndex = scanner.nextLine();
							} else {
								szIndex = scanner.findInLine("CPU variant\t:");
								if (szIndex != null) {
									szIndex = scanner.nextLine();
									try {
										// A combined line lists two values at once. For example, "
										// 0x0 & 0x1" splits into " 0x0 " and " 0x1 ", and after
										// the spaces are removed the primary variant becomes 0 and
										// the secondary 1.
										if (szIndex.contains("&")) {
											String	szStringArray[] = szIndex.split("&");
											szIndex = szStringArray[0];
											szIndex = szIndex.replaceAll(" ", "");
											CPUID_Primary.variant = Integer.decode(szIndex);
											szIndex = szStringArray[1];
											szIndex = szIndex.replaceAll(" ", "");
											if (CPUID_Secondary == null)
												CPUID_Secondary = new ProcessorId();
											CPUID_Secondary.variant = Integer.decode(szIndex);

										} else {
											szIndex = szIndex.replaceAll(" ", "");
											j = Integer.decode(szIndex);

											// For single values, the first one sets the primary. A
											// different value fills the secondary only while the
											// secondary is still unset, so a third distinct value
											// is dropped.
											if (CPUID_Primary.variant == -1)
												CPUID_Primary.variant = j;
											else if (CPUID_Primary.variant != j) {
												if (CPUID_Secondary == null)
													CPUID_Secondary = new ProcessorId();
												if (CPUID_Secondary.variant == -1)
													CPUID_Secondary.variant = j;
											}
										}
									} catch (Exception e) {
									}
								} else {
									// The form without a tab is tried before the tab form. A
									// non-numeric token makes decode throw, and the catch leaves
									// architecture unchanged.
									szIndex = scanner.findInLine("CPU architecture:");
									if (szIndex != null) {
										szIndex = scanner.next();
										try {
											CPUID_Primary.architecture = Integer.decode(szIndex);
										} catch (Exception e) {
										}
										szIndex = scanner.nextLine();

									} else {
										szIndex = scanner.findInLine("CPU architecture\t:");
										if (szIndex != null) {
											szIndex = scanner.next();
											try {
												CPUID_Primary.architecture = Integer.decode(szIndex);
											} catch (Exception e) {
											}
											szIndex = scanner.nextLine();

										} else {
											szIndex = scanner.findInLine("CPU part\t:");
											if (szIndex != null) {
												szIndex = scanner.nextLine();
												try {
													// The "&" form sets the part numbers of both groups
													// but doesn't touch m_iNbCores; only single-value
													// lines below are counted.
													if (szIndex.contains("&")) {
														String	szStringArray[] = szIndex.split("&");
														szIndex = szStringArray[0];
														szIndex = szIndex.replaceAll(" ", "");
														CPUID_Primary.partNumber = Integer.decode(szIndex);
														szIndex = szStringArray[1];
														szIndex = szIndex.replaceAll(" ", "");
														if (CPUID_Secondary == null)
															CPUID_Secondary = new ProcessorId();
														CPUID_Secondary.partNumber = Integer.decode(szIndex);

													} else {
														szIndex = szIndex.replaceAll(" ", "");
														j = Integer.decode(szIndex);

														// Each single part line adds one core to the group
														// whose part it matches. For example, four lines of
														// part P then four of part Q give 4 and 4. A third
														// distinct part adds to neither group.
														if (CPUID_Primary.partNumber == -1) {
															CPUID_Primary.partNumber = j;
															CPUID_Primary.m_iNbCores++;
														} else if (CPUID_Primary.partNumber == j)
															CPUID_Primary.m_iNbCores++;
														else {
															if (CPUID_Secondary == null)
																CPUID_Secondary = new ProcessorId();

															if (CPUID_Secondary.partNumber == -1) {
																CPUID_Secondary.partNumber = j;
																CPUID_Secondary.m_iNbCores++;
															} else if (CPUID_Secondary.partNumber == j)
																CPUID_Secondary.m_iNbCores++;
														}
													}
												} catch (Exception e) {
												}
											} else {
												// Revision uses the same first-seen, second-distinct
												// scheme as variant.
												szIndex = scanner.findInLine("CPU revision\t:");
												if (szIndex != null) {
													szIndex = scanner.nextLine();
													try {
														if (szIndex.contains("&")) {
															String	szStringArray[] = szIndex.split("&");
															szIndex = szStringArray[0];
															szIndex = szIndex.replaceAll(" ", "");
															CPUID_Primary.revision = Integer.decode(szIndex);
															szIndex = szStringArray[1];
															szIndex = szIndex.replaceAll(" ", "");
															if (CPUID_Secondary == null)
																CPUID_Secondary = new ProcessorId();
															CPUID_Secondary.revision = Integer.decode(szIndex);

														} else {
															szIndex = szIndex.replaceAll(" ", "");
															j = Integer.decode(szIndex);

															if (CPUID_Primary.revision == -1)
																CPUID_Primary.revision = j;
															else if (CPUID_Primary.revision != j) {
																if (CPUID_Secondary == null)
																	CPUID_Secondary = new ProcessorId();
																if (CPUID_Secondary.revision == -1)
																	CPUID_Secondary.revision = j;
															}
														}
													} catch (Exception e) {
													}
												} else {
													szIndex = scanner.findInLine("Hardware\t:");
													if (szIndex != null) {
														szIndex = scanner.nextLine();
														// The raw Hardware value, with its leading space, is
														// kept for the name rules. When several Hardware
														// lines appear, the last one wins.
														szTestLine = szIndex;

													} else {
														szIndex = scanner.nextLine();
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception exc)
		{
			// A read error ends the scan, the values found so far are kept
		}
		finally
		{
			scanner.close();
		}

		// A count of exactly one part line is widened to the whole system CPU count. For example,
		// 1 counted with 8 CPUs gives 8.
		if (CPUID_Primary.m_iNbCores == 1)
			CPUID_Primary.m_iNbCores = targetSoc.m_iNbCPUs;

		// With a single core type that undercounts the CPUs, the primary takes them all. For
		// example, 4 part lines on an 8-CPU system with no secondary becomes 8.
		if (CPUID_Primary.m_iNbCores < targetSoc.m_iNbCPUs && CPUID_Secondary == null)
			CPUID_Primary.m_iNbCores = targetSoc.m_iNbCPUs;


		// A second core type defaults to the unknown layout. It inherits implementer and
		// architecture from the primary when cpuinfo gave only part, variant or revision for it.
		if (CPUID_Secondary != null)	{
			targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_UNKNOWN;

			if (CPUID_Secondary.implementer == -1)
				CPUID_Secondary.implementer = CPUID_Primary.implementer;
			if (CPUID_Secondary.architecture == -1)
				CPUID_Secondary.architecture = CPUID_Primary.architecture;

			CPUID_Secondary.getCoreName();
		}

		CPUID_Primary.getCoreName();

		// Lowercase copy used by the substring rules, so they match regardless of how the kernel
		// capitalised the Hardware line.
		String szLowerTestLine = szTestLine.toLowerCase(Locale.ENGLISH);

		// The switch compares the decoded int implementer with char literals. A primary
		// implementer that was never read stays -1 and falls to default, so no name rule runs.
		switch (CPUID_Primary.implementer)	{
			case 'A':	// ARM
				iCPU_ID = CPUID_Primary.partNumber;

				switch (iCPU_ID)	{
					case 3077:
					case 3079:
					case 3080:
					case 3081:
					case 3084:
					case 3085:
					case 3086:
					case 3087:
					case 3092:
					case 3093:
					case 3104:
					case 3105:
					case 3107:
					case 3108:
					case 3331:
					case 3333:
					case 3335:
					case 3336:
					case 3337:
						targetSoc.m_iLogo_ID = 4;
						break;
					default:
						break;
				}

				// When part 1 from implementer 'S' sits beside primary part 3331, this sets an
				// explicit two-slot layout with the secondary first. Because m_Clusters[0] and [1]
				// are then non-null, the default placement near the end is skipped. A renderer
				// containing "G71" picks the first name and process value.
				if (iCPU_ID == 3331 && CPUID_Secondary != null && CPUID_Secondary.implementer == 'S'
						&& CPUID_Secondary.partNumber == 1)	{
					if (targetSoc.m_szGPURenderer.contains("G71"))	{
						targetSoc.m_szName = "Samsung Exynos Octa 8895";
						targetSoc.m_iProcess = 10;
						CPUID_Secondary.m_szName = "Samsung Exynos M2";
					}
					else	{
						targetSoc.m_szName = "Samsung Exynos Octa 8890";
						targetSoc.m_iProcess = 14;
					}
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_Clusters[0] = CPUID_Secondary;
					targetSoc.m_Clusters[1] = CPUID_Primary;
					targetSoc.m_iNbClusters = 2;
				}
				else if (iCPU_ID == 3333 && CPUID_Secondary != null && CPUID_Secondary.implementer == 'S'
						&& CPUID_Secondary.partNumber == 2)	{
					targetSoc.m_szName = "Samsung Exynos Octa 9810";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iProcess = 10;
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_Clusters[0] = CPUID_Secondary;
					targetSoc.m_Clusters[1] = CPUID_Primary;
					targetSoc.m_iNbClusters = 2;
				}

				// From here on most rules are independent if statements that can all fire, so when
				// several match, the last one decides the name, process and logo.
				if (szInputLine.contains("smdkc210") || szInputLine.contains("smdk4210"))	{
					targetSoc.m_szName = "Samsung Exynos 4210";
					targetSoc.m_iProcess = 45;
					targetSoc.m_iLogo_ID = 6;
				}
				else if (szInputLine.contains("smdk4x12"))	{
					// Only 4 or 2 CPUs choose a name. Other counts keep whatever name was set
					// before, but still get this logo and process value.
					if (targetSoc.m_iNbCPUs == 4)
						targetSoc.m_szName = "Samsung Exynos 4412";
					else if (targetSoc.m_iNbCPUs == 2)
						targetSoc.m_szName = "Samsung Exynos 4212";
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 32;
				}

				if (szInputLine.contains("universal3475") || szLowerTestLine.contains("universal3475"))	{
					targetSoc.m_szName = "Samsung Exynos 3475";
					targetSoc.m_iProcess = 28;
					targetSoc.m_iLogo_ID = 6;
				}
				if (szInputLine.contains("universal5410") || szLowerTestLine.contains("universal5410"))	{
					targetSoc.m_szName = "Samsung Exynos Octa 5410";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_CLUSTER_SWITCH;
					// The parsed secondary is discarded and rebuilt as the opposite part of the
					// primary. For example, a primary of 3087 yields a secondary of 3079 with 4
					// cores, and any other primary yields 3087.
					CPUID_Secondary = new ProcessorId();
					if (CPUID_Primary.partNumber == 3087)	{
						CPUID_Secondary.partNumber = 3079;
						CPUID_Secondary.m_szName = "ARM Cortex-A7";
						CPUID_Secondary.m_iNbCores = 4;
					}
					else	{
						CPUID_Secondary.partNumber = 3087;
						CPUID_Secondary.m_szName = "ARM Cortex-A15";
						CPUID_Secondary.m_iNbCores = 4;
					}
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 28;
				}
				if (szInputLine.contains("universal5420") || szLowerTestLine.contains("universal5420"))	{
					targetSoc.m_szName = "Samsung Exynos Octa 5420";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_CLUSTER_SWITCH;
					CPUID_Secondary = new ProcessorId();
					if (CPUID_Primary.partNumber == 3087)	{
						CPUID_Secondary.partNumber = 3079;
						CPUID_Secondary.m_szName = "ARM Cortex-A7";
						CPUID_Secondary.m_iNbCores = 4;
					}
					else	{
						CPUID_Secondary.partNumber = 3087;
						CPUID_Secondary.m_szName = "ARM Cortex-A15";
						CPUID_Secondary.m_iNbCores = 4;
					}
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 28;
				}
				if (szInputLine.contains("universal5430") || szLowerTestLine.contains("universal5430"))	{
					targetSoc.m_szName = "Samsung Exynos Octa 5430";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_CLUSTER_SWITCH;
					CPUID_Secondary = new ProcessorId();
					if (CPUID_Primary.partNumber == 3087)	{
						CPUID_Secondary.partNumber = 3079;
						CPUID_Secondary.m_szName = "ARM Cortex-A7";
						CPUID_Secondary.m_iNbCores = 4;
					}
					else	{
						CPUID_Secondary.partNumber = 3087;
						CPUID_Secondary.m_szName = "ARM Cortex-A15";
						CPUID_Secondary.m_iNbCores = 4;
					}
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 20;
				}

				// Unlike the independent tests above, this is an else-if chain on the hardware
				// string, so only its first match applies.
				if (szInputLine.contains("universal5260"))	{
					targetSoc.m_szName = "Samsung Exynos Hexa 5260";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					CPUID_Secondary = new ProcessorId();
					if (CPUID_Primary.partNumber == 3087)	{
						CPUID_Secondary.partNumber = 3079;
						CPUID_Secondary.m_szName = "ARM Cortex-A7";
						CPUID_Secondary.m_iNbCores = 4;
						// This layout fixes the core split at 2 for part 3087 and 4 for the other
						// part, whichever part the primary holds.
						CPUID_Primary.m_iNbCores = 2;
					}
					else	{
						CPUID_Secondary.partNumber = 3087;
						CPUID_Secondary.m_szName = "ARM Cortex-A15";
						CPUID_Secondary.m_iNbCores = 2;
						CPUID_Primary.m_iNbCores = 4;
					}
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 28;
				}
				else if (szInputLine.contains("universal5422"))	{
					targetSoc.m_szName = "Samsung Exynos Octa 5422";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 28;
				}
				else if (szInputLine.contains("universal5433"))	{
					targetSoc.m_szName = "Samsung Exynos Octa 5433";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 20;
				}
				else if (szInputLine.contains("samsungexynos7420"))	{
					targetSoc.m_szName = "Samsung Exynos Octa 7420";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					CPUID_Secondary = new ProcessorId();
					// The secondary is the other part from the primary's, and both groups are
					// forced to 4 cores.
					if (CPUID_Primary.partNumber == 3335)	{
						CPUID_Secondary.partNumber = 3331;
						CPUID_Secondary.m_szName = "ARM Cortex-A53";
						CPUID_Secondary.m_iNbCores = 4;
						CPUID_Primary.m_iNbCores = 4;
					}
					else	{
						CPUID_Secondary.partNumber = 3335;
						CPUID_Secondary.m_szName = "ARM Cortex-A57";
						CPUID_Secondary.m_iNbCores = 4;
						CPUID_Primary.m_iNbCores = 4;
					}
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 14;
				}
				else if (szInputLine.contains("samsungexynos7580"))	{
					targetSoc.m_szName = "Samsung Exynos Octa 7580";
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 28;
				}
				else if (szInputLine.contains("samsungexynos7870"))	{
					targetSoc.m_szName = "Samsung Exynos Octa 7870";
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 14;
				}
				else if (szInputLine.contains("samsungexynos7880"))	{
					targetSoc.m_szName = "Samsung Exynos Octa 7880";
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 14;
				}
				else if (szInputLine.contains("samsungexynos8890"))	{
					targetSoc.m_szName = "Samsung Exynos Octa 8890";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 14;
				}
				else if (szInputLine.contains("samsungexynos8895"))	{
					targetSoc.m_szName = "Samsung Exynos Octa 8895";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 10;
				}
				else if (szInputLine.contains("samsungexynos9810"))	{
					targetSoc.m_szName = "Samsung Exynos 9810";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 10;
				}

				// Board-string rules run after the hardware-string rules, so a board match
				// overrides a hardware match.
				if (szInputBoard.contains("herring") || szInputBoard.contains("aries"))	{
					targetSoc.m_szName = "Samsung Exynos 3110";
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 45;
				}
				else if (szInputBoard.contains("manta"))	{
					targetSoc.m_szName = "Samsung Exynos 5250";
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 32;
				}
				else if (szInputBoard.contains("smdk4x12"))	{
					if (targetSoc.m_iNbCPUs == 4)
						targetSoc.m_szName = "Samsung Exynos 4412";
					else if (targetSoc.m_iNbCPUs == 2)
						targetSoc.m_szName = "Samsung Exynos 4212";
					targetSoc.m_iLogo_ID = 6;
					targetSoc.m_iProcess = 32;
				}

				if (szInputLine.contains("sun4i"))	{
					targetSoc.m_szName = "Allwinner A10";
					targetSoc.m_iProcess = 55;
				}
				else if (szInputLine.contains("sun5i"))	{
					targetSoc.m_szName = "Allwinner A13";
					targetSoc.m_iProcess = 45;
				}
				else if (szInputLine.contains("sun7i"))	{
					// This branch sets only the name, so m_iProcess keeps any earlier value.
					targetSoc.m_szName = "Allwinner A20";
				}
				else if (szInputLine.contains("sun8i"))	{
					targetSoc.m_szName = "Allwinner A23";
					targetSoc.m_iProcess = 40;
				}
				else if (szInputLine.contains("sun6i"))	{
					targetSoc.m_szName = "Allwinner A31";
					targetSoc.m_iProcess = 40;
				}
				else if (szInputLine.contains("sun9i"))	{
					targetSoc.m_szName = "Allwinner A80";
					targetSoc.m_iProcess = 28;
				}

				// Called first with the hardware string and then with the cpuinfo Hardware line,
				// so a match in the second call overrides the first. Either call may also replace
				// the name from the dev_info file.
				applyMediaTekModel(szInputLine, targetSoc);
				applyMediaTekModel(szLowerTestLine, targetSoc);

				// These tests read the name that applyMediaTekModel just wrote, which uses
				// uppercase chip tokens, so the literals here are uppercase too.
				if (targetSoc.m_szName.contains("MT6595"))	{
					CPUID_Primary.m_iNbCores = 4;
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					CPUID_Secondary = new ProcessorId();
					// The secondary takes whichever of parts 3086 and 3079 the primary doesn't
					// have. Both groups end with 4 cores.
					if (CPUID_Primary.partNumber == 3086)	{
						CPUID_Secondary.partNumber = 3079;
						CPUID_Secondary.m_szName = "ARM Cortex-A7";
						CPUID_Secondary.m_iNbCores = 4;
					}
					else	{
						CPUID_Secondary.partNumber = 3086;
						CPUID_Secondary.m_szName = "ARM Cortex-A17";
						CPUID_Secondary.m_iNbCores = 4;
					}
				}
				else if (targetSoc.m_szName.contains("MT6797"))	{
					// The chip string is saved as the sub-model before the name is replaced. The
					// X, T and D suffixes are tested in that order, and a name with none of them
					// takes the last name.
					targetSoc.m_szSubModel = targetSoc.m_szName;
					if (targetSoc.m_szName.contains("MT6797X"))
						targetSoc.m_szName = "MediaTek Helio X27";
					else if (targetSoc.m_szName.contains("MT6797T"))
						targetSoc.m_szName = "MediaTek Helio X25";
					else if (targetSoc.m_szName.contains("MT6797D"))
						targetSoc.m_szName = "MediaTek Helio X23";
					else
						targetSoc.m_szName = "MediaTek Helio X20";
					targetSoc.m_iProcess = 20;
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iLogo_ID = 17;
					CPUID_Secondary = new ProcessorId();
					// A primary of part 3331 puts the new 2-core 3336 group in slot 0 and the
					// 4-core primary in slot 1. Otherwise the 2-core primary goes first and a
					// 4-core 3331 group second. Either way a 4-core tertiary group fills slot 2,
					// and three clusters are recorded.
					if (CPUID_Primary.partNumber == 3331)	{
						CPUID_Secondary.partNumber = 3336;
						CPUID_Secondary.m_szName = "ARM Cortex-A72";
						CPUID_Secondary.m_iNbCores = 2;
						CPUID_Primary.m_iNbCores = 4;
						targetSoc.m_Clusters[0] = CPUID_Secondary;
						targetSoc.m_Clusters[1] = CPUID_Primary;
					}
					else	{
						CPUID_Secondary.partNumber = 3331;
						CPUID_Secondary.m_szName = "ARM Cortex-A53";
						CPUID_Secondary.m_iNbCores = 4;
						CPUID_Primary.m_iNbCores = 2;
						targetSoc.m_Clusters[0] = CPUID_Primary;
						targetSoc.m_Clusters[1] = CPUID_Secondary;
					}
					CPUID_Tertiary = new ProcessorId();
					CPUID_Tertiary.partNumber = 3331;
					CPUID_Tertiary.m_szName = "ARM Cortex-A53";
					CPUID_Tertiary.m_iNbCores = 4;
					targetSoc.m_Clusters[2] = CPUID_Tertiary;
					targetSoc.m_iNbClusters = 3;
				}

				if (szInputLine.contains("bcm21553"))	{
					targetSoc.m_szName = "Broadcom BCM21553";
					targetSoc.m_iProcess = 65;
				}
				if (szInputBoard.contains("capri"))	{
					targetSoc.m_szName = "Broadcom BCM28155";
					targetSoc.m_iProcess = 40;
				}
				else if (szInputBoard.contains("rhea") && !szInputBoard.contains("hammerhead"))	{
					targetSoc.m_szName = "Broadcom BCM21654/G";
					targetSoc.m_iProcess = 40;
				}
				else if (szInputBoard.contains("hawaii"))	{
					targetSoc.m_szName = "Broadcom BCM21664";
					targetSoc.m_iProcess = 40;
				}

				if (szInputBoard.contains("tuna"))	{
					targetSoc.m_szName = "TI OMAP 4460";
					targetSoc.m_iLogo_ID = 7;
					targetSoc.m_iProcess = 45;
				}
				else if (szInputBoard.contains("piranha") || szInputModel.contains("gt-i9100g") || szInputModel.contains("xt910"))	{
					targetSoc.m_szName = "TI OMAP 4430";
					targetSoc.m_iLogo_ID = 7;
					targetSoc.m_iProcess = 45;
				}
				if (szInputModel.contains("gt-i9100g") || szInputModel.contains("xt910"))	{
					targetSoc.m_szName = "TI OMAP 4430";
					targetSoc.m_iLogo_ID = 7;
					targetSoc.m_iProcess = 45;
				}

				if (szInputBoard.contains("montblanc"))	{
					targetSoc.m_szName = "STE NovaThor U8500";
					targetSoc.m_iLogo_ID = 8;
					targetSoc.m_iProcess = 45;
				}
				// The longer model token is tested first, because "gt-i8190" is a prefix of it and
				// would otherwise match both.
				if (szInputModel.contains("gt-i8190l"))	{
					targetSoc.m_szName = "STE NovaThor U8420";
					targetSoc.m_iLogo_ID = 8;
					targetSoc.m_iProcess = 45;
				}
				else if (szInputModel.contains("gt-i8190") || szInputModel.contains("gt-i9070p") || szInputModel.contains("st25i"))	{
					targetSoc.m_szName = "STE NovaThor U8500";
					targetSoc.m_iLogo_ID = 8;
					targetSoc.m_iProcess = 45;
				}

				if (szInputBoard.contains("rk32sdk"))	{
					targetSoc.m_szName = "Rockchip RK3288";
					targetSoc.m_iLogo_ID = 12;
					targetSoc.m_iProcess = 28;
				}
				else if (szInputBoard.contains("rk31sdk"))	{
					targetSoc.m_szName = "Rockchip RK31";
					targetSoc.m_iLogo_ID = 12;
					targetSoc.m_iProcess = 28;
					// An rk31sdk board is named by CPU count: 4 and 2 pick specific names, and any
					// other count keeps the generic rk31 name.
					if (targetSoc.m_iNbCPUs == 4)
						targetSoc.m_szName = "Rockchip RK3188";
					if (targetSoc.m_iNbCPUs == 2)
						targetSoc.m_szName = "Rockchip RK3168";
				}
				else if (szInputBoard.contains("rk30sdk"))	{
					targetSoc.m_szName = "Rockchip RK3066";
					targetSoc.m_iLogo_ID = 12;
					targetSoc.m_iProcess = 40;
					// A model containing "m9pro" on an rk30sdk board overrides both the name and
					// the process value set just above.
					if (szInputModel.contains("m9pro"))	{
						targetSoc.m_szName = "Rockchip RK3188";
						targetSoc.m_iProcess = 28;
					}
				}
				else if (szInputBoard.contains("rk29sdk"))	{
					targetSoc.m_szName = "Rockchip RK29";
					targetSoc.m_iLogo_ID = 12;
					// The rk29 name is refined only for parts 3080 and 3081, and only those set a
					// process value.
					if (CPUID_Primary.partNumber == 3080)	{
						targetSoc.m_szName = "Rockchip RK2928";
						targetSoc.m_iProcess = 40;
					}
					else if (CPUID_Primary.partNumber == 3081)	{
						targetSoc.m_szName = "Rockchip RK2918";
						targetSoc.m_iProcess = 55;
					}
				}
				else if (szInputBoard.contains("rk2928sdk"))	{
					targetSoc.m_szName = "Rockchip RK2928";
					targetSoc.m_iLogo_ID = 12;
					targetSoc.m_iProcess = 40;
				}
				else if (szInputBoard.contains("rk28sdk"))	{
					targetSoc.m_szName = "Rockchip RK28";
					targetSoc.m_iLogo_ID = 12;
				}

				if (szLowerTestLine.contains("kirin 955"))	{
					targetSoc.m_szName = "HiSilicon Kirin 955";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iLogo_ID = 15;
					targetSoc.m_iProcess = 16;
				}
				else if (szLowerTestLine.contains("kirin 950"))	{
					targetSoc.m_szName = "HiSilicon Kirin 950";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iLogo_ID = 15;
					targetSoc.m_iProcess = 16;
				}
				else if (szLowerTestLine.contains("kirin 940"))	{
					targetSoc.m_szName = "HiSilicon Kirin 940";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iLogo_ID = 15;
					targetSoc.m_iProcess = 16;
				}
				if (szInputLine.contains("hi3660"))	{
					targetSoc.m_szName = "HiSilicon Kirin 960";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iLogo_ID = 15;
					targetSoc.m_iProcess = 16;
				}
				if (szInputLine.contains("hi3650"))	{
					targetSoc.m_szName = "HiSilicon Kirin 950";
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iLogo_ID = 15;
					targetSoc.m_iProcess = 16;
					// The max clock of the first and last CPU is compared with 2400000. For
					// example, a last CPU reporting 2516000 switches to the second name.
					int iFirstMaxFreq = getCPUMaxFrequency(0);
					int iLastMaxFreq = getCPUMaxFrequency(m_iNbSystemCPUs - 1);
					if (iFirstMaxFreq > 2400000 || iLastMaxFreq > 2400000)
						targetSoc.m_szName = "HiSilicon Kirin 955";
					// A missing secondary is created. Its part is the opposite of the primary's
					// (3336 when the primary is 3331, otherwise 3331), and both groups get 4
					// cores.
					if (CPUID_Secondary == null)
						CPUID_Secondary = new ProcessorId();
					if (CPUID_Primary.partNumber == 3331)	{
						CPUID_Secondary.partNumber = 3336;
						CPUID_Secondary.m_szName = "ARM Cortex-A72";
						CPUID_Secondary.m_iNbCores = 4;
						CPUID_Primary.m_iNbCores = 4;
					}
					else	{
						CPUID_Secondary.partNumber = 3331;
						CPUID_Secondary.m_szName = "ARM Cortex-A53";
						CPUID_Secondary.m_iNbCores = 4;
						CPUID_Primary.m_iNbCores = 4;
					}
				}
				if (szInputLine.contains("hi3635") || szLowerTestLine.contains("kirin 935"))	{
					// The outer test can succeed on the hardware string alone. The inner test then
					// picks the 930 name only when the Hardware line says so, and any other line
					// gets the 935 name.
					if (szLowerTestLine.contains("kirin 930"))
						targetSoc.m_szName = "HiSilicon Kirin 930";
					else
						targetSoc.m_szName = "HiSilicon Kirin 935";
					targetSoc.m_iLogo_ID = 15;
					targetSoc.m_iProcess = 28;
					if (CPUID_Secondary == null)
						CPUID_Secondary = new ProcessorId();
					CPUID_Secondary.partNumber = 3331;
					CPUID_Secondary.m_szName = "ARM Cortex-A53";
					CPUID_Secondary.m_iNbCores = 4;
					CPUID_Primary.m_iNbCores = 4;
				}
				if (szInputBoard.contains("hi3630") || szInputLine.contains("hi3630") || szLowerTestLine.contains("kirin92"))	{
					if (szLowerTestLine.contains("kirin920") || szLowerTestLine.contains("kirin 920"))
						targetSoc.m_szName = "HiSilicon Kirin 920";
					else if (szLowerTestLine.contains("kirin925") || szLowerTestLine.contains("kirin 925"))
						targetSoc.m_szName = "HiSilicon Kirin 925";
					// A parsed secondary is kept as is, and only a missing one is made the
					// opposite of the primary. Core counts are forced to 4 and 4 in both cases.
					if (CPUID_Secondary == null)	{
						CPUID_Secondary = new ProcessorId();
						if (CPUID_Primary.partNumber == 3087)	{
							CPUID_Secondary.partNumber = 3079;
							CPUID_Secondary.m_szName = "ARM Cortex-A7";
						}
						else	{
							CPUID_Secondary.partNumber = 3087;
							CPUID_Secondary.m_szName = "ARM Cortex-A15";
						}
					}
					CPUID_Primary.m_iNbCores = 4;
					CPUID_Secondary.m_iNbCores = 4;
					targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
					targetSoc.m_iLogo_ID = 15;
					targetSoc.m_iProcess = 28;
				}
				// Each of these three chip tokens is looked for in the board, the hardware string
				// and the Hardware line, so a match in any one of them is enough.
				if (szInputBoard.contains("hi6620") || szInputLine.contains("hi6620") || szLowerTestLine.contains("hi6620"))	{
					targetSoc.m_szName = "HiSilicon Kirin 910";
					targetSoc.m_iLogo_ID = 15;
					targetSoc.m_iProcess = 28;
				}
				if (szInputBoard.contains("hi6250") || szInputLine.contains("hi6250") || szLowerTestLine.contains("hi6250"))	{
					targetSoc.m_szName = "HiSilicon Kirin 650";
					targetSoc.m_iLogo_ID = 15;
					targetSoc.m_iProcess = 16;
				}
				if (szInputBoard.contains("hi6210") || szInputLine.contains("hi6210") || szLowerTestLine.contains("hi6210"))	{
					targetSoc.m_szName = "HiSilicon Kirin 620";
					targetSoc.m_iLogo_ID = 15;
					targetSoc.m_iProcess = 28;
				}

				// The model string isn't lowercased here, so the startsWith prefixes and the exact
				// equals tests are case-sensitive uppercase. Only the manufacturer test uses the
				// lowercased copy.
				String szModel = Build.MODEL;
				if (szInputManufacturer.contains("huawei"))	{
					if (szModel.startsWith("NEM-") || szModel.startsWith("NMO-") || szModel.startsWith("VNS-"))	{
						targetSoc.m_szName = "HiSilicon Kirin 650";
						targetSoc.m_iLogo_ID = 15;
						targetSoc.m_iProcess = 16;
					}
					else if (szModel.startsWith("BLL-") || szModel.startsWith("BLN-") || szModel.startsWith("PRA-"))	{
						targetSoc.m_szName = "HiSilicon Kirin 655";
						targetSoc.m_iLogo_ID = 15;
						targetSoc.m_iProcess = 16;
					}
					else if (szModel.startsWith("WAS-"))	{
						targetSoc.m_szName = "HiSilicon Kirin 658";
						targetSoc.m_iLogo_ID = 15;
						targetSoc.m_iProcess = 16;
					}
					else if (szModel.startsWith("BAC-") || szModel.startsWith("FIG-") || szModel.startsWith("LLD-")
							|| szModel.startsWith("PIC-") || szModel.startsWith("RNE-"))	{
						targetSoc.m_szName = "HiSilicon Kirin 659";
						targetSoc.m_iLogo_ID = 15;
						targetSoc.m_iProcess = 16;
					}
					else if (szModel.equals("GEM-701L") || szModel.equals("GEM-702L") || szModel.equals("GEM-703L"))	{
						targetSoc.m_szName = "HiSilicon Kirin 935";
						targetSoc.m_iLogo_ID = 15;
						targetSoc.m_iProcess = 28;
					}
					else if (szModel.startsWith("BTV-") || szModel.startsWith("FRD-") || szModel.equals("KNT-AL10")
							|| szModel.startsWith("NXT-"))	{
						targetSoc.m_szName = "HiSilicon Kirin 950";
						targetSoc.m_iLogo_ID = 15;
						targetSoc.m_iProcess = 16;
					}
					else if (szModel.startsWith("EDI-") || szModel.startsWith("EVA-") || szModel.startsWith("VIE-")
							|| szModel.equals("KNT-AL20"))	{
						targetSoc.m_szName = "HiSilicon Kirin 955";
						targetSoc.m_iLogo_ID = 15;
						targetSoc.m_iProcess = 16;
					}
					else if (szModel.startsWith("DUK-") || szModel.startsWith("LON-") || szModel.startsWith("MHA-")
							|| szModel.startsWith("STF-") || szModel.startsWith("VKY-") || szModel.startsWith("VTR-"))	{
						targetSoc.m_szName = "HiSilicon Kirin 960";
						targetSoc.m_iLogo_ID = 15;
						targetSoc.m_iProcess = 16;
					}
					else if (szModel.startsWith("ALP-") || szModel.startsWith("BKL-") || szModel.startsWith("BLA-"))	{
						targetSoc.m_szName = "HiSilicon Kirin 970";
						targetSoc.m_iLogo_ID = 15;
						targetSoc.m_iProcess = 10;
					}
				}

				if (szInputLine.contains("pxa1088"))	{
					targetSoc.m_szName = "Marvell PXA1088";
					targetSoc.m_iLogo_ID = 16;
					targetSoc.m_iProcess = 40;
				}

				// The GPU-vendor branches run after every board and model rule, so for a matching
				// vendor they override the name set above. The first branch starts from the
				// renderer string itself and refines it by part number.
				if (targetSoc.m_szGPUVendor.contains("NVIDIA Corporation")) {
					targetSoc.m_szName = targetSoc.m_szGPURenderer;
					targetSoc.m_iLogo_ID = 9;
					switch (CPUID_Primary.partNumber) {
						case 3081:	// Cortex-A9: Tegra 2, Tegra 3, Tegra 4i
							if (targetSoc.m_iNbCPUs == 4) {
								// With 4 CPUs, variant 0x04 picks the first name. Any other
								// variant picks the second name plus a one-core IKS secondary
								// group.
								if (CPUID_Primary.variant == 0x04)    {
									targetSoc.m_szName = "NVIDIA Tegra 4i";
									targetSoc.m_szCodename = "Grey";
									targetSoc.m_iProcess = 28;
								}
								else {
									targetSoc.m_szName = "NVIDIA Tegra 3";
									targetSoc.m_szCodename = "Kal-El";
									targetSoc.m_iProcess = 40;
									targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_IKS;

									CPUID_Secondary = new ProcessorId();
									CPUID_Secondary.partNumber = 3081;
									CPUID_Secondary.m_szName = "ARM Cortex-A9";
									CPUID_Secondary.m_iNbCores = 1;
									targetSoc.m_iLogo_ID = 10;

									// A suffix is appended by the primary's max clock. For
									// example, 1400000 falls in the second band. Above 1700000 no
									// suffix is added.
									if (CPUID_Primary.m_iMaxClockFrequency <= 1300000)
										targetSoc.m_szName += " T30L";
									else if (CPUID_Primary.m_iMaxClockFrequency <= 1500000)
										targetSoc.m_szName += " T30";
									else if (CPUID_Primary.m_iMaxClockFrequency <= 1700000)
										targetSoc.m_szName += " T33";
								}
							}
							else {
								targetSoc.m_szName = "NVIDIA Tegra 2";
								targetSoc.m_iProcess = 40;
							}
							break;

						case 3087:	// Cortex-A15: Tegra 4, Tegra K1
							// Variant 0x03 picks the first name. Other variants get the second
							// name and a one-core secondary group of the same part, with IKS
							// layout.
							if (CPUID_Primary.variant == 0x03)	{	// K1
								targetSoc.m_szName = "NVIDIA Tegra K1";
								targetSoc.m_szCodename = "Logan";
								targetSoc.m_iProcess = 28;
							}
							else	{
								targetSoc.m_szName = "NVIDIA Tegra 4";
								targetSoc.m_szCodename = "Wayne";
								targetSoc.m_iProcess = 28;
								targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_IKS;

								CPUID_Secondary = new ProcessorId();
								CPUID_Secondary.partNumber = 3087;
								CPUID_Secondary.m_szName = "ARM Cortex-A15";
								CPUID_Secondary.m_iNbCores = 1;
							}
							break;

						default:

							break;
					}
				}
				else if (targetSoc.m_szGPUVendor.contains("Hisilicon"))	{
					// Only parts 3081 and 3087 change the name, but logo and process are set for
					// any part.
					if (CPUID_Primary.partNumber == 3081)
						targetSoc.m_szName = "HiSilicon K3V2";
					else if (CPUID_Primary.partNumber == 3087)
						targetSoc.m_szName = "HiSilicon K3V3";

					targetSoc.m_iLogo_ID = 15;
					targetSoc.m_iProcess = 40;
				}
				else if (targetSoc.m_szGPUVendor.contains("Qualcomm"))
				{
					// Each test looks for a digit run inside the renderer string, in the order
					// written, so the first substring found decides the branch.
					if (targetSoc.m_szGPURenderer.contains("540")) {
						targetSoc.m_szName = "Qualcomm Snapdragon 835";
						targetSoc.m_szArchitecture = "Kryo 280";
						targetSoc.m_iProcess = 10;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("530")) {
						targetSoc.m_szName = "Qualcomm Snapdragon 820";
						targetSoc.m_szArchitecture = "Kryo";
						targetSoc.m_iProcess = 14;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("510"))
					{
						// Six CPUs make a 2+4 layout and eight make 4+4, each with the new
						// secondary taking the part the primary lacks. Other counts leave the name
						// unchanged but still set process and logo.
						if (targetSoc.m_iNbCPUs == 6)
						{
							targetSoc.m_szName = "Qualcomm Snapdragon 650";
							targetSoc.m_szSubModel = "MSM8956";
							targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;

							CPUID_Secondary = new ProcessorId();
							if (CPUID_Primary.partNumber == 3331)
							{
								CPUID_Secondary.partNumber = 3336;
								CPUID_Secondary.m_szName = "ARM Cortex-A72";
								CPUID_Secondary.m_iNbCores = 2;
								CPUID_Primary.m_iNbCores = 4;
							}
							else
							{
								CPUID_Secondary.partNumber = 3331;
								CPUID_Secondary.m_szName = "ARM Cortex-A53";
								CPUID_Secondary.m_iNbCores = 4;
								CPUID_Primary.m_iNbCores = 2;
							}
						}
						else if (targetSoc.m_iNbCPUs == 8)
						{
							targetSoc.m_szName = "Qualcomm Snapdragon 652";
							targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;

							CPUID_Secondary = new ProcessorId();
							if (CPUID_Primary.partNumber == 3331)
							{
								CPUID_Secondary.partNumber = 3336;
								CPUID_Secondary.m_szName = "ARM Cortex-A72";
								CPUID_Secondary.m_iNbCores = 4;
								CPUID_Primary.m_iNbCores = 4;
							}
							else
							{
								CPUID_Secondary.partNumber = 3331;
								CPUID_Secondary.m_szName = "ARM Cortex-A53";
								CPUID_Secondary.m_iNbCores = 4;
								CPUID_Primary.m_iNbCores = 4;
							}
						}

						targetSoc.m_iProcess = 28;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("506"))
					{
						// Uses a fresh lowercase copy of the Hardware line, which holds the same
						// text as szLowerTestLine.
						if (szTestLine.toLowerCase(Locale.ENGLISH).contains("sdm450"))
							targetSoc.m_szName = "Qualcomm Snapdragon 450";
						else
						{
							targetSoc.m_szName = "Qualcomm Snapdragon 625";

							// Any one of two board tokens, or a primary max clock of at least
							// 2150000, upgrades the name. For example, 2208000 qualifies.
							if (szInputBoard.contains("msm8953") || szInputBoard.contains("626") || CPUID_Primary.m_iMaxClockFrequency >= 2150000)
								targetSoc.m_szName = "Qualcomm Snapdragon 626";
						}

						targetSoc.m_iProcess = 14;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("505"))	{
						if (szInputBoard.contains("msm8937"))
							targetSoc.m_szName = "Qualcomm Snapdragon 430";
						else
							targetSoc.m_szName = "Qualcomm Snapdragon 435";
						targetSoc.m_iProcess = 28;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("450"))	{
						targetSoc.m_szName = "Qualcomm Snapdragon 815";
						targetSoc.m_iProcess = 20;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("430"))	{
						targetSoc.m_szName = "Qualcomm Snapdragon 810";
						targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;

						CPUID_Secondary = new ProcessorId();
						if (CPUID_Primary.partNumber == 3331)	{
							CPUID_Secondary.partNumber = 3335;
							CPUID_Secondary.m_szName = "ARM Cortex-A57";
							CPUID_Secondary.m_iNbCores = 4;
							CPUID_Primary.m_iNbCores = 4;
						}
						else	{
							CPUID_Secondary.partNumber = 3331;
							CPUID_Secondary.m_szName = "ARM Cortex-A53";
							CPUID_Secondary.m_iNbCores = 4;
							CPUID_Primary.m_iNbCores = 4;
						}
						targetSoc.m_iProcess = 20;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("420"))	{
						targetSoc.m_szName = "Qualcomm Snapdragon 805";
						targetSoc.m_szArchitecture = "Krait 450";
						targetSoc.m_iProcess = 28;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("418"))	{
						targetSoc.m_szName = "Qualcomm Snapdragon 808";
						targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;

						CPUID_Secondary = new ProcessorId();
						if (CPUID_Primary.partNumber == 3331)	{
							CPUID_Secondary.partNumber = 3335;
							CPUID_Secondary.m_szName = "ARM Cortex-A57";
							CPUID_Secondary.m_iNbCores = 2;
							CPUID_Primary.m_iNbCores = 4;
						}
						else	{
							CPUID_Secondary.partNumber = 3331;
							CPUID_Secondary.m_szName = "ARM Cortex-A53";
							CPUID_Secondary.m_iNbCores = 4;
							CPUID_Primary.m_iNbCores = 2;
						}
						targetSoc.m_iProcess = 20;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("405"))	{
						// Eight CPUs give a 4+4 layout with a 3331 secondary, and the board token
						// picks between two names. Any other count takes the single-cluster name.
						if (targetSoc.m_iNbCPUs == 8) {
							if (szInputBoard.contains("msm8952"))
								targetSoc.m_szName = "Qualcomm Snapdragon 617";
							else
								targetSoc.m_szName = "Qualcomm Snapdragon 615";
							targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;

							CPUID_Secondary = new ProcessorId();
							CPUID_Secondary.partNumber = 3331;
							CPUID_Secondary.m_szName = "ARM Cortex-A53";
							CPUID_Secondary.m_iNbCores = 4;

							CPUID_Primary.m_iNbCores = 4;
						}
						else
							targetSoc.m_szName = "Qualcomm Snapdragon 610";

						targetSoc.m_iProcess = 28;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("330"))	{
						// Only variant 0x02 together with revision 0x01 selects the first name,
						// and everything else gets the second.
						if (CPUID_Primary.variant == 0x02 && CPUID_Primary.revision == 0x01)
							targetSoc.m_szName = "Qualcomm Snapdragon 801";
						else
							targetSoc.m_szName = "Qualcomm Snapdragon 800";
						targetSoc.m_szArchitecture = "Krait 400";
						targetSoc.m_iProcess = 28;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("306"))	{
						targetSoc.m_szName = "Qualcomm Snapdragon 400/410";
						targetSoc.m_iProcess = 28;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("305"))	{
						targetSoc.m_szName = "Qualcomm Snapdragon 400";
						targetSoc.m_szSubModel = "MSM8926";
						targetSoc.m_iProcess = 28;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("304"))	{
						if (szInputBoard.contains("msm8909"))
							targetSoc.m_szName = "Qualcomm Snapdragon 210/212";
						else
							targetSoc.m_szName = "Qualcomm Snapdragon 205/208";
						targetSoc.m_iProcess = 28;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("203"))	{
						targetSoc.m_szName = "Qualcomm Snapdragon 200";
						targetSoc.m_iProcess = 45;
						targetSoc.m_iLogo_ID = 5;
					}
					else if (targetSoc.m_szGPURenderer.contains("200"))	{
						targetSoc.m_szName = "Qualcomm MSM7x27";
					}
				}
				break;

			// Implementer 'Q' is named mostly by part number, with the renderer substring refining
			// within each part.
			case 'Q':	// Qualcomm
				iCPU_ID = CPUID_Primary.partNumber;

				switch (iCPU_ID)	{
					case 0x00F:	// Scorpion
						targetSoc.m_szArchitecture = "Scorpion";
						targetSoc.m_iLogo_ID = 5;
						// Renderer "205" and "225" pick specific names, and any other renderer
						// falls back to the last name without a process value.
						if (targetSoc.m_szGPURenderer.contains("205"))	{
							targetSoc.m_szName = "Qualcomm Snapdragon S2";
							targetSoc.m_iProcess = 45;
						}
						else if (targetSoc.m_szGPURenderer.contains("225"))	{
							targetSoc.m_szArchitecture = "Krait";
							targetSoc.m_szName = "Qualcomm Snapdragon S4";
							targetSoc.m_iLogo_ID = 5;
							targetSoc.m_iProcess = 28;
						}
						else
							targetSoc.m_szName = "Qualcomm Snapdragon S1";
						break;

					case 0x02D:	// Scorpion
						targetSoc.m_szArchitecture = "Scorpion";
						targetSoc.m_iLogo_ID = 5;
						if (targetSoc.m_szGPURenderer.contains("205"))	{
							targetSoc.m_szName = "Qualcomm Snapdragon S2";
							targetSoc.m_iProcess = 45;
						}
						else if (targetSoc.m_szGPURenderer.contains("220"))	{
							targetSoc.m_szName = "Qualcomm Snapdragon S3";
							targetSoc.m_iProcess = 45;
						}
						break;

					case 0x04D:	// Krait
						targetSoc.m_szArchitecture = "Krait";
						targetSoc.m_szName = "Qualcomm Snapdragon S4";
						targetSoc.m_iLogo_ID = 5;
						if (targetSoc.m_szGPURenderer.contains("203"))
							targetSoc.m_iProcess = 45;
						else if (targetSoc.m_szGPURenderer.contains("225") || targetSoc.m_szGPURenderer.contains("305") ||
								targetSoc.m_szGPURenderer.contains("320"))	{
							targetSoc.m_iProcess = 28;
						}
						break;

					case 0x06F:	// Krait
						targetSoc.m_szName = "Qualcomm Snapdragon";
						targetSoc.m_szArchitecture = "Krait";
						targetSoc.m_iProcess = 28;
						targetSoc.m_iLogo_ID = 5;

						if (targetSoc.m_szGPURenderer.contains("430"))	{
							targetSoc.m_szName = "Qualcomm Snapdragon 810";
							targetSoc.m_szArchitecture = "Krait 450";
						}
						else if (targetSoc.m_szGPURenderer.contains("420"))	{
							targetSoc.m_szName = "Qualcomm Snapdragon 805";
							targetSoc.m_szArchitecture = "Krait 450";
						}
						else if (targetSoc.m_szGPURenderer.contains("418"))	{
							targetSoc.m_szName = "Qualcomm Snapdragon 808";
							targetSoc.m_szArchitecture = "Krait 450";
						}
						else if (targetSoc.m_szGPURenderer.contains("330"))	{
							if (CPUID_Primary.variant == 0x02 && CPUID_Primary.revision == 0x01)
								targetSoc.m_szName = "Qualcomm Snapdragon 801";
							else
								targetSoc.m_szName = "Qualcomm Snapdragon 800";
							targetSoc.m_szArchitecture = "Krait 400";
						}
						else if (targetSoc.m_szGPURenderer.contains("405"))	{
							if (targetSoc.m_iNbCPUs == 8)
								targetSoc.m_szName = "Qualcomm Snapdragon 615";
							else
								targetSoc.m_szName = "Qualcomm Snapdragon 610";
						}
						else if (targetSoc.m_szGPURenderer.contains("320"))	{
							// Variants 0 and 1 choose between two names with sub-models. Other
							// variants keep the generic name set at the top of this case.
							if (CPUID_Primary.variant == 0)	{
								targetSoc.m_szName = "Qualcomm Snapdragon S4 Pro";
								targetSoc.m_szSubModel = "APQ8064";
							}
							else if (CPUID_Primary.variant == 1)	{
								targetSoc.m_szName = "Qualcomm Snapdragon 600";
								targetSoc.m_szArchitecture = "Krait 300";
								targetSoc.m_szSubModel = "APQ8064T";
							}
						}
						else if (targetSoc.m_szGPURenderer.contains("305"))	{
							targetSoc.m_szName = "Qualcomm Snapdragon 400";

							// A primary max clock of up to 1650000 picks the first architecture
							// string, and anything higher picks the second.
							if (CPUID_Primary.m_iMaxClockFrequency <= 1650000)
								targetSoc.m_szArchitecture = "Krait 200";
							else
								targetSoc.m_szArchitecture = "Krait 300";
						}
						else if (targetSoc.m_szGPURenderer.contains("203"))	{
							targetSoc.m_szName = "Qualcomm Snapdragon 200";
							targetSoc.m_iProcess = 45;
						}
						break;

					case 513:
					case 517:
					case 529:	// Kryo
					{
						targetSoc.m_szName = "Qualcomm Snapdragon";
						targetSoc.m_szArchitecture = "Kryo";
						targetSoc.m_iProcess = 14;
						targetSoc.m_iLogo_ID = 5;
						// Every part in this group is marked HMP, even when no secondary group was
						// parsed.
						targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;

						// The name checks below run only when cpuinfo listed a second part
						// number.
						if (CPUID_Secondary != null && (CPUID_Primary.partNumber == 529 && CPUID_Secondary.partNumber == 517
							|| (CPUID_Secondary.partNumber == 529 && CPUID_Primary.partNumber == 517)))	{
							if (CPUID_Primary.m_iNbCores == 2 && CPUID_Secondary.m_iNbCores == 2)
								targetSoc.m_szName = "Qualcomm Snapdragon 820";
						}
						else if (CPUID_Secondary != null && ((CPUID_Primary.partNumber == 513 && CPUID_Secondary.partNumber == 517)
							|| (CPUID_Secondary.partNumber == 513 && CPUID_Primary.partNumber == 517)))	{
							if (CPUID_Primary.m_iNbCores == 2 && CPUID_Secondary.m_iNbCores == 2)
								targetSoc.m_szName = "Qualcomm Snapdragon 821";
						}
						break;
					}

					case 2048:
						targetSoc.m_szName = "Qualcomm Snapdragon 835";
						targetSoc.m_szArchitecture = "Kryo 280";
						targetSoc.m_iProcess = 10;
						targetSoc.m_iLogo_ID = 5;
						targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
						break;

					case 2049:
						// With a parsed secondary, the renderer picks one of three names and the
						// break leaves the case early. Without a secondary the code falls through
						// to the single fixed name below.
						if (CPUID_Secondary != null)	{
							if (targetSoc.m_szGPURenderer.contains("512"))	{
								targetSoc.m_szName = "Qualcomm Snapdragon 660";
								targetSoc.m_szArchitecture = "Kryo 260";
								targetSoc.m_iProcess = 14;
							}
							else if (targetSoc.m_szGPURenderer.contains("509"))	{
								targetSoc.m_szName = "Qualcomm Snapdragon 636";
								targetSoc.m_szArchitecture = "Kryo 260";
								targetSoc.m_iProcess = 14;
							}
							else	{
								targetSoc.m_szName = "Qualcomm Snapdragon 835";
								targetSoc.m_szArchitecture = "Kryo 280";
								targetSoc.m_iProcess = 10;
							}
							targetSoc.m_iLogo_ID = 5;
							targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
							break;
						}
						targetSoc.m_szName = "Qualcomm Snapdragon 630";
						targetSoc.m_szArchitecture = "Kryo 280";
						targetSoc.m_iProcess = 14;
						targetSoc.m_iLogo_ID = 5;
						targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
						break;

					case 2050:
					case 2051:
						// Renderer "610" picks the first name, and any other renderer the second.
						if (targetSoc.m_szGPURenderer.contains("610"))
							targetSoc.m_szName = "Qualcomm Snapdragon 640";
						else
							targetSoc.m_szName = "Qualcomm Snapdragon 845";
						targetSoc.m_szArchitecture = "Kryo 385";
						targetSoc.m_iProcess = 10;
						targetSoc.m_iLogo_ID = 5;
						targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
						break;

					default:

						break;
				}

				if (szInputBoard.contains("mahimahi"))
					targetSoc.m_szSubModel = "QSD 8250";

				// The sub-model falls back to the raw Hardware line, with four marker substrings
				// removed, when that line carries one of three vendor markers. For example, " ABC
				// SURF" becomes " ABC ", keeping its spaces.
				if (targetSoc.m_szSubModel == "")	{
					if (szLowerTestLine.contains("qualcomm") || szLowerTestLine.contains("qct") || szLowerTestLine.contains("msm")) {
						targetSoc.m_szSubModel = szTestLine.replace("(Flattened Device Tree)", "").replace("SURF", "")
								.replace("FUSION FFA", "").replace("HAMMERHEAD", "");
					}
				}
				break;

			case 'S':	// Samsung
				// Only parts 1 and 2 are named here, and both set the HMP layout. A renderer
				// containing "G71" again picks the first name for part 1.
				switch (CPUID_Primary.partNumber)	{
					case 1:
						if (targetSoc.m_szGPURenderer.contains("G71"))	{
							targetSoc.m_szName = "Samsung Exynos Octa 8895";
							targetSoc.m_iProcess = 10;
							CPUID_Primary.m_szName = "Samsung Exynos M2";
						}
						else	{
							targetSoc.m_szName = "Samsung Exynos Octa 8890";
							targetSoc.m_iProcess = 14;
						}
						targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
						targetSoc.m_iLogo_ID = 6;
						break;
					case 2:
						targetSoc.m_szName = "Samsung Exynos Octa 9810";
						targetSoc.m_big_LITTLE = SocInfos.BIG_LITTLE_HMP;
						targetSoc.m_iProcess = 10;
						targetSoc.m_iLogo_ID = 6;
						break;
					default:
						break;
				}
				break;

			default:

				break;
		}

		// Builds a revision label only when both fields were parsed. For example, variant 1 and
		// revision 4 give "r1p4".
		if (CPUID_Primary.variant != -1 && CPUID_Primary.revision != -1)
			CPUID_Primary.m_szRevision = "r" + CPUID_Primary.variant + "p" + CPUID_Primary.revision;
		targetSoc.m_CoreSet_0 = CPUID_Primary;

		// When no rule above placed clusters explicitly, the primary alone fills slot 0 and the
		// count is 1.
		if (targetSoc.m_Clusters[0] == null)
		{
			targetSoc.m_Clusters[0] = CPUID_Primary;
			targetSoc.m_iNbClusters = 1;
		}
		
		if (CPUID_Secondary != null)	{
			targetSoc.m_CoreSet_1 = CPUID_Secondary;
			if (CPUID_Secondary.variant != -1 && CPUID_Secondary.revision != -1)
				CPUID_Secondary.m_szRevision = "r" + CPUID_Secondary.variant + "p" + CPUID_Secondary.revision;

			// Default placement for two groups with the same implementer puts the higher part
			// number in slot 0. For example, primary 3331 and secondary 3335 become [3335, 3331].
			// With different implementers the primary stays in slot 0.
			if (targetSoc.m_Clusters[1] == null) {
				if (CPUID_Primary.implementer == CPUID_Secondary.implementer) {
					if (CPUID_Primary.partNumber < CPUID_Secondary.partNumber)    {
						targetSoc.m_Clusters[0] = CPUID_Secondary;
						targetSoc.m_Clusters[1] = CPUID_Primary;
					} else	{
						targetSoc.m_Clusters[0] = CPUID_Primary;
						targetSoc.m_Clusters[1] = CPUID_Secondary;
					}
				}
				else
					targetSoc.m_Clusters[1] = CPUID_Secondary;

				targetSoc.m_iNbClusters = 2;
			}
		}
		
		// A tertiary group exists only from the three-cluster rule. When that rule already filled
		// slot 2, the count of 3 is left as it is.
		if (CPUID_Tertiary != null)	{
			targetSoc.m_CoreSet_2 = CPUID_Tertiary;
			if (CPUID_Tertiary.variant != -1 && CPUID_Tertiary.revision != -1)
				CPUID_Tertiary.m_szRevision = "r" + CPUID_Tertiary.variant + "p" + CPUID_Tertiary.revision;
			
			if (targetSoc.m_Clusters[2] == null)	{
				targetSoc.m_Clusters[2] = CPUID_Tertiary;
				targetSoc.m_iNbClusters = 3;
			}
		}

		// Clock fields of every placed cluster are cleared so that only the per-CPU scan below
		// sets them. A cluster with no matching CPU keeps -1.
		if (targetSoc.m_Clusters[0] != null)	{
			targetSoc.m_Clusters[0].m_iMinClockFrequency = -1;
			targetSoc.m_Clusters[0].m_iMaxClockFrequency = -1;
		}
		if (targetSoc.m_Clusters[1] != null)	{
			targetSoc.m_Clusters[1].m_iMinClockFrequency = -1;
			targetSoc.m_Clusters[1].m_iMaxClockFrequency = -1;
		}
		if (targetSoc.m_Clusters[2] != null)	{
			targetSoc.m_Clusters[2].m_iMinClockFrequency = -1;
			targetSoc.m_Clusters[2].m_iMaxClockFrequency = -1;
		}
		
		int	iLittleFreq, iBigFreq, iMiddleFreq;
		int	iLittleClus, iBigClus, iMiddleClus;
		
		// Sentinels: any real max clock is below the little start and above the big start, so the
		// first positive reading sets both.
		iLittleFreq = 999999999;
		iBigFreq = -1;
		iMiddleFreq = 0;
		
		iLittleClus = 0;
		iBigClus = 0;
		iMiddleClus = 0;
		
		// Highest, lowest and an in-between max frequency give the big, little and middle clusters
		for (i = 0; i < m_iNbSystemCPUs; i++)
		{
			iCPU_ID = getCPUMaxFrequency(i);
			// CPUs whose max clock reads as 0 or -1 are left out of all three tallies.
			if (iCPU_ID > 0)
			{
				if (iCPU_ID > iBigFreq)
				{
					iBigFreq = iCPU_ID;
					iBigClus = i;
				}
				if (iCPU_ID < iLittleFreq)
				{
					iLittleFreq = iCPU_ID;
					iLittleClus = i;
				}
				// A CPU counts as middle only if its value lies strictly between the big and
				// little values seen up to that point. For example, with CPUs 0-3 at 1000000, 4-5
				// at 2500000 and 6-7 at 2000000, CPU 6 becomes the middle at 2000000.
				if (iCPU_ID < iBigFreq && iCPU_ID > iLittleFreq)	{
					iMiddleFreq = iCPU_ID;
					iMiddleClus = i;
				}
			}
		}
		
		// Slot 0 is treated as the big cluster. It takes the highest max clock and the min clock
		// of the CPU that reported it.
		if (targetSoc.m_Clusters[0] != null && iBigFreq > 0)	{
			targetSoc.m_Clusters[0].m_iMaxClockFrequency = iBigFreq;
			targetSoc.m_Clusters[0].m_iMinClockFrequency = getCPUMinFrequency(iBigClus);
		}
		// With three slots, slot 1 gets the middle values when one was found and slot 2 gets the
		// little values. Without a middle, both slots get the little values.
		if (targetSoc.m_Clusters[2] != null)	{
			if (iMiddleFreq > 0)	{
				targetSoc.m_Clusters[1].m_iMaxClockFrequency = iMiddleFreq;
				targetSoc.m_Clusters[1].m_iMinClockFrequency = getCPUMinFrequency(iMiddleClus);
				targetSoc.m_Clusters[2].m_iMaxClockFrequency = iLittleFreq;
				targetSoc.m_Clusters[2].m_iMinClockFrequency = getCPUMinFrequency(iLittleClus);							
			}
			else	{
				targetSoc.m_Clusters[1].m_iMaxClockFrequency = iLittleFreq;
				targetSoc.m_Clusters[1].m_iMinClockFrequency = getCPUMinFrequency(iLittleClus);
				targetSoc.m_Clusters[2].m_iMaxClockFrequency = iLittleFreq;
				targetSoc.m_Clusters[2].m_iMinClockFrequency = getCPUMinFrequency(iLittleClus);							
			}
		}
		else	{
			if (targetSoc.m_Clusters[1] != null)	{
				// With two slots, slot 1 is treated as the little cluster.
				targetSoc.m_Clusters[1].m_iMaxClockFrequency = iLittleFreq;
				targetSoc.m_Clusters[1].m_iMinClockFrequency = getCPUMinFrequency(iLittleClus);
			}
		}

		return true;
	}
	
	/**
	 * Sets name, process and logo from the first chip token found in inputModel. The exact file
	 * read at the end runs for any input containing mt6797 and can override the name. Only
	 * FileNotFoundException is caught, so any other IOException propagates to the caller.
	 */
	private static void applyMediaTekModel(String inputModel, Soc targetSoc) throws IOException {
		// Tokens are tested in the order written and the first match wins. A string with none of
		// them leaves targetSoc unchanged.
		if (inputModel.contains("mt6517")) {
			targetSoc.m_szName = "MediaTek MT6517";
			targetSoc.m_iProcess = 40;
			targetSoc.m_iLogo_ID = 11;
		} else if (inputModel.contains("mt6572")) {
			targetSoc.m_szName = "MediaTek MT6572";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		} else if (inputModel.contains("mt6575")) {
			targetSoc.m_szName = "MediaTek MT6575";
			targetSoc.m_iProcess = 40;
			targetSoc.m_iLogo_ID = 11;
		} else if (inputModel.contains("mt6577")) {
			targetSoc.m_szName = "MediaTek MT6577";
			targetSoc.m_iProcess = 40;
			targetSoc.m_iLogo_ID = 11;
		} else if (inputModel.contains("mt6580")) {
			targetSoc.m_szName = "MediaTek MT6580";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		} else if (inputModel.contains("mt6582")) {
			targetSoc.m_szName = "MediaTek MT6582";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		} else if (inputModel.contains("mt6588")) {
			targetSoc.m_szName = "MediaTek MT6588";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		} else if (inputModel.contains("mt6589")) {
			targetSoc.m_szName = "MediaTek MT6589";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		} else if (inputModel.contains("mt6591")) {
			targetSoc.m_szName = "MediaTek MT6591";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		} else if (inputModel.contains("mt6592")) {
			targetSoc.m_szName = "MediaTek MT6592";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		} else if (inputModel.contains("mt6595")) {
			targetSoc.m_szName = "MediaTek MT6595";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
        }
		else if (inputModel.contains("mt6732"))	{
			targetSoc.m_szName = "MediaTek MT6732";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		}
		else if (inputModel.contains("mt6735"))	{
			targetSoc.m_szName = "MediaTek MT6735";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		}
		else if (inputModel.contains("mt6750"))	{
			targetSoc.m_szName = "MediaTek MT6750";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		}
		else if (inputModel.contains("mt6752"))	{
			targetSoc.m_szName = "MediaTek MT6752";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		}
		else if (inputModel.contains("mt6753"))	{
			targetSoc.m_szName = "MediaTek MT6753";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		}
		else if (inputModel.contains("mt6755"))	{
			targetSoc.m_szName = "MediaTek MT6755";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		} else if (inputModel.contains("mt6757")) {
			targetSoc.m_szName = "MediaTek MT6757";
			targetSoc.m_iProcess = 16;
			targetSoc.m_iLogo_ID = 11;
		} else if (inputModel.contains("mt6795")) {
			targetSoc.m_szName = "MediaTek MT6795";
			targetSoc.m_iProcess = 28;
			targetSoc.m_iLogo_ID = 11;
		}
		else if (inputModel.contains("mt6797d"))	{
			targetSoc.m_szName = "MediaTek MT6797D";
			targetSoc.m_iProcess = 20;
			targetSoc.m_iLogo_ID = 11;
		}
		else if (inputModel.contains("mt6797t"))	{
			targetSoc.m_szName = "MediaTek MT6797T";
			targetSoc.m_iProcess = 20;
			targetSoc.m_iLogo_ID = 11;
		}
		else if (inputModel.contains("mt6797x"))	{
			targetSoc.m_szName = "MediaTek MT6797X";
			targetSoc.m_iProcess = 20;
			targetSoc.m_iLogo_ID = 11;
        }
		else if (inputModel.contains("mt6797"))	{
			targetSoc.m_szName = "MediaTek MT6797";
			targetSoc.m_iProcess = 20;
			targetSoc.m_iLogo_ID = 11;
		}
		else if (inputModel.contains("mt6799"))	{
			targetSoc.m_szName = "MediaTek MT6799";
			targetSoc.m_iProcess = 10;
			targetSoc.m_iLogo_ID = 11;
		}
		else if (inputModel.contains("mt8377"))	{
			targetSoc.m_szName = "MediaTek MT8377";
			targetSoc.m_iProcess = 40;
			targetSoc.m_iLogo_ID = 11;
		}
        else if (inputModel.contains("mt8382"))	{
            // This branch and the next one set no process value, so any earlier value is kept.
            targetSoc.m_szName = "MediaTek MT8382";
            targetSoc.m_iLogo_ID = 11;
        }
		else if (inputModel.contains("mt8127"))	{
			targetSoc.m_szName = "MediaTek MT8127";
			targetSoc.m_iLogo_ID = 11;
		}

		// Runs after the token chain, so when the file read succeeds its result replaces the name
		// chosen above.
		if (inputModel.contains("mt6797"))	{
			try {
				FileInputStream fis = new FileInputStream ("/sys/bus/platform/drivers/dev_info/dev_info");
				BufferedInputStream buffStream = new BufferedInputStream(fis);

				byte[] line = new byte[512];
				// Asks for 404 bytes into a 512-byte buffer. A shorter read leaves the name from
				// the token chain in place.
				int iNbRead = buffStream.read(line, 0, 404);

				if (iNbRead >= 404)	{
					// Two ints are taken from offsets 20 and 92 of the buffer by
					// CPUID.sysUtils.ByteToInt. The second one chooses the branch, and bit 0 of
					// the first splits its first case.
					int iVal = CPUID.sysUtils.ByteToInt(line, 20);
					int iThermalLevels = CPUID.sysUtils.ByteToInt(line, 92);
					switch (iThermalLevels)	{
						case 0:
						case 3:			// MT6797
							if ((iVal & 1) == 1)	{
								targetSoc.m_szName = "MediaTek MT6797D";
								targetSoc.m_iProcess = 20;
								targetSoc.m_iLogo_ID = 11;
							}
							else	{
								targetSoc.m_szName = "MediaTek MT6797";
								targetSoc.m_iProcess = 20;
								targetSoc.m_iLogo_ID = 11;
							}

							break;

						case 1:
						case 6:			// MT6797T
							targetSoc.m_szName = "MediaTek MT6797T";
							targetSoc.m_iProcess = 20;
							targetSoc.m_iLogo_ID = 11;

							break;

						case 4:			// MT6797X
							targetSoc.m_szName = "MediaTek MT6797X";
							targetSoc.m_iProcess = 20;
							targetSoc.m_iLogo_ID = 11;

							break;

						default:
							// Any other value at offset 92 leaves the name from the token chain.
							break;
					}
				}

				// The streams are closed only after a read that didn't throw.
				buffStream.close();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Reads per-CPU apicid values and the model name from /proc/cpuinfo, splits each apicid using
	 * counts from CPUID.iCPUID, and makes one Soc per distinct high part. It then fills each Soc's
	 * cluster, name, family, model, stepping and cache list. It returns true when it finishes, and
	 * an open or read failure propagates as an exception.
	 */
	private boolean readX86CpuInfo() throws IOException
	{
		FileInputStream	fis = new FileInputStream ("/proc/cpuinfo");
		
		Scanner	scanner = new Scanner(fis);
		
		System.getProperty("line.separator");
		
		int	iCPU_ID;
		int i;
		
		CacheDescriptor	target = null;
		// Indexed by the processor number from cpuinfo. The code reads CPUs[0] unconditionally, so
		// m_iNbSystemCPUs must be at least 1.
		CacheDescriptor	CPUs[] = new CacheDescriptor[m_iNbSystemCPUs];
		for (i = 0; i < m_iNbSystemCPUs; i++)
			CPUs[i] = new CacheDescriptor();
		
		int	eaxValue[] = new int[4] ;

		String szTargetProcName = "";
		iCPU_ID = 0;
		
		String szIndex = null;
		try
		{
			// Each pass tries three labels on the current line, and nextLine at the bottom
			// consumes the rest of it.
			while (scanner.hasNextLine())
			{
				szIndex = scanner.findInLine("processor\t:");
				if (szIndex != null)
				{
					szIndex = scanner.next();
					try
					{
						// The processor number stays in force for the lines that follow until the
						// next processor line, so each apicid is filed under the CPU whose block
						// it sits in.
						iCPU_ID = Integer.decode(szIndex);
					}
					catch (Exception e)
					{
					}
				}
				else {
					szIndex = scanner.findInLine("apicid\t:");
					if (szIndex != null) {
						szIndex = scanner.next();
						try {
							int apicid = Integer.decode(szIndex);
							// Processor numbers at or beyond m_iNbSystemCPUs are ignored, so the
							// array can't be overrun.
							if (iCPU_ID < m_iNbSystemCPUs) {
								CPUs[iCPU_ID].address = apicid;
							}
						} catch (Exception e) {
						}
					} else {
						szIndex = scanner.findInLine("model name\t:");
						if (szIndex != null)
						{
							// When several model name lines appear, the last one wins.
							szTargetProcName = scanner.nextLine();
						}
					}
				}
				
				szIndex = scanner.nextLine();
			}
		}
		finally
		{
			scanner.close();
		}

		CPUID.iCPUID (0, 0, eaxValue);
		// The value returned in slot 0 by function 0 bounds which function numbers the code asks
		// for below, and function 4 is used only when it is at least 4.
		int maxfunc = eaxValue[0];
		CPUID.iCPUID (1, 0, eaxValue);
		if (((eaxValue[3] >> 28) & 0x01) == 1) {	// MAX_APIC_ID is valid ?
			// Bits 16-23 of slot 1. For example, 0x00100800 gives 16, stored in both partitions
			// and ways. ways is overwritten below when function 4 is available.
			int	maxCPUs = (eaxValue[1] >> 16) & 0xff;
			CPUs[0].partitions = maxCPUs;
			CPUs[0].ways = maxCPUs;
		}
		if (maxfunc >= 4) {
			CPUID.iCPUID (4, 0, eaxValue);
			// Bits 26-31 of slot 0 plus one. For example, a field value of 3 gives 4.
			int	maxCPUs = (eaxValue[0] >> 26) & 0x3f;
			maxCPUs++;
			CPUs[0].ways = maxCPUs;
		}

		for (i = 0; i < m_iNbSystemCPUs; i++) {
			int apicid = CPUs[i].address;
			if (apicid != -1) {
				// bit is the number of doublings of j needed to reach partitions. level keeps the
				// apicid above those bits, and lineSize keeps the low bits, with a second mask
				// clearing all but the lowest partitions/ways bits. For example, partitions 8 and
				// ways 4 with apicid 5 give bit 3, level 0 and lineSize 1, while apicid 4 gives
				// lineSize 0.
				int bit = 0;
				char mask = 0xff;
				for (int j = 1; j < CPUs[0].partitions; j <<= 1) {
					mask = (char) (mask << 1);
					bit++;
				}
				CPUs[i].level = apicid >> bit;
				CPUs[i].lineSize = apicid;
				CPUs[i].lineSize &= ~mask;
				mask = 0xff;
				for (int j = 1; j < (CPUs[0].partitions / CPUs[0].ways); j <<= 1) {
					mask <<= 1;
				}
				CPUs[i].lineSize &= ~mask;
			}
		}

		for (i = 0; i < m_iNbSystemCPUs; i++) {
			if (i != 0)
			{
				// CPU 0 always creates the first Soc, and later CPUs add one only for a level not
				// yet seen. This assumes m_SocTable was empty on entry, which init ensures.
				boolean	bFound = false;
				for (Soc s:m_SocTable)
				{
					if (s.m_iID == CPUs[i].level)
						bFound = true;
				}

				if (!bFound)
				{
					Soc targetSoc = new Soc();
					targetSoc.m_szGPUVendor = m_szSystemGPUVendor;
					targetSoc.m_szGPURenderer = m_szSystemGPURenderer;
					targetSoc.m_iID = CPUs[i].level;
					m_SocTable.add(targetSoc);
				}
			}
			else
			{
				Soc targetSoc = new Soc();
				targetSoc.m_szGPUVendor = m_szSystemGPUVendor;
				targetSoc.m_szGPURenderer = m_szSystemGPURenderer;
				targetSoc.m_iID = CPUs[i].level;
				m_SocTable.add(targetSoc);
			}
		}

		for (Soc targetSoc:m_SocTable)
		{
			// Each Soc gets a fresh CacheInfo holding every CPU entry with its level. extModel
			// counts those entries and becomes m_iNbCPUs, which refresh uses to step through CPU
			// indices.
			CacheInfo	Clu = new CacheInfo();
			Clu.extModel = 0;
			Clu.entries.clear();
			for (i = 0; i < m_iNbSystemCPUs; i++)
			{
				target = CPUs[i];
				if (target.level == targetSoc.m_iID)
				{
					Clu.entries.add(target);
					Clu.extModel++;
				}
			}

			// Every Soc takes its min and max clock from CPU 0, not from its own CPUs.
			Clu.m_iMinClockFrequency = getCPUMinFrequency(0);
			Clu.m_iMaxClockFrequency = getCPUMaxFrequency(0);

			targetSoc.m_CoreSet_0 = Clu;
			targetSoc.m_Clusters[0] = Clu;
			targetSoc.m_iNbCPUs = Clu.extModel;
			targetSoc.m_iCoreFrequency = new int [targetSoc.m_iNbCPUs];
		}

		for (Soc targetSoc:m_SocTable)
		{
			CacheInfo	Clu = (CacheInfo)targetSoc.m_CoreSet_0;

			Clu.m_iNbCores = 0;

			for (CacheDescriptor c2: Clu.entries)
			{
				// Only entries whose remaining low bits are zero count as cores. With the example
				// above, apicids 4 and 5 count once between them.
				if (c2.lineSize == 0)
					Clu.m_iNbCores++;
			}

			targetSoc.m_szProcInfoName = szTargetProcName;
			targetSoc.m_szName = szTargetProcName;

			szIndex = targetSoc.m_szName;
			// Keeps the text before " @ ". For example, "ABC CPU @ 1.83GHz" becomes "ABC CPU". A
			// name without the separator is kept whole.
			String[] szStringArray = szIndex.split(" @ ");
			szIndex = szStringArray[0];
			targetSoc.m_szName = szIndex;

			targetSoc.m_szArchitecture = "x86";

			CPUID.iCPUID (1, 0, eaxValue);
			// Extended family ID, bits 20-27
			Clu.family = (eaxValue[0] >> 20) & 0xff;
			Clu.family <<= 4;
			// The extended field is shifted left 4 bits and added to the base field. For example,
			// slot 0 value 0x00030673 gives family 6, model 0x37 and stepping 3.
			Clu.family += (eaxValue[0] >> 8) & 0xf;

			// Extended model ID, bits 16-19
			// Model ID, bits 4-7
			Clu.model = (eaxValue[0] >> 16) & 0xf;
			Clu.model <<= 4;
			Clu.model += (eaxValue[0] >> 4) & 0xf;

			// Stepping ID, bits 0-3
			Clu.stepping = eaxValue[0] & 0xf;

			// Only family 6 is mapped to codenames, and a model missing from this list leaves the
			// codename and process unset.
			if (Clu.family == 6)    {
				if (Clu.model == 0x25)    {
					targetSoc.m_szCodename = "Arrandale";
					targetSoc.m_iProcess = 32;
				}
				else if (Clu.model == 0x27)    {
					targetSoc.m_szCodename = "Saltwell";
					targetSoc.m_iProcess = 32;
					targetSoc.m_iLogo_ID = 13;
				}
				else if (Clu.model == 0x35)    {
					targetSoc.m_szCodename = "Saltwell";
					targetSoc.m_iProcess = 32;
					targetSoc.m_iLogo_ID = 13;
				}
				else if (Clu.model == 0x36)    {
					targetSoc.m_szCodename = "Cedarview";
					targetSoc.m_iProcess = 32;
					targetSoc.m_iLogo_ID = 13;
				}
				else if (Clu.model == 0x37)    {
					targetSoc.m_szCodename = "Bay Trail";
					targetSoc.m_iProcess = 22;
					targetSoc.m_iLogo_ID = 14;
				}
				else if (Clu.model == 0x4a)    {
					targetSoc.m_szCodename = "Bay Trail";
					targetSoc.m_iProcess = 22;
					targetSoc.m_iLogo_ID = 14;
				}
				else if (Clu.model == 0x4c)    {
					targetSoc.m_szCodename = "Cherry Trail";
					targetSoc.m_iProcess = 14;
					targetSoc.m_iLogo_ID = 14;
				}
				else if (Clu.model == 0x4d)    {
					targetSoc.m_szCodename = "Bay Trail";
					targetSoc.m_iProcess = 22;
					targetSoc.m_iLogo_ID = 14;
				}
				else if (Clu.model == 0x5A)    {
					targetSoc.m_szCodename = "Moorefield";
					targetSoc.m_iProcess = 22;
					targetSoc.m_iLogo_ID = 14;
				}
				else if (Clu.model == 0x5D)    {
					targetSoc.m_szCodename = "SoFIA 3GR";
					targetSoc.m_iProcess = 28;
					targetSoc.m_iLogo_ID = 14;
				}
			}

			// The cache list is rebuilt for each Soc from subleaf 0 upward until the reported type
			// is 0.
			targetSoc.m_Caches.clear();
			int state = 0;
			do
			{
				int substate;

				CPUID.iCPUID(4, state, eaxValue);
				// Cache type 0 means there are no more caches
				if ((eaxValue[0] & 0x1f) == 0)
					break;

				substate = (eaxValue[0] >> 5);	// Cache Level (0x07)
				substate &= 0x07;
				int cacheType = eaxValue[0] & 0x1f;
				// Each count comes from a bit field of the returned slots plus one, because the
				// fields hold the value minus one.
				int threads_sharing = ((eaxValue[0] >> 14) & 0x0fff) + 1;
				int coherency_line_size = (eaxValue[1] & 0x0fff) + 1;
				int physical_line_partition = ((eaxValue[1] >> 12) & 0x03ff) + 1;
				int ways_of_associativity = ((eaxValue[1] >> 22) & 0x03ff) + 1;
				int number_of_sets = eaxValue[2] + 1;

				// Size is ways × partitions × line size × sets / 1024. For example, 8 ways, 1
				// partition, 64-byte lines and 64 sets give 32768 / 1024 = 32.
				int sizeInKByte = ways_of_associativity * physical_line_partition *
						coherency_line_size * number_of_sets / 1024;

				// buildCacheLevel may return null, and only non-null levels are kept. The subleaf
				// counter still advances either way.
				CacheLevel cache = Clu.buildCacheLevel(substate, cacheType, threads_sharing, sizeInKByte);
				if (cache != null) {
					targetSoc.m_Caches.add(cache);
				}
				state++;
			}
			while (true);
		}
		
		return true;
	}
	
	/**
	 * Builds a single one-cluster Soc from /proc/cpuinfo, taking the name from a cpu model line
	 * and the sub-model from a processor line. It returns true when it finishes, and an open
	 * failure propagates to init.
	 */
	private boolean readMipsCpuInfo() throws IOException
	{
		FileInputStream	fis = new FileInputStream ("/proc/cpuinfo");
		
		Scanner	scanner = new Scanner(fis);
		
		System.getProperty("line.separator");
		
		String szLine = "";

		// The Soc is added before parsing, so it stays in the table with defaults even if no line
		// matches.
		Soc targetSoc = new Soc();
		targetSoc.m_szGPUVendor = m_szSystemGPUVendor;
		targetSoc.m_szGPURenderer = m_szSystemGPURenderer;
		CpuCore clu = new CpuCore();
		targetSoc.m_CoreSet_0 = clu;
		targetSoc.m_Clusters[0] = clu;
		targetSoc.m_iNbCPUs = m_iNbSystemCPUs;
		targetSoc.m_iCoreFrequency = new int [m_iNbSystemCPUs];
		m_SocTable.add(targetSoc);
		targetSoc.m_iLogo_ID = 2;
		clu.m_iMaxClockFrequency = getCPUMaxFrequency(0);

		String szIndex = null;
		try
		{
			while (scanner.hasNextLine())
			{
				// Each line is tested on the pass after it was read, starting from the empty
				// initial value that matches neither label.
				if (szLine.contains("cpu model"))	{
					try	{
						// The whole line is stored first and then narrowed to the text after ": ".
						// A line without that separator makes [1] throw, and the catch leaves the
						// full line in the field.
						targetSoc.m_szName = szLine;
						szIndex = targetSoc.m_szName.split(": ")[1];
						targetSoc.m_szName = szIndex;
					}
					catch (Exception e)	{}
				}
				else if (szLine.contains("processor"))	{
					try	{
						targetSoc.m_szProcInfoName = szLine;
						szIndex = targetSoc.m_szProcInfoName.split(": ")[1];
						targetSoc.m_szProcInfoName = szIndex;
					}
					catch (Exception e)	{}
				}
				
				szLine = scanner.nextLine();
			}
		}
		finally
		{
			scanner.close();
		}
		
		// The architecture label is set whatever the parse found.
		targetSoc.m_szArchitecture = "MIPS";

		if (targetSoc.m_szProcInfoName != "0")
			targetSoc.m_szSubModel = targetSoc.m_szProcInfoName;
		
		return true;
	}
	
	/**
	 * Reads the scaling_cur_freq file of one CPU as an int. Any failure prints the stack trace and
	 * returns -1.
	 */
	public int getCPUCurrentFrequency(int iCPU){
		try	{
			String freqFileName = "/sys/devices/system/cpu/cpu" + iCPU + "/cpufreq/scaling_cur_freq";
	        return CPUID.sysUtils.readSystemFileAsInt(freqFileName);
		}
		catch (Exception e)	{
            e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Same pattern for cpuinfo_max_freq. readArmCpuInfo relies on the -1 result to skip unreadable
	 * CPUs in its cluster scan.
	 */
	public int getCPUMaxFrequency(int iCPU){
		try	{
			String freqFileName = "/sys/devices/system/cpu/cpu" + iCPU + "/cpufreq/cpuinfo_max_freq";
	        return CPUID.sysUtils.readSystemFileAsInt(freqFileName);
		}
		catch (Exception e)	{
            e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Scans time_in_state for the highest clock that has a nonzero time, divides it by 1000 and
	 * multiplies by 100. For example, "1800000 523" gives 1800 and then 180000. It returns -1 when
	 * no line qualifies. Only IOException is caught, so a non-numeric field throws
	 * NumberFormatException to the caller.
	 */
	public int getCPUMaxFrequency2(int iCPU){
		int	iFreq = -1;
		
		String line;		
		try {
			String freqFileName = "/sys/devices/system/cpu/cpu" + iCPU + "/cpufreq/stats/time_in_state";
		    RandomAccessFile reader = new RandomAccessFile(freqFileName, "r");
		    while ((line = reader.readLine()) != null) {
		         String[] state = line.split("\\s+");
		         assert state.length == 2;
		         if (Integer.parseInt(state[1]) > 0) {
		              int currentFreq = Integer.parseInt(state[0]) / 1000;
		              if (currentFreq > iFreq)
		            	  iFreq = currentFreq;
		         }
		    }
		} catch (IOException ex) {
		   ex.printStackTrace();
		}
		
		if (iFreq == -1)
			return -1;
		else
			return (iFreq * 100);
	}
	
	/**
	 * Reads cpuinfo_min_freq, returning -1 on any failure.
	 */
	public int getCPUMinFrequency(int iCPU){
		try	{
			String freqFileName = "/sys/devices/system/cpu/cpu" + iCPU + "/cpufreq/cpuinfo_min_freq";
	        return CPUID.sysUtils.readSystemFileAsInt(freqFileName);
		}
		catch (Exception e)	{
            e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Reads max_gpuclk from the kgsl node, and readArmCpuInfo stores the result once at parse
	 * time.
	 */
	public int getGPUMaxFrequency() {
		try	{
			String freqFileName = "/sys/class/kgsl/kgsl-3d0/max_gpuclk";
	        return CPUID.sysUtils.readSystemFileAsInt(freqFileName);
		}
		catch (Exception e)	{
            e.printStackTrace();
		}
		return -1;
	}

    /**
     * Each of these readers returns the raw sysfs value, or -1 after printing the stack trace when
     * the read throws.
     */
    private static int readKgslGpuFrequency() {
        try {
            String freqFileName = "/sys/class/kgsl/kgsl-3d0/gpuclk";
            return CPUID.sysUtils.readSystemFileAsInt(freqFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static int readTegraGpuFrequency() {
        try {
            String freqFileName = "/sys/kernel/tegra_gpu/gpu_rate";
            return CPUID.sysUtils.readSystemFileAsInt(freqFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static int readDevfreqGr3dFrequency() {
        try {
            String freqFileName = "/sys/class/devfreq/gr3d/cur_freq";
            return CPUID.sysUtils.readSystemFileAsInt(freqFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static int readMaliGpuFrequency() {
        try {
            // The raw value is multiplied by 1000000, so a negative read stays negative and
            // getGPUFrequency moves on to the next source.
            return CPUID.sysUtils.readSystemFileAsInt("/sys/class/misc/mali0/device/clock") * 1000000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static int readDfrgxFrequency() {
        try {
            // Multiplied by 1000, which keeps a negative read negative.
            return CPUID.sysUtils.readSystemFileAsInt("/sys/class/devfreq/dfrgx/cur_freq") * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static int readVpuFrequency() {
        try {
            return CPUID.sysUtils.readSystemFileAsInt("/sys/class/devfreq/devfreq-vpu.0/cur_freq") * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Tries the sources in a fixed order and stops at the first non-negative result, so a source
     * that reads 0 ends the chain.
     */
    public int getGPUFrequency() {
        int frequency = readKgslGpuFrequency(); // Qualcomm
        if (frequency < 0) {
            frequency = readTegraGpuFrequency(); //NVidia
        }
        if (frequency < 0) {
            frequency = readDevfreqGr3dFrequency();
        }
        if (frequency < 0) {
            frequency = readMaliGpuFrequency();
        }
        if (frequency < 0) {
            frequency = readDfrgxFrequency();
        }
        if (frequency < 0) {
            frequency = readVpuFrequency();
        }

        return frequency;
    }

    /**
     * Returns the raw utilization value, or -1 when the file can't be read.
     */
    private static int readMaliUtilization() {
        try {
            String freqFileName = "/sys/class/misc/mali0/device/utilization";
            return CPUID.sysUtils.readSystemFileAsInt(freqFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getGPULoad_TegraK1() {
        try	{
	        String freqFileName = "/sys/devices/platform/host1x/gk20a.0/load";
	        // The raw value is divided by 10 with integer division. For example, 734 gives 73.
	        return CPUID.sysUtils.readSystemFileAsInt(freqFileName) / 10;
		}
		catch (Exception e)	{
            e.printStackTrace();
		}
		
		return -1;
	}
	
	public int getGPULoad_Adreno() {	// Qualcomm Adreno GPU Load
		try	{
	        String freqFileName = "/sys/class/kgsl/kgsl-3d0/gpubusy";
			String szGLIndex = CPUID.sysUtils.readSystemFileAsString(freqFileName);
			
			float GPU_Load = 0.0f;
			// An empty file returns -1 before any parsing.
			int	l = szGLIndex.length();
			if (l == 0)
				return -1;
			
			// Busy and total counters
			int[] iValues = {-1, -1};
			String szNumber = "";
			int k = 0;
			// Digits collect into szNumber. A space, or reaching the last character, stores the
			// number into the next slot, and runs of spaces store nothing. More than two numbers
			// overflow the two-slot array, which the catch turns into -1.
			for (int j = 0; j < l; j++)	{
				Character c = szGLIndex.charAt(j);

				if (Character.isDigit(c))
					szNumber += c;

				if (c == ' ' || j == l - 1)	{
					if (szNumber.length() > 0)	{
						iValues[k] = Integer.parseInt(szNumber);
						k++;
					}
					szNumber = "";
				}
			}
			
			// For example, "1234 5678" gives 100 × 1234 / 5678 ≈ 21.7, truncated to 21. A total of
			// 0 leaves the load at 0 instead of -1.
			if (iValues[0] != -1 && iValues[1] > 0)
				GPU_Load = 100.0f * (float)iValues[0] / (float)iValues[1];
			return (int)GPU_Load;
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * Falls through the sources only while the result is exactly -1, so any other negative value
	 * from a source is returned as is.
	 */
	public int getGPULoad() {
		int	iGPULoad = readMaliUtilization();
		if (iGPULoad == -1)
			iGPULoad = getGPULoad_TegraK1();
		if (iGPULoad == -1)
			iGPULoad = getGPULoad_Adreno();
			
        return iGPULoad;
	}

	/**
	 * Returns the first line of cpu0's scaling_governor, "unknown" on IOException, and null when
	 * the file is empty.
	 */
	public String GetScalingGovernor() {
		String	strScalingGovernor = "unknown";
		try {
			RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", "r");
			strScalingGovernor = reader.readLine();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return strScalingGovernor;
	}

	/**
	 * Must run before refresh or the getters that depend on parsed state. It recounts CPUs,
	 * rebuilds m_SocTable from scratch and then samples clocks once. Only IOException is caught,
	 * so a runtime exception from a parser escapes to the caller.
	 */
	public void	init()
	{
		m_iNbSystemCPUs = countCpuCores();
        // CPULoad is created only when CPUID.m_bDoCPULoad is set and the SDK level is below O.
        // Otherwise m_CPULoad keeps its previous value.
        if (CPUID.m_bDoCPULoad && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		    m_CPULoad = new CPULoad();
		
		try {			    
		    String szCPUABI = Build.CPU_ABI;
		    m_SocTable.clear();
    		// The ABI string is tested for three substrings in order, and the first match picks
    		// the parser. An ABI containing none of them leaves m_SocTable empty, so refresh has
    		// nothing to update.
    		if (szCPUABI.contains("armeabi"))
    			readArmCpuInfo();
            else if (szCPUABI.contains("x86"))
    			readX86CpuInfo();
            else if (szCPUABI.contains("mips"))
    			readMipsCpuInfo();

            // Runs only when the chosen parser didn't throw IOException, which would skip straight
            // to the catch.
            refresh();
		} 
		catch (IOException e)
		{
			e.printStackTrace();			
		}
	}
	
	/**
	 * Hands out CPU indices across all Socs in table order. For example, two Socs of 4 CPUs each
	 * get CPUs 0-3 and 4-7. GPU clock and load are read again for each Soc.
	 */
	public void	refresh() {
        int iCPU = 0;
		for (Soc targetSoc:m_SocTable)
		{
			for (int i = 0; i < targetSoc.m_iNbCPUs; i++)
			{
				// Indices beyond the system CPU count are skipped but still counted, so those
				// slots keep their earlier values.
				if (iCPU < m_iNbSystemCPUs)
					targetSoc.m_iCoreFrequency[i] = getCPUCurrentFrequency(iCPU);
                iCPU++;
			}
			
			targetSoc.m_iGPUFrequency = getGPUFrequency();
			targetSoc.m_iGPULoad = getGPULoad();
		}

		// Usage is sampled only when init created m_CPULoad.
		if (m_CPULoad != null)
			m_CPULoad.getUsage();
    }
}
