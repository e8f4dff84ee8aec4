/*
 * Builds the lookup table once, on the first call, then folds in each byte; ASCII 123456789 yields
 * 0xCBF43926.
 */
package unnamed;

/**
 * PNG块的CRC-32 (多项式0xEDB88320, 初值和结果异或0xFFFFFFFF)
 */
public final class Checksum {

	private static int[] table;

	public static int compute(byte[] buf, int off, int len) {
		if (table == null) {
			int[] t = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				for (int k = 0; k < 8; k++) {
					if ((c & 1) != 0) {
						c = 0xEDB88320 ^ (c >>> 1);
					} else {
						c = c >>> 1;
					}
				}
				t[n] = c;
			}
			table = t;
		}
		int crc = 0xFFFFFFFF;
		for (int i = off; i < off + len; i++) {
			// The mask drops the sign bits of the byte, so negative bytes still index the table
			// correctly.
			crc = table[(crc ^ buf[i]) & 0xFF] ^ (crc >>> 8);
		}
		return crc ^ 0xFFFFFFFF;
	}
}
