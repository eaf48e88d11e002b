/*
 * Handles an incoming backup file. For content or file URIs it first checks the archive's entry
 * paths and shows an error text if the check fails. Otherwise it asks the user to confirm the
 * restore and hands the URI to RestoreClickListener.
 */
package com.solrolix.medicalog;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipException;

import unnamed.BaseActivity;
import unnamed.CancelClickListener;
import unnamed.Logger;
import unnamed.RestoreClickListener;
import unnamed.ZipUtil;

/**
 * Shows when an external file is received, returns control to the main Home
 */
public class FileOpener extends BaseActivity {

    /**
     * returns whether the zipped file contains only files related to this app.
     * @param zip the zip list to search
     * @return whether the entire zipped file is valid
     */
	private boolean isValidBackup(Uri zip) {
		try {
			List<File> listZipEntries = ZipUtil.listZipEntries(this, zip);
			String packageName = getPackageName();
			for (File file : listZipEntries) {
				// An entry passes only if its lower-cased canonical path is absolute and contains
				// the package name. One failing entry rejects the whole archive, while an archive
				// with no entries passes.
				String path = file.getCanonicalPath().toLowerCase(Locale.getDefault());
				if(!(path.startsWith("/") && path.contains(packageName))){
					return false;
				}
			}
		} catch (ZipException e) {
			// Unreadable or malformed archives count as invalid instead of letting the exception
			// escape.
			return false;
		} catch (IOException e) {
			return false;
		}
		
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_opener);
		TextView txt = (TextView) findViewById(R.id.message);
		
		Uri uri = getIntent().getData();
		
		Logger.logInfo("intnet "+uri);
		// Only the content and file schemes are validated, and any other scheme goes straight to
		// the confirmation dialog.
		if (getIntent().getScheme().equalsIgnoreCase("content") || getIntent().getScheme().equalsIgnoreCase("file")) {
			if(!isValidBackup(uri)){
				// When the check fails, only the message stays on screen and no restore dialog is
				// offered.
				txt.setText(R.string.restoreBackupWrongFileMessage);
				return;
			}
		}
		
		RestoreClickListener restoreListener = new RestoreClickListener(this, uri, txt);
		
		new AlertDialog.Builder(this)
			.setTitle(R.string.appName)
			.setMessage(R.string.restoreBackupAreYouSure)
			.setNegativeButton(R.string.restoreBackupCancel, new CancelClickListener(this))
			.setPositiveButton(R.string.restoreBackupOK,restoreListener )
			.create().show();
		
	}
}
