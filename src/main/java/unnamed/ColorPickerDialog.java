/*
 * Dialog that shows the basic color grid for the member being edited. onCreate fills the edit
 * screen's color list if it is still null and attaches ColorListAdapter. It sends swatch taps to
 * ColorItemClickListener and taps on the More Colors link to MoreColorsClickListener, which may
 * swap this dialog for the larger picker.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.solrolix.medicalog.EditFamilyMember;
import com.solrolix.medicalog.R;

public class ColorPickerDialog extends Dialog {

    final EditFamilyMember member;

    public ColorPickerDialog(EditFamilyMember member, Context context) {
        super(context);
        this.member = member;
        this.setTitle(R.string.pickColorBtnText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.color_picker);

        // Must run before the adapter is set, because the adapter reads availableColors without a
        // null check.
        if (member.availableColors == null) {
            EditFamilyMember.refreshColors(member);
        }

        GridView gridViewColors = (GridView) this.findViewById(R.id.gridViewColors);
        gridViewColors.setAdapter(new ColorListAdapter(member));

        // set the "More Colors" link click action
        View moreLink = findViewById(R.id.moreColorsLink);
        moreLink.setOnClickListener(new MoreColorsClickListener(this));

        // setup item click listener
        gridViewColors.setOnItemClickListener(new ColorItemClickListener(this));
    }
}
