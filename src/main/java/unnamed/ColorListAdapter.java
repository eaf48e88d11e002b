/*
 * Grid adapter for the basic color picker. It draws one plain, full-width, 60-pixel-high view for
 * each entry of the edit screen's availableColors list, painted in that color. availableColors
 * must be filled before the grid asks for its count, which ColorPickerDialog ensures.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.solrolix.medicalog.EditFamilyMember;

public class ColorListAdapter extends BaseAdapter {

    final EditFamilyMember member;

    public ColorListAdapter(EditFamilyMember member) {
        this.member = member;
    }

    @Override
    public int getCount() {
        return member.availableColors.size();
    }

    @Override
    public Object getItem(int position) {
        return member.availableColors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only newly created cells get the layout; recycled cells keep theirs and are just
        // repainted.
        if (convertView == null) {
            convertView = new View(member);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 60));
        }
        convertView.setBackgroundColor(member.availableColors.get(position));
        return convertView;
    }
}
