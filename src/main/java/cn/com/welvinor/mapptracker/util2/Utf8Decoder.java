/*
 * Decodes UTF-8 into UTF-16 as a CharsetDecoder that works directly on the buffers' backing
 * arrays, so both buffers must be array-backed. decodeLoop copies a leading ASCII run, then
 * decodes one 1- to 4-byte sequence per step. When input runs short or output fills, it calls
 * finishDecode; on an invalid sequence it calls decodeSequence, which measures the malformed
 * length. Both helpers write the positions back, so each return leaves the buffers at the first
 * undecoded byte.
 */
package cn.com.welvinor.mapptracker.util2;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

public class Utf8Decoder extends CharsetDecoder {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public Utf8Decoder() {
		super(UTF8, 1.0f, 1.0f);
	}

	@Override // java.nio.charset.CharsetDecoder
	protected CoderResult decodeLoop(ByteBuffer byteBuffer, CharBuffer charBuffer) {
		byte[] src = byteBuffer.array();
		int srcPos = byteBuffer.arrayOffset() + byteBuffer.position();
		int srcLimit = byteBuffer.arrayOffset() + byteBuffer.limit();
		char[] dst = charBuffer.array();
		int dstPos = charBuffer.arrayOffset() + charBuffer.position();
		int dstLimit = charBuffer.arrayOffset() + charBuffer.limit();
		// The fast path is bounded by the smaller of the remaining input and output, so it needs
		// no limit checks; with 10 bytes and 4 free chars it stops after 4.
		int asciiLimit = dstPos + Math.min(srcLimit - srcPos, dstLimit - dstPos);
		// fast path for leading ASCII bytes
		while (dstPos < asciiLimit && src[srcPos] >= 0) {
			dst[dstPos] = (char) src[srcPos];
			dstPos++;
			srcPos++;
		}
		while (srcPos < srcLimit) {
			byte b = src[srcPos];
			if (b >= 0) {
				if (dstPos >= dstLimit) {
					return finishDecode(byteBuffer, srcPos, srcLimit, charBuffer, dstPos, 1);
				}
				dst[dstPos] = (char) b;
				srcPos++;
				dstPos++;
			} else if (b >> 5 == -2) {
				if (srcLimit - srcPos < 2 || dstPos >= dstLimit) {
					return finishDecode(byteBuffer, srcPos, srcLimit, charBuffer, dstPos, 2);
				}
				byte b2 = src[srcPos + 1];
				// A zero in (b & 30) marks overlong 0xC0 or 0xC1; the second byte must match
				// 10xxxxxx.
				if ((b & 30) == 0 || (b2 & 192) != 128) {
					return decodeSequence(byteBuffer, srcPos, charBuffer, dstPos, 2);
				}
				// The XOR with 3968 cancels sign-extension and marker bits; for example, C3 A9
				// gives 0xFFFFF0C0 ^ 0xFFFFF029 = 0xE9.
				dst[dstPos] = (char) ((b << 6) ^ (b2 ^ 3968));
				srcPos += 2;
				dstPos++;
			} else if (b >> 4 == -2) {
				if (srcLimit - srcPos < 3 || dstPos >= dstLimit) {
					return finishDecode(byteBuffer, srcPos, srcLimit, charBuffer, dstPos, 3);
				}
				byte b2 = src[srcPos + 1];
				byte b3 = src[srcPos + 2];
				// A 0xE0 lead followed by 0x80..0x9F would be overlong.
				if ((b == -32 && (b2 & 224) == 128) || (b2 & 192) != 128 || (b3 & 192) != 128) {
					return decodeSequence(byteBuffer, srcPos, charBuffer, dstPos, 3);
				}
				// Only the low 16 bits survive the char cast; for example, E2 82 AC yields 0x20AC.
				dst[dstPos] = (char) ((b << 12) ^ (b2 << 6) ^ b3 ^ 0x1f80);
				srcPos += 3;
				dstPos++;
			} else if (b >> 3 == -2) {
				// A four-byte sequence needs two free chars for its surrogate pair.
				if (srcLimit - srcPos < 4 || dstLimit - dstPos < 2) {
					return finishDecode(byteBuffer, srcPos, srcLimit, charBuffer, dstPos, 4);
				}
				byte b2 = src[srcPos + 1];
				byte b3 = src[srcPos + 2];
				byte b4 = src[srcPos + 3];
				int codePoint = ((b & 7) << 18) | ((b2 & 63) << 12) | ((b3 & 63) << 6) | (b4 & 63);
				// isSupplementary rejects both overlong values below 65536 and values above
				// 0x10FFFF.
				if ((b2 & 192) != 128 || (b3 & 192) != 128 || (b4 & 192) != 128 || !SurrogateUtil.isSupplementary(codePoint)) {
					return decodeSequence(byteBuffer, srcPos, charBuffer, dstPos, 4);
				}
				int next = dstPos + 1;
				dst[dstPos] = SurrogateUtil.highSurrogate(codePoint);
				dstPos = next + 1;
				dst[next] = SurrogateUtil.lowSurrogate(codePoint);
				srcPos += 4;
			} else {
				// Stray continuation bytes and leads 0xF8..0xFF reach here.
				return decodeSequence(byteBuffer, srcPos, charBuffer, dstPos, 1);
			}
		}
		return finishDecode(byteBuffer, srcPos, srcLimit, charBuffer, dstPos, 0);
	}

	// Works out the length of the malformed sequence that starts at srcPos.
	private static CoderResult decodeSequence(ByteBuffer byteBuffer, int srcPos, CharBuffer charBuffer, int dstPos, int length) {
		// The position is rewound so the relative get() calls below read from the sequence start.
		byteBuffer.position(srcPos - byteBuffer.arrayOffset());
		CoderResult result;
		if (length == 1) {
			byte b = byteBuffer.get();
			// Leads 111110xx and 1111110x start five- and six-byte forms; with too few bytes left,
			// UNDERFLOW waits for more input.
			if (b >> 2 == -2) {
				result = byteBuffer.remaining() < 4 ? CoderResult.UNDERFLOW : malformedLength(byteBuffer, 5);
			} else if (b >> 1 == -2) {
				result = byteBuffer.remaining() < 5 ? CoderResult.UNDERFLOW : malformedLength(byteBuffer, 6);
			} else {
				result = CoderResult.malformedForLength(1);
			}
		} else if (length == 2) {
			result = CoderResult.malformedForLength(1);
		} else if (length == 3) {
			byte b1 = byteBuffer.get();
			byte b2 = byteBuffer.get();
			// The result is 2 when the lead is acceptable and the second byte is a continuation,
			// meaning the third byte was bad; otherwise it is 1.
			result = CoderResult.malformedForLength((b1 != -32 || (b2 & 224) != 128) && (b2 & 192) == 128 ? 2 : 1);
		} else if (length == 4) {
			int b1 = byteBuffer.get() & 255;
			int b2 = byteBuffer.get() & 255;
			// The second byte must lie in 0x90..0xBF after an F0 lead and in 0x80..0x8F after an
			// F4 lead; a valid third byte gives length 3.
			if (b1 <= 244 && (b1 != 240 || (b2 >= 144 && b2 <= 191)) && (b1 != 244 || (b2 & 240) == 128) && (b2 & 192) == 128) {
				if ((byteBuffer.get() & 192) != 128) {
					result = CoderResult.malformedForLength(2);
				} else {
					result = CoderResult.malformedForLength(3);
				}
			} else {
				result = CoderResult.malformedForLength(1);
			}
		} else {
			throw new IllegalStateException();
		}
		// Positions are restored to the sequence start, so the reported length counts from the
		// first bad byte.
		byteBuffer.position(srcPos - byteBuffer.arrayOffset());
		charBuffer.position(dstPos - charBuffer.arrayOffset());
		return result;
	}

	private static CoderResult malformedLength(ByteBuffer byteBuffer, int length) {
		// Counts the continuation bytes that follow; for example, F8 80 80 41 gives 3.
		for (int i = 1; i < length; i++) {
			if ((byteBuffer.get() & 192) != 128) {
				return CoderResult.malformedForLength(i);
			}
		}
		return CoderResult.malformedForLength(length);
	}

	private static CoderResult finishDecode(ByteBuffer byteBuffer, int srcPos, int srcLimit, CharBuffer charBuffer, int dstPos, int needed) {
		byteBuffer.position(srcPos - byteBuffer.arrayOffset());
		charBuffer.position(dstPos - charBuffer.arrayOffset());
		// If fewer than the needed bytes remain, the input is incomplete; for example, two bytes
		// of a three-byte sequence give UNDERFLOW. Otherwise output room ran out, giving OVERFLOW.
		if (needed == 0 || srcLimit - srcPos < needed) {
			return CoderResult.UNDERFLOW;
		}
		return CoderResult.OVERFLOW;
	}
}
