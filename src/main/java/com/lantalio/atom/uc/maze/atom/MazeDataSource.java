/*
 * Builds descriptions of the installed libq_ component files by opening each one as a zip and
 * parsing its dependencies.dps JSON entry, then answers version questions about them. getAtoms
 * scans the app file dir's data folder and then the app's lib folder, fills one Atom per matching
 * file, and sets haveEffect by matching package name and version against the list parsed from
 * QApplication.getVersionInfo. getVersionDiff and getNewerVersion call getAtoms each time, so
 * every call reads the disk again. isLibCompatible checks the asset copy of dependencies.dps
 * against a required lib version through compareVersions.
 */
package com.lantalio.atom.uc.maze.atom;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.maze.minfo.BussinessInfo;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class MazeDataSource {

	public enum AtomLocation {
		SDCard, SystemLib
	};

	public static class AtomDepends extends ComponentInfo {
	}

	public static class LibDepends extends ComponentInfo {
	}

	/**
	 * versionCode is kept as a String here; getVersionDiff turns it into a number with
	 * Integer.parseInt, and isLibCompatible compares it with compareVersions.
	 */
	public static class ComponentInfo implements java.io.Serializable {

		private static final long serialVersionUID = 3263182992439847084L;
		public String packageName;
		public String versionCode;
	}

	public static class Atom implements java.io.Serializable {
		private static final long serialVersionUID = 4637882967566586395L;
		public String fileName;
		public String packageName;
		public long size;
		public String versionName;
		public int versionCode;
		List<AtomDepends> atomDependses;
		List<LibDepends> libDependses;
		public AtomLocation location;
		/**
		 * Starts as true, but getAtoms overwrites it for every atom it builds.
		 */
		public boolean haveEffect = true;
	}

	/**
	 * Entries from the data folder come before those from the lib folder. Any Throwable, including
	 * a folder that does not exist (listFiles then returns null), throws away the partial list,
	 * and the method returns null.
	 */
	public static List<Atom> getAtoms() {
		List<Atom> atoms = null;
		try {
			List<BussinessInfo> bussinessInfos = JSON.parseArray(QApplication.getVersionInfo(), BussinessInfo.class);
			atoms = new ArrayList<Atom>();
			String mDPSDir = Storage.getAppFileDir(QApplication.getContext()) + "/data/";
			File dpsDir = new File(mDPSDir);
			for (File dps : dpsDir.listFiles()) {
				// A file is taken only if its name starts with libq_ and it is longer than 100
				// bytes.
				if (dps.getName().startsWith("libq_") && dps.length() > 100) {
					Atom atom = new Atom();
					// If the dependency entry can't be read, the atom keeps null packageName and
					// versionCode 0 but is still added to the list.
					fillAtomFromFile(dps, atom);
					atom.location = AtomLocation.SDCard;
					boolean atomInPlugin = hasMatchingVersion(bussinessInfos, atom);
					atom.haveEffect = atomInPlugin;
					atoms.add(atom);
				}
			}
			String mResDir = QApplication.getContext().getApplicationInfo().dataDir + "/lib/";
			File resDir = new File(mResDir);
			for (File dps : resDir.listFiles()) {
				if (dps.getName().startsWith("libq_") && dps.length() > 100) {
					Atom atom = new Atom();
					fillAtomFromFile(dps, atom);
					atom.location = AtomLocation.SystemLib;
					atom.haveEffect = hasMatchingVersion(bussinessInfos, atom);
					atoms.add(atom);
				}
			}
		} catch (Throwable e) {
			atoms = null;
		}
		return atoms;
	}

	/**
	 * Integer.parseInt throws on a non-numeric versionCode, and getAtoms then returns null for the
	 * whole scan.
	 */
	private static void fillAtomFromFile(File dps, Atom atom) {
		EggsDepends dependencies = readDependencies(dps);
		if (dependencies == null) {
			return;
		}
		atom.packageName = dependencies.packageName;
		atom.fileName = dps.getName();
		atom.size = dps.length();
		atom.versionCode = Integer.parseInt(dependencies.versionCode);
		atom.versionName = dependencies.versionName;
		atom.atomDependses = dependencies.atomDependenciesList;
		atom.libDependses = dependencies.libDependenciesList;
	}

	/**
	 * Reads the whole dependencies.dps entry into memory and parses it as UTF-8 JSON. It returns
	 * null when the file is not a zip, lacks the entry, or fails to parse.
	 */
	private static EggsDepends readDependencies(File file) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(file);
			ZipEntry dpsEntry = zip.getEntry("dependencies.dps");
			InputStream is = zip.getInputStream(dpsEntry);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n = 0;
			while ((n = is.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			output.flush();
			output.close();
			return JSONObject.parseObject(new String(output.toByteArray(), "UTF-8"), EggsDepends.class);
		} catch (Throwable e) {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e1) {
					QLog.e(e1);
				}
			}
		}finally {
			try {
				if (zip != null) {
					zip.close();
				}
			} catch (IOException e) {
				QLog.e(e);
			}
		}
		return null;
	}

	/**
	 * Only the first info with the same package name is compared, so a later duplicate is never
	 * looked at. A null infos list or a null packageName in an info throws, which makes getAtoms
	 * return null.
	 */
	private static boolean hasMatchingVersion(List<BussinessInfo> infos, Atom atom) {
		BussinessInfo info = null;
		for (BussinessInfo bussinessInfo : infos) {
			if (bussinessInfo.packageName.equals(atom.packageName)) {
				info = bussinessInfo;
				break;
			}
		}
		return info != null && info.version == atom.versionCode;
	}

	/**
	 * Parses the assets' dependencies.dps straight into an Atom. Only an IOException is caught and
	 * turned into a null result.
	 */
	public static Atom getAssetAtom() {
		String fileName = "dependencies.dps";
		InputStream is = null;
		try {
			is = QApplication.getContext().getAssets().open(fileName);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n = 0;
			while ((n = is.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			return JSONObject.parseObject(new String(output.toByteArray(), "UTF-8"), Atom.class);
		} catch (IOException e) {
			QLog.e(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					QLog.e(e);
				}
			}
		}
		return null;
	}

	/**
	 * The installed version is compared with the dependency's version: installed 12 against "10"
	 * gives 2. The result is -1 if the scan fails or no package matches.
	 */
	public static int getVersionDiff(AtomDepends atomDepends) {
		List<Atom> atoms = MazeDataSource.getAtoms();
		if (atoms == null) {
			return -1;
		}
		for (Atom obj : atoms) {
			if (obj.packageName != null && obj.packageName.equals(atomDepends.packageName)) {
				int versionCode = Integer.parseInt(atomDepends.versionCode);
				return obj.versionCode - versionCode;
			}
		}
		return -1;
	}

	/**
	 * data目录组件依赖base的lib版本，base的lib版本须大于依赖的版本；base没有lib依赖时视为兼容
	 */
	public static boolean isLibCompatible(LibDepends comp) {
		Atom atom = getAssetAtom();
		if (atom.libDependses != null) {
			for (LibDepends depend : atom.libDependses) {
				if (depend.packageName.equals(comp.packageName)) {
					// The base version must be strictly greater, so "1.2" against "1.2-SNAPSHOT"
					// compares as 0 and counts as incompatible.
					return compareVersions(depend.versionCode, comp.versionCode) > 0;
				}
			}
		} else {
			return true;
		}
		// A base that has lib dependencies but does not list this package counts as incompatible.
		return false;
	}

	/**
	 * Returns the first scanned entry with the same package and a higher versionCode, which need
	 * not be the highest one; data-folder entries are checked first.
	 */
	public static int getNewerVersion(Atom atom) {
		List<Atom> newers = getAtoms();
		if (newers == null) {
			return -1;
		}
		for (Atom newer : newers) {
			if (newer.packageName != null && newer.packageName.equals(atom.packageName) && newer.versionCode > atom.versionCode) {
				return newer.versionCode;
			}
		}
		return -1;
	}

	/**
	 * 返回version1-version2的差值,正数代表version1比version2大,字符串支持类似1.2这种类型,支持1.2 = 1.2-SNAPSHOT
	 */
	public static int compareVersions(String version1, String version2) {
		// Removing the suffix first lets "2-SNAPSHOT" parse as the plain integer 2.
		if(version1.endsWith("-SNAPSHOT")){
			version1 = version1.substring(0,version1.length()-"-SNAPSHOT".length());
		}
		if(version2.endsWith("-SNAPSHOT")){
			version2 = version2.substring(0,version2.length()-"-SNAPSHOT".length());
		}
		try {
			int v1 = Integer.parseInt(version1);
			int v2 = Integer.parseInt(version2);
			// Plain integers are subtracted directly: "7" against "3" gives 4.
			return v1 - v2;
		} catch (NumberFormatException e) {
			// Dotted form: the first segment that differs decides. For example "1.2.3" vs "1.10.0"
			// gives 2 - 10 = -8. A missing segment counts as 0, so "1.2.3" vs "1.2" gives 3. If
			// every segment matches, the result is 0.
			String[] arr1 = version1.split("\\.");
			String[] arr2 = version2.split("\\.");
			for (int i = 0; i < Math.max(arr1.length, arr2.length); i++) {
				String seg1 = i < arr1.length ? arr1[i] : "0";
				String seg2 = i < arr2.length ? arr2[i] : "0";
				if(!seg1.equals(seg2)) {
					return Integer.parseInt(seg1) - Integer.parseInt(seg2);
				}
			}
		}
		return 0;
	}
}
