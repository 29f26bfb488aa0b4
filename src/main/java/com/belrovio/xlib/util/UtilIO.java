/*
 * Reads only the first line of a text file and returns null for an empty path, a missing file or a
 * read failure, so the /proc parsers treat all of these as no data.
 */
package com.belrovio.xlib.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class UtilIO {
	public static String readFirstLineInFile(String strFilePath) {
		String strResult = null;
		if (!TextUtils.isEmpty(strFilePath)) {
			File file = new File(strFilePath);
			if (!file.exists())
				return strResult;
			// try-with-resources closes the reader even when readLine throws.
			try (BufferedReader brReader = new BufferedReader(new FileReader(
						new File(strFilePath)))) {
				// null for an empty file
				strResult = brReader.readLine();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strResult;
	}
}
