/*
 * Dialog that shows the full 270-color grid for the member being edited. onCreate inflates the
 * rich_color_picker layout and creates a single RichColorAdapter. It hands that same instance to
 * both the grid and RichColorItemClickListener, so taps read colors from the adapter that drew
 * them.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;

import com.solrolix.medicalog.EditFamilyMember;
import com.solrolix.medicalog.R;

public class RichColorPickerDialog extends Dialog {

    final EditFamilyMember member;

    public RichColorPickerDialog(EditFamilyMember member, Context context) {
        super(context);
        this.member = member;
        this.setTitle(R.string.pickColorBtnText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.rich_color_picker);

        GridView gridViewColors = (GridView) findViewById(R.id.gridViewColors);
        RichColorAdapter adapter = new RichColorAdapter(member);
        gridViewColors.setAdapter(adapter);
        gridViewColors.setOnItemClickListener(new RichColorItemClickListener(this, adapter));
    }

}
