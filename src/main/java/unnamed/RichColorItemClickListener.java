/*
 * Handles a tap in the rich color grid: takes the color at the position from the adapter it was
 * given, not from the AdapterView's adapter. It then stores the color on the member being edited,
 * repaints the pick-color button from the member's stored color and closes the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.solrolix.medicalog.EditFamilyMember;
import com.solrolix.medicalog.R;

class RichColorItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final RichColorPickerDialog dialog;
    final RichColorAdapter adapter;

    RichColorItemClickListener(RichColorPickerDialog dialog, RichColorAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Integer selectedColor = (Integer) adapter.getItem(position);
        EditFamilyMember.getMember(dialog.member).setColor(selectedColor);
        View colorBtn = dialog.member.findViewById(R.id.pickColorBtn);
        colorBtn.setBackgroundColor(EditFamilyMember.getMember(dialog.member).getColor());
        dialog.dismiss();
    }
}
