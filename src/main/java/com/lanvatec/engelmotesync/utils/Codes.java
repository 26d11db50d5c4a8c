package com.lanvatec.engelmotesync.utils;

/**
 * Linux input key codes (linux/input-event-codes.h) of the characters on a US keyboard. KEYS and
 * SHIFT_KEYS list the characters key by key, so entry i of either one is typed with CODES[i];
 * SHIFT_KEYS holds the ones that need shift.
 */
public class Codes {
	/**
	 * KEY_RESERVED: what a character with no key on a US keyboard gets. The box ignores it.
	 */
	private static final int KEY_NONE = 0;

	private static final String KEYS = "1234567890-=" + "qwertyuiop[]" + "asdfghjkl;'`" + "\\" + "zxcvbnm,./" + " ";
	private static final String SHIFT_KEYS = "!@#$%^&*()_+" + "QWERTYUIOP{}" + "ASDFGHJKL:\"~" + "|" + "ZXCVBNM<>?";
	private static final int[] CODES = {
		2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, // KEY_1 .. KEY_0, KEY_MINUS, KEY_EQUAL
		16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, // KEY_Q .. KEY_P, KEY_LEFTBRACE, KEY_RIGHTBRACE
		30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, // KEY_A .. KEY_L, KEY_SEMICOLON, KEY_APOSTROPHE, KEY_GRAVE
		43, // KEY_BACKSLASH
		44, 45, 46, 47, 48, 49, 50, 51, 52, 53, // KEY_Z .. KEY_M, KEY_COMMA, KEY_DOT, KEY_SLASH
		57 // KEY_SPACE
	};

	/**
	 * True for upper-case letters and the symbols typed with shift, e.g. 'A', '!', '?'.
	 */
	public static boolean needShift(char c) {
		return SHIFT_KEYS.indexOf(c) >= 0;
	}

	/**
	 * The key that types c, with or without shift: 'a' and 'A' both give 30 (KEY_A), '?' gives 53
	 * (KEY_SLASH). Characters without a key, such as 'ß' or '€', give KEY_NONE.
	 */
	public static int convertCharToCode(char c) {
		int i = KEYS.indexOf(c);
		if (i < 0)
			i = SHIFT_KEYS.indexOf(c);
		return i < 0 ? KEY_NONE : CODES[i];
	}
}
