package com.pelrirel.app;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers for the app's folders and files on external storage.
 */
public class MmgSd
{
	/**
	 * The external storage root plus "/" plus dir, with no trailing separator.
	 */
	public static String GetRootPath(String dir)
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dir;
	}
	
	/**
	 * The file is built without checking that the folder exists.
	 */
	public static File GetRootFile(String dir)
	{
		return new File(GetRootPath(dir));
	}
	
	/**
	 * True when external storage is mounted for reading and writing.
	 */
	public static boolean CheckSdOn(String dir)
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static boolean CheckFileExists(String path)
	{
		return new File(path).exists();
	}
	
	/**
	 * Writes the whole file, creating its folder when missing.
	 */
	public static void WriteFileData(String path, byte[] data) throws IOException
	{
		File f = new File(path);
		if (f.getParentFile() != null)
		{
			// The result of mkdirs is ignored. If the folder can't be made, the stream below
			// throws instead.
			f.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(f);
		try
		{
			out.write(data);
		}
		finally
		{
			out.close();
		}
	}
	
	public static byte[] ReadFileData(String path) throws IOException
	{
		File f = new File(path);
		// The size is taken before the file is opened. If the file shrinks after this, the tail is
		// left as zero bytes. If it grows, only this many bytes are read.
		byte[] data = new byte[(int)f.length()];
		FileInputStream in = new FileInputStream(f);
		try
		{
			int read = 0;
			while (read < data.length)
			{
				int n = in.read(data, read, data.length - read);
				// When the stream ends before the buffer is full, the rest of the buffer stays
				// zero.
				if (n < 0)
				{
					break;
				}
				read += n;
			}
		}
		finally
		{
			in.close();
		}
		return data;
	}
	
	/**
	 * Deletes the files inside the folder and keeps the folder and any folders in it; a missing
	 * folder is left alone.
	 */
	public static void ClearDir(String path)
	{
		// listFiles gives null when the path is missing or is not a folder.
		File[] files = new File(path).listFiles();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isFile())
				{
					files[i].delete();
				}
			}
		}
	}
}//CLASS
