/*
 * Decodes Base64 text into a UTF-8 string, using Android's Base64 in its default mode.
 */
package com.caldador.common.codec;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Decodes text stored as Base64, such as the template data file.
 */
public class StringDecoder {

	/**
	 * Base64 text (line breaks allowed) to the UTF-8 string it holds.
	 */
	public static String decode(String text) {
		try {
			return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this exception is only rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}
}
