/*
 * Backs up and restores files as zip archives: zip stores each existing file under its absolute
 * path, and unzip reads an archive from a content Uri and writes every entry back to the path its
 * name gives, refusing any outside the app's data folder. listZipEntries returns those names as
 * Files without extracting. Every failure is logged and rethrown as a ZipException without the
 * original cause.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	
	public static void unzip(Context context, Uri data) throws ZipException {
		try {
			ContentResolver cr = context.getContentResolver();
			InputStream in = cr.openInputStream(data);
			int got;
			byte[] buffer = new byte[2048];
			ZipInputStream zfile = new ZipInputStream(in);
			ZipEntry zent = null;

			while ((zent = zfile.getNextEntry()) != null) {
				String fname = zent.getName();
				Logger.logInfo("Unzipping " + fname);
				// Canonical paths resolve .. segments and links before the check; the trailing
				// separator stops a sibling folder whose name only begins with the data folder's
				// name from passing.
				File newFile = new File(fname);
				// Entries name absolute paths; each must stay inside the app's data folder.
				if (!newFile.getCanonicalPath().startsWith(new File(context.getApplicationInfo().dataDir).getCanonicalPath() + File.separator))
					throw new ZipException("entry outside the app's data: " + fname);

				if (!zent.isDirectory()) {
					// zip writes no directory entries, so parent folders are created here.
					newFile.getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(newFile);

					// read returns -1 at the end of the current entry, ending the copy.
					while ((got = zfile.read(buffer)) > 0)
						fout.write(buffer, 0, got);

					fout.close();
				} 
				else newFile.mkdirs();
				
				zfile.closeEntry();
			}
			zfile.close();
		}
		catch(Exception e) {
			Logger.logError("Unzip error", e);
			throw new ZipException();
		}
		return;
    }
	
    public static void zip(List collection, File destination) throws ZipException {

    	try {
			FileOutputStream dest = new FileOutputStream(destination);
			BufferedOutputStream buff = new BufferedOutputStream(dest);

			int got;
			byte[] buffer = new byte[2048];

			ZipOutputStream zipfile = new ZipOutputStream(buff);

			// Entries must be File objects; missing files are skipped without error.
			for (File file : (Iterable<File>) collection) {
				if (file.exists()) {
					Logger.logInfo("ZipUtil: " + destination.getName() + "<-" + file.getAbsolutePath());

					FileInputStream fi = new FileInputStream(file);
					BufferedInputStream orig = new BufferedInputStream(fi, 2048);

					// The absolute path becomes the entry name, which is what unzip later writes
					// back to.
					zipfile.putNextEntry(new ZipEntry(file.getAbsolutePath()));
					while ((got = orig.read(buffer, 0, 2048)) != -1)
						zipfile.write(buffer, 0, got);

					orig.close();
					zipfile.closeEntry();

				}
			}
			zipfile.close();
		}
		catch (Exception e) {
			Logger.logError("ZipUtil error", e);
			throw new ZipException();
		}
	}

	public static List listZipEntries(Context context, Uri data) throws ZipException {
		List list = new ArrayList();

		try {
			ContentResolver cr = context.getContentResolver();
			InputStream in = cr.openInputStream(data);
			ZipEntry zent = null;
			ZipInputStream zfile = new ZipInputStream(in);

			while ((zent = zfile.getNextEntry()) != null) {
				String fname = zent.getName();
				// Entry data is skipped; only names are collected.
				list.add(new File(fname));
				zfile.closeEntry();
			}
			zfile.close();
		}
		catch (Exception e) {
			Logger.logError("Unzip error", e);
			throw new ZipException();
		}
		return list;
	}

}
