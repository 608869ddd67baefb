/*
 * Persists two pairs of device ids as Java-serialized String files under a .system_xy folder
 * resolved by PathUtils, and caches what was read in static fields. hasInstallIds and hasCutIds
 * read their file pair only while both cached values are empty, so once either id is found, later
 * calls skip the disk. saveIds writes each cut file only if it currently reads back empty, so an
 * id already on disk is never overwritten.
 */
package com.dordeno.vivacut.device.login.deviceid;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.PathUtils;
import com.dordeno.xiaoying.common.LogUtilsV2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * 将deviceId以序列化文件的形式保存在硬盘里
 */
public class DeviceIdStore {
	/**
	 * Null or empty means not loaded yet; readStateFile returns an empty string on any failure, so
	 * a missing file is read again on the next call.
	 */
	private static String installId1;
	private static String installId2;
	private static String cutId1;
	private static String cutId2;

	/**
	 * 是否拥有安装时候的deviceId(注意这个方法会去读取本地安装id缓存)
	 */
	public static boolean hasInstallIds(){
		if (TextUtils.isEmpty(installId1) && TextUtils.isEmpty(installId2)) {
			String installFileName1 = ".system_xy/.xyinstall1";
			String filePathInstall1 = PathUtils.getInstance().getFullPath(installFileName1);
			String installFileName2 = ".system_xy/.xyinstall2";
			String filePathInstall2 = PathUtils.getInstance().getFullPath(installFileName2);

			installId1 = readStateFile(filePathInstall1);
			installId2 = readStateFile(filePathInstall2);

			if (TextUtils.isEmpty(installId1)&&TextUtils.isEmpty(installId2)) {
				return false;
			}
		}

		return true;
	}

	/**
	 *  是否拥有已经保存了openduid(注意这个方法会去读取本地openduid缓存)
	 */
	public static boolean hasCutIds(){
		if (TextUtils.isEmpty(cutId1) && TextUtils.isEmpty(cutId2)) {
			String filePathCut1 = PathUtils.getInstance().getFullPath(".system_xy/.cut1");
			String filePathCut2 = PathUtils.getInstance().getFullPath(".system_xy/.cut2");
			cutId1 = readStateFile(filePathCut1);
			cutId2 = readStateFile(filePathCut2);
			if (TextUtils.isEmpty(cutId1) && TextUtils.isEmpty(cutId2)) {
				return false;
			}
		}
		return true;
	}

	public static void saveIds(String deviceId1,String deviceId2){
		// 修改文件路径后将读不到之前存储在本地的OpenDuid
		String filePathCut1 = PathUtils.getInstance().getFullPath(".system_xy/.cut1");
		String filePathCut2 = PathUtils.getInstance().getFullPath(".system_xy/.cut2");

		// Both files are reloaded rather than trusting the cache, so the write decision matches
		// what is on disk. A field whose file was just written still holds an empty string, so
		// hasCutIds will read the disk again.
		cutId1 = readStateFile(filePathCut1);
		cutId2 = readStateFile(filePathCut2);
		if(TextUtils.isEmpty(cutId1)){
			writeStateFile(filePathCut1, deviceId1);
		}
		if(TextUtils.isEmpty(cutId2)){
			writeStateFile(filePathCut2, deviceId2);
		}
	}

	/**
	 * Returns the stored String, or an empty string when the file is missing, unreadable or holds
	 * anything else.
	 */
	private static String readStateFile(String fullPathAndFileName) {
		FileInputStream fis = null;
		ObjectInputStream in = null;
		try {
			fis = new FileInputStream(new File(fullPathAndFileName));
			in = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in state file");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("Unexpected proxy class in state file");
				}
			};
			String state = (String) in.readObject();
			LogUtilsV2.d("deserializeTextState state=" + state);
			return state;
		} catch (IOException e) {
			LogUtilsV2.e("", e);
		} catch (ClassNotFoundException e) {
		} finally {
			if(in!=null)
			{
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if(fis!=null)
			{
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return "";
	}

	/**
	 * Creates the parent folders first, then overwrites the file. Write failures are swallowed, so
	 * a lost write only shows up later as an empty read.
	 */
	private static void writeStateFile(String fullPathAndFileName, String deviceId) {
		File parDir = new File(FileUtils.getParentPath(fullPathAndFileName));
		if(!parDir.exists()){
			parDir.mkdirs();
		}
		File file = new File(fullPathAndFileName);
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		try {
			fos = new FileOutputStream(file);
			out = new ObjectOutputStream(fos);
			out.writeObject(deviceId);
		} catch (IOException e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
