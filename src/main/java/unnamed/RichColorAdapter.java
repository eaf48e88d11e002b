/*
 * Grid adapter for the rich color picker that offers a fixed 270 colors. Each color is computed on
 * demand from its position by the edit screen's generateColor rather than stored in a list. Each
 * cell is a plain, full-width view 60 pixels high, painted in its color; recycled cells are only
 * repainted.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.solrolix.medicalog.EditFamilyMember;

public class RichColorAdapter extends BaseAdapter {

    final EditFamilyMember member;

    public RichColorAdapter(EditFamilyMember member) {
        this.member = member;
    }

    @Override
    public int getCount() {
        // number of generated colors offered
        return 270;
    }

    @Override
    public Object getItem(int position) {
        return member.generateColor(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new View(member);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 60);
            convertView.setLayoutParams(params);
        }
        convertView.setBackgroundColor((Integer) getItem(position));
        return convertView;
    }

}
