/*
 * Handles a tap on a swatch in the basic color picker: stores the swatch's color on the member
 * being edited, repaints the pick-color button and closes the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.solrolix.medicalog.EditFamilyMember;
import com.solrolix.medicalog.R;

class ColorItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final ColorPickerDialog dialog;

    ColorItemClickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Integer selectedColor = (Integer) parent.getAdapter().getItem(position);
        EditFamilyMember.getMember(dialog.member).setColor(selectedColor);
        View colorBtn = dialog.member.findViewById(R.id.pickColorBtn);
        // Reads the color back from the member, so the button shows the value that was actually
        // stored.
        colorBtn.setBackgroundColor(EditFamilyMember.getMember(dialog.member).getColor());
        dialog.dismiss();
    }
}
