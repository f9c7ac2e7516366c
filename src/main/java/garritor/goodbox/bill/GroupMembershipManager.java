/*
 * Keeps a user's rows in the business-group mapping table in line with the comma-separated group
 * list and group type stored on that user's Business, and answers queries over those rows. Most
 * public methods defer their work into an RxJava Observable that runs on the inherited
 * rxScheduler, emits one value and completes. The sync paths branch on group type: type 0 maps
 * every listed id, type 1 maps only ids found in the group table, and a blank list falls back to
 * the HOME mapping. The two list-driven helpers insert missing mappings, make existing ones
 * visible again when called as an update, and then call removeStaleMappings to delete rows for
 * groups not in the list.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessGroup;
import garritor.goodbox.model.BusinessGrpMapping;
import garritor.goodbox.model.User;
import garritor.goodbox.model.db.BusinessGrpMappingTable;
import garritor.goodbox.model.db.BusinessGroupTable;
import garritor.goodbox.model.db.BusinessTable;
import garritor.goodbox.model.db.UserTable;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

/**
 * groupMappingDao, businessGroupDao and rxScheduler are inherited from RepositoryHolder. Each
 * lookup here builds a BusinessGrpMapping that holds just the user id, group id or visibility
 * being searched for.
 */
public class GroupMembershipManager extends RepositoryHolder {
    private static final String TAG = GroupMembershipManager.class.getSimpleName();
    /**
     * Application context handed in by getInstance. It is used to reach BusinessManager and the
     * database helper for the two raw queries.
     */
    Context appContext;
    /**
     * Created on the first getInstance call and then reused, so context arguments on later calls
     * are ignored.
     */
    private static GroupMembershipManager instance = null;

    private GroupMembershipManager(Context context) {
        super(context);
        appContext=context;
    }

    public static GroupMembershipManager getInstance(Context context) {
        if (instance == null) {
            // Holding the application context means the long-lived instance keeps no reference to
            // the caller's activity or service context.
            instance = new GroupMembershipManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Defers addBusinessToGroups until subscription and runs it on rxScheduler. Because that
     * method returns true on every path, the stream emits true and completes unless the work
     * throws.
     */
    public Observable<Boolean> addBusiness(final Business business) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                subscriber.onNext(addBusinessToGroups(business));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }
    /**
     * Sync for a newly added business with the update flag false, so existing mappings keep their
     * current visibility. A blank group list resets the user to HOME, and a group type other than
     * 0 or 1 changes nothing.
     */
    public boolean addBusinessToGroups(Business business) {
        if(!StringUtils.isBlank(business.getGroupId())) {
            // group type 0: map every listed group, type 1: only groups that already exist
            if (business.getGroupType() == 0) {
                forceAddBusinessToGroups(business,false);
            } else if (business.getGroupType() == 1) {
                addBusinessToExistingGroups(business,false);
            }
        }else {
            resetToHomeGroup(business);
        }
      return true;
    }
    /**
     * With no HOME mapping, it only inserts a visible one and leaves any other mappings in place.
     * With one, every other mapping for the user is deleted and HOME keeps its current visibility.
     */
    private void resetToHomeGroup(Business business){
        BusinessGrpMapping businessGRPHome= new BusinessGrpMapping();
        businessGRPHome.setUserId(business.getSupplierLoggedInId());
        businessGRPHome.setBusinessGroupId("HOME");
        businessGRPHome = groupMappingDao.getByExample(businessGRPHome);
        if(businessGRPHome==null){
            businessGRPHome = new BusinessGrpMapping();
            businessGRPHome.setUserId(business.getSupplierLoggedInId());
            businessGRPHome.setBusinessGroupId("HOME");
            businessGRPHome.setVisible(true);
            groupMappingDao.insert(businessGRPHome);
        }else{
            // keep only the home mapping
            BusinessGrpMapping exampleBusinessGRP= new BusinessGrpMapping();
            exampleBusinessGRP.setUserId(business.getSupplierLoggedInId());
            List<BusinessGrpMapping> businessGRPList = groupMappingDao.listByExample(exampleBusinessGRP);
            for(BusinessGrpMapping mapping:businessGRPList){
                // This comparison ignores case, so a row stored as "home" also survives.
                if(!"HOME".equalsIgnoreCase(mapping.getBusinessGroupId())){
                    groupMappingDao.delete(mapping.getId());
                }
            }
        }
    }
    // Deletes mappings whose group is not in groupArray; unless isDefault, the home mapping is kept too
    private void removeStaleMappings(Business business, String[] groupArray,boolean isDefault) {
        BusinessGrpMapping example = new BusinessGrpMapping();
        example.setUserId(business.getSupplierLoggedInId());
       List<BusinessGrpMapping> businessGRPList= groupMappingDao.listByExample(example);
        if(businessGRPList.size()>0){
            for(BusinessGrpMapping mapping:businessGRPList){
                boolean mappingFound= false;
                // Matching is exact and case-sensitive, and entries are not trimmed. An empty
                // array, as ",".split(",") gives, runs no passes, so every row is deleted, HOME
                // included. Example: with rows HOME, A and C and array [A, B], isDefault true
                // deletes HOME and C, while false deletes only C.
                for(String groupid :groupArray) {
                    if(isDefault) {
                    if(mapping.getBusinessGroupId().equals(groupid)){
                        mappingFound=true;
                        break;
                    }
                    }else{
                        if("HOME".equals(mapping.getBusinessGroupId())){
                            mappingFound=true;
                            break;
                        }else{
                            if(mapping.getBusinessGroupId().equals(groupid)) {
                                mappingFound=true;
                                break;
                            }
                        }
                    }
                }
                if(!mappingFound){
                    groupMappingDao.delete(mapping.getId());
                }

            }
        }


    }
    /**
     * Type 0 path: every non-blank listed id gets a mapping whether or not that group exists in
     * the group table. A missing mapping is inserted as visible, and an existing one is made
     * visible only when isBusinessUpdate is set. Example: with list "A,B" and rows HOME, A and C,
     * B is inserted, and then the prune deletes HOME and C because HOME is not listed.
     */
    private void forceAddBusinessToGroups(Business business,boolean isBusinessUpdate) {

        String[] groupArray;

        // String.split drops trailing empty entries, so "A," yields just [A].
        if (business.getGroupId().contains(",")) {
            groupArray = business.getGroupId().split(",");
        } else {
            groupArray = new String[]{business.getGroupId()};
        }

        for (String group_id_unforcedgroup : groupArray) {

            // Blank entries are skipped here, but entries are not trimmed, so " B" is mapped with
            // its leading space.
            if(!StringUtils.isBlank(group_id_unforcedgroup)) {
                Logger.logDebug(TAG, "group_id_unforcedgroup = " + group_id_unforcedgroup);
                BusinessGrpMapping example = new BusinessGrpMapping();
                example.setUserId(business.getSupplierLoggedInId());
                example.setBusinessGroupId(group_id_unforcedgroup);
                BusinessGrpMapping mapping = groupMappingDao.getByExample(example);
                if (mapping == null) {
                    Logger.logDebug(TAG, "business_id =" + business.getSupplierLoggedInId());
                    mapping = new BusinessGrpMapping();
                    mapping.setUserId(business.getSupplierLoggedInId());
                    mapping.setBusinessGroupId(group_id_unforcedgroup);
                    mapping.setVisible(true);
                    groupMappingDao.insert(mapping);
                } else {
                       if(isBusinessUpdate) {
                        mapping.setVisible(true);
                        groupMappingDao.update(mapping);
                }
                }
            }
        }
        removeStaleMappings(business,groupArray,true);

    }

    /**
     * Type 1 path: an id is mapped only if businessGroupDao finds a group with that id, and count
     * tracks how many were found. The prune uses isDefault false, so HOME is kept, and so are
     * mappings for listed ids whose group is absent. Example: with list "A,X" where only A exists
     * and rows HOME and C, A is inserted, count is 1, C is deleted and HOME stays.
     */
    private void addBusinessToExistingGroups(Business business,boolean isBusinessUpdate) {
        String[] groupArray;

        if (business.getGroupId().contains(",")) {
            groupArray = business.getGroupId().split(",");
        } else {
            groupArray = new String[]{business.getGroupId()};
        }
        int count=0;
        for(String group_id:groupArray) {
            BusinessGroup exampleGroup = new BusinessGroup();
            exampleGroup.setGroupId(group_id);
            // The variable is reused for the lookup result; null means no group has this id.
            exampleGroup = businessGroupDao.getByExample(exampleGroup);
            if (exampleGroup != null) {
                BusinessGrpMapping example = new BusinessGrpMapping();
                example.setUserId(business.getSupplierLoggedInId());
                example.setBusinessGroupId(group_id);
                BusinessGrpMapping mapping = groupMappingDao.getByExample(example);
                if (mapping == null) {
                    mapping = new BusinessGrpMapping();
                    mapping.setUserId(business.getSupplierLoggedInId());
                    mapping.setBusinessGroupId(group_id);
                    mapping.setVisible(true);
                    groupMappingDao.insert(mapping);
                } else {
                    if(isBusinessUpdate) {
                        mapping.setVisible(true);
                        groupMappingDao.update(mapping);
                    }
                }
                count++;
            }
        }
        // no listed group exists: fall back to home
        if(count==0) {
            // Runs before the prune, so the HOME row it ensures is exempt and survives.
            addBusinessToHomeGroup(business.getSupplierLoggedInId(),isBusinessUpdate);
        }
        removeStaleMappings(business,groupArray,false);
    }

    /**
     * Ensures a HOME mapping for the user. It inserts a visible one if absent, or sets an existing
     * one visible only when isBusinessUpdate is true; other mappings are left untouched.
     */
    private void addBusinessToHomeGroup(String userId,boolean isBusinessUpdate) {
        BusinessGrpMapping example = new BusinessGrpMapping();
        example.setUserId(userId);
        example.setBusinessGroupId("HOME");
        BusinessGrpMapping mapping = groupMappingDao.getByExample(example);
        if (mapping == null) {
            mapping = new BusinessGrpMapping();
            mapping.setUserId(userId);
            mapping.setBusinessGroupId("HOME");
            mapping.setVisible(true);
            groupMappingDao.insert(mapping);
        } else {
            if(isBusinessUpdate) {
                mapping.setVisible(true);
                groupMappingDao.update(mapping);
            }
        }
    }
    /**
     * Looks up the business by user id and maps it again with the update flag set. A blank list,
     * or any group type other than 0, gets HOME. Type 0 runs the forced sync, which adds HOME only
     * if HOME is listed. An unknown user changes nothing, and true is emitted in every case.
     */
    public Observable<Boolean> addBusinessIdToHome(final String userId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Business business=BusinessManager.getInstance(appContext).findBusinessByUserId(userId);

                if(business!=null){
                    if (StringUtils.isBlank(business.getGroupId())) {
                        addBusinessToHomeGroup(business.getSupplierLoggedInId(),true);
                    }else if(business.getGroupType()==0) {
                        Logger.logDebug(TAG,"businessAddToHomeObservable = called");
                        forceAddBusinessToGroups(business,true);
                    } else{
                        addBusinessToHomeGroup(business.getSupplierLoggedInId(),true);
                    }
                }
              subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * The hide argument is written straight into the visible flag of each matching mapping, so
     * passing true leaves them visible. A null group id or no matching rows changes nothing, and
     * true is emitted either way.
     */
    public Observable<Boolean> setMembershipFlag(final String userId, final String group_id, final boolean hide) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {


                if (group_id != null) {
                    BusinessGrpMapping example = new BusinessGrpMapping();
                    example.setUserId(userId);
                    example.setBusinessGroupId(group_id);
                    List<BusinessGrpMapping> mappings = groupMappingDao.listByExample(example);
                    if (mappings.size() > 0) {
                        for (BusinessGrpMapping mapping : mappings) {

                                mapping.setVisible(hide);
                                groupMappingDao.update(mapping);

                        }
                    }
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * The lookup is keyed on the user's phone, used as the user id in the mapping table. It emits
     * true only when more than one visible mapping exists; zero or one gives false.
     */
    public Observable<Boolean> hasMultipleGroupMappings( final User user)  {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                BusinessGrpMapping example = new BusinessGrpMapping();
                example.setUserId(user.getPhone());
                example.setVisible(true);
                List<BusinessGrpMapping> mappings = groupMappingDao.listByExample(example);
                if (mappings.size() > 0 && mappings.size() == 1) {
                    subscriber.onNext(false);
                }else if(mappings.size() > 1){
                    subscriber.onNext(true);
                }  else {
                    subscriber.onNext(false);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }
    /**
     * Upsert of one mapping's visibility. When no mapping exists, the filter object itself, now
     * carrying user id, group id and visibility, is inserted and the insert result is emitted.
     * Otherwise the stored row is updated and the update call's return value is emitted.
     */
    public Observable<Long> saveGroupMapping(final String userId, final String groupId, final boolean visibility) {

        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                long rowid;
                BusinessGrpMapping filter = new BusinessGrpMapping();
                filter.setUserId(userId);
                filter.setBusinessGroupId(groupId);
                BusinessGrpMapping grpMapping = groupMappingDao.getByExample(filter);
                if (grpMapping == null) {
                    filter.setVisible(visibility);
                    rowid=groupMappingDao.insert(filter);
                } else {
                    grpMapping.setVisible(visibility);
                    rowid=groupMappingDao.update(grpMapping);

                }
                subscriber.onNext(rowid);
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);

    }
    /**
     * Applies one visibility value to every mapping of the user, HOME included. With no rows
     * nothing changes, and true is still emitted.
     */
    public Observable<Boolean> setAllMappingsFlag(final String userId,final boolean isVisible) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                BusinessGrpMapping example = new BusinessGrpMapping();
                example.setUserId(userId);
                List<BusinessGrpMapping> mappings = groupMappingDao.listByExample(example);
                if (mappings.size() > 0) {
                    for (BusinessGrpMapping mapping : mappings) {
                        mapping.setVisible(isVisible);
                        groupMappingDao.update(mapping);
                    }
                }
              subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }
    /**
     * For a known business with a non-blank type 0 list, the groupId argument is not used; the
     * forced sync rebuilds the mappings from the business's own list. In every other case, unknown
     * users and blank lists included, the given group is mapped and made visible. That path
     * neither checks the group table nor prunes other mappings.
     */
    public Observable<Boolean> addBusinessToGroup(final String userId,final String groupId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {


                Business business=BusinessManager.getInstance(appContext).findBusinessByUserId(userId);
                if(business!=null && !StringUtils.isBlank(business.getGroupId())) {
                    if (business.getGroupType() == 0) {
                        Logger.logDebug(TAG," businessAddToGroupOnlyObservable= called");
                        forceAddBusinessToGroups(business, true);
                    } else{


                        BusinessGrpMapping example = new BusinessGrpMapping();
                        example.setUserId(userId);
                        example.setBusinessGroupId(groupId);
                        BusinessGrpMapping mapping = groupMappingDao.getByExample(example);
                        if (mapping == null) {
                            mapping = new BusinessGrpMapping();
                            mapping.setUserId(userId);
                            mapping.setBusinessGroupId(groupId);
                            mapping.setVisible(true);
                            groupMappingDao.insert(mapping);
                        } else {
                            mapping.setVisible(true);
                            groupMappingDao.update(mapping);

                        }
                    }
                }else{


                    BusinessGrpMapping example = new BusinessGrpMapping();
                    example.setUserId(userId);
                    example.setBusinessGroupId(groupId);
                    BusinessGrpMapping mapping = groupMappingDao.getByExample(example);
                    if (mapping == null) {
                        mapping = new BusinessGrpMapping();
                        mapping.setUserId(userId);
                        mapping.setBusinessGroupId(groupId);
                        mapping.setVisible(true);
                        groupMappingDao.insert(mapping);
                    } else {
                        mapping.setVisible(true);
                        groupMappingDao.update(mapping);

                    }
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Replays the stored group list with the update flag set, so existing mappings are made
     * visible again. For a blank list it only ensures a visible HOME mapping and keeps the other
     * rows, where addBusinessToGroups deletes them. Types other than 0 and 1 change nothing.
     */
    public Observable<Boolean> restoreBusinessGroups(final String userId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {


                Business business=BusinessManager.getInstance(appContext).findBusinessByUserId(userId);
                if(business!=null){
                    if (!StringUtils.isBlank(business.getGroupId())) {
                        if (business.getGroupType() == 0) {
                            Logger.logDebug(TAG," businessAddedToPreviousState = called");
                            forceAddBusinessToGroups(business, true);
                        } else if(business.getGroupType() == 1){
                            addBusinessToExistingGroups(business, true);
                        }
                    }else{
                        addBusinessToHomeGroup(business.getSupplierLoggedInId(),true);
                    }
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }
    public Observable<Boolean> hasMembersInGroup( final String groupId)   {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // LIKE matches the group id as a whole comma-separated entry of the business's group
                // column, so a list containing it counts. Users whose BLOCKED is 1 are excluded, and so are users
                // whose BLOCKED is null, since in SQL null != 1 is not true.
                String query = "Select u."+ UserTable.Column.USERID+" FROM "+new UserTable().getTableName()+ " u LEFT JOIN "+new BusinessTable().getTableName
                ()+" b on u."+ UserTable.Column.USERID+" =b."+ BusinessTable.Column.SUPPLIERLOGGEDINID+" WHERE ','||b."+BusinessTable
                        .Column.GROUPID+"||',' LIKE ?" +
                        "  AND u."+ UserTable.Column.BLOCKED+" != 1";
                SQLiteDatabase db = businessGroupDao.getDbHelper(appContext).getReadableDatabase();

                // Example: groupId G2 against a column "G1,G2" gives ",G1,G2,", which matches
                // "%,G2,%", while a column "G22" gives ",G22," and does not match. Users with no
                // business row are dropped despite the LEFT JOIN, because concatenating null
                // yields null.
                Cursor joinCursor = db.rawQuery(query, new String[]{"%," + groupId + ",%"});
                boolean hasMembers = joinCursor.getCount()>0;
                joinCursor.close();
                if(hasMembers){
                 subscriber.onNext(true);
                }else
                {
                    subscriber.onNext(false);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }
    // Builds a label like "Home, A and other groups" from the user's visible groups
    public Observable<String> getGroupDisplayText(final User user,final String groupName)   {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Returns the group name and group id for each visible mapping of the user. The
                // LEFT JOIN keeps mappings whose group has no row, and for those the name comes
                // back null.
                String query = "SELECT g."+ BusinessGroupTable.BusinessGroupColumn.NAME+", h."+ BusinessGrpMappingTable.BusinessGrpMappingColumn
                        .BUSINESSGROUPID+
                " from "+new BusinessGrpMappingTable().getTableName()+" h "+
                        "LEFT JOIN "+new BusinessGroupTable().getTableName()+" g on h."+ BusinessGrpMappingTable.BusinessGrpMappingColumn
                        .BUSINESSGROUPID+
                " = " +
                        "g."+ BusinessGroupTable.BusinessGroupColumn.GROUPID+ " " +
                                "WHERE h."+ BusinessGrpMappingTable.BusinessGrpMappingColumn.USERID+" =?" +
                                "  AND "+ BusinessGrpMappingTable.BusinessGrpMappingColumn.VISIBILITY+" == 1 ";

                SQLiteDatabase db = businessGroupDao.getDbHelper(appContext).getReadableDatabase();

                Cursor cursor =  db.rawQuery(query, new String[]{user.getPhone()});

                // When the user has no visible mapping at all, null is emitted rather than an
                // empty string.
                if(cursor.getCount()>0){
                    ArrayList<String> groupsList=new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        do {
                            // This local shadows the groupName parameter only inside the loop;
                            // after the loop, groupName again means the caller's argument.
                            String groupName=cursor.getString(0);
                            // HOME rows are shown as "Home" whatever the joined name. Other rows
                            // need a non-blank name, so mappings to groups missing from the group
                            // table are left out.
                            if( cursor.getString(1).equalsIgnoreCase("HOME")) {
                                if(!groupsList.contains("HOME")){
                                    groupsList.add("Home");
                                }
                            }else{
                                if(!StringUtils.isBlank(groupName) && !groupsList.contains(groupName)){
                                    groupsList.add(groupName);
                                }
                            }

                        }while(cursor.moveToNext());
                    }
                    cursor.close();
                    // Label order: Home first if mapped, then the caller's groupName unless it is
                    // Home, then the other mapped groups until three entries are collected. The
                    // caller's groupName is added even when it is not among the mapped groups.
                    ArrayList<String> displayGroups=new ArrayList<>();
                    for(String mappedGroup:groupsList){
                        if(mappedGroup.equalsIgnoreCase("home")){
                            displayGroups.add("Home");
                            break;
                        }
                    }
                    if(!groupName.equalsIgnoreCase("Home")){
                        displayGroups.add(groupName);
                    }
                    for(String mappedGroup:groupsList){
                        if(!mappedGroup.equalsIgnoreCase("home") && !mappedGroup.equalsIgnoreCase(groupName)){
                            displayGroups.add(mappedGroup);
                            if(displayGroups.size()==3){
                                break;
                            }
                        }
                    }
                    StringBuilder businessGroups = new StringBuilder();
                    // Only the first two entries are printed; a third entry only changes the
                    // wording. Example: [Home, A, B] gives "Home, A and other groups", [Home, A]
                    // gives "Home and A", and [A] gives "A". If no row yields a name and groupName
                    // is Home, the list is empty and an empty string is emitted.
                    int grplen=displayGroups.size()<2 ? displayGroups.size() :2;
                    for(int x=0;x<grplen;x++) {
                        businessGroups.append(displayGroups.get(x));
                        if(displayGroups.size()==2 && x==0){
                            businessGroups.append(' ').append("and").append(' ');
                        }else if(displayGroups.size()>2) {
                            if (x == 0) {
                                businessGroups.append(',').append(' ');
                            } else if (x == 1) {
                                businessGroups.append(' ').append("and").append(' ').append("other groups");
                            }
                        }
                    }
                    subscriber.onNext(businessGroups.toString());
                }else{
                cursor.close();

                subscriber.onNext(null);
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }
}
