/*
 * Splits a supplementary code point (65536..1114111) into UTF-16 surrogates. The range check runs
 * only when Utf8Decoder has assertions enabled.
 */
package cn.com.welvinor.mapptracker.util2;

final class SurrogateUtil {
	private static boolean assertionsDisabled = !Utf8Decoder.class.desiredAssertionStatus();

	public static boolean isSupplementary(int i) {
		return i >= 65536 && i <= 1114111;
	}

	public static char highSurrogate(int i) {
		if (assertionsDisabled || isSupplementary(i)) {
			// Example: 0x1F600 - 65536 = 0xF600; its top ten bits, 0x3D, OR 0xD800 give 0xD83D,
			// and its low bits give 0xDE00.
			return (char) ((((i - 65536) >> 10) & 1023) | 55296);
		}
		throw new AssertionError();
	}

	public static char lowSurrogate(int i) {
		if (assertionsDisabled || isSupplementary(i)) {
			return (char) (((i - 65536) & 1023) | 56320);
		}
		throw new AssertionError();
	}
}
