/*
 * Copies a date picked in the birth date picker into the member being edited, as a Date that
 * DateHelper builds from the picker's year, month and day.
 */
package unnamed;

import android.widget.DatePicker;

import com.solrolix.medicalog.EditFamilyMember;

import java.util.Date;

public class BirthDateChangedListener implements DatePicker.OnDateChangedListener {

    final EditFamilyMember member;

    public BirthDateChangedListener(EditFamilyMember member) {
        this.member = member;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Date selectedDate = DateHelper.dateOf(year, monthOfYear, dayOfMonth);
        EditFamilyMember.getMember(member).setBirthDate(selectedDate);
    }
}
