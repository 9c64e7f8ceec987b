// Stand-in for nochump's password zip utility (nochump.util.extend.ZipFileWithPassword), which no
// registry serves: it hands on to zip4j. DecryptZipFile extracts a (password) zip into a folder;
// zipFileWithPassword packs a file or folder into a zip, encrypted when a password is given. Both
// return 0 on success and -1 on failure.
package nochump.util.extend;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import android.util.Log;

public class ZipFileWithPassword {

	private static final String TAG = "ZipFileWithPassword";

	public static int DecryptZipFile(String zipPath, String destDir, String password) {
		try (ZipFile zip = new ZipFile(zipPath, password == null ? null : password.toCharArray())) {
			zip.extractAll(destDir);
			return 0;
		} catch (Exception e) {
			Log.w(TAG, "extract " + zipPath + ": " + e);
			return -1;
		}
	}

	public static int zipFileWithPassword(String srcPath, String zipPath, String password) {
		ZipParameters parameters = new ZipParameters();
		if (password != null) {
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		}
		try (ZipFile zip = new ZipFile(zipPath, password == null ? null : password.toCharArray())) {
			File src = new File(srcPath);
			if (src.isDirectory()) {
				zip.addFolder(src, parameters);
			} else {
				zip.addFile(src, parameters);
			}
			return 0;
		} catch (Exception e) {
			Log.w(TAG, "zip " + srcPath + ": " + e);
			return -1;
		}
	}
}
