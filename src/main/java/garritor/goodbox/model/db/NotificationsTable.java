/*
 * Maps Notifications objects to and from a SQLite table named Notifications for the Storm
 * TableHelper framework. createSql lays out 27 columns in the same order as the
 * NotificationColumns enum, and every other method depends on that order: cursorToNotifications
 * reads full rows by position, getRowValues looks columns up by name, and bindRowValues binds a
 * 27-entry string array to 1-based statement parameters. toContentValues writes every field for
 * insert or update. collectChanges turns the fields of an example object that differ from a fresh
 * Notifications into equality filters. Adding, removing or reordering a column therefore means
 * changing the enum, createSql, both cursor readers, toContentValues, getDefaultValues and
 * bindRowValues together.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;

import garritor.goodbox.model.Notifications;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/**
 * Each Object-typed override casts its argument or result to Notifications, so passing any other
 * type throws ClassCastException. The typed overloads below do the real work.
 */
public class NotificationsTable extends TableHelper {

	/**
	 * Declaration order matters: values() returns the columns in this order, and that order must
	 * match createSql, the positional reads in cursorToNotifications and the array indexes used by
	 * getDefaultValues, getRowValues and bindRowValues. For example, TITLE is seventh, so it is
	 * cursor position 6, array index 6 and statement parameter 7.
	 */
	public enum NotificationColumns implements TableHelper.Column {
		_id, 
		NOTIFICATIONID, 
		TYPE, 
		OPENTYPE, 
		SOUND, 
		OVERRIDEID, 
		TITLE, 
		TEXT, 
		BIGSUMMARY, 
		ICON, 
		IMAGE, 
		HTML, 
		DEEPLINK, 
		LEFTBTN, 
		LEFTDL, 
		LEFTBTNICON, 
		RIGHTBTN, 
		RIGHTDL, 
		RIGHTBTNICON, 
		CREATEDAT, 
		EXPIRESAT, 
		SEENAT, 
		FREQUENCY, 
		STOP, 
		JSON, 
		SHOWHIDEBTN, 
		TEMP
		;

		/**
		 * Builds an ORDER BY fragment from the constant's name, so CREATEDAT.asc() gives
		 * "CREATEDAT ASC". This works only because each enum name is spelled exactly like its
		 * column in createSql.
		 */
		@Override
		public String asc() {
		    return name() + " ASC";
		}

		/**
		 * Same scheme as asc: EXPIRESAT.desc() gives "EXPIRESAT DESC".
		 */
		@Override
		public String desc() {
		    return name() + " DESC";
		}

	}

	/**
	 * The cast selects the more specific getId(Notifications) overload at compile time. Without
	 * it, the call would resolve back to this method and recurse until the stack overflows.
	 */
	@Override
	public long getId(Object paramObject) {
		return getId((Notifications) paramObject);
	}

	/**
	 * The filter is built by collectChanges, so the resulting query has one equality condition for
	 * each field of the example object that differs from a fresh Notifications, including _id.
	 */
	@Override
	public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query paramUpdateBuilder,
			Object paramObject) {
		return collectChanges(paramUpdateBuilder, (Notifications) paramObject);
	}

	/**
	 * The cast routes the call to setId(Notifications, long) instead of back into this method.
	 */
	@Override
	public void setId(Object paramObject, long paramLong) {
		setId((Notifications) paramObject, paramLong);
	}

	/**
	 * Every column, including _id, is placed in the ContentValues, so the object's current id is
	 * written along with the other fields.
	 */
	@Override
	public ContentValues getEditableValues(Object paramT) {
		return toContentValues((Notifications) paramT);
	}

	/**
	 * Reads by fixed position through cursorToNotifications. The cursor must therefore carry all
	 * 27 columns in table order, as a SELECT * on this table does.
	 */
	@Override
	public Object newInstance(Cursor paramCursor) {
		return cursorToNotifications(paramCursor);
	}

    /**
     * Must stay identical to the table name written literally in createSql and dropSql.
     */
    @Override
	public String getTableName() {
		return "Notifications";
	}

    /**
     * The array length of 27 sizes the string arrays in getDefaultValues and getRowValues.
     */
    @Override
	public TableHelper.Column[] getColumns() {
		return NotificationColumns.values();
	}
	
	//Getter for Primary Key
	public long getId(Notifications parComic) {
		return parComic.getId();
	}
	
	//Setter for Primary Key
	public void setId(Notifications parNot, long parId) {
		parNot.setId(parId);
	}

    /**
     * _id is the AUTOINCREMENT INTEGER primary key declared in createSql.
     */
    @Override
	public TableHelper.Column getIdCol() {
		return NotificationColumns._id;
	}

    /**
     * IF NOT EXISTS makes a repeated call a no-op, and it also means an existing table is never
     * altered to match a changed column list. TEXT columns accept NULL. Every INTEGER column
     * except _id is NOT NULL, so inserts must supply a value for each one.
     */
    @Override
	public String createSql() {
		return 			 "CREATE TABLE IF NOT EXISTS Notifications"
						+"(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
						+"NOTIFICATIONID TEXT,"
						+"TYPE INTEGER NOT NULL,"
						+"OPENTYPE INTEGER NOT NULL,"
						+"SOUND INTEGER NOT NULL,"
						+"OVERRIDEID INTEGER NOT NULL,"
						+"TITLE TEXT,"
						+"TEXT TEXT,"
						+"BIGSUMMARY TEXT,"
						+"ICON TEXT,"
						+"IMAGE TEXT,"
						+"HTML TEXT,"
						+"DEEPLINK TEXT,"
						+"LEFTBTN TEXT,"
						+"LEFTDL TEXT,"
						+"LEFTBTNICON TEXT,"
						+"RIGHTBTN TEXT,"
						+"RIGHTDL TEXT,"
						+"RIGHTBTNICON TEXT,"
						+"CREATEDAT INTEGER NOT NULL,"
						+"EXPIRESAT INTEGER NOT NULL,"
						+"SEENAT INTEGER NOT NULL,"
						+"FREQUENCY INTEGER NOT NULL,"
						+"STOP INTEGER NOT NULL,"
						+"JSON TEXT,"
						+"SHOWHIDEBTN INTEGER NOT NULL,"
						+"TEMP INTEGER NOT NULL)";
	}

    /**
     * IF EXISTS lets this run without error when the table has never been created.
     */
    @Override
	public String dropSql() {
		return "DROP TABLE IF EXISTS Notifications";
	}

    @Override
	public String upgradeSql(int oldVersion, int newVersion) {
			return null;
		
	}

	/**
	 * Positions 0 to 26 follow the createSql column order, so a cursor with fewer columns or a
	 * different order makes the positional reads fail or land in the wrong fields. _id and the
	 * three timestamp columns are read as long; the other INTEGER columns are read as int.
	 */
	public	Notifications	cursorToNotifications(Cursor parCursor){
			Notifications newObj = new Notifications();
			
			newObj.setId((parCursor.getLong(0)));
			newObj.setNotificationId((parCursor.getString(1)));
			newObj.setType((parCursor.getInt(2)));
			newObj.setOpenType((parCursor.getInt(3)));
			newObj.setSound((parCursor.getInt(4)));
			newObj.setOverrideId((parCursor.getInt(5)));
			newObj.setTitle((parCursor.getString(6)));
			newObj.setText((parCursor.getString(7)));
			newObj.setBigSummary((parCursor.getString(8)));
			newObj.setIcon((parCursor.getString(9)));
			newObj.setImage((parCursor.getString(10)));
			newObj.setHtml((parCursor.getString(11)));
			newObj.setDeeplink((parCursor.getString(12)));
			newObj.setLeftBtn((parCursor.getString(13)));
			newObj.setLeftDL((parCursor.getString(14)));
			newObj.setLeftBtnIcon((parCursor.getString(15)));
			newObj.setRightBtn((parCursor.getString(16)));
			newObj.setRightDL((parCursor.getString(17)));
			newObj.setRightBtnIcon((parCursor.getString(18)));
			newObj.setCreatedAt((parCursor.getLong(19)));
			newObj.setExpiresAt((parCursor.getLong(20)));
			newObj.setSeenAt((parCursor.getLong(21)));
			newObj.setFrequency((parCursor.getInt(22)));
			// STOP, SHOWHIDEBTN and TEMP hold 1 for true. Only exactly 1 maps back to true, so a
			// stored 2 would read as false.
			newObj.setStop((parCursor.getInt(23))== 1);
			newObj.setJson((parCursor.getString(24)));
			newObj.setShowHideBtn((parCursor.getInt(25))== 1);
			newObj.setTemp((parCursor.getInt(26))== 1);
			
			return newObj;
	}
	
	
	/**
	 * Keys come from the enum constants' names, which equal the column names in createSql. Boolean
	 * fields are written as 1 or 0 here, matching the == 1 test used when they are read back.
	 */
	public 	ContentValues	toContentValues(Notifications newObj){
			ContentValues values = new ContentValues();
			
			values.put(NotificationColumns._id.toString(), (newObj.getId()));
			values.put(NotificationColumns.NOTIFICATIONID.toString(), (newObj.getNotificationId()));
			values.put(NotificationColumns.TYPE.toString(), (newObj.getType()));
			values.put(NotificationColumns.OPENTYPE.toString(), (newObj.getOpenType()));
			values.put(NotificationColumns.SOUND.toString(), (newObj.getSound()));
			values.put(NotificationColumns.OVERRIDEID.toString(), (newObj.getOverrideId()));
			values.put(NotificationColumns.TITLE.toString(), (newObj.getTitle()));
			values.put(NotificationColumns.TEXT.toString(), (newObj.getText()));
			values.put(NotificationColumns.BIGSUMMARY.toString(), (newObj.getBigSummary()));
			values.put(NotificationColumns.ICON.toString(), (newObj.getIcon()));
			values.put(NotificationColumns.IMAGE.toString(), (newObj.getImage()));
			values.put(NotificationColumns.HTML.toString(), (newObj.getHtml()));
			values.put(NotificationColumns.DEEPLINK.toString(), (newObj.getDeeplink()));
			values.put(NotificationColumns.LEFTBTN.toString(), (newObj.getLeftBtn()));
			values.put(NotificationColumns.LEFTDL.toString(), (newObj.getLeftDL()));
			values.put(NotificationColumns.LEFTBTNICON.toString(), (newObj.getLeftBtnIcon()));
			values.put(NotificationColumns.RIGHTBTN.toString(), (newObj.getRightBtn()));
			values.put(NotificationColumns.RIGHTDL.toString(), (newObj.getRightDL()));
			values.put(NotificationColumns.RIGHTBTNICON.toString(), (newObj.getRightBtnIcon()));
			values.put(NotificationColumns.CREATEDAT.toString(), (newObj.getCreatedAt()));
			values.put(NotificationColumns.EXPIRESAT.toString(), (newObj.getExpiresAt()));
			values.put(NotificationColumns.SEENAT.toString(), (newObj.getSeenAt()));
			values.put(NotificationColumns.FREQUENCY.toString(), (newObj.getFrequency()));
			// A ternary is needed because the boolean is stored as an integer, which the == 1
			// check in cursorToNotifications expects.
			values.put(NotificationColumns.STOP.toString(), (newObj.isStop() ? 1 : 0) );
			values.put(NotificationColumns.JSON.toString(), (newObj.getJson()));
			values.put(NotificationColumns.SHOWHIDEBTN.toString(), (newObj.isShowHideBtn() ? 1 : 0));
			values.put(NotificationColumns.TEMP.toString(), (newObj.isTemp() ? 1 : 0));
			
			return values;
	}
	
	
	// Adds every field that differs from a fresh Notifications' default to the builder
	public 	com.turbomanage.storm.query.Query collectChanges(com.turbomanage.storm.query.Query pBuilder, Notifications pNotification) {
			// Query.eq returns a Query, and each result is assigned back to builder, so every
			// condition chains onto the one before and the final builder carries them all.
			com.turbomanage.storm.query.Query builder = pBuilder;
			// A fresh Notifications supplies the baseline. Any field still holding its constructor
			// default adds no condition. For example, an object whose only changed field is TYPE
			// set to 3 yields a single TYPE = 3 condition.
			Notifications singleNotification = new Notifications();
	        // _id is compared like every other field, so an object that already has a non-default
	        // id restricts the filter to that row as well.
	        if(pNotification.getId()!= singleNotification.getId())
	        	builder = builder.eq(NotificationColumns._id, LongConverter.GET.toSql(Long.valueOf(pNotification.getId())));
	        if(pNotification.getNotificationId()!= singleNotification.getNotificationId())
	        	builder = builder.eq(NotificationColumns.NOTIFICATIONID, StringConverter.GET.toSql(pNotification.getNotificationId()));
	        if(pNotification.getType()!= singleNotification.getType())
	        	builder = builder.eq(NotificationColumns.TYPE, IntegerConverter.GET.toSql(Integer.valueOf(pNotification.getType())));
	        if(pNotification.getOpenType()!= singleNotification.getOpenType())
	        	builder = builder.eq(NotificationColumns.OPENTYPE, IntegerConverter.GET.toSql(Integer.valueOf(pNotification.getOpenType())));
	        if(pNotification.getSound()!= singleNotification.getSound())
	        	builder = builder.eq(NotificationColumns.SOUND, IntegerConverter.GET.toSql(Integer.valueOf(pNotification.getSound())));
	        if(pNotification.getOverrideId()!= singleNotification.getOverrideId())
	        	builder = builder.eq(NotificationColumns.OVERRIDEID, IntegerConverter.GET.toSql(Integer.valueOf(pNotification.getOverrideId())));
	        if(pNotification.getTitle()!= singleNotification.getTitle())
	        	builder = builder.eq(NotificationColumns.TITLE, StringConverter.GET.toSql(pNotification.getTitle()));
	        if(pNotification.getText()!= singleNotification.getText())
	        	builder = builder.eq(NotificationColumns.TEXT, StringConverter.GET.toSql(pNotification.getText()));
	        if(pNotification.getBigSummary()!= singleNotification.getBigSummary())
	        	builder = builder.eq(NotificationColumns.BIGSUMMARY, StringConverter.GET.toSql(pNotification.getBigSummary()));
	        if(pNotification.getIcon()!= singleNotification.getIcon())
	        	builder = builder.eq(NotificationColumns.ICON, StringConverter.GET.toSql(pNotification.getIcon()));
	        if(pNotification.getImage()!= singleNotification.getImage())
	        	builder = builder.eq(NotificationColumns.IMAGE, StringConverter.GET.toSql(pNotification.getImage()));
	        if(pNotification.getHtml()!= singleNotification.getHtml())
	        	builder = builder.eq(NotificationColumns.HTML, StringConverter.GET.toSql(pNotification.getHtml()));
	        if(pNotification.getDeeplink()!= singleNotification.getDeeplink())
	        	builder = builder.eq(NotificationColumns.DEEPLINK, StringConverter.GET.toSql(pNotification.getDeeplink()));
	        if(pNotification.getLeftBtn()!= singleNotification.getLeftBtn())
	        	builder = builder.eq(NotificationColumns.LEFTBTN, StringConverter.GET.toSql(pNotification.getLeftBtn()));
	        if(pNotification.getLeftDL()!= singleNotification.getLeftDL())
	        	builder = builder.eq(NotificationColumns.LEFTDL, StringConverter.GET.toSql(pNotification.getLeftDL()));
	        if(pNotification.getLeftBtnIcon()!= singleNotification.getLeftBtnIcon())
	        	builder = builder.eq(NotificationColumns.LEFTBTNICON, StringConverter.GET.toSql(pNotification.getLeftBtnIcon()));
	        if(pNotification.getRightBtn()!= singleNotification.getRightBtn())
	        	builder = builder.eq(NotificationColumns.RIGHTBTN, StringConverter.GET.toSql(pNotification.getRightBtn()));
	        if(pNotification.getRightDL()!= singleNotification.getRightDL())
	        	builder = builder.eq(NotificationColumns.RIGHTDL, StringConverter.GET.toSql(pNotification.getRightDL()));
	        if(pNotification.getRightBtnIcon()!= singleNotification.getRightBtnIcon())
	        	builder = builder.eq(NotificationColumns.RIGHTBTNICON, StringConverter.GET.toSql(pNotification.getRightBtnIcon()));
	        if(pNotification.getCreatedAt()!= singleNotification.getCreatedAt())
	        	builder = builder.eq(NotificationColumns.CREATEDAT, LongConverter.GET.toSql(Long.valueOf(pNotification.getCreatedAt())));
	        if(pNotification.getExpiresAt()!= singleNotification.getExpiresAt())
	        	builder = builder.eq(NotificationColumns.EXPIRESAT, LongConverter.GET.toSql(Long.valueOf(pNotification.getExpiresAt())));
	        if(pNotification.getSeenAt()!= singleNotification.getSeenAt())
	        	builder = builder.eq(NotificationColumns.SEENAT, LongConverter.GET.toSql(Long.valueOf(pNotification.getSeenAt())));
	        if(pNotification.getFrequency()!= singleNotification.getFrequency())
	        	builder = builder.eq(NotificationColumns.FREQUENCY, IntegerConverter.GET.toSql(Integer.valueOf(pNotification.getFrequency())));
	        // Booleans are converted through BooleanConverter here, whereas toContentValues writes
	        // 1 or 0 directly.
	        if(pNotification.isStop() != singleNotification.isStop())
	        	builder = builder.eq(NotificationColumns.STOP, BooleanConverter.GET.toSql(Boolean.valueOf(pNotification.isStop())));
	        if(pNotification.getJson()!= singleNotification.getJson())
	        	builder = builder.eq(NotificationColumns.JSON, StringConverter.GET.toSql(pNotification.getJson()));
	        if(pNotification.isShowHideBtn() != singleNotification.isShowHideBtn())
	        	builder = builder.eq(NotificationColumns.SHOWHIDEBTN, BooleanConverter.GET.toSql(Boolean.valueOf(pNotification.isShowHideBtn())));
	        if(pNotification.isTemp() != singleNotification.isTemp())
	        	builder = builder.eq(NotificationColumns.TEMP, BooleanConverter.GET.toSql(Boolean.valueOf(pNotification.isTemp())));
	        
	        
	    	// If no field differs from the defaults, the builder comes back unchanged with no
	    	// conditions added.
	    	return builder;
	}
	
	
	

	/**
	 * Produces one string per column, in enum order, from a new Notifications. Each value goes
	 * through its converter's toSql and then toString, so the format matches what getRowValues
	 * produces for the same column. getRowValues uses this array for columns its cursor lacks.
	 */
	public 	String[] getDefaultValues(){
			
			// Sized from getColumns(), so the indexes 0 to 26 written below assume the enum has
			// exactly 27 constants.
			String[] defaultVals = new String[getColumns().length];
			
			Notifications newObj = new Notifications();
			
			// Index 0 is _id. The default comes from whatever id a new Notifications reports, not
			// from the database.
			defaultVals[0] =LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(newObj.getId())));
			defaultVals[1] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getNotificationId()));
			defaultVals[2] =IntegerConverter.GET.toString(IntegerConverter.GET.toSql(Integer.valueOf(newObj.getType())));
			defaultVals[3] =IntegerConverter.GET.toString(IntegerConverter.GET.toSql(Integer.valueOf(newObj.getOpenType())));
			defaultVals[4] =IntegerConverter.GET.toString(IntegerConverter.GET.toSql(Integer.valueOf(newObj.getSound())));
			defaultVals[5] =IntegerConverter.GET.toString(IntegerConverter.GET.toSql(Integer.valueOf(newObj.getOverrideId())));
			defaultVals[6] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getTitle()));
			defaultVals[7] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getText()));
			defaultVals[8] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getBigSummary()));
			defaultVals[9] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getIcon()));
			defaultVals[10] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getImage()));
			defaultVals[11] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getHtml()));
			defaultVals[12] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getDeeplink()));
			defaultVals[13] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getLeftBtn()));
			defaultVals[14] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getLeftDL()));
			defaultVals[15] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getLeftBtnIcon()));
			defaultVals[16] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getRightBtn()));
			defaultVals[17] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getRightDL()));
			defaultVals[18] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getRightBtnIcon()));
			defaultVals[19] =LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(newObj.getCreatedAt())));
			defaultVals[20] =LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(newObj.getExpiresAt())));
			defaultVals[21] =LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(newObj.getSeenAt())));
			defaultVals[22] =IntegerConverter.GET.toString(IntegerConverter.GET.toSql(Integer.valueOf(newObj.getFrequency())));
			// Indexes 23, 25 and 26 are the three boolean columns and use BooleanConverter, the
			// same converter bindRowValues uses to read them back.
			defaultVals[23] =BooleanConverter.GET.toString(BooleanConverter.GET.toSql(Boolean.valueOf(newObj.isStop())));
			defaultVals[24] =StringConverter.GET.toString(StringConverter.GET.toSql(newObj.getJson()));
			defaultVals[25] =BooleanConverter.GET.toString(BooleanConverter.GET.toSql(Boolean.valueOf(newObj.isShowHideBtn())));
			defaultVals[26] =BooleanConverter.GET.toString(BooleanConverter.GET.toSql(Boolean.valueOf(newObj.isTemp())));
			
			return defaultVals;
			
	}
	

	/**
	 * Binds a 27-entry string array, in enum order, to an InsertHelper. Array index i goes to
	 * parameter i + 1, because InsertHelper parameters are 1-based. A null entry binds SQL NULL.
	 * For a column marked NOT NULL in createSql, that null makes SQLite reject the row when the
	 * statement executes.
	 */
	@Override
	public void bindRowValues(DatabaseUtils.InsertHelper fakeStatement, String[] paramArrayOfString) {
		// Entry 0 is _id: it is parsed back from its string form with LongConverter and bound as a
		// long to parameter 1.
		if(paramArrayOfString[0] == null)
			fakeStatement.bindNull(1);
		else
			fakeStatement.bind(1, LongConverter.GET.fromString(paramArrayOfString[0]).longValue());
		
		if(paramArrayOfString[1] == null)
			fakeStatement.bindNull(2);
		else
			fakeStatement.bind(2, StringConverter.GET.fromString(paramArrayOfString[1]));

		if(paramArrayOfString[2] == null)
			fakeStatement.bindNull(3);
		else
			fakeStatement.bind(3, IntegerConverter.GET.fromString(paramArrayOfString[2]).intValue());

		if(paramArrayOfString[3] == null)
			fakeStatement.bindNull(4);
		else
			fakeStatement.bind(4, IntegerConverter.GET.fromString(paramArrayOfString[3]).intValue());
		
		if(paramArrayOfString[4] == null)
			fakeStatement.bindNull(5);
		else
			fakeStatement.bind(5, IntegerConverter.GET.fromString(paramArrayOfString[4]).intValue());
		
		if(paramArrayOfString[5] == null)
			fakeStatement.bindNull(6);
		else
			fakeStatement.bind(6, IntegerConverter.GET.fromString(paramArrayOfString[5]).intValue());
		
		if(paramArrayOfString[6] == null)
			fakeStatement.bindNull(7);
		else
			fakeStatement.bind(7, StringConverter.GET.fromString(paramArrayOfString[6]));
		
		if(paramArrayOfString[7] == null)
			fakeStatement.bindNull(8);
		else
			fakeStatement.bind(8, StringConverter.GET.fromString(paramArrayOfString[7]));
		
		if(paramArrayOfString[8] == null)
			fakeStatement.bindNull(9);
		else
			fakeStatement.bind(9, StringConverter.GET.fromString(paramArrayOfString[8]));
		
		if(paramArrayOfString[9] == null)
			fakeStatement.bindNull(10);
		else
			fakeStatement.bind(10, StringConverter.GET.fromString(paramArrayOfString[9]));
		
		if(paramArrayOfString[10] == null)
			fakeStatement.bindNull(11);
		else
			fakeStatement.bind(11, StringConverter.GET.fromString(paramArrayOfString[10]));
		
		if(paramArrayOfString[11] == null)
			fakeStatement.bindNull(12);
		else
			fakeStatement.bind(12, StringConverter.GET.fromString(paramArrayOfString[11]));
		
		if(paramArrayOfString[12] == null)
			fakeStatement.bindNull(13);
		else
			fakeStatement.bind(13, StringConverter.GET.fromString(paramArrayOfString[12]));
		
		if(paramArrayOfString[13] == null)
			fakeStatement.bindNull(14);
		else
			fakeStatement.bind(14, StringConverter.GET.fromString(paramArrayOfString[13]));
		
		if(paramArrayOfString[14] == null)
			fakeStatement.bindNull(15);
		else
			fakeStatement.bind(15, StringConverter.GET.fromString(paramArrayOfString[14]));
		
		if(paramArrayOfString[15] == null)
			fakeStatement.bindNull(16);
		else
			fakeStatement.bind(16, StringConverter.GET.fromString(paramArrayOfString[15]));
		
		if(paramArrayOfString[16] == null)
			fakeStatement.bindNull(17);
		else
			fakeStatement.bind(17, StringConverter.GET.fromString(paramArrayOfString[16]));
		
		if(paramArrayOfString[17] == null)
			fakeStatement.bindNull(18);
		else
			fakeStatement.bind(18, StringConverter.GET.fromString(paramArrayOfString[17]));
		
		if(paramArrayOfString[18] == null)
			fakeStatement.bindNull(19);
		else
			fakeStatement.bind(19, StringConverter.GET.fromString(paramArrayOfString[18]));

		if(paramArrayOfString[19] == null)
			fakeStatement.bindNull(20);
		else
			fakeStatement.bind(20, LongConverter.GET.fromString(paramArrayOfString[19]).longValue());
		
		if(paramArrayOfString[20] == null)
			fakeStatement.bindNull(21);
		else
			fakeStatement.bind(21, LongConverter.GET.fromString(paramArrayOfString[20]).longValue());
		
		if(paramArrayOfString[21] == null)
			fakeStatement.bindNull(22);
		else
			fakeStatement.bind(22, LongConverter.GET.fromString(paramArrayOfString[21]).longValue());
		
		if(paramArrayOfString[22] == null)
			fakeStatement.bindNull(23);
		else
			fakeStatement.bind(23, IntegerConverter.GET.fromString(paramArrayOfString[22]).intValue());
		
		// STOP is parsed with BooleanConverter and bound as an int, giving the same integer form
		// that toContentValues stores.
		if(paramArrayOfString[23] == null)
			fakeStatement.bindNull(24);
		else
			fakeStatement.bind(24, BooleanConverter.GET.fromString(paramArrayOfString[23]).intValue());
		
		if(paramArrayOfString[24] == null)
			fakeStatement.bindNull(25);
		else
			fakeStatement.bind(25, StringConverter.GET.fromString(paramArrayOfString[24]));
		
		if(paramArrayOfString[25] == null)
			fakeStatement.bindNull(26);
		else
			fakeStatement.bind(26, BooleanConverter.GET.fromString(paramArrayOfString[25]).intValue());
		
		if(paramArrayOfString[26] == null)
			fakeStatement.bindNull(27);
		else
			fakeStatement.bind(27, BooleanConverter.GET.fromString(paramArrayOfString[26]).intValue());
		
		
		
	}
	
	
	// Reads each column as a string, falling back to the default when the cursor lacks that column
	@Override
	public 	String[] getRowValues(Cursor parCursor){
		
		// The result is filled slot by slot in enum order, giving the layout bindRowValues
		// consumes.
		String[] defaultVals = new String[getColumns().length];
		
		// Computed once, before any column lookup, so columns missing from the cursor can take
		// these values.
		String[] fallbackVals = getDefaultValues();
		
		
		// Lookups are by name rather than position, so a cursor with a partial or reordered
		// projection still works. getColumnIndex returns -1 for a missing name; with only _id and
		// TITLE present, the other 25 slots come from fallbackVals.
		int i1 = parCursor.getColumnIndex("_id");
		defaultVals[0] = (i1 < 0 ? fallbackVals[0] : LongConverter.GET.toString(getLongOrNull(parCursor, i1)));
		int i2 = parCursor.getColumnIndex("NOTIFICATIONID");
		defaultVals[1] = (i2 < 0 ? fallbackVals[1] : StringConverter.GET.toString(getStringOrNull(parCursor, i2)));
		int i3 = parCursor.getColumnIndex("TYPE");
		defaultVals[2] = (i3 < 0 ? fallbackVals[2] : IntegerConverter.GET.toString(getIntOrNull(parCursor, i3)));
		int i4 = parCursor.getColumnIndex("OPENTYPE");
		defaultVals[3] = (i4 < 0 ? fallbackVals[3] : IntegerConverter.GET.toString(getIntOrNull(parCursor, i4)));
		int i5 = parCursor.getColumnIndex("SOUND");
		defaultVals[4] = (i5 < 0 ? fallbackVals[4] : IntegerConverter.GET.toString(getIntOrNull(parCursor, i5)));
		int i6 = parCursor.getColumnIndex("OVERRIDEID");
		defaultVals[5] = (i6 < 0 ? fallbackVals[5] : IntegerConverter.GET.toString(getIntOrNull(parCursor, i6)));
		int i7 = parCursor.getColumnIndex("TITLE");
		defaultVals[6] = (i7 < 0 ? fallbackVals[6] : StringConverter.GET.toString(getStringOrNull(parCursor, i7)));
		int i8 = parCursor.getColumnIndex("TEXT");
		defaultVals[7] = (i8 < 0 ? fallbackVals[7] : StringConverter.GET.toString(getStringOrNull(parCursor, i8)));
		int i9 = parCursor.getColumnIndex("BIGSUMMARY");
		defaultVals[8] = (i9 < 0 ? fallbackVals[8] : StringConverter.GET.toString(getStringOrNull(parCursor, i9)));
		int i10 = parCursor.getColumnIndex("ICON");
		defaultVals[9] = (i10 < 0 ? fallbackVals[9] : StringConverter.GET.toString(getStringOrNull(parCursor, i10)));
		int i11 = parCursor.getColumnIndex("IMAGE");
		defaultVals[10] = (i11 < 0 ? fallbackVals[10] : StringConverter.GET.toString(getStringOrNull(parCursor, i11)));
		int i12 = parCursor.getColumnIndex("HTML");
		defaultVals[11] = (i12 < 0 ? fallbackVals[11] : StringConverter.GET.toString(getStringOrNull(parCursor, i12)));
		int i13 = parCursor.getColumnIndex("DEEPLINK");
		defaultVals[12] = (i13 < 0 ? fallbackVals[12] : StringConverter.GET.toString(getStringOrNull(parCursor, i13)));
		int i14 = parCursor.getColumnIndex("LEFTBTN");
		defaultVals[13] = (i14 < 0 ? fallbackVals[13] : StringConverter.GET.toString(getStringOrNull(parCursor, i14)));
		int i15 = parCursor.getColumnIndex("LEFTDL");
		defaultVals[14] = (i15 < 0 ? fallbackVals[14] : StringConverter.GET.toString(getStringOrNull(parCursor, i15)));
		int i16 = parCursor.getColumnIndex("LEFTBTNICON");
		defaultVals[15] = (i16 < 0 ? fallbackVals[15] : StringConverter.GET.toString(getStringOrNull(parCursor, i16)));
		int i17 = parCursor.getColumnIndex("RIGHTBTN");
		defaultVals[16] = (i17 < 0 ? fallbackVals[16] : StringConverter.GET.toString(getStringOrNull(parCursor, i17)));
		int i18 = parCursor.getColumnIndex("RIGHTDL");
		defaultVals[17] = (i18 < 0 ? fallbackVals[17] : StringConverter.GET.toString(getStringOrNull(parCursor, i18)));
		int i19 = parCursor.getColumnIndex("RIGHTBTNICON");
		defaultVals[18] = (i19 < 0 ? fallbackVals[18] : StringConverter.GET.toString(getStringOrNull(parCursor, i19)));
		int i20 = parCursor.getColumnIndex("CREATEDAT");
		defaultVals[19] = (i20 < 0 ? fallbackVals[19] : LongConverter.GET.toString(getLongOrNull(parCursor, i20)));
		int i21 = parCursor.getColumnIndex("EXPIRESAT");
		defaultVals[20] = (i21 < 0 ? fallbackVals[20] : LongConverter.GET.toString(getLongOrNull(parCursor, i21)));
		int i22 = parCursor.getColumnIndex("SEENAT");
		defaultVals[21] = (i22 < 0 ? fallbackVals[21] : LongConverter.GET.toString(getLongOrNull(parCursor, i22)));
		int i23 = parCursor.getColumnIndex("FREQUENCY");
		defaultVals[22] = (i23 < 0 ? fallbackVals[22] : IntegerConverter.GET.toString(getIntOrNull(parCursor, i23)));
		int i24 = parCursor.getColumnIndex("STOP");
		// The boolean columns are read with the int helper and then converted by BooleanConverter,
		// so the stored integer passes through that converter's string form.
		defaultVals[23] = (i24 < 0 ? fallbackVals[23] : BooleanConverter.GET.toString(getIntOrNull(parCursor, i24)));
		int i25 = parCursor.getColumnIndex("JSON");
		defaultVals[24] = (i25 < 0 ? fallbackVals[24] : StringConverter.GET.toString(getStringOrNull(parCursor, i25)));
		int i26 = parCursor.getColumnIndex("SHOWHIDEBTN");
		defaultVals[25] = (i26 < 0 ? fallbackVals[25] : BooleanConverter.GET.toString(getIntOrNull(parCursor, i26)));
		int i27 = parCursor.getColumnIndex("TEMP");
		defaultVals[26] = (i27 < 0 ? fallbackVals[26] : BooleanConverter.GET.toString(getIntOrNull(parCursor, i27)));
		
		// Each slot is either the cursor's value converted to a string or the default for that
		// column.
		return defaultVals;
	}

}
