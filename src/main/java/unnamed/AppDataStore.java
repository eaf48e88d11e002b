/*
 * Central store for the app's persistent data, reached through one lazily created instance bound
 * to the application context. It builds the item catalogue by parsing the symptom tree, treatment
 * tree, disease list and additional-info XML resources into an ItemStorage, and rebuilds it when
 * the device language changes. Reported items are saved to and queried from ItemsDb. Family
 * members and a list of user items are Java-serialized into private files, and small state values
 * are kept in SharedPreferences. Member photos use two steps: an image is first written to a temp
 * file, then committed by renaming it over the real file.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.BodyNode;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.HierarchyItem;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.ItemStorage;
import com.solrolix.medicalog.extra.ItemsDb;
import com.solrolix.medicalog.extra.Node;
import com.solrolix.medicalog.extra.OwnerAndDateData;
import com.solrolix.medicalog.extra.ReportedItem;
import com.solrolix.medicalog.extra.Symptom;
import com.solrolix.medicalog.extra.Treatment;
import com.solrolix.medicalog.extra.TreatmentNode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppDataStore
{
    /**
     * Single shared instance, created by getInstance and dropped by clearInstance; both methods
     * are synchronized on the class.
     */
    private static AppDataStore instance;
    private Context context;
    /**
     * Member map keyed by member id. It is loaded on the first getFamilyMembers call and replaced
     * by saveFamilyMembers, and stays null until one of them runs.
     */
    private Map familyMembers;
    /**
     * Built lazily by getItemStorage and rebuilt whenever the current locale's language no longer
     * matches it.
     */
    private ItemStorage itemStorage;
    private ItemsDb itemsDb;
    
    /**
     * Only the ItemsDb is set up here; the catalogue and the member map load on first use.
     */
    private AppDataStore(final Context context) {
        this.itemStorage = null;
        this.context = context;
        this.itemsDb = new ItemsDb(context);
    }
    
    /**
     * Called with the parser on the start tag of the first child of node. It reads all of node's
     * children, recursing into child nodes, and returns the event that follows node's own end tag.
     * Nodes found go into nodesById and leaf items into itemsById. A leaf is read as start tag,
     * then end tag, then the next event, and every node is expected to have at least one child.
     */
    private int parseSubTree(final XmlPullParser xmlPullParser, final Node node, final Map itemsById, final Map nodesById) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, XmlPullParserException {
        xmlPullParser.getEventType();
        int next;
        do {
            final HierarchyItem item = createHierarchyItem(xmlPullParser, node);
            // For a leaf this lands on its end tag; for a Node it lands on the start tag of its
            // first child, which is where the recursion starts.
            next = xmlPullParser.next();
            if (item instanceof Node) {
                final Node childNode = (Node)item;
                node.addSubNode(childNode);
                nodesById.put(childNode.getId(), childNode);
                // The recursion returns the event after the child node's end tag: either a
                // sibling's start tag or this node's end tag, which ends the loop.
                next = parseSubTree(xmlPullParser, childNode, itemsById, nodesById);
            }
            else if (item instanceof Symptom) {
                // a symptom may appear under several nodes; reuse the first instance
                Symptom symptom = (Symptom)itemsById.get(item.getId());
                // The first occurrence of an id must not be marked duplicate, and every later
                // occurrence must be. The later object is dropped and the first instance is added
                // instead, so several nodes share one Symptom object.
                if (symptom == null) {
                    symptom = (Symptom)item;
                    if (symptom.isDuplicate()) {
                        Logger.fail("duplicate symptom id " + symptom.getId() + " - original not found (must come earlier)");
                    }
                    itemsById.put(symptom.getId(), symptom);
                }
                else {
                    final Symptom laterSymptom = (Symptom)item;
                    if (symptom.getId().equals(laterSymptom.getId()) && !laterSymptom.isDuplicate()) {
                        Logger.fail("duplicate symptom id " + symptom.getId() + " found. Should be marked 'duplicate'");
                    }
                }
                node.addItem(symptom);
                // Steps past the leaf's end tag to the next sibling's start tag or to the parent's
                // end tag.
                next = xmlPullParser.next();
            }
            else if (item instanceof Treatment) {
                // Unlike symptoms, a repeated treatment id replaces the earlier entry in
                // itemsById, while each node keeps the instance it was given.
                itemsById.put(item.getId(), item);
                node.addItem(item);
                next = xmlPullParser.next();
            }
            else {
                Logger.fail("unsupported type in symptoms xml");
            }
        } while (next != XmlPullParser.END_TAG);
        // Consumes node's end tag so the caller resumes at the event after it.
        return xmlPullParser.next();
    }
    
    // Instantiates the item class named by the current tag
    private HierarchyItem createHierarchyItem(final XmlPullParser parser, final Node node) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The class name comes from the tag name: a tag named Symptom resolves to the Symptom
        // class in Item's package. Every tag must therefore match a class there that has an
        // (XmlPullParser, Node) constructor; otherwise reflection throws.
        final String className = Item.class.getPackage().getName() + "." + parser.getName();
        return (HierarchyItem)Class.forName(className).getConstructor(XmlPullParser.class, Node.class).newInstance(parser, node);
    }
    
    /**
     * Same tag-to-class lookup as createHierarchyItem, but for flat lists, using a constructor
     * that takes only the parser.
     */
    private Item createItem(final XmlPullParser parser) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        final String className = Item.class.getPackage().getName() + "." + parser.getName();
        return (Item)Class.forName(className).getConstructor(XmlPullParser.class).newInstance(parser);
    }
    
    /**
     * Fills `rootsById` with root nodes, `itemsById` with leaf items by id, and `nodesById` with every node (roots
     * included) by id. Roots get a null parent, and each must be a BodyNode or TreatmentNode.
     */
    private void parseTree(final XmlPullParser xmlPullParser, final Map rootsById, final Map itemsById, final Map nodesById) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, XmlPullParserException {
        // skip to the Tree start tag
        for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.START_TAG || !xmlPullParser.getName().equalsIgnoreCase("Tree"); eventType = xmlPullParser.next()) {}
        // Moves off the Tree tag onto the first root's start tag.
        xmlPullParser.next();
        Node rootNode;
        // Each pass reads one root, built with a null parent. If the root has children,
        // parseSubTree returns the event after the root's end tag. For an empty root, the extra
        // next() skips its end tag. The loop stops at the Tree end tag.
        do {
            final HierarchyItem item = createHierarchyItem(xmlPullParser, null);
            if (!(item instanceof BodyNode) && !(item instanceof TreatmentNode)) {
                Logger.fail("Expected a root node (BodyNode or TreatmentNode) in symptom tree");
            }
            rootNode = (Node)item;
            rootsById.put(rootNode.getId(), rootNode);
            nodesById.put(rootNode.getId(), rootNode);
        } while ((xmlPullParser.next() == XmlPullParser.START_TAG ? parseSubTree(xmlPullParser, rootNode, itemsById, nodesById) : xmlPullParser.next()) != XmlPullParser.END_TAG);
    }
    
    private Map parseItemMap(final XmlPullParser xmlPullParser) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, XmlPullParserException {
        final HashMap itemsById = new HashMap();
        int eventType = xmlPullParser.getEventType();
        do {
            // Every start tag except the List wrapper becomes an Item keyed by its id, and a
            // repeated id keeps the last item. The loop runs until the end of the document.
            if (eventType == XmlPullParser.START_TAG && !xmlPullParser.getName().equals("List")) {
                final Item item = createItem(xmlPullParser);
                itemsById.put(item.getId(), item);
            }
            eventType = xmlPullParser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);
        return itemsById;
    }
    
    /**
     * Same scan as parseItemMap, but keeps every item in document order, duplicates included.
     */
    private List parseItemList(final XmlPullParser xmlPullParser) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, XmlPullParserException {
        final ArrayList items = new ArrayList();
        int eventType = xmlPullParser.getEventType();
        do {
            if (eventType == XmlPullParser.START_TAG && !xmlPullParser.getName().equals("List")) {
                items.add(createItem(xmlPullParser));
            }
            eventType = xmlPullParser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);
        return items;
    }
    
    /**
     * The next getInstance call builds a fresh instance, so family members and the catalogue are
     * read again on first use.
     */
    public static synchronized void clearInstance() {
        AppDataStore.instance = null;
    }
    
    /**
     * Builds the whole catalogue from XML resources. Item.isEnglish is set before any item is
     * constructed. Each parse failure is passed to Logger.fail, and in that case diseases and
     * extraInfos are set to null.
     */
    private ItemStorage createItemStorage() {
        final Locale locale = this.context.getResources().getConfiguration().locale;
        Item.isEnglish = "en".equalsIgnoreCase(locale.getLanguage());
        final XmlResourceParser symptomXml = this.context.getResources().getXml(R.xml.symptom_tree);
        final Map symptomRoots = new HashMap();
        final Map symptomItems = new HashMap();
        final Map symptomNodes = new HashMap();
        try {
            parseTree(symptomXml, symptomRoots, symptomItems, symptomNodes);
        }
        catch (Exception ex) {
            Logger.fail("getItemStorage - can't parse symptoms xml", ex);
        }
        final List userItems = this.loadUserItems();
        final XmlResourceParser treatmentXml = this.context.getResources().getXml(R.xml.treatment_tree);
        final Map treatmentItems = new HashMap();
        final Map treatmentRoots = new HashMap();
        try {
            // The treatment node index is built only because parseTree needs a map, and it is then
            // discarded. ItemStorage receives a node index for symptoms only.
            parseTree(treatmentXml, treatmentRoots, treatmentItems, new HashMap());
        }
        catch (Exception ex) {
            Logger.fail("getItemStorage - can't parse treatments xml", ex);
        }
        Map diseases;
        try {
            diseases = parseItemMap(this.context.getResources().getXml(R.xml.disease_list));
        }
        catch (Exception ex) {
            Logger.fail("getItemStorage - can't parse diseases xml", ex);
            diseases = null;
        }
        List extraInfos;
        try {
            extraInfos = parseItemList(this.context.getResources().getXml(R.xml.additional_info_list));
        }
        catch (Exception ex) {
            Logger.fail("getItemStorage - can't parse additional infos xml", ex);
            extraInfos = null;
        }
        // The locale is handed over so that getItemStorage can later check for a language change.
        return new ItemStorage(treatmentItems, treatmentRoots, diseases, symptomItems, symptomNodes, symptomRoots, userItems, extraInfos, locale);
    }
    
    /**
     * Stores the application context, so the singleton does not keep an activity alive.
     */
    public static synchronized AppDataStore getInstance(final Context context) {
        if (AppDataStore.instance == null) {
            AppDataStore.instance = new AppDataStore(context.getApplicationContext());
            Logger.logInfo("creating persistence instance");
        }
        return AppDataStore.instance;
    }
    
    /**
     * Reads the serialized List from UserItemsFile. A missing file, or any read or cast error,
     * yields an empty list. Errors while closing are only logged, and the loaded list is still
     * returned.
     */
    private List loadUserItems() {
        final List list = new ArrayList();
        FileInputStream openFileInput;
        BufferedInputStream in;
        ObjectInputStream objectInputStream;
        List items;
        try {
            openFileInput = this.context.openFileInput("UserItemsFile");
            in = new BufferedInputStream(openFileInput, 10240);
            objectInputStream = new ObjectInputStream(in);
            items = (List)objectInputStream.readObject();
        }
        catch (FileNotFoundException ex) {
            Logger.logInfo("loadAllUserItems - File not found");
            return list;
        }
        catch (Exception ex) {
            Logger.logError("loadAllUserItems - problem loading persistant data", ex);
            return list;
        }
        try {
            objectInputStream.close();
            in.close();
            openFileInput.close();
        }
        catch (FileNotFoundException ex) {
            Logger.logInfo("loadAllUserItems - File not found");
        }
        catch (Exception ex) {
            Logger.logError("loadAllUserItems - problem loading persistant data", ex);
        }
        return items;
    }
    
    /**
     * Records date and member name as the latest report only if three conditions hold. The date
     * must be later than the stored one (0 before any report), no more than one day past now, and
     * memberId must name an existing member. For example, reporting an earlier day after a later
     * one leaves the stored entry unchanged.
     */
    private void saveLastReportDate(final Date date, final int memberId) {
        final SharedPreferences sharedPreferences = this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE);
        final long lastReportDate = sharedPreferences.getLong("LastReportDate", 0L);
        final long time = date.getTime();
        if (time > lastReportDate) {
            if (time <= DateHelper.now().getTime() + DateUtils.DAY_IN_MILLIS) {
                final FamilyMember familyMember = (FamilyMember)this.getFamilyMembers().get(memberId);
                if (familyMember != null) {
                    sharedPreferences.edit().putLong("LastReportDate", time).putString("LastReportedMemberName", familyMember.getName()).commit();
                }
            }
        }
    }
    
    /**
     * Wraps a single item in a list so that single and batch reports follow one path.
     */
    public synchronized void addReportedItem(final Date date, final int memberId, final ReportedItem reportedItem) {
        final List list = new ArrayList();
        list.add(reportedItem);
        this.addReportedItems(date, memberId, list);
    }
    
    /**
     * Items are saved first, and only then is the last-report date updated.
     */
    public synchronized void addReportedItems(final Date date, final int memberId, final List list) {
        this.itemsDb.saveItems(date, memberId, list);
        this.saveLastReportDate(date, memberId);
    }
    
    /**
     * Copies the content at uri byte for byte into the member's temp image file, replacing its
     * contents. Returns false if either stream cannot be opened, or if reading or writing fails. A
     * failure while closing is only logged, and the method still returns true. The image becomes
     * the member's photo only after commitTempImage.
     */
    public synchronized boolean copyTempImage(final Uri uri, final int memberId) {
        InputStream openInputStream = null;
        try {
            openInputStream = this.context.getContentResolver().openInputStream(uri);
        }
        catch (FileNotFoundException ex) {
            Logger.logError("can't find selected image", ex);
            return false;
        }
        FileOutputStream openFileOutput = null;
        try {
            openFileOutput = this.context.openFileOutput("UserImageTemp" + memberId, Context.MODE_PRIVATE);
        }
        catch (FileNotFoundException ex) {
            Logger.logError("can't create save image file", ex);
            return false;
        }
        final byte[] buffer = new byte[262144];
        try {
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            do {
                read = openInputStream.read(buffer);
                if (read > 0) {
                    openFileOutput.write(buffer, 0, read);
                }
            } while (read > 0);
        }
        catch (IOException ex) {
            Logger.logError("Failed to copy image", ex);
            return false;
        }
        try {
            openInputStream.close();
            openFileOutput.close();
        }
        catch (IOException ex) {
            Logger.logError("failed to close stream", ex);
        }
        return true;
    }
    
    /**
     * Replaces the member's userImage file with the temp file by renaming it. Any existing image
     * is deleted first. If that delete fails, nothing is renamed and the temp file stays. With no
     * temp file, nothing changes.
     */
    public synchronized void commitTempImage(final int memberId) {
        final File file = new File(this.context.getFilesDir(), "UserImageTemp" + memberId);
        if (!file.exists()) {
            Logger.logInfo("No temp file to save as real");
        }
        else {
            if (new File(this.context.getFilesDir(), "userImage" + memberId).exists()) {
                if (!this.context.deleteFile("userImage" + memberId)) {
                    Logger.logError("Failed to delete file when saving temp file as real");
                    return;
                }
            }
            if (!file.renameTo(new File(this.context.getFilesDir(), "userImage" + memberId))) {
                Logger.logError("Failed to save temp file as real");
                return;
            }
        }
    }
    
    /**
     * Tells Android's backup service that the data changed.
     */
    public void backupData() {
        new android.app.backup.BackupManager(this.context).dataChanged();
    }

    @SuppressLint("DefaultLocale")
    public synchronized File createBackupFile() throws ZipException {
        // Backups are written to app-specific external storage; returns null when that storage is
        // unavailable.
        final File externalFilesDir = this.context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            Logger.logError("No access to SD card, no way to create/send backup");
            return null;
        }
        // Collects Items.db, every entry in the private files directory (temp and user images
        // included), and each shared-preferences file except those whose names end in
        // PurchasesFile.xml, compared case-insensitively.
        final List files = new ArrayList(16);
        files.add(this.context.getDatabasePath("Items.db"));
        files.addAll(Arrays.asList(this.context.getFilesDir().listFiles()));
        File[] listFiles;
        for (int length = (listFiles = new File(this.context.getFilesDir().getParentFile(), "shared_prefs").listFiles()).length, i = 0; i < length; ++i) {
            final File file = listFiles[i];
            if (!file.getName().toLowerCase().endsWith("PurchasesFile.xml".toLowerCase())) {
                files.add(file);
            }
        }
        // Named from a yyMMddHHmmss timestamp; an existing file of that name is deleted before
        // zipping.
        final File backupFile = new File(externalFilesDir, "backup_%s.medicalog".replace("%s", new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()).format(new Date())));
        backupFile.delete();
        ZipUtil.zip(files, backupFile);
        return backupFile;
    }
    
    /**
     * Report queries hand ItemsDb the current catalogue from getItemStorage, building it first if
     * needed. The range queries below also pass the ids of the known family members.
     */
    public SparseArray getReportsForDate(final Date date) {
        return this.itemsDb.getItemsForDayAllOwners(date, this.getItemStorage());
    }
    
    public SparseArray getReportsForDateRange(final Date from, final Date to) {
        return this.itemsDb.loadItemsForMembers(from, to, this.getItemStorage(), this.getFamilyMembers().keySet());
    }
    
    public SparseArray getSpecialistStatsForDateRange(final Date from, final Date to) {
        return this.itemsDb.loadSpecialistStats(from, to, this.getItemStorage(), this.getFamilyMembers().keySet());
    }
    
    public SparseArray getTotalsForDate(final Date date) {
        return this.itemsDb.getMemberIdsByDay(date, this.getItemStorage());
    }
    
    public SparseArray getMedicationStatsForDateRange(final Date from, final Date to) {
        return this.itemsDb.loadMedicationStats(from, to, this.getItemStorage(), this.getFamilyMembers().keySet());
    }
    
    /**
     * Returns the previously stored version and the current versionCode, and stores the current
     * one, so only the first call after an update shows a change. Example: stored 5 and installed
     * 7 gives (5, 7); the next call gives (7, 7). On first run the first value is 0. If the
     * package lookup fails, the second value is 0 and nothing is stored.
     */
    public synchronized Pair getVersionChange() {
        int versionCode = 0;
        final SharedPreferences sharedPreferences = this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE);
        final int lastVersion = sharedPreferences.getInt("LastUpdatedVersion", 0);
        try {
            versionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
            sharedPreferences.edit().putInt("LastUpdatedVersion", versionCode).commit();
        }
        catch (PackageManager.NameNotFoundException ex) {
            Logger.logError("Failed to get current version code");
        }
        return Pair.create(lastVersion, versionCode);
    }
    
    public synchronized void setDontAskToRate(final boolean dontAsk) {
        this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE).edit().putInt("DontAskUserToRate", dontAsk ? 2 : 1).commit();
    }
    
    public synchronized void setSymptomsDrawerState(final boolean open) {
        this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE).edit().putBoolean("SymptomsDrawerState", open).commit();
    }
    
    public int countReportsOn(final Date date) {
        return this.itemsDb.countEntriesInMonth(date);
    }
    
    /**
     * Removes the member in this order: from the cached map, then from the file, then its reported
     * items in ItemsDb, then its photo. The cached map must already have been loaded by
     * getFamilyMembers.
     */
    public synchronized void deleteFamilyMember(final int memberId) {
        this.familyMembers.remove(Integer.valueOf(memberId));
        this.saveFamilyMembers(this.familyMembers);
        this.itemsDb.deleteItemsForMember(memberId);
        this.deleteUserImage(memberId);
    }
    
    public synchronized void deleteTempImage(final int memberId) {
        this.context.deleteFile("UserImageTemp" + memberId);
    }
    
    public synchronized void deleteUserImage(final int memberId) {
        this.context.deleteFile("userImage" + memberId);
    }
    
    public synchronized int getRateLaterCount() {
        return this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE).getInt("UserRateLater", 0);
    }
    
    public synchronized boolean getSymptomsDrawerState() {
        return this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE).getBoolean("SymptomsDrawerState", false);
    }
    
    public synchronized int getTimesAppStarted() {
        return this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE).getInt("TimesAppStarted", 0);
    }
    
    /**
     * A stored 0 means the date was never set, and maps to null.
     */
    public synchronized Date getWelcomeScreenShownDate() {
        final long shownDate = this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE).getLong("WelcomeScreenShownDate", 0L);
        Date date;
        if (shownDate != 0L) {
            date = new Date(shownDate);
        }
        else {
            date = null;
        }
        return date;
    }
    
    public synchronized void incrementRateLaterCount() {
        final SharedPreferences sharedPreferences = this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE);
        // The read and the write happen inside one synchronized call, so concurrent calls on this
        // instance don't lose increments.
        sharedPreferences.edit().putInt("UserRateLater", sharedPreferences.getInt("UserRateLater", 0) + 1).commit();
    }
    
    public synchronized boolean isFillReminderEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefFillReminderKey), true);
    }
    
    public synchronized boolean isPastMonthReminderEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.prefPastMonthReminderKey), true);
    }
    
    /**
     * True if either reminder is on; both default to on when never set, matching the two getters
     * above.
     */
    public synchronized boolean isReminderEnabled() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        return defaultSharedPreferences.getBoolean(this.context.getString(R.string.prefFillReminderKey), true) || defaultSharedPreferences.getBoolean(this.context.getString(R.string.prefPastMonthReminderKey), true);
    }
    
    public synchronized boolean isWelcomeScreenShown() {
        return this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE).getBoolean("WelcomeScreenShown", false);
    }
    
    /**
     * Loads the member's committed photo through the file-name overload.
     */
    public synchronized Bitmap loadUserImage(final int memberId, final int reqWidth, final int reqHeight) {
        return this.loadUserImage("userImage" + memberId, reqWidth, reqHeight);
    }
    
    /**
     * Decodes twice. The first pass reads only the bounds, to pick a sample size. The second
     * decodes the pixels from a freshly opened stream, because the first decode consumed the
     * original. Returns null if the file is missing (logged) or on other IO errors (not logged).
     */
    public synchronized Bitmap loadUserImage(final String fileName, final int reqWidth, final int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        final Uri imageUri = Uri.fromFile(this.context.getFileStreamPath(fileName));
        Bitmap bitmap = null;
        try {
            InputStream openInputStream = this.context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(openInputStream, null, options);
            // The larger of the two rounded ratios becomes inSampleSize, and it is used only when
            // above 1. Example: a 2000x1500 image with a 500x500 request gives heightRatio 3 and
            // widthRatio 4, so inSampleSize is 4.
            final int heightRatio = Math.round((float)options.outHeight / reqHeight);
            final int widthRatio = Math.round((float)options.outWidth / reqWidth);
            if (heightRatio > 1 || widthRatio > 1) {
                if (heightRatio > widthRatio) {
                    options.inSampleSize = heightRatio;
                }
                else {
                    options.inSampleSize = widthRatio;
                }
            }
            options.inPurgeable = true;
            options.inInputShareable = false;
            openInputStream.close();
            options.inJustDecodeBounds = false;
            openInputStream = this.context.getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(openInputStream, null, options);
            openInputStream.close();
        }
        catch (FileNotFoundException ex) {
            Logger.logError("image not found", ex);
        }
        catch (IOException ex) {
        }
        return bitmap;
    }
    
    public synchronized SparseArray getMonthItemsForMember(final int memberId, final Date date) {
        return this.itemsDb.getMonthItemsForMember(memberId, date, this.getItemStorage());
    }
    
    @SuppressLint("UseSparseArrays")
    public synchronized Map getFamilyMembers() {
        // Loads the map once from FamilyMembersStorageFile. A missing file or a read error leaves
        // an empty map, which is cached, so the file is not read again on later calls to this
        // instance.
        if (this.familyMembers == null) {
            Logger.logInfo("creating familyMembers Instance");
            Map members = new HashMap();
            try {
                final FileInputStream openFileInput = this.context.openFileInput("FamilyMembersStorageFile");
                final BufferedInputStream in = new BufferedInputStream(openFileInput, 10240);
                final ObjectInputStream objectInputStream = new ObjectInputStream(in);
                members = (Map)objectInputStream.readObject();
                objectInputStream.close();
                in.close();
                openFileInput.close();
            }
            catch (FileNotFoundException ex) {
                Logger.logInfo("loadAllFamilyMembers - File not found");
            }
            catch (Exception ex) {
                Logger.logError("loadAllFamilyMembers - problem loading persistant data", ex);
            }
            this.familyMembers = members;
        }
        // Returns a copy, so a caller that changes it must pass it to saveFamilyMembers to keep
        // the change.
        return new HashMap(this.familyMembers);
    }
    
    public synchronized ItemStorage getItemStorage() {
        // Also rebuilt when ItemStorage reports that the current locale is not the same language,
        // for example after the user switches the device language.
        if (this.itemStorage == null || !this.itemStorage.isSameLanguage(this.context.getResources().getConfiguration().locale)) {
            this.itemStorage = this.createItemStorage();
            Logger.logInfo("item storage created");
        }
        return this.itemStorage;
    }
    
    /**
     * Null until saveLastReportDate has stored a member name; after that, returns the name and the
     * date of that report.
     */
    public synchronized Pair getLastReportedMember() {
        final SharedPreferences sharedPreferences = this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE);
        final String memberName = sharedPreferences.getString("LastReportedMemberName", null);
        if (memberName != null) {
            return Pair.create(memberName, new Date(sharedPreferences.getLong("LastReportDate", 0L)));
        }
        return null;
    }
    
    public synchronized void markWelcomeScreenShown() {
        final SharedPreferences.Editor edit = this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE).edit();
        edit.putBoolean("WelcomeScreenShown", true);
        // Keeps the first shown date; later calls only set the flag.
        if (this.getWelcomeScreenShownDate() == null) {
            edit.putLong("WelcomeScreenShownDate", DateHelper.now().getTime());
        }
        edit.commit();
    }
    
    /**
     * Counts a start only when the current time differs from the stored last start time, and then
     * stores that time.
     */
    public synchronized void recordAppStart() {
        final SharedPreferences sharedPreferences = this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE);
        final long time = DateHelper.now().getTime();
        if (time != sharedPreferences.getLong("LastTimeAppStarted", 0L)) {
            sharedPreferences.edit().putInt("TimesAppStarted", 1 + sharedPreferences.getInt("TimesAppStarted", 0)).putLong("LastTimeAppStarted", time).commit();
        }
    }
    
    @SuppressLint("UseSparseArrays")
    public synchronized boolean saveFamilyMembers(final Map members) {
        this.familyMembers = new HashMap(members);
        try {
            final FileOutputStream openFileOutput = this.context.openFileOutput("FamilyMembersStorageFile", Context.MODE_PRIVATE);
            final BufferedOutputStream out = new BufferedOutputStream(openFileOutput);
            final ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
            objectOutputStream.writeObject(members);
            objectOutputStream.close();
            out.close();
            openFileOutput.close();
            return true;
        }
        catch (Exception ex) {
            Logger.logError("saveAllFamiliyMemmbers - Exception saving data", ex);
            return false;
        }
    }
    
    /**
     * Saves the bitmap as PNG into the member's temp file, replacing it. As with copyTempImage, it
     * becomes the photo only after commitTempImage.
     */
    public synchronized boolean saveTempImage(final Bitmap bitmap, final int memberId) {
        boolean saved;
        try {
            final FileOutputStream openFileOutput = this.context.openFileOutput("UserImageTemp" + memberId, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, openFileOutput);
            openFileOutput.close();
            saved = true;
        }
        catch (Exception ex) {
            Logger.logError("failed to save compressed image", ex);
            saved = false;
        }
        return saved;
    }
    
    public void deleteReportedItem(final OwnerAndDateData ownerAndDateData, final ReportedItem reportedItem) {
        this.itemsDb.deleteItem(ownerAndDateData, reportedItem);
    }
    
    public synchronized boolean shouldAskToRate() {
        // True only while DontAskUserToRate has never been written and still reads as 0.
        return this.context.getSharedPreferences("StatePrefrencesFile", Context.MODE_PRIVATE).getInt("DontAskUserToRate", 0) == 0;
    }
}
