/*
 * Holds one upload part, a file plus the form field name it is sent under, and reads the whole
 * file into memory on demand.
 */
package com.ixvotec.tile2.export;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FormFile {
	/** 上传文件 */
	private File mFile;
	/** 表单名称 */
	private String mFormName;

	public File getFile() {
		return mFile;
	}

	public void setFile(File file) {
		this.mFile = file;
	}

	public String getFormName() {
		return mFormName;
	}

	public void setFormName(String formName) {
		this.mFormName = formName;
	}

	/**
	 * Requires setFile to have been called first.
	 */
	public String getFileName() {
		return mFile.getName();
	}

	/**
	 * Buffers the entire file in a byte array in 1024-byte reads and returns null if it cannot be
	 * opened or read.
	 */
	public byte[] getData() {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(mFile);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
				outStream.write(buffer, 0, len);
			}
			return outStream.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
