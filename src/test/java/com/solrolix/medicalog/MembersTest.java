/*
 * Robolectric tests that drive the Home screen's member grid and the EditFamilyMember screen it
 * opens, then check both the widgets and what reaches the data file. Each test seeds members
 * through the base class, builds Home with openHome, clicks a grid cell or button and takes the
 * started edit screen from openEditor. It fills in fields, saves, cancels or deletes, and hands
 * the result back with returnToHome. The fields home and editRequest are shared state, so openHome
 * must come before cell or openEditor, and openEditor before returnToHome. stored() reloads the
 * store from disk, so its assertions prove persistence rather than in-memory state.
 */
package com.solrolix.medicalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.Info;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.ReportedItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import unnamed.AppDataStore;
import unnamed.BillingHelper;
import unnamed.ColorPickerDialog;
import unnamed.DateHelper;
import unnamed.RichColorPickerDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picture tests register fake picker and crop apps plus a PNG behind a content Uri. Colour and
 * member-limit tests use BillingHelper.grantForTest to switch between the basic and the purchased
 * behaviour.
 */
public class MembersTest extends AppTest {

    /**
     * Set only by openHome; cell, openEditor and returnToHome all read it and would throw a
     * NullPointerException if openHome had not run first.
     */
    private Home home;
    /**
     * Holds the request captured by the latest openEditor call; returnToHome replays its intent so
     * Home's result handler sees the matching request code.
     */
    private ShadowActivity.IntentForResult editRequest;

    private Home openHome() {
        welcomeDone();
        // setup() runs the activity through create, start and resume, so the grid and its adapter
        // exist before any lookup.
        home = Robolectric.buildActivity(Home.class).setup().get();
        return home;
    }

    private View cell(int position) {
        GridView grid = (GridView) home.findViewById(R.id.membersGrid);
        // Asking the adapter directly with a null convertView builds a fresh, detached cell for
        // any position without layout or scrolling. Clicks on it work only through the listeners
        // getView attaches, which is what these tests exercise.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Clicks a Home control that opens the edit screen (request 10) and opens it as asked. */
    private EditFamilyMember openEditor(View button) {
        button.performClick();
        // Pops the oldest activity started for result, so each call consumes one request; a second
        // click needs a second call.
        editRequest = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(EditFamilyMember.class.getName(), editRequest.intent.getComponent().getClassName());
        assertEquals(10, editRequest.requestCode);
        // Building the editor from the captured intent passes along whatever extras Home put in
        // it, such as the member being edited.
        return Robolectric.buildActivity(EditFamilyMember.class, editRequest.intent).setup().get();
    }

    /** Hands the edit screen's result back to Home. */
    private void returnToHome(EditFamilyMember editor) {
        // Checked first because a save that fails validation leaves the editor open; without this
        // a failed save would show up later as a confusing stored-data mismatch.
        assertTrue(editor.isFinishing());
        // Delivers the editor's result code and intent to Home as though the editor had returned
        // normally.
        shadowOf(home).receiveResult(editRequest.intent, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
    }

    /** The members as stored in the file. */
    private Map<Integer, FamilyMember> stored() {
        // Dropping the cached singleton makes getInstance read the file again. Later getInstance
        // calls in the same test also get this fresh instance.
        AppDataStore.clearInstance();
        return AppDataStore.getInstance(app).getFamilyMembers();
    }

    private int paletteColor(int index) {
        // Indexes the basic colour palette resource; an index at or past its length throws
        // ArrayIndexOutOfBoundsException.
        return app.getResources().getIntArray(R.array.colorPicker)[index];
    }

    private String name(View cell) {
        return ((TextView) cell.findViewById(R.id.memberNameTextView)).getText().toString();
    }

    private int drawableRes(View button) {
        // Works only for drawables the shadow saw being inflated from a resource; used to tell the
        // default pictures and the add icon apart.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    private static Bitmap picture(View button) {
        // Casts straight to BitmapDrawable, so it is called only where the button is expected to
        // show a decoded or cropped picture.
        return ((BitmapDrawable) ((ImageButton) button).getDrawable()).getBitmap();
    }

    /** Whether a shown window (the options panel among them) holds a view with this text. */
    private static boolean windowShows(String text) {
        // Searching every root view reaches popup windows such as the options panel, which are not
        // part of the activity's own view tree.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String root : windows.getViewRootNames()) {
            if (holds(windows.getRootView(root), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The instanceof test sits in the loop condition, so a plain view ends the search at once;
        // the walk is depth-first and stops at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeGridListsMembersInOrderThenTheAddCell() {
        // Bob is added before Anna, yet Anna is expected in cell 0, so the grid's order is not
        // insertion order.
        addMember("Bob", FamilyMember.Gender.Male, paletteColor(1));
        FamilyMember anna = addMember("Anna", FamilyMember.Gender.Female, paletteColor(2));
        openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.calendarBtn).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.statsBtn).getVisibility());
        // Three cells: two members plus the trailing add cell.
        assertEquals(3, ((GridView) home.findViewById(R.id.membersGrid)).getAdapter().getCount());

        View first = cell(0);
        assertEquals("Anna", name(first));
        assertEquals(anna.getColor(), ((TextView) first.findViewById(R.id.memberNameTextView)).getCurrentTextColor());
        assertEquals(R.drawable.default_female, drawableRes(first.findViewById(R.id.memberBtn)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.editMemberBtn).getVisibility());
        assertEquals("Bob", name(cell(1)));
        assertEquals(R.drawable.default_male, drawableRes(cell(1).findViewById(R.id.memberBtn)));

        View add = cell(2);
        assertEquals(R.drawable.home_add_user_btn, drawableRes(add.findViewById(R.id.memberBtn)));
        assertEquals(View.INVISIBLE, add.findViewById(R.id.memberNameTextView).getVisibility());
        assertEquals(View.INVISIBLE, add.findViewById(R.id.editMemberBtn).getVisibility());
        EditFamilyMember editor = openEditor(add.findViewById(R.id.memberBtn));
        // The add cell opens the editor for a new member id that is not stored until a save
        // happens.
        assertFalse(stored().containsKey(EditFamilyMember.getMemberId(editor)));

        home.findViewById(R.id.optionsBtn).performClick();
        // The options button is checked only through the window search, because the panel is not
        // inside Home's layout.
        assertTrue(windowShows("Settings"));
    }

    @Test
    public void addFirstMemberSavesEveryFieldAndHomeShowsIt() {
        openHome();
        // With no members the stats button is hidden; the next test shows the calendar becoming
        // visible once one member is saved.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.statsBtn).getVisibility());
        EditFamilyMember editor = openEditor(home.findViewById(R.id.memberBtn));
        FamilyMember member = EditFamilyMember.getMember(editor);
        int color = member.getColor();
        // A brand-new member already has a colour, and the colour button's background shows it
        // before the user picks one.
        assertEquals(color, ((ColorDrawable) editor.findViewById(R.id.pickColorBtn).getBackground()).getColor());

        ((EditText) editor.findViewById(R.id.nameEdit)).setText("Anna");
        ((RadioButton) editor.findViewById(R.id.femaleRB)).setChecked(true);
        assertEquals(R.drawable.default_female, drawableRes(editor.findViewById(R.id.memberImageBtn)));
        // The extra fields (birth date, blood type, additional infos) are touched only after this
        // button is clicked.
        editor.findViewById(R.id.moreInfoBtn).performClick();
        ((DatePicker) editor.findViewById(R.id.birthDatePicker)).updateDate(2015, 2, 1);
        ((Spinner) editor.findViewById(R.id.bloodTypeSpinner)).setSelection(FamilyMember.BloodType.AP.ordinal());
        // Each additional-info definition gets an EditText whose tag equals the info id, which is
        // how the test finds the field for the first definition.
        Info info = (Info) AppDataStore.getInstance(app).getItemStorage().getAdditionalInfos().get(0);
        ((EditText) editor.findViewById(R.id.moreInfoContainer).findViewWithTag(info.getId())).setText("penicillin");
        editor.findViewById(R.id.saveBtn).performClick();
        returnToHome(editor);

        FamilyMember saved = stored().get(member.getId());
        assertEquals("Anna", saved.getName());
        assertEquals(FamilyMember.Gender.Female, saved.getGender());
        assertEquals(color, saved.getColor());
        // The same year, month and day triple goes to the DatePicker and to DateHelper.dateOf, so
        // the check holds whichever month base either one uses.
        assertEquals(DateHelper.dateOf(2015, 2, 1), saved.getBirthDate());
        assertEquals(FamilyMember.BloodType.AP, saved.getBloodType());
        assertEquals("penicillin", saved.getAdditionalInfo(info.getId()));
        assertEquals("Anna", name(cell(0)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.calendarBtn).getVisibility());
    }

    @Test
    public void saveNeedsANameAndAGender() {
        openHome();
        EditFamilyMember editor = openEditor(home.findViewById(R.id.memberBtn));
        // With an empty name the save is refused with the no-name toast, and the editor stays
        // open.
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals(editor.getString(R.string.noNameToast), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.nameEdit)).setText("Anna");
        // Back runs the same checks as save: with a name but no gender it shows the no-gender
        // toast and stays open.
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.noGenderToast), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Neither refused attempt wrote anything to the file.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void editShowsTheStoredValuesAndSavesUnderTheSameId() {
        FamilyMember anna = addMember("Anna", FamilyMember.Gender.Female, paletteColor(3));
        Info info = (Info) AppDataStore.getInstance(app).getItemStorage().getAdditionalInfos().get(0);
        anna.setBirthDate(DateHelper.dateOf(2015, 2, 1));
        anna.setBloodType(FamilyMember.BloodType.ON);
        anna.putAdditionalInfo(info.getId(), "penicillin");
        // Fields changed after addMember are written again so the editor reads them from the store
        // rather than from this in-memory object.
        AppDataStore.getInstance(app).saveFamilyMembers(Collections.singletonMap(anna.getId(), anna));
        openHome();

        // The edit button on an existing member's cell opens the editor for that member, as
        // opposed to the add cell's new one.
        EditFamilyMember editor = openEditor(cell(0).findViewById(R.id.editMemberBtn));
        EditText nameEdit = (EditText) editor.findViewById(R.id.nameEdit);
        assertEquals("Anna", nameEdit.getText().toString());
        assertTrue(((RadioButton) editor.findViewById(R.id.femaleRB)).isChecked());
        assertEquals(paletteColor(3), ((ColorDrawable) editor.findViewById(R.id.pickColorBtn).getBackground()).getColor());
        DatePicker picker = (DatePicker) editor.findViewById(R.id.birthDatePicker);
        assertEquals(2015, picker.getYear());
        assertEquals(2, picker.getMonth());
        assertEquals(1, picker.getDayOfMonth());
        assertEquals(FamilyMember.BloodType.ON,
                ((Spinner) editor.findViewById(R.id.bloodTypeSpinner)).getSelectedItem());
        assertEquals("penicillin", ((EditText) editor.findViewById(R.id.moreInfoContainer)
                .findViewWithTag(info.getId())).getText().toString());

        nameEdit.setText("Anna M.");
        ((EditText) editor.findViewById(R.id.moreInfoContainer).findViewWithTag(info.getId())).setText("");
        editor.findViewById(R.id.saveBtn).performClick();
        returnToHome(editor);
        Map<Integer, FamilyMember> members = stored();
        // Still a single member, so saving an edit replaced the entry under the same id instead of
        // adding one.
        assertEquals(1, members.size());
        assertEquals("Anna M.", members.get(anna.getId()).getName());
        assertEquals(FamilyMember.BloodType.ON, members.get(anna.getId()).getBloodType());
        assertNull(members.get(anna.getId()).getAdditionalInfo(info.getId()));
        assertEquals("Anna M.", name(cell(0)));
    }

    /** Lets a picker app answer ACTION_GET_CONTENT, and with crop also a crop app. */
    private Uri pickablePicture(int width, int height, boolean crop) throws Exception {
        // The content resolver is told to serve real PNG bytes for this Uri, so the editor's
        // decode yields a 60 by 40 bitmap.
        Uri uri = Uri.parse("content://picker/picture/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Registers an activity for the image GET_CONTENT intent so the package manager resolves
        // it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), resolveInfo("Picker"));
        // A crop activity is registered only when asked. The crop test then expects a second
        // request (code 2); the plain pick test expects none.
        if (crop) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent("com.android.camera.action.CROP").setData(uri), resolveInfo("Crop"));
        }
        return uri;
    }

    private static ResolveInfo resolveInfo(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = name;
        return info;
    }

    /** Taps the picture button and answers the chooser (request 1) with the picture. */
    private void pick(EditFamilyMember editor, Uri uri) {
        editor.findViewById(R.id.memberImageBtn).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        // Request code 1 belongs to the picture chooser; the crop request that may follow uses 2.
        assertEquals(1, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The picked picture comes back as the result's data Uri, just as a real picker returns
        // it.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void aPickedPictureIsPreviewedAndBecomesTheMemberPictureOnSave() throws Exception {
        FamilyMember anna = addMember("Anna", FamilyMember.Gender.Female, paletteColor(0));
        Uri uri = pickablePicture(60, 40, false);
        openHome();
        EditFamilyMember editor = openEditor(cell(0).findViewById(R.id.editMemberBtn));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.changeImageTextView).getVisibility());
        pick(editor, uri);
        Bitmap preview = picture(editor.findViewById(R.id.memberImageBtn));
        // The preview keeps the source size, 60 by 40, so the picture is not scaled before
        // display.
        assertEquals(60, preview.getWidth());
        assertEquals(40, preview.getHeight());

        editor.findViewById(R.id.saveBtn).performClick();
        returnToHome(editor);
        // On save the picture ends up as userImage plus the member id, and the UserImageTemp file
        // used while editing is gone.
        assertTrue(new File(app.getFilesDir(), "userImage" + anna.getId()).exists());
        assertFalse(new File(app.getFilesDir(), "UserImageTemp" + anna.getId()).exists());
        assertTrue(stored().get(anna.getId()).isImageChosen());
        assertEquals(60, picture(cell(0).findViewById(R.id.memberBtn)).getWidth());
    }

    @Test
    public void aCroppedPictureIsPreviewedAndCancelDropsIt() throws Exception {
        FamilyMember anna = addMember("Anna", FamilyMember.Gender.Female, paletteColor(0));
        Uri uri = pickablePicture(60, 40, true);
        openHome();
        EditFamilyMember editor = openEditor(cell(0).findViewById(R.id.editMemberBtn));
        pick(editor, uri);
        // With a crop app available, the pick is followed by a crop request carrying the picked
        // Uri as its data.
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2, crop.requestCode);
        assertEquals(uri, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // a crop app may answer with no extras at all
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The bitmap in the "data" extra is shown as the very same object, not a copy or a
        // rescaled one.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertSame(cropped, picture(editor.findViewById(R.id.memberImageBtn)));
        // While editing, the cropped picture is held in the temp file, not yet in the member's
        // picture file.
        assertTrue(new File(app.getFilesDir(), "UserImageTemp" + anna.getId()).exists());

        // Cancel must delete the temp file, leave no userImage file and keep isImageChosen false,
        // so Home falls back to the default picture.
        editor.findViewById(R.id.cancelBtn).performClick();
        returnToHome(editor);
        assertFalse(new File(app.getFilesDir(), "UserImageTemp" + anna.getId()).exists());
        assertFalse(new File(app.getFilesDir(), "userImage" + anna.getId()).exists());
        assertFalse(stored().get(anna.getId()).isImageChosen());
        assertEquals(R.drawable.default_female, drawableRes(cell(0).findViewById(R.id.memberBtn)));
    }

    /** Opens the colour picker of the edit screen and returns the dialog it shows. */
    private Dialog colourPicker(EditFamilyMember editor) {
        editor.findViewById(R.id.pickColorBtn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theColourDialogOffersOnlyFreeColoursAndThePickIsSaved() {
        // Bob takes palette colour 0; the new member's own colour then comes from the remaining
        // ones.
        addMember("Bob", FamilyMember.Gender.Male, paletteColor(0));
        openHome();
        // With one member, cell 1 is the add cell.
        EditFamilyMember editor = openEditor(cell(1).findViewById(R.id.memberBtn));
        int own = EditFamilyMember.getMember(editor).getColor();
        Dialog dialog = colourPicker(editor);
        assertTrue(dialog instanceof ColorPickerDialog);
        GridView grid = (GridView) dialog.findViewById(R.id.gridViewColors);
        int count = app.getResources().getIntArray(R.array.colorPicker).length;
        // Both taken colours, Bob's and the new member's, are left out. For example, a palette of
        // ten offers eight.
        assertEquals(count - 2, grid.getAdapter().getCount());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            int offered = (Integer) grid.getAdapter().getItem(i);
            assertTrue(offered != paletteColor(0) && offered != own);
        }

        // Without a purchase the more-colours link only shows the upgrade dialog and the colour
        // picker stays open.
        dialog.findViewById(R.id.moreColorsLink).performClick();
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(upgrade).getMessage().toString()
                .contains(editor.getString(R.string.billingDialogFeatureMoreColors)));
        assertTrue(dialog.isShowing());

        int picked = (Integer) grid.getAdapter().getItem(2);
        // Clicking position 2 applies that colour to the button and closes the picker.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
        assertFalse(dialog.isShowing());
        assertEquals(picked, ((ColorDrawable) editor.findViewById(R.id.pickColorBtn).getBackground()).getColor());
        ((EditText) editor.findViewById(R.id.nameEdit)).setText("Anna");
        ((RadioButton) editor.findViewById(R.id.femaleRB)).setChecked(true);
        editor.findViewById(R.id.saveBtn).performClick();
        returnToHome(editor);
        // The editor still reports its member id after finishing, and the saved member carries the
        // picked colour.
        assertEquals(picked, stored().get(EditFamilyMember.getMemberId(editor)).getColor());
    }

    @Test
    public void moreColoursOpensTheLargerPaletteWhenBought() {
        // With this grant, the more-colours link opens RichColorPickerDialog instead of the
        // upgrade dialog.
        BillingHelper.grantForTest("l3");
        openHome();
        EditFamilyMember editor = openEditor(home.findViewById(R.id.memberBtn));
        colourPicker(editor).findViewById(R.id.moreColorsLink).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RichColorPickerDialog);
    }

    @Test
    public void theAddCellAfterEightMembersAsksForTheUpgradeUnlessBought() {
        // Eight members fill cells 0 to 7, so cell 8 is the add cell.
        for (int i = 0; i < 8; i++) {
            addMember("M" + i, FamilyMember.Gender.Male, paletteColor(i));
        }
        openHome();
        cell(8).findViewById(R.id.memberBtn).performClick();
        // No editor was started: past eight members the add cell shows the unlimited-members
        // upgrade dialog instead.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(home.getString(R.string.billingDialogFeatureUnlimitedMembers)));
    }

    @Test
    public void withUnlimitedMembersAndEveryColourTakenTheNewMemberPicksFromTheLargerPalette() {
        // The grant lets the add cell open the editor even after more than eight members, and
        // makes the larger palette available.
        BillingHelper.grantForTest("l3");
        int colours = app.getResources().getIntArray(R.array.colorPicker).length;
        for (int i = 0; i < colours; i++) {
            addMember("M" + i, FamilyMember.Gender.Male, paletteColor(i));
        }
        openHome();
        EditFamilyMember editor = openEditor(cell(colours).findViewById(R.id.memberBtn));
        for (int i = 0; i < colours; i++) {
            // When every basic colour is taken, the new member's starting colour is none of them.
            assertTrue(EditFamilyMember.getMember(editor).getColor() != paletteColor(i));
        }
        Dialog rich = colourPicker(editor);
        // In that case the colour button goes straight to the larger palette dialog.
        assertTrue(rich instanceof RichColorPickerDialog);
        GridView grid = (GridView) rich.findViewById(R.id.gridViewColors);
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        // Item 5 of the larger palette is the colour editor.generateColor(5) produces, and it is
        // applied to the member at once.
        assertEquals(editor.generateColor(5), EditFamilyMember.getMember(editor).getColor());
    }

    @Test
    public void deleteRemovesTheMemberItsLogAndItsPicture() throws Exception {
        FamilyMember anna = addMember("Anna", FamilyMember.Gender.Female, paletteColor(0));
        FamilyMember bob = addMember("Bob", FamilyMember.Gender.Male, paletteColor(1));
        AppDataStore store = AppDataStore.getInstance(app);
        Item symptom = (Item) store.getItemStorage().getSortedSymptoms().get(0);
        // Both members get a log entry for today, so the test can tell that only Anna's is
        // removed.
        for (FamilyMember member : new FamilyMember[] {anna, bob}) {
            store.addReportedItems(DateHelper.now(), member.getId(),
                    Collections.singletonList(new ReportedItem(symptom)));
        }
        // An empty picture file is enough to check that deleting the member removes it.
        assertTrue(new File(app.getFilesDir(), "userImage" + anna.getId()).createNewFile());
        openHome();

        EditFamilyMember editor = openEditor(cell(0).findViewById(R.id.editMemberBtn));
        shadowOf(editor).clickMenuItem(R.id.deleteMemberMenu);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.deleteMemberConfirmDialogTitle, "Anna"), shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Draining the main looper runs any work posted by the confirm button before the result
        // code is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 111 is the result code the editor sets after a deletion.
        assertEquals(111, shadowOf(editor).getResultCode());
        returnToHome(editor);

        // Two cells remain: Bob and the add cell.
        assertEquals(2, ((GridView) home.findViewById(R.id.membersGrid)).getAdapter().getCount());
        assertEquals("Bob", name(cell(0)));
        assertEquals(Collections.singleton(bob.getId()), stored().keySet());
        SparseArray log = AppDataStore.getInstance(app).getReportsForDate(DateHelper.now());
        assertNull(log.get(anna.getId()));
        assertNotNull(log.get(bob.getId()));
        assertFalse(new File(app.getFilesDir(), "userImage" + anna.getId()).exists());

        // Cell 1 is now the add cell. Deleting a member that was never saved finishes at once,
        // with no new confirm dialog.
        EditFamilyMember adding = openEditor(cell(1).findViewById(R.id.memberBtn));
        shadowOf(adding).clickMenuItem(R.id.deleteMemberMenu);
        assertTrue(adding.isFinishing());
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
    }
}
