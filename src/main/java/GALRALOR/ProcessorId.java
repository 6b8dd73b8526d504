/*
 * Holds processor identification fields and turns them into text. szGetProcessorID joins the
 * fields as dot-separated hex. getCoreName maps the implementer code, and then usually the part
 * number, to a vendor and core name. Every field starts at -1, meaning not yet filled in.
 * getCoreName also stores any non-empty name it finds in the inherited m_szName field, so calling
 * it has an effect beyond its return value.
 */
package GALRALOR;

final class ProcessorId 
	extends CoreSet {

		/* Public member vars */
		public int implementer	= -1;
		/**
		 * Like implementer, each of these stays -1 until the caller sets it, and a negative value
		 * counts as missing.
		 */
		public int architecture = -1;
		public int variant		= -1;
		public int partNumber	= -1;
		public int revision		= -1;

		/* Constructor */
		public ProcessorId()
		{
		}

		/* Method to return standard processor ID string */
		@Override
		public final String szGetProcessorID() 
		{
			String szName = "";

			// If any of the five fields is negative, the result is the empty string rather than a
			// partial ID.
			if ((implementer >= 0) &&
				(variant >= 0) && (architecture >= 0) &&
				(partNumber >= 0) && (revision >= 0))
			{
				// The output order is implementer, variant, architecture, partNumber, revision,
				// which differs from the declaration order. For example, 0x41, 0, 8, 0xd03, 4
				// gives "41.0.8.d03.4".
				szName += Integer.toHexString(implementer) + ".";
				szName += Integer.toHexString(variant) + ".";
				szName += Integer.toHexString(architecture) + ".";
				szName += Integer.toHexString(partNumber) + ".";
				szName += Integer.toHexString(revision);
			}

			return szName;
		}

		public final String getCoreName()
		{
			String szName = "";

			// The case labels are char constants, so implementer is matched as a character code;
			// for example 'A' is 0x41 and 'Q' is 0x51. Any other value reaches default and leaves
			// the name empty.
			switch (implementer)
			{
				case 'A':
					// Known ARM part numbers map to a core name; for example partNumber 0xD08
					// gives "ARM Cortex-A72".
					switch (partNumber) {
						case 0x920:
							szName = new StringBuilder(String.valueOf("ARM")).append(" ARM920T").toString();
							break;
						case 0x926:
							szName = new StringBuilder(String.valueOf("ARM")).append(" ARM926EJ").toString();
							break;
						case 0xB36:
							szName = new StringBuilder(String.valueOf("ARM")).append(" ARM1136").toString();
							break;
						case 0xB56:
							szName = new StringBuilder(String.valueOf("ARM")).append(" ARM1156").toString();
							break;
						case 0xB76:
							szName = new StringBuilder(String.valueOf("ARM")).append(" ARM1176").toString();
							break;
						case 0xC05:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-A5").toString();
							break;
						case 0xC07:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-A7").toString();
							break;
						case 0xC08:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-A8").toString();
							break;
						case 0xC09:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-A9").toString();
							break;
						case 0xC0C:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-A12").toString();
							break;
						case 0xC0D:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-A17").toString();
							break;
						case 0xC0E:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-A17").toString();
							break;
						case 0xC0F:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-A15").toString();
							break;
						case 0xC14:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-R4").toString();
							break;
						case 0xC15:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-R5").toString();
							break;
						case 0xC20:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-M0").toString();
							break;
						case 0xC21:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-M1").toString();
							break;
						case 0xC23:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-M3").toString();
							break;
						case 0xC24:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-M4").toString();
							break;
						case 0xD03:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-A53").toString();
							break;
						case 0xD05:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-A55").toString();
							break;
						case 0xD07:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-A57").toString();
							break;
						case 0xD08:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-A72").toString();
							break;
						case 0xD09:
							szName = new StringBuilder(String.valueOf("ARM")).append(" Cortex-A73").toString();
							break;
						default:
							// Unlisted ARM parts fall back to the vendor plus lowercase hex; for
							// example 0xD0B gives "ARM 0xd0b".
							szName = new StringBuilder(String.valueOf("ARM")).append(" 0x").append(Integer.toHexString(partNumber)).toString();
							break;
					}
					break;
				case 'D':
					// Digital, Motorola, Intel and Marvell have no part table, so the vendor name
					// is followed only by the hex part number.
					szName = new StringBuilder(String.valueOf("Digital")).append(" 0x").append(Integer.toHexString(partNumber)).toString();
					break;
				case 'M':
					szName = new StringBuilder(String.valueOf("Motorola")).append(" 0x").append(Integer.toHexString(partNumber)).toString();
					break;
				case 'N':
					// The NVIDIA name is chosen by architecture, not partNumber: architecture 8
					// gives "NVIDIA Tegra K1", and any other value is printed in hex.
					if (architecture == 0x8)
						szName = new StringBuilder(String.valueOf("NVIDIA")).append(" Tegra K1").toString();
					else
						szName = new StringBuilder(String.valueOf("NVIDIA")).append(" 0x").append(Integer.toHexString(architecture)).toString();
					break;

				case 'i':	// 0x69
					szName = new StringBuilder(String.valueOf("Intel")).append(" 0x").append(Integer.toHexString(partNumber)).toString();
					break;
				case 'V':	// 0x56
					szName = new StringBuilder(String.valueOf("Marvell")).append(" 0x").append(Integer.toHexString(partNumber)).toString();
					break;
				case 'Q':
					// Same pattern as the ARM table; for example 0x803 gives "Qualcomm Kryo 385
					// Silver", and unlisted parts are printed in hex.
					switch (partNumber) {
						case 0x00F:
							szName = new StringBuilder(String.valueOf("Qualcomm")).append(" Snapdragon S1/S2").toString();
							break;
						case 0x02D:
							szName = new StringBuilder(String.valueOf("Qualcomm")).append(" Snapdragon S2/S3").toString();
							break;
						case 0x04D:
							szName = new StringBuilder(String.valueOf("Qualcomm")).append(" Snapdragon S4").toString();
							break;
						case 0x06F:
							szName = new StringBuilder(String.valueOf("Qualcomm")).append(" Snapdragon 200/400/600/800").toString();
							break;
						case 0x802:
							szName = new StringBuilder(String.valueOf("Qualcomm")).append(" Kryo 385 Gold").toString();
							break;
						case 0x803:
							szName = new StringBuilder(String.valueOf("Qualcomm")).append(" Kryo 385 Silver").toString();
							break;
						default:
							szName = new StringBuilder(String.valueOf("Qualcomm")).append(" 0x").append(Integer.toHexString(partNumber)).toString();
							break;
					}
					break;
				case 'S':	// 0x53
					// Only part numbers 1 and 2 have Samsung names; 3, for example, yields
					// "Samsung 0x3".
					switch (partNumber) {
						case 1:
							szName = new StringBuilder(String.valueOf("Samsung")).append(" Exynos M1").toString();
							break;
						case 2:
							szName = new StringBuilder(String.valueOf("Samsung")).append(" Exynos M3").toString();
							break;
						default:
							szName = new StringBuilder(String.valueOf("Samsung")).append(" 0x").append(Integer.toHexString(partNumber)).toString();
							break;
					}
					break;

				default:
					break;
			}

			// This is a reference comparison. It works because szName is still the initial ""
			// literal only when no case matched, and every matching case builds a new String. An
			// unknown implementer therefore leaves m_szName unchanged.
			if (szName != "") m_szName = szName;
			return szName;
		}
	}
