package com.brilezo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.brilezo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the bundled area database out of raw resources on first use, then opens it from the app's
 * data directory.
 */
public class DBManager
{

	private final int BUFFER_SIZE = 400000;
	public static final String DB_NAME = "citys.db"; //保存的数据库文件名  
	private static final String PACKAGE_NAME = "com.brilezo";
	/**
	 * "/data" is prefixed to the data directory path, so with a data directory of "/data" the file
	 * ends up at "/data/data/com.brilezo/citys.db".
	 */
	public static final String DB_PATH = "/data"  
	        + Environment.getDataDirectory().getAbsolutePath() + "/"  
	        + PACKAGE_NAME; //在手机里存放数据库的位置  

	private Context mContext;
	private SQLiteDatabase database;

	public DBManager(Context context)
	{
		this.mContext = context;
	}

	/** 打开城市数据库 */
	public SQLiteDatabase openDataBase()
	{
		this.database = this.openDataBase(DB_PATH + "/" + DB_NAME);
		return database;
	}

	/** 打开城市数据库 */
	private SQLiteDatabase openDataBase(String dbfile)
	{

		// An existing file is never overwritten, so a newer raw resource only reaches devices that
		// have no copy yet.
		File file = new File(dbfile);
		// 如果不存在，从raw资源拷贝，否则不拷贝
		if (!file.exists())
		{
			InputStream is = this.mContext.getResources().openRawResource(R.raw.sys_area); // 欲导入的数据库
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0)
				{
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();

			}
			catch (IOException e)
			{
				e.printStackTrace();
				file.delete();
			}
			finally
			{
				try
				{
					if (fos != null)
					{
						fos.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// If the copy above failed, no file is there and nothing is opened, so the next open copies
		// again.
		database = file.exists() ? SQLiteDatabase.openOrCreateDatabase(dbfile, null) : null;

		return database;
	}

	/** 关闭数据库 */
	public void closeDatabase()
	{
		if (this.database != null && this.database.isOpen())
		{
			this.database.close();
		}
	}

}
