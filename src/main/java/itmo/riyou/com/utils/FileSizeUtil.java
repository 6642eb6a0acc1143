/*
 * Sums file sizes recursively through getSize, then converts the bytes into the unit picked by a
 * SIZETYPE constant.
 */
package itmo.riyou.com.utils;

import java.io.File;
import java.math.BigDecimal;

public class FileSizeUtil {
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/** Size of a file, or of a folder with all it holds, in the given unit, to two decimals. */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long size = getSize(new File(filePath));
		double value;
		switch (sizeType) {
		case SIZETYPE_KB:
			value = size / 1024.0;
			break;
		case SIZETYPE_MB:
			value = size / (1024.0 * 1024);
			break;
		case SIZETYPE_GB:
			value = size / (1024.0 * 1024 * 1024);
			break;
		default:
			value = size;
		}
		// Rounds half up to two places, e.g. 1536 bytes as KB is 1.5 and 1000 bytes as KB is 0.98.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	private static long getSize(File file) {
		File[] children = file.listFiles();
		// listFiles is null for a plain file, and also for a missing path or a folder it cannot
		// list; those last two count as 0.
		if (children == null) {
			return file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File child : children) {
			size += getSize(child);
		}
		return size;
	}
}
