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
			try {
				StringBuffer strFileContent = new StringBuffer();
				BufferedReader brReader = new BufferedReader(new FileReader(
						new File(strFilePath)));
				strFileContent.append(brReader.readLine());
				brReader.close();
				strResult = strFileContent.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strResult;
	}
}
