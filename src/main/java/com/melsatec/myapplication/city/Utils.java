/*
 * Helpers for reading and writing whole text files in the app's private storage as UTF-8, and for
 * hiding the soft keyboard.
 */
package com.melsatec.myapplication.city;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件读写与软键盘工具
 */
public class Utils {

	/**
	 * 读取应用私有目录下的文件
	 * @param context 上下文
	 * @param fileName 文件名
	 * @return 文件内容，文件不存在或读取失败时返回null
	 */
	public static String readFile(Context context, String fileName) {
		// Any exception, including a missing file, is swallowed and reported as null.
		try {
			FileInputStream in = context.openFileInput(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Reads in 1024-byte chunks until read returns -1 at end of file.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoded as UTF-8 to match the encoding writeFile uses.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 写入（覆盖）应用私有目录下的文件
	 * @param context 上下文
	 * @param content 文件内容
	 * @param fileName 文件名
	 */
	public static void writeFile(Context context, String content, String fileName) {
		try {
			// MODE_PRIVATE replaces any existing content of the file.
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// Failures are only printed; the caller gets no signal that nothing was written.
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏软键盘
	 * @param activity 当前界面
	 */
	public static void hideKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to use, so nothing is done.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
