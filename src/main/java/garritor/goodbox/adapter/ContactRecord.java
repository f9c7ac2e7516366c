/*
 * Holds one row of the contact list: either a single user or a business group whose members are
 * folded into one row. For a group, the members' icon URLs, icon colours, user ids and names are
 * kept as parallel lists. The SQL strings here produce those rows, and the Cursor constructor
 * reads them purely by position, so every query it reads must select the same seventeen columns in
 * the same order. Comma-joined group_concat columns are split back into lists, and integer flags
 * become booleans. The second constructor builds a bare record holding only a user id and a group
 * id.
 */
package garritor.goodbox.adapter;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;

import garritor.goodbox.model.db.BusinessGroupTable;
import garritor.goodbox.model.db.BusinessGrpMappingTable;
import garritor.goodbox.model.db.BusinessTable;
import garritor.goodbox.model.db.UserTable;

/**
 * A wrapper class for a contact record - is a person or a group of persons who are in the same
 * supplier group.
 * 
 *
 */
public class ContactRecord {


	/**
	 * Opening of a CASE that treats a row as ungrouped when the business has no group id or the
	 * group has no name; callers append THEN, ELSE and END.
	 */
	private static final String businessNullCondition = "CASE WHEN b." + BusinessTable.Column.BUSINESSGROUPID +
			" IS NULL OR g." + BusinessGroupTable.BusinessGroupColumn.NAME + " IS NULL";

	/**
	 * Joins each visible, unblocked user to the business it logs in as, and that business to its
	 * group. It then groups by contactGroupId, which is the group id for grouped rows and the user
	 * id otherwise, so a group's members collapse into one row and each ungrouped user stays
	 * alone. Grouped rows take the group's name, _id, sort key and count, and sum the members'
	 * unseen counts. List columns join member values with commas, writing a space for nulls so the
	 * lists stay aligned.
	 */
	public static final String contactListQuery = "SELECT u." + UserTable.Column.USERID + ", (" + businessNullCondition +
			" THEN u." + UserTable.Column.DISPLAYNAME + " ELSE  g." + BusinessGroupTable.BusinessGroupColumn.NAME + " END)" +
			" AS displayName, u." + UserTable.Column.ICONCOLOR + ", u." + UserTable.Column.BUSINESSNAME + ", g." + BusinessGroupTable.BusinessGroupColumn.GROUPID +
			", group_concat(CASE WHEN b." + BusinessTable.Column.PROFILEICONURL + " IS NULL THEN ' ' ELSE  b." + BusinessTable.Column.PROFILEICONURL
			+ " END ,',') as profileIconUrls, group_concat(CASE WHEN u." + UserTable.Column.ICONCOLOR + " IS NULL THEN ' ' ELSE  u." + UserTable.Column.ICONCOLOR +
			" END ,',') as iconColorList, group_concat(u." + UserTable.Column.USERID + ",',') as userIdList, (" +
			businessNullCondition + " THEN u." + UserTable.Column.USERUNSEENCOUNT + " ELSE  SUM(u." + UserTable.Column.USERUNSEENCOUNT +
			") END) AS unSeenCount, (" + businessNullCondition + " THEN u." + UserTable.Column._id + " ELSE  g." + BusinessGroupTable.BusinessGroupColumn._id + " END) AS longId, ("
			+ businessNullCondition + " THEN u." + UserTable.Column.MAINSORTKEY + " ELSE  g." + BusinessGroupTable.BusinessGroupColumn.MAINSORTKEY +
			" END) AS sortKey, group_concat(CASE WHEN u." + UserTable.Column.DISPLAYNAME +
			" IS NULL THEN ' ' ELSE  u." + UserTable.Column.DISPLAYNAME +
			" END ,',') as displayNameList, ("
			+ businessNullCondition + " THEN 0 ELSE  g." + BusinessGroupTable.BusinessGroupColumn.COUNT + " END) AS remainingBusinessCount," + " u." +
			UserTable.Column.PINNED + " AS pinned, b." + BusinessTable.Column.PRIVATEAPP + " AS privateApp, b." + BusinessTable.Column.UNLOCKED + " AS unlocked, " +
			businessNullCondition + " THEN 0 ELSE 1 END AS isBusinessGroup, (" + businessNullCondition +
			//Select the user id instead of the group id when there is no business group
			" THEN u." + UserTable.Column.USERID + " ELSE  g." + BusinessGroupTable.BusinessGroupColumn.GROUPID +
			" END) AS contactGroupId " +
			"FROM " + new UserTable().getTableName() + " u " +
			//Attach business to the user
			"LEFT JOIN " + new BusinessTable().getTableName() + " b ON u." + UserTable.Column.USERID + " = b." + BusinessTable.Column.SUPPLIERLOGGEDINID + " " +
			//Attach business group to business
			"LEFT JOIN " + new BusinessGroupTable().getTableName() + " g ON g." + BusinessGroupTable.BusinessGroupColumn.GROUPID + " = b." + BusinessTable.Column.BUSINESSGROUPID + " " +
			//Condition applied here
			"WHERE u." + UserTable.Column.VISIBLE + " != 0 AND u." + UserTable.Column.BLOCKED + " != 1 GROUP BY contactGroupId " +
			"ORDER BY sortKey ASC";


	/**
	 * CASE opening that marks a row as grouped only if its mapping has a group id other than
	 * 'HOME' and the group has a name.
	 */
	private static final String businessPresentCondition = "CASE WHEN h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.BUSINESSGROUPID +
			" IS NOT NULL AND h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.BUSINESSGROUPID +
			" != 'HOME' AND g." + BusinessGroupTable.BusinessGroupColumn.NAME + " IS NOT NULL";

	/**
	 * Like contactListQuery, but it finds a user's group through the mapping table h, so users
	 * mapped to 'HOME' or to no group stay single rows. A user whose mapping has visibility 0 is
	 * dropped. A user with no mapping row is kept, because h.visibility is then NULL. For grouped
	 * rows, privateApp comes from the group's private flag instead of the business.
	 */
	public static final String businessListQuery = "Select u."
			+ UserTable.Column.USERID + ", ("
			+ businessPresentCondition + " THEN g."
			+ BusinessGroupTable.BusinessGroupColumn.NAME + " ELSE u."
			+ UserTable.Column.DISPLAYNAME + " END) AS displayName,"
			+ "u." + UserTable.Column.ICONCOLOR + ", u." + UserTable.Column.BUSINESSNAME + ", h."
			+ BusinessGrpMappingTable.BusinessGrpMappingColumn.BUSINESSGROUPID + ","
			+ "group_concat(CASE WHEN b." + BusinessTable.Column.PROFILEICONURL + " IS NULL THEN ' ' ELSE  b." + BusinessTable.Column.PROFILEICONURL
			+ " END ,',') as profileIconUrls, group_concat(CASE WHEN u." + UserTable.Column.ICONCOLOR + " IS NULL THEN ' ' ELSE  u." + UserTable.Column.ICONCOLOR +
			" END ,',') as iconColorList, group_concat(u." + UserTable.Column.USERID + ",',') as userIdList, (" +
			businessPresentCondition + " THEN " + " SUM(u." + UserTable.Column.USERUNSEENCOUNT + ") ELSE  u." + UserTable.Column.USERUNSEENCOUNT +
			" END) AS unSeenCount,"
			+ "("	+ businessPresentCondition + " THEN  g." + BusinessGroupTable.BusinessGroupColumn._id
			+ " ELSE u." + UserTable.Column._id + " END) AS longId,"
			+ " (" + businessPresentCondition + " THEN g." + BusinessGroupTable.BusinessGroupColumn.MAINSORTKEY
			+ " ELSE  u." + UserTable.Column.MAINSORTKEY
			+ " END) AS sortKey,"
			+ " group_concat(CASE WHEN u." + UserTable.Column.DISPLAYNAME
			+ " IS NULL THEN ' ' ELSE  u." + UserTable.Column.DISPLAYNAME
			+ " END ,',') as displayNameList, (" + businessPresentCondition + " THEN g." +
			BusinessGroupTable.BusinessGroupColumn.COUNT + " ELSE  "
			+ "0 END) AS remainingBusinessCount, "
			+ "u." + UserTable.Column.PINNED + " AS pinned, ("
			+ businessPresentCondition + " THEN g."
			+ BusinessGroupTable.BusinessGroupColumn.ISPRIVATE
			+ " ELSE b." + BusinessTable.Column.PRIVATEAPP
			+ " END) AS privateApp,  "
			+ "b." + BusinessTable.Column.UNLOCKED + " AS unlocked, "
			+ businessPresentCondition + " THEN 1 ELSE 0 END AS isBusinessGroup, "
			+ businessPresentCondition + " THEN g."
			+ BusinessGroupTable.BusinessGroupColumn.GROUPID
			+ " ELSE u." + UserTable.Column.USERID
			+ " END AS contactGroupId "
			+ "from " + new UserTable().getTableName() + " u "
			+ "LEFT JOIN " + new BusinessGrpMappingTable().getTableName() + " h on u." + UserTable.Column.USERID + " = h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.USERID + " "
			+ "LEFT JOIN " + new BusinessGroupTable().getTableName() + " g on g." + BusinessGroupTable.BusinessGroupColumn.GROUPID + " = h."
			+ BusinessGrpMappingTable.BusinessGrpMappingColumn.BUSINESSGROUPID + " "
			+ "LEFT JOIN " + new BusinessTable().getTableName() + " b on b." + BusinessTable.Column.SUPPLIERLOGGEDINID + " = u." + UserTable.Column.USERID + " "
			+ "WHERE u." + UserTable.Column.VISIBLE + " != 0  AND u." + UserTable.Column.BLOCKED + " != 1  AND ( h."
			+ BusinessGrpMappingTable.BusinessGrpMappingColumn.VISIBILITY + " != 0 OR  h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.VISIBILITY + " IS NULL)  "
			+ "GROUP BY contactGroupId "
			+ "ORDER BY sortKey ASC";

	/**
	 * Lists the members of one group, one row per user, with the group id bound to the single '?'
	 * parameter. Nothing is aggregated, so each list column holds one value and isBusinessGroup is
	 * always 0, but the seventeen columns keep the constructor's order.
	 */
	public static final String businessGroupQuery = "SELECT u." + UserTable.Column.USERID + ", "
			+ "u." + UserTable.Column.DISPLAYNAME + " AS displayName," +
			" u." + UserTable.Column.ICONCOLOR + ", u." + UserTable.Column.BUSINESSNAME + ", h." +
			BusinessGrpMappingTable.BusinessGrpMappingColumn.BUSINESSGROUPID + "," +
			"b." + BusinessTable.Column.PROFILEICONURL + ", " +
			"u." + UserTable.Column.ICONCOLOR + ", u." + UserTable.Column.USERID +
			", u." + UserTable.Column.USERUNSEENCOUNT + ", u." + UserTable.Column._id +
			" AS longId, u." + UserTable.Column.MAINSORTKEY + " AS sortKey, " +
			"u." + UserTable.Column.DISPLAYNAME + " AS displayNameList, " +
			"0 AS remainingBusinessCount, u." + UserTable.Column.PINNED + " AS pinned, "
			+ "b." + BusinessTable.Column.PRIVATEAPP + " AS privateApp, "
			+ "b." + BusinessTable.Column.UNLOCKED + " AS unlocked, 0 AS isBusinessGroup " +
			"FROM " + new UserTable().getTableName() + " u " +
			"LEFT JOIN " + new BusinessGrpMappingTable().getTableName() + " h on u." + UserTable.Column.USERID + "= h." +
			BusinessGrpMappingTable.BusinessGrpMappingColumn.USERID + " " +

			"LEFT JOIN " + new BusinessTable().getTableName() + " b on u." + UserTable.Column.USERID + "= b." +
			BusinessTable.Column.SUPPLIERLOGGEDINID + " " +
			"WHERE h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.BUSINESSGROUPID + " = ? ";

	/**
	 * Keeps members whose business name is non-null and whose trimmed user business name is longer
	 * than one character, then sorts by sortKey descending. It ends with ORDER BY, so it must be
	 * the last piece appended.
	 */
	public static final String businessNameFilter = " AND b." + BusinessTable.Column.BUSINESSNAME + " " +
			"NOT NULL " +
			" AND length(trim( u." + UserTable.Column.BUSINESSNAME + ")) > 1 " +
			"ORDER BY sortKey DESC";

	/**
	 * Member list limited to visible, unblocked users with visible mappings. The extra conditions
	 * go before businessNameFilter so that its ORDER BY stays at the end.
	 */
	public static final String visibleBusinessQuery = businessGroupQuery + " AND u."
			+ UserTable.Column.VISIBLE + " != 0  AND u." + UserTable.Column.BLOCKED +
			" != 1  " + "AND h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.VISIBILITY
			+ " != 0 " + businessNameFilter;

	/**
	 * Member list without the visibility and blocked checks.
	 */
	public static final String businessGroupFullQuery = businessGroupQuery + businessNameFilter;

	/**
	 * Returns only user id, visible and blocked for the visible, unblocked, mapped members of the
	 * group bound to '?'. With three columns, its rows cannot be read by the ContactRecord(Cursor)
	 * constructor.
	 */
	public  static final String groupMembersQuery = "SELECT u." + UserTable.Column.USERID + ", "
			+ "u." + UserTable.Column.VISIBLE + ", u." + UserTable.Column.BLOCKED + " " +
			"FROM " + new UserTable().getTableName() + " u " +
			"LEFT JOIN " + new BusinessGrpMappingTable().getTableName() + " h on u." + UserTable.Column.USERID + " = h." +
			BusinessGrpMappingTable.BusinessGrpMappingColumn.USERID + " " +
			"LEFT JOIN " + new BusinessTable().getTableName() + " b on b." + BusinessTable.Column.SUPPLIERLOGGEDINID +
			" = u." + UserTable.Column.USERID + " " +
			"WHERE  h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.BUSINESSGROUPID + " = ? " +
			" AND u." + UserTable.Column.VISIBLE + " != 0  AND u." + UserTable.Column.BLOCKED + " != 1  " +
			"AND h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.VISIBILITY + " != 0";

	/**
	 * Constructor to set the contact details from a query row
	 * 
	 * @param cursor
	 *            - SQLiteDatabase cursor containing the record.
	 */
	public ContactRecord(Cursor cursor) {

		// Columns are read by index, so the order of the select lists above is the contract;
		// adding or moving a column shifts every later field.
		userId = cursor.getString(0);

		displayName = cursor.getString(1);

		iconColor = cursor.getString(2);

		businessName = cursor.getString(3);

		businessGroupId = cursor.getString(4);

		String profileIconUrlStr = cursor.getString(5);

		// Splitting with limit -1 keeps empty trailing entries, so the list keeps one slot per
		// member; "a.png, ,c.png" gives ["a.png", " ", "c.png"]. A value without a comma becomes a
		// one-item list, and a null column leaves the list empty.
		if(profileIconUrlStr != null){
			String[] profileIconUrlArray;
			if(profileIconUrlStr.contains(","))
				profileIconUrlArray = profileIconUrlStr.split(",",-1);
			else
				profileIconUrlArray = new String[]{profileIconUrlStr};

			if(profileIconUrlArray != null && profileIconUrlArray.length > 0){
				profileIconUrls = new ArrayList<String>(Arrays.asList(profileIconUrlArray));
			}
		}

		// Icon colours are split the same way, so index i lines up with index i of the icon URL
		// and name lists.
		String iconColorListStr = cursor.getString(6);
		if(iconColorListStr != null) {

			String[] iconColorArray;
			if(iconColorListStr.contains(","))
				iconColorArray = iconColorListStr.split(",",-1);
			else
				iconColorArray = new String[]{iconColorListStr};

			if (iconColorArray != null && iconColorArray.length > 0){
				iconColorList = new ArrayList<String>(Arrays.asList(iconColorArray));
			}
		}

		String userIdListStr = cursor.getString(7);
		if(userIdListStr != null){
			// User ids have no space placeholder and use the default split, which drops trailing
			// empty entries.
			String[] userIdArray = userIdListStr.split(",");
			if(userIdArray != null && userIdArray.length > 0){
				userIdList = new ArrayList<String>(Arrays.asList(userIdArray));
			}
		}

		// Summed unseen count for grouped rows, the user's own count otherwise.
		unseenCount = cursor.getInt(8);

		// Group _id for grouped rows and user _id otherwise, so both id spaces share this field.
		longId = cursor.getLong(9);

		sortKey = cursor.getInt(10);

		// Member display names, split like the icon URLs; a space marks a member with no name.
		String displayNameListStr = cursor.getString(11);
		if(displayNameListStr != null) {
			String[] displayNameArray;
			if(displayNameListStr.contains(","))
				displayNameArray = displayNameListStr.split(",",-1);
			else
				displayNameArray = new String[]{displayNameListStr};

			if(displayNameArray != null && displayNameArray.length > 0){
				displayNameList = new ArrayList<String>(Arrays.asList(displayNameArray));
			}
		}
		// The group's COUNT column for grouped rows, 0 otherwise.
		remainingBusinessCount = cursor.getInt(12);
		// pinned, privateApp and unlocked are true only for the exact value 1, while
		// businessGroupFlag is true for any non-zero value.
		pinned = (cursor.getInt(13) == 1) ? true : false;
		privateApp = (cursor.getInt(14) == 1) ? true : false;
		unlocked = (cursor.getInt(15) == 1) ? true : false;
		businessGroupFlag = (cursor.getInt(16) == 0) ? false : true;
	}


	/**
	 * @return whether the record is a business group
	 */
	public static boolean isBusinessGroup(ContactRecord record) {
		// Static read of the flag set from column 16; record must be non-null.
		return record.businessGroupFlag;
	}

	/**
	 * Leaves every other field at its default: null strings, zero counts, false flags and the
	 * empty lists initialised below.
	 */
	public ContactRecord(String userId, String businessGroupId) {
		this.userId = userId;
		this.businessGroupId = businessGroupId;
	}


	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the iconColorCode
	 */
	public String getIconColor() {
		return iconColor;
	}

	/**
	 * @return the businessGroupId
	 */
	public String getBusinessGroupId() {
		return businessGroupId;
	}
	/**
	 * @return the profileIconUrls
	 */
	public ArrayList<String> getProfileIconUrls() {
		return profileIconUrls;
	}

	/**
	 * @return the iconColorList
	 */
	public ArrayList<String> getIconColorList() {
		return iconColorList;
	}

	/**
	 * @return the userIdList
	 */
	public ArrayList<String> getUserIdList() {
		return userIdList;
	}

	/**
	 * @return the unseenCount
	 */
	public int getUnseenCount() {
		return unseenCount;
	}
	public long getLongId() {
		return longId;
	}
	/**
	 * @return the mainSortKey
	 */
	public int getSortKey() {
		// Taken from the group for grouped rows and from the user otherwise. The list queries
		// order by it ascending, the member queries descending.
		return sortKey;
	}
	/**
	 * @return the displayName list
	 */
	public ArrayList<String> getDisplayNameList() {
		return displayNameList;
	}
	/**
	 * @return the privateApp
	 */
	public boolean getPrivateApp() {
		return privateApp;
	}

	/**
	 * @return the unlocked
	 */
	public boolean getUnlocked() {
		return unlocked;
	}

	String userId;

	String displayName;

	String iconColor;

	String businessName;

	int remainingBusinessCount;

	String businessGroupId;

	/**
	 * For grouped rows of businessListQuery this is the group's private flag; otherwise it is the
	 * business's privateApp.
	 */
	boolean privateApp;

	boolean unlocked;

	/**
	 * The list fields start empty and are replaced only when their cursor column is non-null, so
	 * these getters never return null.
	 */
	ArrayList<String> profileIconUrls = new ArrayList<String>();

	ArrayList<String> iconColorList = new ArrayList<String>();

	ArrayList<String> userIdList = new ArrayList<String>();

	int unseenCount;

	long longId;

	int sortKey;

	ArrayList<String> displayNameList = new ArrayList<String>();

	boolean pinned;

	boolean businessGroupFlag;

}
