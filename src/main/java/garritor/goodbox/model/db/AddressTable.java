/*
 * Maps Address objects to and from rows of the Address SQLite table for the storm library, which
 * calls the overridden TableHelper methods. Every path uses one fixed order of fifteen columns,
 * from _id to SOUTHWESTLAT, shared by AddressColumn, the CREATE TABLE statement, the string value
 * arrays and the cursor positions, so adding or moving a column means changing all of them
 * together. fromCursor and getRowValues read rows, while toContentValues and bindRowValues write
 * them. applyChanges turns an object into equality filters. Both getDefaultValues and applyChanges
 * take their defaults from a freshly constructed Address.
 */
package garritor.goodbox.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import garritor.goodbox.model.Address;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.DoubleConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class AddressTable extends com.turbomanage.storm.TableHelper {

    @Override
    public String getTableName() {
        return "Address";
    }

    @Override
    public com.turbomanage.storm.TableHelper.Column[] getColumns() {
        return AddressColumn.values();
    }

    /**
     * Each generic override casts its argument to Address and delegates to a typed method below,
     * so passing any other type throws ClassCastException.
     */
    @Override
    public long getId(Object object) {
        return getAddressId((Address) object);
    }

    @Override
    public void setId(Object object, long newId) {
        setAddressId((Address) object, newId);
    }

    @Override
    public com.turbomanage.storm.query.Query buildFilter(com.turbomanage.storm.query.Query builder, Object object) {
        return applyChanges(builder, (Address) object);
    }

    @Override
    public ContentValues getEditableValues(Object object) {
        return toContentValues((Address) object);
    }

    @Override
    public Object newInstance(Cursor cursor) {
        return fromCursor(cursor);
    }

    @Override
    public com.turbomanage.storm.TableHelper.Column getIdCol() {
        return AddressColumn._id;
    }

    @Override
    public String createSql() {

        // The column order here must match AddressColumn and the positions read by fromCursor. The
        // boolean NAMESHARED is stored as INTEGER, and only the non-text columns (NAMESHARED,
        // LASTSHAREDTIME and the six coordinates) are NOT NULL, while TAG, LOCALITY, BUILDINGNAME,
        // LANDMARK, NAME and POSTSTATUS may hold NULL.
        return "CREATE TABLE IF NOT EXISTS Address(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,TAG TEXT,LOCALITY TEXT,BUILDINGNAME TEXT,LANDMARK TEXT,NAMESHARED INTEGER NOT NULL,POSTSTATUS TEXT,LASTSHAREDTIME INTEGER NOT NULL,NAME TEXT,LATITUDE REAL NOT NULL,LONGITUDE REAL NOT NULL,NORTHEASTLNG REAL NOT NULL,NORTHEASTLAT REAL NOT NULL,SOUTHWESTLNG REAL NOT NULL,SOUTHWESTLAT REAL NOT NULL)";
    }

    @Override
    public String dropSql() {
        return "DROP TABLE IF EXISTS Address";
    }

    @Override
    public String upgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public String[] getRowValues(Cursor cursor) {
        // Builds one string per column, in AddressColumn order, which is the same order
        // bindRowValues reads. Each column is looked up by name, so a cursor with fewer or
        // reordered columns still works.
        String[] values = new String[getColumns().length];
        // Each call builds a new Address to get these defaults, so a missing column takes the
        // value a new object would have.
        String[] defaultValues = getDefaultValues();
        int index = 0;

        // Columns missing from the cursor fall back to the defaults of a new Address
        int columnIndex = cursor.getColumnIndex("_id");
		values[index++] = columnIndex < 0 ? defaultValues[0] : LongConverter.GET
				.toString(getLongOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("TAG");
		values[index++] = columnIndex < 0 ? defaultValues[1] : StringConverter.GET
				.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("LOCALITY");
		values[index++] = columnIndex < 0 ? defaultValues[2] : StringConverter.GET
				.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("BUILDINGNAME");
		values[index++] = columnIndex < 0 ? defaultValues[3] : StringConverter.GET
				.toString(getStringOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("LANDMARK");
		values[index++] = columnIndex < 0 ? defaultValues[4] : StringConverter.GET
				.toString(getStringOrNull(cursor, columnIndex));
		columnIndex = cursor.getColumnIndex("NAMESHARED");
		// NAMESHARED is read as an int and turned into a string by BooleanConverter, which
		// bindRowValues reverses with fromString.
		values[index++] = columnIndex < 0 ? defaultValues[5] : BooleanConverter.GET
				.toString(getIntOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("POSTSTATUS");
        // POSTSTATUS holds an enum constant name, so it is copied as a plain string with no
        // converter, matching getDefaultValues and bindRowValues.
        values[index++] = columnIndex < 0 ? defaultValues[6] : getStringOrNull(cursor, columnIndex);
		columnIndex = cursor.getColumnIndex("LASTSHAREDTIME");
		values[index++] = columnIndex < 0 ? defaultValues[7] : LongConverter.GET
				.toString(getLongOrNull(cursor, columnIndex));
        columnIndex = cursor.getColumnIndex("NAME");
		values[index++] = columnIndex < 0 ? defaultValues[8] : StringConverter.GET
				.toString(getStringOrNull(cursor, columnIndex));
		columnIndex = cursor.getColumnIndex("LATITUDE");
		values[index++] = columnIndex < 0 ? defaultValues[9] : DoubleConverter.GET
				.toString(getDoubleOrNull(cursor, columnIndex));
		columnIndex = cursor.getColumnIndex("LONGITUDE");
		values[index++] = columnIndex < 0 ? defaultValues[10] : DoubleConverter.GET
				.toString(getDoubleOrNull(cursor, columnIndex));
		columnIndex = cursor.getColumnIndex("NORTHEASTLNG");
		values[index++] = columnIndex < 0 ? defaultValues[11] : DoubleConverter.GET
				.toString(getDoubleOrNull(cursor, columnIndex));
		columnIndex = cursor.getColumnIndex("NORTHEASTLAT");
		values[index++] = columnIndex < 0 ? defaultValues[12] : DoubleConverter.GET
				.toString(getDoubleOrNull(cursor, columnIndex));
		columnIndex = cursor.getColumnIndex("SOUTHWESTLNG");
		values[index++] = columnIndex < 0 ? defaultValues[13] : DoubleConverter.GET
				.toString(getDoubleOrNull(cursor, columnIndex));
		columnIndex = cursor.getColumnIndex("SOUTHWESTLAT");
		values[index++] = columnIndex < 0 ? defaultValues[14] : DoubleConverter.GET
				.toString(getDoubleOrNull(cursor, columnIndex));

		return values;
    }

	@Override
	public void bindRowValues(DatabaseUtils.InsertHelper helper, String[] values) {
		// Turns each string back into its column's SQL type. InsertHelper parameters are 1-based,
		// hence index + 1, so values[0] (_id) binds to parameter 1. A null entry binds SQL NULL.
		// For _id, which is INTEGER PRIMARY KEY, that lets SQLite assign a new rowid. For the NOT
		// NULL columns the entry must be non-null, or the insert fails the constraint.
		int index = 0;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			helper.bind(index + 1, LongConverter.GET.fromString(values[index]).longValue());
		}
		index++;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			helper.bind(index + 1, StringConverter.GET.fromString(values[index]));
		}
		index++;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			helper.bind(index + 1, StringConverter.GET.fromString(values[index]));
		}
		index++;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			helper.bind(index + 1, StringConverter.GET.fromString(values[index]));
		}
		index++;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			helper.bind(index + 1, StringConverter.GET.fromString(values[index]));
		}
		index++;
		if (values[index] == null) {
            helper.bindNull(index+1);
        } else {
            // The boolean string is turned back into an int for the INTEGER column.
            helper.bind(index+1, BooleanConverter.GET.fromString(values[index]).intValue());
        }
		index++;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			// The PostStatus name is bound unchanged as text.
			helper.bind(index + 1, values[index]);
		}
		index++;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			helper.bind(index + 1, LongConverter.GET.fromString(values[index]).longValue());
		}
		index++;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			helper.bind(index + 1, StringConverter.GET.fromString(values[index]));
		}
		index++;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			helper.bind(index + 1, DoubleConverter.GET.fromString(values[index]).doubleValue());
		}
		index++;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			helper.bind(index + 1, DoubleConverter.GET.fromString(values[index]).doubleValue());
		}
		index++;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			helper.bind(index + 1, DoubleConverter.GET.fromString(values[index]).doubleValue());
		}
		index++;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			helper.bind(index + 1, DoubleConverter.GET.fromString(values[index]).doubleValue());
		}
		index++;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			helper.bind(index + 1, DoubleConverter.GET.fromString(values[index]).doubleValue());
		}
		index++;
		if (values[index] == null) {
			helper.bindNull(index + 1);
		} else {
			helper.bind(index + 1, DoubleConverter.GET.fromString(values[index]).doubleValue());
		}
	}

    // Column values of a freshly constructed Address, as strings
    public String[] getDefaultValues() {
        // Each value goes through toSql and then toString, so it has the same string form
        // getRowValues produces for that column.
        String[] values = new String[getColumns().length];
        int index = 0;
        Address object = new Address();
        values[index++] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(object.getId())));
        values[index++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getTag()));
        values[index++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getLocality()));
        values[index++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getBuildingName()));
        values[index++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getLandmark()));
		values[index++] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(Boolean.valueOf(object.isNameShared())));
        // The enum is kept as its constant name, and a null status stays null.
        values[index++] = object.getPostStatus() == null ? null : object.getPostStatus().name();
		values[index++] = LongConverter.GET.toString(LongConverter.GET.toSql(Long.valueOf(object.getLastSharedTime())));
        values[index++] = StringConverter.GET.toString(StringConverter.GET.toSql(object.getName()));
		values[index++] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(Double.valueOf(object.getLatitude())));
		values[index++] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(Double.valueOf(object.getLongitude())));
		values[index++] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(Double.valueOf(object.getNorthEastLng())));
		values[index++] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(Double.valueOf(object.getNorthEastLat())));
		values[index++] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(Double.valueOf(object.getSouthWestLng())));
		values[index++] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(Double.valueOf(object.getSouthWestLat())));
        return values;
    }

    /**
     * Reads columns by position, not by name. The cursor must therefore hold all fifteen columns
     * in AddressColumn order, as a SELECT * on the table from createSql returns them. For example,
     * position 6 is POSTSTATUS and position 7 is LASTSHAREDTIME.
     */
    public Address fromCursor(Cursor cursor) {
        Address object = new Address();
        int index = 0;
        object.setId(cursor.getLong(index++));
        object.setTag(cursor.getString(index++));
        object.setLocality(cursor.getString(index++));
        object.setBuildingName(cursor.getString(index++));
        object.setLandmark(cursor.getString(index++));
        // Only a stored 1 counts as true, so 0, 2 or any other integer gives false.
        object.setNameShared(cursor.getInt(index++) == 1);
        // index++ inside the isNull test moves past POSTSTATUS, so index - 1 points back at it for
        // getString. A stored text that is not a PostStatus constant name makes valueOf throw
        // IllegalArgumentException.
        object.setPostStatus(cursor.isNull(index++) ? null : Address.PostStatus.valueOf(cursor.getString(index - 1)));
		object.setLastSharedTime(cursor.getLong(index++));
        object.setName(cursor.getString(index++));
        object.setLatitude(cursor.getDouble(index++));
        object.setLongitude(cursor.getDouble(index++));
        object.setNorthEastLng(cursor.getDouble(index++));
        object.setNorthEastLat(cursor.getDouble(index++));
        object.setSouthWestLng(cursor.getDouble(index++));
        object.setSouthWestLat(cursor.getDouble(index++));

        return object;
    }

    public long getAddressId(Address object) {
        return object.getId();
    }

    public void setAddressId(Address object, long newId) {
        object.setId(newId);
    }

    /**
     * Puts all fifteen columns, including _id, under keys that must match the names in createSql.
     * The boolean is stored as 1 or 0 and PostStatus as its name, and null text fields are put as
     * null.
     */
    public ContentValues toContentValues(Address object) {
        ContentValues values = new ContentValues();
        values.put("_id", object.getId());
        values.put("TAG", object.getTag());
        values.put("LOCALITY", object.getLocality());
        values.put("BUILDINGNAME", object.getBuildingName());
        values.put("LANDMARK", object.getLandmark());
        values.put("NAMESHARED", object.isNameShared() ? 1 : 0);
        values.put("POSTSTATUS", object.getPostStatus() == null ? null : object.getPostStatus().name());
        values.put("LASTSHAREDTIME", object.getLastSharedTime());
        values.put("NAME", object.getName());
        values.put("LATITUDE", object.getLatitude());
        values.put("LONGITUDE", object.getLongitude());
        values.put("NORTHEASTLNG", object.getNorthEastLng());
        values.put("NORTHEASTLAT", object.getNorthEastLat());
        values.put("SOUTHWESTLNG", object.getSouthWestLng());
        values.put("SOUTHWESTLAT", object.getSouthWestLat());

        return values;
    }



    // Adds every field that differs from a new Address's default to the builder
    public com.turbomanage.storm.query.Query applyChanges(com.turbomanage.storm.query.Query builder, Address object) {
        Address old = new Address();
        if (object.getId() != old.getId()) {
            // Each eq result is assigned back to builder, so the next condition is added to what
            // the chain has built so far.
            builder = builder.eq(AddressColumn._id, LongConverter.GET.toSql(Long.valueOf(object.getId())));
        }
        if (object.getTag() != old.getTag()) {
            builder = builder.eq(AddressColumn.TAG, StringConverter.GET.toSql(object.getTag()));
        }
        if (object.getLocality() != old.getLocality()) {
            builder = builder.eq(AddressColumn.LOCALITY, StringConverter.GET.toSql(object.getLocality()));
        }
        if (object.getBuildingName() != old.getBuildingName()) {
            builder = builder.eq(AddressColumn.BUILDINGNAME, StringConverter.GET.toSql(object.getBuildingName()));
        }
        if (object.getLandmark() != old.getLandmark()) {
            builder = builder.eq(AddressColumn.LANDMARK, StringConverter.GET.toSql(object.getLandmark()));
        }
        if (object.isNameShared() != old.isNameShared()) {
            builder = builder.eq(AddressColumn.NAMESHARED, BooleanConverter.GET.toSql(Boolean.valueOf(object.isNameShared())));
        }
        if (object.getPostStatus() != old.getPostStatus()) {
            builder = builder.eq(AddressColumn.POSTSTATUS, object.getPostStatus() == null ? null : object.getPostStatus().name());
        }
        if (object.getLastSharedTime() != old.getLastSharedTime()) {
            builder = builder.eq(AddressColumn.LASTSHAREDTIME, LongConverter.GET.toSql(Long.valueOf(object.getLastSharedTime())));
        }
        if (object.getName() != old.getName()) {
            builder = builder.eq(AddressColumn.NAME, StringConverter.GET.toSql(object.getName()));
        }
        if (object.getLatitude() != old.getLatitude()) {
            builder = builder.eq(AddressColumn.LATITUDE, DoubleConverter.GET.toSql(Double.valueOf(object.getLatitude())));
        }
        if (object.getLongitude() != old.getLongitude()) {
            builder = builder.eq(AddressColumn.LONGITUDE, DoubleConverter.GET.toSql(Double.valueOf(object.getLongitude())));
        }
        if (object.getNorthEastLng() != old.getNorthEastLng()) {
            builder = builder.eq(AddressColumn.NORTHEASTLNG, DoubleConverter.GET.toSql(Double.valueOf(object.getNorthEastLng())));
        }
        if (object.getNorthEastLat() != old.getNorthEastLat()) {
            builder = builder.eq(AddressColumn.NORTHEASTLAT, DoubleConverter.GET.toSql(Double.valueOf(object.getNorthEastLat())));
        }
        if (object.getSouthWestLng() != old.getSouthWestLng()) {
            builder = builder.eq(AddressColumn.SOUTHWESTLNG, DoubleConverter.GET.toSql(Double.valueOf(object.getSouthWestLng())));
        }
        if (object.getSouthWestLat() != old.getSouthWestLat()) {
            builder = builder.eq(AddressColumn.SOUTHWESTLAT, DoubleConverter.GET.toSql(Double.valueOf(object.getSouthWestLat())));
        }

        return builder;
    }

    /**
     * The constant order is the column order that getRowValues, bindRowValues, fromCursor and
     * createSql index by, so reordering these shifts every position.
     */
    public enum AddressColumn implements com.turbomanage.storm.TableHelper.Column {
        _id, TAG, LOCALITY, BUILDINGNAME, LANDMARK, NAMESHARED, POSTSTATUS, LASTSHAREDTIME, NAME, LATITUDE, LONGITUDE, NORTHEASTLNG, NORTHEASTLAT, SOUTHWESTLNG, SOUTHWESTLAT;

        @Override
        public String asc() {
            // The ORDER BY fragment is built from the constant name, so LATITUDE.asc() gives
            // "LATITUDE ASC".
            return name() + " ASC";
        }


        public String desc() {
            return name() + " DESC";
        }
    }
}
