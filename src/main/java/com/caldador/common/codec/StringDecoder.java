package com.caldador.common.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes text stored as Base64, such as the template data file.
 */
public class StringDecoder {

	/**
	 * Base64 text (line breaks allowed) to the UTF-8 string it holds.
	 */
	public static String decode(String text) {
		return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
