/*
 * Dialog button handler that closes the FileOpener activity. Nothing else is done on this path.
 */
package unnamed;

import android.content.DialogInterface;

import com.solrolix.medicalog.FileOpener;

public class CancelClickListener implements DialogInterface.OnClickListener {

    final FileOpener opener;

    public CancelClickListener(FileOpener opener) {
        this.opener = opener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        opener.finish();
    }
}
