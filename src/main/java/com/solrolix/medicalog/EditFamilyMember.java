/*
 * Lets the user create or edit one family member on a working copy. onCreate either restores that
 * copy from saved state or loads it through loadMember, and then initViews builds the form, wires
 * the listeners and, when editing, calls populateFields. Listener classes reach back into the
 * activity through the static accessors getMember, getMemberId, submit and refreshColors. A picked
 * image goes through an optional crop step in onActivityResult into a temporary image that is
 * committed only on save. validateAndSave copies the form into the member and hands it to the
 * caller as a serializable extra in a RESULT_OK intent; it does not write the member list itself.
 */
package com.solrolix.medicalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.Info;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.AppActions;
import unnamed.AppDataStore;
import unnamed.ArchiveMemberClickListener;
import unnamed.BaseActivity;
import unnamed.BirthDateChangedListener;
import unnamed.BloodTypeAdapter;
import unnamed.BloodTypeSelectedListener;
import unnamed.ColorListAdapter;
import unnamed.ColorPickerDialog;
import unnamed.DateHelper;
import unnamed.DeleteMemberClickListener;
import unnamed.GenderRadioListener;
import unnamed.ImageChooserClickListener;
import unnamed.MemberActionClickListener;
import unnamed.MemberPickerClickListener;
import unnamed.MoreInfoClickListener;

/**
 * Edit or add Family Member activity
 */
public class EditFamilyMember extends BaseActivity {

	/**
	 * the family member we're currently operating on
	 */
	private FamilyMember member;
	/**
	 * id of the member being edited, or -10 if adding a new member
	 */
	private int memberId = FamilyMember.NO_SUCH_MEMBER_ID;
	/**
	 * Whether we're editing an existing Family Member
	 */
	private boolean isEditingExisting = false;
	/**
	 * Whether an image has been chosen since this activity was opened
	 */
	boolean imageChanged = false;
	/**
	 * list of available colors to choose from
	 */
	public List<Integer> availableColors;

	/**
	 * Get the member currently being edited.
	 *
	 * @param activity the activity being edited
	 * @return the Family Member being edited
	 */
	public static FamilyMember getMember(EditFamilyMember activity) {
		// Static accessor so listener objects that hold only the activity can read and change the
		// working copy, and those changes are what validateAndSave later returns.
		return activity.member;
	}

	/**
	 * Populate the UI with the current member's fields
	 */
	private void initViews() {
		// The layout must be set before any findViewById below, because every view lookup in this
		// class depends on it.
		setContentView(R.layout.edit_family_member);

		ImageButton memberImageBtn = (ImageButton) findViewById(R.id.memberImageBtn);

		// prepare "Choose image" intents
		Intent pickImage = new Intent();
		// ACTION_GET_CONTENT with an image MIME type lets any installed picker answer. If none
		// resolves, the change-image hint is hidden and the image button gets no click listener at
		// all.
		pickImage.setType("image/*");
		pickImage.setAction(Intent.ACTION_GET_CONTENT);

		// if we don't have any apps to handle the intent, disable the image
		// chooser
		if (AppActions.canResolveIntent(this, pickImage))
			memberImageBtn.setOnClickListener(new ImageChooserClickListener(this, pickImage));
		else
			this.findViewById(R.id.changeImageTextView).setVisibility(View.GONE);

		// Default color chooser
		Button pickColorBtn = (Button) findViewById(R.id.pickColorBtn);
		pickColorBtn.setOnClickListener(new MemberPickerClickListener(this));

		// hide keyboard when Done pressed
		AppActions.hideKeyboardOnEnter(R.id.nameEdit, this);

		// save and cancel buttons
		ImageButton saveBtn = (ImageButton) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new MemberActionClickListener(this));
		ImageButton cancelBtn = (ImageButton) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new ArchiveMemberClickListener(this));

		int color = getResources().getColor(R.color.titleBarEditMemberIcons);
		saveBtn.setColorFilter(color);
		cancelBtn.setColorFilter(color);

		// gender checker
		RadioGroup genderRG = (RadioGroup) findViewById(R.id.genderRG);
		genderRG.setOnCheckedChangeListener(new GenderRadioListener(this));

		// More info button
		Button moreInfoBtn = (Button) findViewById(R.id.moreInfoBtn);
		// The info rows must be added here, before populateFields runs, because populateFields and
		// validateAndSave find each info EditText only by the tag that addInfoFields sets.
		ViewGroup infoContainer = (ViewGroup) findViewById(R.id.moreInfoContainer);
		// hide additional info panel at the start
		infoContainer.setVisibility(View.GONE);

		// Add additional info fields to the container
		addInfoFields(infoContainer);

		// for good measure, also make clicking on the "Additional Information"
		// text show the panel
		MoreInfoClickListener moreInfoClickListener = new MoreInfoClickListener(this, moreInfoBtn, infoContainer);
		moreInfoBtn.setOnClickListener(moreInfoClickListener);
		findViewById(R.id.infoSubTitle).setOnClickListener(moreInfoClickListener);

		// start the birth date picker one day after today
		DatePicker picker = (DatePicker) findViewById(R.id.birthDatePicker);
		// The picker starts at tomorrow's date. Only populateFields moves it, and only when the
		// member has a birth date, so a new member or one without a date keeps showing tomorrow.
		Calendar c = DateHelper.today();
		c.add(Calendar.DATE, 1);

		picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
				new BirthDateChangedListener(this));

		Spinner bloodTypeSpinner = (Spinner) findViewById(R.id.bloodTypeSpinner);
		// The spinner items are BloodType.values() in declaration order, which populateFields
		// relies on when it selects by ordinal.
		BloodTypeAdapter adapter = new BloodTypeAdapter(this, this, android.R.layout.simple_spinner_item,
				FamilyMember.BloodType.values());
		bloodTypeSpinner.setAdapter(adapter);
		bloodTypeSpinner.setOnItemSelectedListener(new BloodTypeSelectedListener(this));

		// if not adding new, show info
		if (isEditingExisting) {
			// Editing paths show the member's own colour, and that includes any restored instance,
			// since onCreate sets isEditingExisting on restore. Only the fresh-add path below
			// picks a new colour.
			populateFields();
		} else {
			loadAvailableColors();

			// choose a random color
			Integer randomColor;
			// A palette colour that no other member uses is preferred. When the palette is used
			// up, a seed in 0..269 goes to generateColor; for example, seed 100 gives hue 40 at
			// the middle step.
			if (availableColors.size() > 0)
				// there's a color available, pick one at random
				randomColor = availableColors.get(new Random().nextInt(availableColors.size()));
			else
				// no more colors, generate a new one at random
				randomColor = generateColor(new Random().nextInt(360 - 90));

			// The chosen colour is both shown on the button and stored on the working copy, so
			// saving without ever opening the picker keeps it.
			pickColorBtn.setBackgroundColor(randomColor);
			member.setColor(randomColor);
		}

	}

    /**
     * Update the UI with the proper additional information fields
     * @param infoContainer the container to add the fields to
     */
	private void addInfoFields(ViewGroup infoContainer) {

		// One row is inflated for each configured Info, and the list's order sets the on-screen
		// order.
		List<Info> list = AppDataStore.getInstance(this).getItemStorage().getAdditionalInfos();

		for (Info info : list) {
			View view = getLayoutInflater().inflate(R.layout.additional_info_item, infoContainer, false);
			TextView infoTitle = (TextView) view.findViewById(R.id.infoItemTitle);
			EditText infoTextEdit = (EditText) view.findViewById(R.id.infoItemTextEdit);
			infoTitle.setText(info.getName());
			infoTextEdit.setHint(info.getDescription());
			// The Info id becomes the EditText's tag, which is the only link populateFields and
			// validateAndSave use to find this field again.
			infoTextEdit.setTag(info.getId());

			infoContainer.addView(view);
		}
	}

    /**
     * Load the member's details into the UI
     */
    private void populateFields() {
		((EditText) findViewById(R.id.nameEdit)).setText(member.getName());
		((RadioButton) findViewById(member.getGender() == FamilyMember.Gender.Male ? R.id.maleRB : R.id.femaleRB)).setChecked(true);

		// show the member's image, or a default one based on gender
		ImageButton memberImageBtn = (ImageButton) findViewById(R.id.memberImageBtn);

		// With a chosen image, the thumbnail is loaded by member id. Otherwise a default drawable
		// is used, and it is the female one for any gender other than Male.
		if (member.isImageChosen()) {
			AppActions.loadThumbnail(getApplicationContext(), memberId, memberImageBtn);
		} else {
			boolean isFemale = member.getGender() != FamilyMember.Gender.Male;
			memberImageBtn.setImageResource(isFemale ? R.drawable.default_female : R.drawable.default_male);
		}

		// A colour of 0 counts as unset and leaves the button's layout background in place.
		if (member.getColor() != 0) {
			((Button) findViewById(R.id.pickColorBtn)).setBackgroundColor(member.getColor());
		}
		// date
		if (member.getBirthDate() != null) {
			DatePicker picker = (DatePicker) findViewById(R.id.birthDatePicker);
			Calendar c = DateHelper.calendarFor(member.getBirthDate());
			picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}

		// blood type
		if (member.getBloodType() != null) {
			Spinner spinner = (Spinner) findViewById(R.id.bloodTypeSpinner);
			// Selecting by ordinal works because the adapter was built from BloodType.values() in
			// the same order.
			spinner.setSelection(member.getBloodType().ordinal());
		}

        // info fields
        List<Info> list = AppDataStore.getInstance(this).getItemStorage().getAdditionalInfos();
        ViewGroup container = (ViewGroup) findViewById(R.id.moreInfoContainer);

        for (Info info : list) {
            // Finds the row by the Info id tag set in addInfoFields. A null stored value leaves
            // the field empty so that its hint shows.
            EditText infoEditText = (EditText) container.findViewWithTag(info.getId());
            String value = member.getAdditionalInfo(info.getId());
            if (value != null)
                infoEditText.setText(value);
        }
	}

    /**
     * Updates the list of available colors
     * @param activity the activity to update
     */
	public static void refreshColors(EditFamilyMember activity) {
		// Lets the colour picker recompute availableColors after the working copy's colour has
		// changed.
		activity.loadAvailableColors();
	}

    /**
     * Load the Family Member we're currently editing
     */
	private void loadMember() {

		Map<Integer, FamilyMember> members = AppDataStore.getInstance(this).getFamilyMembers();

		// Get the existing member we're editing
		if (memberId != FamilyMember.NO_SUCH_MEMBER_ID) {
			// The working copy is the clone() result, not the map's own entry, so the stored
			// member is replaced only by whoever receives the result intent.
			member = (FamilyMember) members.get(memberId).clone();
			isEditingExisting = true;
		} else {
			// we're adding a new member, populate with defaults
			member = new FamilyMember(members.keySet()); // generate id
			// A new member's generated id is copied back into memberId, so the temporary image
			// name and the saved state both use it.
			memberId = member.getId();
			isEditingExisting = false;
		}
	}

    /**
     * validate user input, save member
     * @param activity the activity currently saving
     */
	public static void submit(EditFamilyMember activity) {
		activity.validateAndSave();
	}

	/**
	 * Get the ID of the member currently being edited.
	 *
	 * @param activity the activity being edited
	 * @return {@code id} of the Family Member being edited
	 */
	public static int getMemberId(EditFamilyMember activity) {
		return activity.memberId;
	}

	/**
	 * load list of available colors based on the members that exist in the system
	 */
	private void loadAvailableColors() {
		// whoever's open right now as well
		Map<Integer, FamilyMember> familyMembers = AppDataStore.getInstance(this).getFamilyMembers();
		// The working copy is put in under its own id so that its current colour also counts as
		// taken. This replaces any entry with that id in this map.
		familyMembers.put(memberId, member);

		// Used as a set of colour ints, so a colour shared by several members is marked only once.
		SparseBooleanArray unavailableColors = new SparseBooleanArray();
		for (FamilyMember m : familyMembers.values()) {
			unavailableColors.put(m.getColor(), true);
		}

		availableColors = new ArrayList<>();
		// compute available colors
		TypedArray colors = this.getResources().obtainTypedArray(R.array.colorPicker);

		for (int i = 0; i < colors.length(); ++i) {

			// Each palette entry is kept only if no member has it. For example, a palette of 10 in
			// which 3 distinct colours are already used leaves 7 available.
			int color = colors.getColor(i, 0);
			if (!unavailableColors.get(color))
				availableColors.add(color);
		}

		// A TypedArray must be recycled once it has been read.
		colors.recycle();
	}

    /**
     * opens a confirmation dialog to delete the member opened
     */
	private void confirmDelete() {
		// if the member doesn't exist (got deleted), finish the activity
		Map<Integer, FamilyMember> members = AppDataStore.getInstance(this).getFamilyMembers();
		// If the member id is no longer in the store, the activity just finishes instead of asking
		// for confirmation.
		if (members.containsKey(memberId)) {
			DeleteMemberClickListener yesListener = new DeleteMemberClickListener(this);

			AlertDialog delete = new AlertDialog.Builder(this)
					.setMessage(R.string.deleteMemberConfirmDialogMessage)
					.setTitle(getString(R.string.deleteMemberConfirmDialogTitle, member.getName()))
					.setNegativeButton(R.string.deleteMemberConfirmDialogCancelBtn, AppActions.cancelListener)
					.setPositiveButton(R.string.deleteMemberConfirmDialogConfirmBtn, yesListener)
					.create();

			delete.setOwnerActivity(this);
			delete.show();
		} else {
			finish();
		}
	}

    /**
     * validate user input, save the member to the storage
     */
	private void validateAndSave() {
		EditText name = (EditText) findViewById(R.id.nameEdit);
		RadioButton male = (RadioButton) findViewById(R.id.maleRB);
		RadioButton female = (RadioButton) findViewById(R.id.femaleRB);
		// validation
		// name cannot be empty
		if (name.getText().toString().length() <= 0)
			Toast.makeText(this, R.string.noNameToast, Toast.LENGTH_SHORT).show();
		else if (!female.isChecked() && !male.isChecked()) // gender is not set
			Toast.makeText(this, R.string.noGenderToast, Toast.LENGTH_SHORT).show();
		else {
			// This is reached only when the name is non-empty and one gender button is checked.
			// Otherwise a toast is shown and the activity stays open.
			member.setName(name.getText().toString());
			member.setGender(male.isChecked() ? FamilyMember.Gender.Male : FamilyMember.Gender.Female);
			// save the page now
			List<Info> list = AppDataStore.getInstance(this).getItemStorage().getAdditionalInfos();
			ViewGroup container = (ViewGroup) findViewById(R.id.moreInfoContainer);

			// Every configured Info is written back. Non-empty text is stored, and empty text
			// stores null for that id.
			for (Info info : list) {
				EditText infoEditText = (EditText) container.findViewWithTag(info.getId());
				String text = infoEditText.getText().toString();
				if (text.length() > 0) {
					member.putAdditionalInfo(info.getId(), text);
				} else member.putAdditionalInfo(info.getId(), null);
			}

			// The temporary image is committed for memberId only on a successful save, and only if
			// an image was picked during this edit.
			if (imageChanged)
				AppDataStore.getInstance(this).commitTempImage(memberId);

			Intent i = new Intent();
			// The member goes back to the caller as a serializable extra under the FAMILY_MEMBER
			// key, and it is up to the caller to persist it.
			i.putExtra(Const.Data.FAMILY_MEMBER.getKey(this), member);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}

    /**
     * Generate a color based on a seed
     * @param seed a seed to generate the color by.
     * @return color generated
     */
	public int generateColor(int seed) {
		// seed / 90 is integer division, so seeds 0..269 give the steps 0.9, 0.75 and 0.6, while
		// (seed % 90) * 4 spreads the hue over 0..356 degrees. For example, seed 100 gives 0.75
		// and hue 40.
		float value = .9f - (.15f * (seed / 90));
		float hue = (seed % 90) * 4;
		// In Color.HSVToColor order this array is hue, saturation and value, so the stepped number
		// sets the saturation and brightness stays at 0.40.
		float[] hsv = new float[] { hue, value, .40f };
		return Color.HSVToColor(hsv);
	}

	@Override
    public void onBackPressed() {
        // Back saves instead of discarding. If validation fails, the toast shows and the activity
        // does not close.
        validateAndSave();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id yields a new ColorPickerDialog, and onPrepareDialog refreshes its grid
		// each time it is shown.
		return new ColorPickerDialog(this, this);
	}

    /**
     * Response from a "Choose Image" action
     * @param requestCode the request code for the action
     * @param resultCode whether the user chose an image or none
     * @param imageIntent the image chosen
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageIntent) {
		switch (requestCode) {
		case 1: // chose image from gallery
			// Request code 1 carries the picked image's URI. A cancel, a missing intent or missing
			// data does nothing.
			if (resultCode == Activity.RESULT_OK && imageIntent != null && imageIntent.getData() != null) {

				ImageButton memberImageBtn = (ImageButton) findViewById(R.id.memberImageBtn);
				// get image and its dimensions
				int width = Math.max(memberImageBtn.getLayoutParams().width, 320);
				int height = Math.max(memberImageBtn.getLayoutParams().height, 320);
				Uri coverUri = imageIntent.getData();

				// prepare crop intent
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setType("image/*");
				cropIntent.setData(coverUri);
				cropIntent.putExtra("outputX", width);
				cropIntent.putExtra("outputY", height);
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				cropIntent.putExtra("scale", true);
				cropIntent.putExtra("circleCrop", "true");
				cropIntent.putExtra("return-data", true);

				// cannot crop image
				if (!AppActions.canResolveIntent(this, cropIntent)) {
					// Can't crop image, just use original
                    boolean isCopied = AppDataStore.getInstance(this).copyTempImage(coverUri, memberId);

					// Without a crop handler, the original image is copied to the temporary file
					// and decoded at the target size. If the copy fails, only a toast is shown and
					// imageChanged stays false.
					if (isCopied) {
						memberImageBtn.setImageBitmap(AppDataStore.getInstance(this).loadUserImage("UserImageTemp" + memberId, width, height));
						member.setImageChosen(true);
						imageChanged = true;
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.failSaveToast), Toast.LENGTH_LONG)
								.show();
					}
					break;
				}

				// cropping, save to file
				startActivityForResult(cropIntent, 2);
			}
			break;
		case 2: // image cropped, save temp file
			// Request code 2 is the crop result. Anything other than RESULT_OK with extras is
			// ignored, and the previous image stays.
			if (resultCode != Activity.RESULT_OK || imageIntent == null || imageIntent.getExtras() == null) {
				break;
			}
			ImageButton memberImageBtn = (ImageButton) findViewById(R.id.memberImageBtn);
			Bundle extras = imageIntent.getExtras();

			Object data = extras.get("data");
			// Only a Bitmap under "data" is used, and any other payload is dropped without a
			// message.
			if (data != null && data instanceof Bitmap) {
				Bitmap bitmap = (Bitmap) data;

				// Stored as the temporary image for memberId, which is committed only through
				// commitTempImage in validateAndSave.
				boolean isSaved = AppDataStore.getInstance(this).saveTempImage(bitmap, memberId);

				if (isSaved) {
					member.setImageChosen(true);
					imageChanged = true;
					memberImageBtn.setImageBitmap(bitmap);
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.failSaveToast), Toast.LENGTH_LONG)
							.show();
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Saved state that carries the id means the working copy is restored, including unsaved
        // edits and the image flag, instead of being reloaded from the store.
        if (savedInstanceState != null && savedInstanceState.containsKey(Const.Data.FAMILY_MEMBER_ID.getKey(this))) {
            memberId = savedInstanceState.getInt(Const.Data.FAMILY_MEMBER_ID.getKey(this));
            member = (FamilyMember) savedInstanceState.getSerializable(Const.Data.FAMILY_MEMBER.getKey(this));
            imageChanged = savedInstanceState.getBoolean(Const.Data.IMAGE_CHANGED.getKey(this));
            // Restored instances are always treated as existing members, so initViews fills the
            // form from the restored copy and does not roll a new colour.
            isEditingExisting = true;
        } else {
            // we're newly opening the activity
            Intent intent = getIntent();
            // Without an id extra, the NO_SUCH_MEMBER_ID default makes loadMember create a new
            // member.
            memberId = intent.getIntExtra(Const.Data.FAMILY_MEMBER_ID.getKey(this), FamilyMember.NO_SUCH_MEMBER_ID);
            loadMember();
        }
		// initViews needs member and memberId to be set, so it runs last.
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.edit_member, menu);
		AppActions.prepareMenu(menu, this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Delete goes through a confirmation dialog, and every other item uses the shared menu
		// handling.
		case R.id.deleteMemberMenu:
			confirmDelete();
			return true;
		default: // default implementation
			return AppActions.handleMenuItem(item, this);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog);
		GridView grid = (GridView) dialog.findViewById(R.id.gridViewColors);
		// Notifying the grid's adapter each time the dialog is shown updates which colour appears
		// selected.
		ColorListAdapter adapter = (ColorListAdapter) grid.getAdapter();
		// refresh list to set correct selection
		adapter.notifyDataSetChanged();

	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id, the full working copy and the image flag are saved so that onCreate can restore
        // a half-finished edit, including a temporary image not yet committed.
        outState.putInt(Const.Data.FAMILY_MEMBER_ID.getKey(this), memberId);
        outState.putSerializable(Const.Data.FAMILY_MEMBER.getKey(this), member);
        outState.putBoolean(Const.Data.IMAGE_CHANGED.getKey(this), imageChanged);
	}

}
