/*
 * Stores each logged item, per family member and day, as a row of one SQLite table, and answers
 * the calendar, day-view and statistics queries over it. Every query builds its WHERE text by
 * joining COL names with SQL date expressions from SqlDates, so the stored DATE value and those
 * expressions must agree. Rows hold only an item's type character and id. Readers turn them back
 * into Item objects or drawable ids through the ItemStorage passed in. Public methods are
 * synchronized on this helper, so calls from different threads run one at a time.
 */
package com.solrolix.medicalog.extra;

import static com.solrolix.medicalog.extra.COL.DATE;
import static com.solrolix.medicalog.extra.COL.MEMBER_ID;
import static com.solrolix.medicalog.extra.COL.TIME_STAMP;
import static com.solrolix.medicalog.extra.COL.TYPE;
import static com.solrolix.medicalog.extra.COL.XML_ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.solrolix.medicalog.R;
import com.solrolix.util.TimeOfDay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.DateHelper;
import unnamed.Logger;
import unnamed.SqlDates;

public class ItemsDb extends SQLiteOpenHelper {

	/**
	 * Column names are the enum constant names, since COL does not override toString; this is the
	 * version-2 schema with TIME_STAMP, which older databases get through onUpgrade instead.
	 */
	private static final String createTableStatement = 
			"CREATE TABLE DailyLog (_id INTEGER PRIMARY KEY, " + 
					COL.TYPE + " " + COL.TYPE.getType() + "," + 
					COL.XML_ID + " " + COL.XML_ID.getType() + "," + 
					COL.DATE + " " + COL.DATE.getType() + "," + 
					COL.MEMBER_ID + " " + COL.MEMBER_ID.getType() + "," + 
					// the following might be null if only date is known
					COL.TIME_STAMP + " " + COL.TIME_STAMP.getType() + 
					");";
	
	/**
	 * Index on DATE, the column that every day, month and range query filters on.
	 */
	private static final String createIndexStatement = 
			"CREATE INDEX DailyLogIndex ON DailyLog (" + COL.DATE + ");";
	
	/**
	 * Run only from onUpgrade to add TIME_STAMP to databases created at schema version 1; existing
	 * rows get null there, the date-only case.
	 */
	private static final String addTimeStampColumnStatement = 
			"ALTER TABLE DailyLog ADD COLUMN " + COL.TIME_STAMP + " " + COL.TIME_STAMP.getType() + ";";

	/**
	 * Kept for the failure toast in saveItems, for drawable lookup, and for date formatting in log
	 * lines.
	 */
	private Context context;
	
	public ItemsDb(Context context) {
		// Database file Items.db at schema version 2; raising this number makes SQLiteOpenHelper
		// call onUpgrade on the next open.
		super(context, "Items.db", null, 2);
		this.context = context;
	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Fresh installs get the full version-2 table, TIME_STAMP included, plus the date index,
		// so onUpgrade is not needed for them.
		db.execSQL(createTableStatement);
		db.execSQL(createIndexStatement);
	}

	
	/**
	 * Each schema step is guarded by the old version so steps can be chained: a version-1 database
	 * gets the TIME_STAMP column, and one already at 2 gets nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// cumulative upgrades here
		
		// upgrade to 2
		if((newVersion > oldVersion) && (oldVersion < 2)) db.execSQL(addTimeStampColumnStatement);
	}
	

	/**
	 * @return number of entries in the month of the given date
	 */
	public synchronized int countEntriesInMonth(Date date) {
		String tableName = "DailyLog";
		// Matches rows whose DATE falls in the argument's month by comparing the start-of-month
		// expressions of both sides; rows dated the 3rd and the 28th of a month both equal the
		// month-start value of any date in that month.
		String select = 
				"select count(*) from " + tableName + " where " + 
				buildEquals(SqlDates.startOfMonthExpr(DATE.name()), SqlDates.startOfMonthExpr(date));
		SQLiteDatabase db = getReadableDatabase();
		return (int) DatabaseUtils.longForQuery(db, select, null);
	}
	
	
	/**
	 * Plain string join with no quoting, so callers must pass text right sides already quoted or
	 * escaped, as deleteItem does with sqlEscapeString.
	 */
	private String buildEquals(String left, String right) {
		return left+"=" + right;
	}
	/**
	 * Joins the conditions with AND, none after the last; {a, b, c} gives "a AND b AND c", and an
	 * empty array gives an empty string.
	 */
	private String buildAndClause(String[] condition) {
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<condition.length; i++) {
			sb.append(condition[i]);
			if(i<condition.length-1) sb.append(" AND ");
		}
		return sb.toString();
	}
	/**
	 * Pairs columns[i] with values[i].toString(), so values needs at least as many entries as
	 * columns, and a null value throws NullPointerException.
	 */
	private String buildAndClauseWithValues(String[] columns, Object... values) {
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<columns.length; i++) {
			sb.append(buildEquals(columns[i],values[i].toString()));
			if(i<columns.length-1) sb.append(" AND ");
		}
		return sb.toString();
	}
	
	/** maps day of month to the set of items the member has on that day */
	public synchronized SparseArray getMonthItemsForMember(int memberId, 
			Date monthOfDate, ItemStorage store ) {
		// The third field is the day-of-month expression; it is read back as a string and parsed
		// into the SparseArray key in the loop.
		String[] fields = new String[] { TYPE.name(), XML_ID.name(), SqlDates.dayOfMonthExpr(DATE.name())};
		// Filters on the same month and member; memberId goes in as number text and the month
		// value is already an SQL expression, so neither needs quoting.
		String selection = buildAndClauseWithValues(
				new String[] {SqlDates.startOfMonthExpr(DATE.name()), MEMBER_ID.name()}, 
				SqlDates.startOfMonthExpr(monthOfDate), 
				memberId);
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("DailyLog", fields, selection, 
				null, null, null, null);
		SparseArray items = new SparseArray();
		// Groups rows by day: the first row of a day creates its HashSet, so a drawable reported
		// twice that day is kept once.
		for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
			int day = Integer.valueOf(cur.getString(2));
			Set<Integer> dayItems = (Set<Integer>) items.get(day);
			if (dayItems == null) { dayItems = new HashSet<Integer>(); items.put(day, dayItems); }
			// Column 1 is XML_ID and column 0 the one-character TYPE; ItemStorage maps the pair to
			// a drawable id.
			dayItems.add(store.getDrawableIdFor(cur.getString(1), cur.getString(0).charAt(0), context));
		}
		cur.close();
		db.close();
		Logger.logInfo("loaded " + cur.getCount() + " items shown" + " in " + items.size() + " days." +
				" month:" + monthOfDate.toString() + " ownerid:" + memberId);
		return items;
	}

	
	/** All items for one day, all owners, mapped by owner id */
	public synchronized SparseArray getItemsForDayAllOwners(Date dayDate, ItemStorage store ) {
		
		// Selects every owner's rows on the same calendar day as dayDate by comparing start-of-day
		// expressions.
		String selection = buildEquals(SqlDates.startOfDayExpr(DATE.name()), SqlDates.startOfDayExpr(dayDate));
		String[] fields = new String[] { TYPE.name(), XML_ID.name(), MEMBER_ID.name(), TIME_STAMP.name()};	
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("DailyLog", fields, selection, null, null, null, null);
		// ownerid to items
		Logger.logInfo("loaded " + cur.getCount() + " items for day " + DateHelper.formatDateTime(context, dayDate.getTime(), DateUtils.FORMAT_ABBREV_ALL) + "(all owners)" );
		SparseArray items = new SparseArray();
		for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
			// Owner ids become SparseArray keys; each owner's list keeps cursor order, which this
			// query leaves unspecified because no ordering is passed.
			Integer owner = cur.getInt(2);
			List<ReportedItem> dateItems = (List<ReportedItem>) items.get(owner);
			if (dateItems == null) { dateItems = new ArrayList<ReportedItem>(); items.put(owner, dateItems); }
			Item item = store.findItem(cur.getString(1), cur.getString(0).charAt(0));
			// TIME_STAMP is null for rows saved without a time of day; otherwise the text comes
			// from TimeOfDay.toString in saveItems, so parse must read that format.
			TimeOfDay tod = TimeOfDay.parse(cur.getString(3));
			dateItems.add(new ReportedItem(item, tod));
		}
		cur.close();
		db.close();
		return items;
		
	}
	
	
	/**
	 * Removes every row of the member across all dates; the id is inserted as plain number text.
	 */
	public synchronized void deleteItemsForMember(int ownerId) {
		String selection = buildEquals(MEMBER_ID.name(), String.valueOf(ownerId));
		SQLiteDatabase db = getWritableDatabase();
		db.delete("DailyLog", selection, null);
	}
	
	
	/**
	 * Deletes the rows matching one ReportedItem for the record's owner and day, by day, owner,
	 * item id, type character and time of day.
	 */
	public synchronized void deleteItem(OwnerAndDateData currentRecord, ReportedItem ri) {
		SQLiteDatabase db = getWritableDatabase();
		Item item = ri.item;
		TimeOfDay tod = ri.timeOfDay;
		// The item id goes through sqlEscapeString and the type character is wrapped in single
		// quotes, since both are compared with TEXT values.
		String selection = buildAndClauseWithValues(new String[]{ 
				SqlDates.startOfDayExpr(DATE.name()), MEMBER_ID.name(), XML_ID.name(), TYPE.name() },
				SqlDates.startOfDayExpr(currentRecord.currentDay), currentRecord.currentOwnerId, DatabaseUtils.sqlEscapeString(item.getId()),
				"'"+String.valueOf(item.getTypeChar()+"'"));
		// A null time matches only rows whose TIME_STAMP is null, so the same item saved with and
		// without a time is deleted separately, while identical duplicate rows are all deleted
		// together.
		selection += " AND " + (tod != null ? 	buildEquals(TIME_STAMP.name(), "'"+ tod.toString()+"'") :
			TIME_STAMP.name() + " is null");
		db.delete("DailyLog", selection, null);
	}
	
	
	/**
	 * Inserts one row per reported item, all with the same date and member; DATE is stored as
	 * epoch seconds from SqlDates, the value the query date expressions read.
	 */
	public synchronized void saveItems(Date date, int memberId, List<ReportedItem> items ) {
		SQLiteDatabase db = getWritableDatabase();
		boolean failed = false;
		for(ReportedItem ri : items) {
			ContentValues cv = new ContentValues();
			cv.put(TYPE.name(), String.valueOf(ri.item.getTypeChar()));
			cv.put(DATE.name(), SqlDates.epochSeconds(date));
			cv.put(MEMBER_ID.name(), memberId);
			cv.put(XML_ID.name(), ri.item.getId());
			// TIME_STAMP is left out, and so stored as null, when the item has no time of day.
			if(ri.timeOfDay != null) cv.put(TIME_STAMP.name(), ri.timeOfDay.toString());
			long id = db.insert("DailyLog", null, cv);
			// insert returns -1 on failure; the loop goes on with the remaining items, and a
			// single toast is shown at the end if any of them failed.
			if (id == -1) failed = true;
		}
		if (failed) {
			Toast.makeText(context, R.string.failSaveToast, Toast.LENGTH_LONG).show();
		} else {
			Logger.logInfo("Added " + items.size() +" items to db");
		}
		db.close();
	}
	
	
	
	/**
	 * @return maps day of month to the ids of the members having entries on that day
	 */
	public synchronized SparseArray getMemberIdsByDay(Date monthDate, ItemStorage store) {
		// Column 0 is the member id and column 1 the day-of-month expression, which is parsed into
		// the SparseArray key.
		String[] fields = new String[] { MEMBER_ID.name(), SqlDates.dayOfMonthExpr(DATE.name()) };
		String column = SqlDates.startOfMonthExpr(DATE.name());
		String value =  SqlDates.startOfMonthExpr(monthDate);
		String selection = buildEquals(column, value);
		// This string is passed as the groupBy argument of query, so each member and distinct DATE
		// value yields one row; the per-day sets below hold the same ids either way.
		String orderBy = MEMBER_ID.name() + "," + DATE.name();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.query("DailyLog", fields, selection, null, orderBy, null, null);
		SparseArray membersByDay = new SparseArray();
		for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
			int day = Integer.valueOf(cur.getString(1));
			Set<Integer> dayIds = (Set<Integer>) membersByDay.get(day);
			// One set per day, so a member with several entries that day appears once.
			if (dayIds == null) { dayIds = new HashSet<Integer>(); membersByDay.put(day, dayIds); }
			dayIds.add(cur.getInt(0));
		}
		cur.close();
		db.close();
					
		Logger.logInfo("loaded for all members " + cur.getCount() + " items shown" + " in " + membersByDay.size() +
				" days." + " month:" + monthDate.toString() );
		return membersByDay;
	}
	

	/** @return owner id to list of StatsTreatment; -10 holds the totals of all owners */
	public synchronized SparseArray loadMedicationStats(Date startDate, Date endDateInclusive, ItemStorage store, Set<Integer> ownerIds) {
		// Medication stats are the treatments under the 010_medications group.
		return loadStatsForCategories(startDate, endDateInclusive, store, ownerIds, "010_medications");
	}


	/** @return owner id to list of StatsTreatment; -10 holds the totals of all owners */
	public synchronized SparseArray loadSpecialistStats(Date startDate, Date endDateInclusive, ItemStorage store, Set<Integer> ownerIds) {
		// Specialist stats accept treatments under either 040_specialist or general.
		return loadStatsForCategories(startDate, endDateInclusive, store, ownerIds, "040_specialist", "general");
	}

	
	
	/**
	 * Builds one list for each requested owner and one for the all-owners total, with one
	 * StatsTreatment per treatment found. Rows arrive sorted by item id, then member, then date,
	 * so a treatment's rows come together, and within them each owner's rows. Two running
	 * StatsTreatment objects collect dates until the id or the owner changes, and are then
	 * appended to their list.
	 */
	private SparseArray loadStatsForCategories(Date startDate, Date endDateInclusive, 
			ItemStorage store, Set<Integer> ownerIds, String... groupIds) {
		SQLiteDatabase db = getReadableDatabase();
		// owner id to list of StatsTreatment, -10 for the totals
		SparseArray data = new SparseArray(ownerIds.size()+1);
		// Pre-creating the lists lets the loop use get and then add without a put, so ownerIds
		// must cover every owner that has treatment rows in the range.
		for(Integer ownerId : ownerIds) data.put(ownerId, new ArrayList<StatsTreatment>());
		// NO_SUCH_MEMBER_ID is reused as the key of the totals over all owners.
		data.put(FamilyMember.NO_SUCH_MEMBER_ID, new ArrayList<StatsTreatment>());
		
		// Only rows whose TYPE is the Treatment type character are loaded.
		char typeChar = Item.getTypeChar(Treatment.class);
		String filter = buildAndClause( new String[] {
			SqlDates.startOfDayExpr(DATE.name())+">="+SqlDates.startOfDayExpr(startDate),
			SqlDates.startOfDayExpr(DATE.name())+"<"+SqlDates.startOfDayExpr(endDateInclusive),
			buildEquals(TYPE.name(), DatabaseUtils.sqlEscapeString(String.valueOf(typeChar)))});
		// Column 1 holds DATE through epochDayExpr and is turned back into a Date by
		// fromEpochSeconds.
		String[] columns = new String[] {  XML_ID.name(), SqlDates.epochDayExpr(DATE.name()), MEMBER_ID.name()};
		Cursor cur = db.query("DailyLog", columns, filter, null, null, null, XML_ID.name()+","+MEMBER_ID.name()+","+DATE.name());
		Logger.logInfo("loaded " + cur.getCount() + " treatment for " + 
				DateHelper.formatDateRange(context, startDate.getTime(), endDateInclusive.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_YEAR));
		StatsTreatment totalStatsTreat = null;
		StatsTreatment statsTreat = null;
		if(cur.moveToFirst()) {
			while(!cur.isAfterLast()) {
				// The result is cast to Treatment, so ids of Treatment-type rows must resolve to
				// Treatment items; rows outside groupIds only advance the cursor.
				Treatment treatment = (Treatment) store.findItem(cur.getString(0), typeChar);
				if (!treatment.hasParentIn(groupIds)) { cur.moveToNext(); continue; }
				// rows are ordered by item ids, so we'll get all days of single meds together.
				Date day = SqlDates.fromEpochSeconds(cur.getString(1));
				int ownerId = cur.getInt(2);
				// A new treatment id closes the running total and starts another at this row's
				// day. Rows (A, owner 1, d1), (A, owner 2, d2), (B, owner 1, d3) give totals
				// A{d1,d2} and B{d3}, and per-owner entries A for 1, A for 2 and B for 1.
				if (totalStatsTreat == null || !totalStatsTreat.getTreatment().getId().equals(treatment.getId())) {
					if (totalStatsTreat != null) ((List<StatsTreatment>) data.get(FamilyMember.NO_SUCH_MEMBER_ID)).add(totalStatsTreat);
					totalStatsTreat = new StatsTreatment(treatment, FamilyMember.NO_SUCH_MEMBER_ID, day);
				} else totalStatsTreat.addDate(day);
				// The per-owner entry closes on a change of treatment or of owner, so it is filed
				// under the owner whose dates it collected.
				if (statsTreat == null || !statsTreat.getTreatment().getId().equals(treatment.getId()) 
						|| (statsTreat.getOwnerId() != ownerId)) {
					// important: get --> add. we don't put again!
					if (statsTreat != null) ((List<StatsTreatment>) data.get(statsTreat.getOwnerId())).add(statsTreat);
					statsTreat = new StatsTreatment(treatment, ownerId, day);
				} else statsTreat.addDate(day);
				cur.moveToNext();
			}
		}
		// The loop files an entry only when the next one starts, so the last running per-owner and
		// total entries are filed here.
		if (statsTreat != null) ((List<StatsTreatment>) data.get(statsTreat.getOwnerId())).add(statsTreat);
		if (totalStatsTreat != null) ((List<StatsTreatment>) data.get(FamilyMember.NO_SUCH_MEMBER_ID)).add(totalStatsTreat);
		cur.close();
		// sort each owner's list
		for(int i=0; i<data.size(); i++) Collections.sort((List<StatsTreatment>)data.valueAt(i));
		return data;
	}
	

	/** owner to list-of-disease-items map */
	public synchronized SparseArray loadItemsForMembers(Date from, Date toInclusive, ItemStorage store, Collection<Integer> ownerIds ) {
		// Opens one readable handle, passes it to loadItemsForMember for each owner and closes it
		// once at the end; a repeated id in ownerIds reloads and overwrites the same key.
		SQLiteDatabase db = getReadableDatabase();
		SparseArray data = new SparseArray(ownerIds.size());
		for(int ownerId : ownerIds) {
			List<StatsDisease> items = loadItemsForMember(db, ownerId, from, toInclusive, store);
			data.put(ownerId, items);
		}
		db.close();
		return data;
	}
	

	/**
	 * Builds one owner's disease rows for the range: StatsDisease.add groups successive items into
	 * rows, then rows equal to each other are merged.
	 */
	private List<StatsDisease> loadItemsForMember(SQLiteDatabase db, int ownerId, Date from, Date toInclusive, ItemStorage store ) {
		// Excludes Info-type items, so every other type the owner logged in the range is read.
		String filter = buildAndClause( new String[] {
				SqlDates.startOfDayExpr(DATE.name())+">="+SqlDates.startOfDayExpr(from),
				SqlDates.startOfDayExpr(DATE.name())+"<"+SqlDates.startOfDayExpr(toInclusive),
				TYPE.name() + "!=" + DatabaseUtils.sqlEscapeString(String.valueOf(Item.getTypeChar(Info.class))),
				buildEquals(MEMBER_ID.name(), String.valueOf(ownerId)),
		});
		String[] fields = new String[] { TYPE.name(), XML_ID.name(), SqlDates.epochDayExpr(DATE.name()) };
		// Ordering by date then type can put the same disease seen on separate dates into
		// non-adjacent rows, which the merge pass below joins.
		Cursor cur = db.query("DailyLog", fields, filter, null, null, null, DATE.name()+","+TYPE.name());
		Logger.logInfo("loaded " + cur.getCount() + " items for memeber " + ownerId +
				" for " + DateHelper.formatDateRange(context, from.getTime(), toInclusive.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_YEAR));
		
		List<StatsDisease> rows = new ArrayList<StatsDisease>();
		StatsDisease curDisease = new StatsDisease();
		if(cur.moveToFirst()) {
			
			while(!cur.isAfterLast()) {
				Date date = SqlDates.fromEpochSeconds(cur.getString(2));
				Item item = store.findItem(cur.getString(1), cur.getString(0).charAt(0));
				// add returns false when the item does not fit the current row. The row is
				// closed only if it has days, and a new row then starts with this item.
				if ( ! curDisease.add(item, date) && curDisease.getTotalDays() > 0 ) {
					// if we have a single day we don't want to add a "ghost" empty row
					rows.add(curDisease);
					curDisease = new StatsDisease();
					curDisease.add(item, date);
				}
				cur.moveToNext();
			}
			// Files the last row, unless it never received a day.
			if (curDisease.getTotalDays() > 0) rows.add(curDisease);
		}
		cur.close();
		
		// merge rows if items repeated. can repeat nonadjacently because of ordering date-first
		List<StatsDisease> newRows = new ArrayList<StatsDisease>();
		// Each pass takes the first remaining row and merges into it every later row it equals,
		// removing those; indexOf uses StatsDisease.equals. Rows [X(d1), Y(d1), X(d3)] become
		// [X(d1,d3), Y(d1)].
		while (!rows.isEmpty()) {
			StatsDisease row = rows.remove(0);
			newRows.add(row);
			int otherIdx;
			do {
				otherIdx = rows.indexOf(row);
				if (otherIdx >= 0) row.merge(rows.remove(otherIdx));
			} while(!rows.isEmpty() && otherIdx >= 0);
		}
		
		// The final order comes from StatsDisease.compareTo, not from the query order.
		Collections.sort(newRows);
		return newRows;
	}
		
}
