/*
 * Handles the More Colors link in the basic picker. With the MORE_COLORS purchase it closes the
 * basic dialog and opens the rich color picker for the same member. Without it, it shows the
 * upgrade dialog for that feature.
 */
package unnamed;

import android.view.View;

import com.solrolix.medicalog.billing.PurchaseDatabase;

class MoreColorsClickListener implements View.OnClickListener {

    final ColorPickerDialog dialog;

    MoreColorsClickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (PurchaseDatabase.getInstance(dialog.member).isAllowed(PurchaseDatabase.FEATURE.MORE_COLORS)) {
            dialog.dismiss();

            new RichColorPickerDialog(dialog.member, dialog.getContext()).show();
        }
        else {
            AppActions.showUpgradeDialog(dialog.member, PurchaseDatabase.FEATURE.MORE_COLORS);
        }
    }
}
