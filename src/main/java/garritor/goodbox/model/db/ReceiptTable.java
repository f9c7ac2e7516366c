/*
 * Maps PurchaseDetails objects to a SQLite table named Receipt for the Storm DAO layer. The
 * Object-typed TableHelper overrides cast their argument and forward it to the
 * PurchaseDetails-typed methods below. Rows go out as ContentValues or as strings bound to an
 * InsertHelper, and they come back through readRow or, as strings, through getRowValues. The
 * ReceiptColumn order, the column order in createSql and the fixed indices used by readRow,
 * getRowValues and bindRowValues all line up, so adding or moving a column means changing every
 * one of them together. Defaults for absent columns and baselines for filters both come from a
 * freshly constructed PurchaseDetails.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.model.PurchaseDetails;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.DoubleConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/**
 * Holds no fields, and each method builds what it needs per call, including a new PurchaseDetails
 * wherever defaults or comparisons are required.
 */
public class ReceiptTable extends com.turbomanage.storm.TableHelper {

    /**
     * Constant order is the column order: ordinal 0 is _id and ordinal 13 is TOKEN, matching
     * createSql and the positional indices used when rows are read and bound.
     */
    public enum ReceiptColumn implements com.turbomanage.storm.TableHelper.Column {
        _id,RECEIPTID,BUSINESSID,CUSTOMERID,MODEOFPAYMENT,AMOUNT,TXNID,COMMENTS,PAYMENTTIME,LATESTVERSION,UPDATEDBYMSGID,HISTORY,CUSTOMDATA,TOKEN
        ;

        /**
         * The ORDER BY fragment is built from the constant name, e.g. AMOUNT.asc() yields "AMOUNT
         * ASC" and PAYMENTTIME.desc() yields "PAYMENTTIME DESC", so each constant name must equal
         * its SQL column name exactly.
         */
        @Override
        public String asc() {
            return name() + " ASC";
        }

        @Override
        public String desc() {
            return name() + " DESC";
        }

    }

    /**
     * This override and the other Object-typed ones down to newInstance cast to PurchaseDetails,
     * so passing any other type throws ClassCastException.
     */
    @Override
    public long getId(Object object) {
        return getId((PurchaseDetails) object);
    }

    /**
     * The query is extended through buildUpdate, which adds an equality condition for each field
     * that differs from a new PurchaseDetails.
     */
    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query updateBuilder, Object object) {
        return buildUpdate(updateBuilder, (PurchaseDetails) object);
    }

    @Override
    public void setId(Object object, long l) {
        setId((PurchaseDetails)object, l);
    }

    @Override
    public ContentValues getEditableValues(Object object) {
        return toContentValues((PurchaseDetails)object);
    }

    /**
     * Delegates to readRow, which reads by position, so the cursor must carry all fourteen columns
     * in table order.
     */
    @Override
    public Object newInstance(Cursor cursor) {
        return readRow(cursor);
    }

    /**
     * Must match the table name used in createSql and dropSql.
     */
    @Override
    public String getTableName() {
        return "Receipt";
    }

    /**
     * Each call returns values(), a new array; getRowValues and getDefaultValues use only its
     * length, 14, to size their results.
     */
    @Override
    public com.turbomanage.storm.TableHelper.Column[] getColumns() {
        return ReceiptColumn.values();
    }

    /**
     * Typed id accessors that the Object-typed getId and setId overrides forward to; setId changes
     * the passed object in place.
     */
    public long getId(PurchaseDetails purchaseDetails){
        return purchaseDetails.getId();
    }
    public void setId(PurchaseDetails purchaseDetails, long l){
        purchaseDetails.setId(l);
    }


    /**
     * _id is the autoincrementing integer primary key declared in createSql.
     */
    @Override
    public com.turbomanage.storm.TableHelper.Column getIdCol() {
        return ReceiptColumn._id;
    }

    @Override
    public String createSql() {
        // Columns appear in ReceiptColumn order; the two boolean fields are stored as INTEGER and
        // are NOT NULL like PAYMENTTIME, and toContentValues always writes 1 or 0 for them.
        return "CREATE TABLE IF NOT EXISTS Receipt(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,RECEIPTID TEXT,BUSINESSID TEXT,CUSTOMERID TEXT,MODEOFPAYMENT TEXT,AMOUNT REAL,TXNID TEXT,COMMENTS TEXT,PAYMENTTIME INTEGER NOT NULL,LATESTVERSION INTEGER NOT NULL,UPDATEDBYMSGID TEXT,HISTORY INTEGER NOT NULL,CUSTOMDATA TEXT,TOKEN TEXT)";    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS Receipt";
    }

    /**
     * No upgrade statement is supplied for any pair of versions.
     */
    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    /**
     * Unlike readRow, this looks each column up by name, so it accepts a cursor holding any subset
     * of the columns in any order; an absent column takes the string from getDefaultValues at the
     * same index. E.g. a cursor with only _id and TOKEN gets defaults in slots 1 to 12.
     */
    @Override
    public String[] getRowValues(Cursor cursor) {
        final String[] temp = new String[getColumns().length];
        // Computed once per call from a fresh PurchaseDetails, even when every column turns out to
        // be present.
        final String[] defVal = getDefaultValues();
        int index;
        index = cursor.getColumnIndex("_id");
        if (index == -1) { // Column not found
            temp[0] = defVal[0];//Default value;
        } else {
            // Each present column is read with the getter for its SQL type and turned into a
            // string by the same converter class that getDefaultValues uses, so both branches hand
            // the string through the converter's toString.
            temp[0] = LongConverter.GET.toString(getLongOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("RECEIPTID");
        if(index == -1) { // Column not found
            temp[1] = defVal[1];//Default value;
        }else{
            temp[1] = StringConverter.GET.toString(getStringOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("BUSINESSID");
        if(index == -1) { // Column not found
            temp[2] = defVal[2];//Default value;
        }else{
            temp[2] = StringConverter.GET.toString(getStringOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("CUSTOMERID");
        if(index == -1) { // Column not found
            temp[3] = defVal[3];//Default value;
        }else{
            temp[3] = StringConverter.GET.toString(getStringOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("MODEOFPAYMENT");
        if(index == -1) { // Column not found
            temp[4] = defVal[4];//Default value;
        }else{
            temp[4] = StringConverter.GET.toString(getStringOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("AMOUNT");
        if(index == -1) { // Column not found
            temp[5] = defVal[5];//Default value;
        }else{
            // AMOUNT is the only REAL column, hence the double getter and DoubleConverter.
            temp[5] = DoubleConverter.GET.toString(getDoubleOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("TXNID");
        if(index == -1) { // Column not found
            temp[6] = defVal[6];//Default value;
        }else{
            temp[6] = StringConverter.GET.toString(getStringOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("COMMENTS");
        if(index == -1) { // Column not found
            temp[7] = defVal[7];//Default value;
        }else{
            temp[7] = StringConverter.GET.toString(getStringOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("PAYMENTTIME");
        if(index == -1) { // Column not found
            temp[8] = defVal[8];//Default value;
        }else{
            temp[8] = LongConverter.GET.toString(getLongOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("LATESTVERSION");
        if(index == -1) { // Column not found
            temp[9] = defVal[9];//Default value;
        }else{
            // LATESTVERSION and HISTORY are read as ints because booleans are stored as INTEGER;
            // BooleanConverter turns that int into the slot's string.
            temp[9] = BooleanConverter.GET.toString(getIntOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("UPDATEDBYMSGID");
        if(index == -1) { // Column not found
            temp[10] = defVal[10];//Default value;
        }else{
            temp[10] = StringConverter.GET.toString(getStringOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("HISTORY");
        if(index == -1) { // Column not found
            temp[11] = defVal[11];//Default value;
        }else{
            temp[11] = BooleanConverter.GET.toString(getIntOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("CUSTOMDATA");
        if(index == -1) { // Column not found
            temp[12] = defVal[12];//Default value;
        }else{
            temp[12] = StringConverter.GET.toString(getStringOrNull(cursor, index));//Conversion
        }

        index = cursor.getColumnIndex("TOKEN");
        if(index == -1) { // Column not found
            temp[13] = defVal[13];//Default value;
        }else{
            temp[13] = StringConverter.GET.toString(getStringOrNull(cursor, index));//Conversion
        }
        // Slot order matches ReceiptColumn, the order bindRowValues expects.
        return temp;
    }

    /**
     * InsertHelper parameters are 1-based, so values[i] is bound to parameter i+1, and a null
     * string binds SQL NULL without touching a converter. The array needs at least 14 slots in
     * ReceiptColumn order, such as the one getRowValues returns.
     */
    @Override
    public void bindRowValues(DatabaseUtils.InsertHelper helper, String[] values) {
        if(values[0] == null){
            helper.bindNull(1);
        }else {
            // fromString yields a boxed number that is unboxed here before binding.
            helper.bind(1, LongConverter.GET.fromString(values[0]).longValue());
        }
        if(values[1] == null){
            helper.bindNull(2);
        }else {
            helper.bind(2, StringConverter.GET.fromString(values[1]));
        }
        if(values[2] == null){
            helper.bindNull(3);
        }else {
            helper.bind(3, StringConverter.GET.fromString(values[2]));
        }
        if(values[3] == null){
            helper.bindNull(4);
        }else {
            helper.bind(4, StringConverter.GET.fromString(values[3]));
        }
        if(values[4] == null){
            helper.bindNull(5);
        }else {
            helper.bind(5, StringConverter.GET.fromString(values[4]));
        }
        if(values[5] == null){
            helper.bindNull(6);
        }else {
            helper.bind(6, DoubleConverter.GET.fromString(values[5]).doubleValue());
        }
        if(values[6] == null){
            helper.bindNull(7);
        }else {
            helper.bind(7, StringConverter.GET.fromString(values[6]));
        }
        if(values[7] == null){
            helper.bindNull(8);
        }else {
            helper.bind(8, StringConverter.GET.fromString(values[7]));
        }
        if(values[8] == null){
            helper.bindNull(9);
        }else {
            helper.bind(9, LongConverter.GET.fromString(values[8]).longValue());
        }
        if(values[9] == null){
            helper.bindNull(10);
        }else {
            // Boolean columns bind the converter's SQL-side value as an int, matching their
            // INTEGER storage.
            helper.bind(10, BooleanConverter.GET.fromString(values[9]).intValue());
        }
        if(values[10] == null){
            helper.bindNull(11);
        }else {
            helper.bind(11, StringConverter.GET.fromString(values[10]));
        }
        if(values[11] == null){
            helper.bindNull(12);
        }else {
            helper.bind(12, BooleanConverter.GET.fromString(values[11]).intValue());
        }
        if(values[12] == null){
            helper.bindNull(13);
        }else {
            helper.bind(13, StringConverter.GET.fromString(values[12]));
        }
        if(values[13] == null){
            helper.bindNull(14);
        }else {
            helper.bind(14, StringConverter.GET.fromString(values[13]));
        }
    }

    /**
     * Each slot holds the value that a freshly constructed PurchaseDetails has for that column,
     * passed through toSql and then toString, giving the same string form that getRowValues
     * produces from a cursor.
     */
    public String[] getDefaultValues(){
        String[] temp = new String[getColumns().length];
        PurchaseDetails purchaseDetails = new PurchaseDetails();
        temp[0] = LongConverter.GET.toString(LongConverter.GET.toSql(purchaseDetails.getId())); //Conversion to String

        temp[1] = StringConverter.GET.toString(StringConverter.GET.toSql(purchaseDetails.getReceiptId())); //Conversion to String

        temp[2] = StringConverter.GET.toString(StringConverter.GET.toSql(purchaseDetails.getBusinessId())); //Conversion to String

        temp[3] = StringConverter.GET.toString(StringConverter.GET.toSql(purchaseDetails.getCustomerId())); //Conversion to String

        temp[4] = StringConverter.GET.toString(StringConverter.GET.toSql(purchaseDetails.getModeOfPayment())); //Conversion to String

        temp[5] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(purchaseDetails.getAmount())); //Conversion to String

        temp[6] = StringConverter.GET.toString(StringConverter.GET.toSql(purchaseDetails.getTxnId())); //Conversion to String

        temp[7] = StringConverter.GET.toString(StringConverter.GET.toSql(purchaseDetails.getComments())); //Conversion to String

        temp[8] = LongConverter.GET.toString(LongConverter.GET.toSql(purchaseDetails.getPaymentTime())); //Conversion to String

        temp[9] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(purchaseDetails.isLatestVersion())); //Conversion to String

        temp[10] = StringConverter.GET.toString(StringConverter.GET.toSql(purchaseDetails.getUpdatedByMsgId())); //Conversion to String

        temp[11] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(purchaseDetails.isHistory())); //Conversion to String

        temp[12] = StringConverter.GET.toString(StringConverter.GET.toSql(purchaseDetails.getCustomData())); //Conversion to String

        temp[13] = StringConverter.GET.toString(StringConverter.GET.toSql(purchaseDetails.getToken())); //Conversion to String

        return temp;
    }
      
    /**
     * Reads by position 0 to 13, so the cursor must have every column in createSql order; a
     * projection that omits or reorders columns sets the wrong fields.
     */
    public PurchaseDetails readRow(Cursor cursor){
        PurchaseDetails purchaseDetails = new PurchaseDetails();//Default Constructor
        purchaseDetails.setId(cursor.getLong(0));
        purchaseDetails.setReceiptId(cursor.getString(1));
        purchaseDetails.setBusinessId(cursor.getString(2));
        purchaseDetails.setCustomerId(cursor.getString(3));
        purchaseDetails.setModeOfPayment(cursor.getString(4));
        // Only AMOUNT goes through the OrNull getter and DoubleConverter.fromSql; every other
        // column is read with the plain Cursor getter.
        purchaseDetails.setAmount(DoubleConverter.GET.fromSql(getDoubleOrNull(cursor, 5)));
        purchaseDetails.setTxnId(cursor.getString(6));
        purchaseDetails.setComments(cursor.getString(7));
        purchaseDetails.setPaymentTime(cursor.getLong(8));
        // Only a stored 1 reads as true; 0 or any other number reads as false, e.g. a stored 2
        // yields false.
        purchaseDetails.setLatestVersion((cursor.getInt(9) == 1? true : false));
        purchaseDetails.setUpdatedByMsgId(cursor.getString(10));
        purchaseDetails.setHistory((cursor.getInt(11) == 1 ? true : false));
        purchaseDetails.setCustomData(cursor.getString(12));
        purchaseDetails.setToken(cursor.getString(13));
        return purchaseDetails;
    }

    /**
     * All fourteen columns are always put, _id included, so the values carry the object's current
     * id.
     */
    public ContentValues toContentValues(PurchaseDetails purchaseDetails){
        ContentValues content = new ContentValues();

        content.put("_id", purchaseDetails.getId());
        content.put("RECEIPTID", purchaseDetails.getReceiptId());
        content.put("BUSINESSID", purchaseDetails.getBusinessId());
        content.put("CUSTOMERID", purchaseDetails.getCustomerId());
        content.put("MODEOFPAYMENT", purchaseDetails.getModeOfPayment());
        // AMOUNT passes through DoubleConverter.toSql before it is stored.
        content.put("AMOUNT", DoubleConverter.GET.toSql(purchaseDetails.getAmount()));
        content.put("TXNID", purchaseDetails.getTxnId());
        content.put("COMMENTS", purchaseDetails.getComments());
        content.put("PAYMENTTIME", purchaseDetails.getPaymentTime());
        // Booleans become 1 or 0, the values readRow maps back to true and false.
        content.put("LATESTVERSION", purchaseDetails.isLatestVersion() ? 1:0);
        content.put("UPDATEDBYMSGID", purchaseDetails.getUpdatedByMsgId());
        content.put("HISTORY", purchaseDetails.isHistory() ? 1:0);
        content.put("CUSTOMDATA", purchaseDetails.getCustomData());
        content.put("TOKEN", purchaseDetails.getToken());

        return content;
    }

    // Adds only the fields that differ from a freshly constructed instance
    public com.turbomanage.storm.query.Query buildUpdate(com.turbomanage.storm.query.Query builder, PurchaseDetails newVal) {
        // A fresh instance supplies the baseline, and a field equal to that baseline adds no
        // condition, so a default value can never be filtered on here. E.g. an object whose
        // receipt id and token alone differ gets conditions on RECEIPTID and TOKEN only; with no
        // differences the builder is returned as it was passed in.
        PurchaseDetails defaultValue = new PurchaseDetails();
        // != compares the getter results directly, by value for primitive types and by reference
        // for object types.
        if(newVal.getId() != defaultValue.getId()){
            // Each eq result is reassigned to builder so that later conditions chain onto the
            // query it returns.
            builder = builder.eq(ReceiptColumn._id, LongConverter.GET.toSql(newVal.getId()));
        }
        if(newVal.getReceiptId() != defaultValue.getReceiptId()){
            builder = builder.eq(ReceiptColumn.RECEIPTID, StringConverter.GET.toSql(newVal.getReceiptId()));
        }
        if(newVal.getBusinessId() != defaultValue.getBusinessId()){
            builder = builder.eq(ReceiptColumn.BUSINESSID, StringConverter.GET.toSql(newVal.getBusinessId()));
        }
        if(newVal.getCustomerId() != defaultValue.getCustomerId()){
            builder = builder.eq(ReceiptColumn.CUSTOMERID, StringConverter.GET.toSql(newVal.getCustomerId()));
        }
        if(newVal.getModeOfPayment() != defaultValue.getModeOfPayment()){
            builder = builder.eq(ReceiptColumn.MODEOFPAYMENT, StringConverter.GET.toSql(newVal.getModeOfPayment()));
        }
        if(newVal.getAmount() != defaultValue.getAmount()){
            builder = builder.eq(ReceiptColumn.AMOUNT, DoubleConverter.GET.toSql(newVal.getAmount()));
        }
        if(newVal.getTxnId() != defaultValue.getTxnId()){
            builder = builder.eq(ReceiptColumn.TXNID, StringConverter.GET.toSql(newVal.getTxnId()));
        }
        if(newVal.getComments() != defaultValue.getComments()){
            builder = builder.eq(ReceiptColumn.COMMENTS, StringConverter.GET.toSql(newVal.getComments()));
        }
        if(newVal.getPaymentTime() != defaultValue.getPaymentTime()){
            builder = builder.eq(ReceiptColumn.PAYMENTTIME, LongConverter.GET.toSql(newVal.getPaymentTime()));
        }
        if(newVal.isLatestVersion() != defaultValue.isLatestVersion()){
            builder = builder.eq(ReceiptColumn.LATESTVERSION, BooleanConverter.GET.toSql(newVal.isLatestVersion()));
        }
        if(newVal.getUpdatedByMsgId() != defaultValue.getUpdatedByMsgId()){
            builder = builder.eq(ReceiptColumn.UPDATEDBYMSGID, StringConverter.GET.toSql(newVal.getUpdatedByMsgId()));
        }
        if(newVal.isHistory() != defaultValue.isHistory()){
            builder = builder.eq(ReceiptColumn.HISTORY, BooleanConverter.GET.toSql(newVal.isHistory()));
        }
        if(newVal.getCustomData() != defaultValue.getCustomData()){
            builder = builder.eq(ReceiptColumn.CUSTOMDATA, StringConverter.GET.toSql(newVal.getCustomData()));
        }
        if(newVal.getToken() != defaultValue.getToken()){
            builder = builder.eq(ReceiptColumn.TOKEN, StringConverter.GET.toSql(newVal.getToken()));
        }
        return builder;
    }



}
