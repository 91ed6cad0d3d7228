package fr.quanenix.finances.cp.xemelios.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Scrambles the proxy password kept in the settings file, so that it is not written in clear.
 * This is no encryption: anyone holding this class can read it back.
 */
public class Scramble {

	private static final byte[] KEY = { 0x6c, 0x6A, 0x51, 0x30, 0x4D, 0x25, 0x1b, 0x20 };

	/**
	 * Returns the password scrambled, in base 64; a null password gives "".
	 */
	public static String scramblePassword(String password) {
		if (password == null) {
			return "";
		}
		// A null password gives "", which unScramblePassword turns back into "".
		return Base64.getEncoder().encodeToString(mix(password.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Returns the clear password from the text that scramblePassword gave.
	 */
	public static String unScramblePassword(String scrambled) {
		// Text that is not valid base 64 makes the decoder throw IllegalArgumentException.
		return new String(mix(Base64.getDecoder().decode(scrambled)), StandardCharsets.UTF_8);
	}

	/**
	 * XORs in place, repeating the key every KEY.length bytes. Applying it twice returns the
	 * input, so one method serves both ways.
	 */
	private static byte[] mix(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			data[i] ^= KEY[i % KEY.length];
		}
		return data;
	}
}
