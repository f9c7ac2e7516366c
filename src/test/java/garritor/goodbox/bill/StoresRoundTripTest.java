package garritor.goodbox.bill;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import garritor.goodbox.StandIns;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.model.Address;
import garritor.goodbox.model.Bill;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.Notifications;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.OutgoingMessage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's local database, made at start, through the stores the app itself uses (the controllers
 * BaseApplication's component fills with ModelRegistry's stores): a business, a queued MQTT job, a
 * notification and a bill each come back with every column as saved. The tables read columns by
 * position, so every field gets its own value.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresRoundTripTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void eachStoreGivesBackWhatItSaved() throws Exception {
        BaseApplication app = BaseApplication.getInjectedInstance();
        assertNotNull("the app started", app);

        Business business = filled(new Business());
        BusinessManager businesses = BusinessManager.getInstance(app);
        businesses.saveBusiness(business).toBlocking().first();
        Business storedBusiness = businesses.observeBusinessByUserId(business.getSupplierLoggedInId()).toBlocking().first();
        assertNotNull("the business is stored", storedBusiness);
        assertSame(business, storedBusiness);

        OutgoingJob job = filled(new OutgoingJob());
        PendingMessageSender sender = PendingMessageSender.getInstance(app);
        job.setId(sender.insertMessage(job));
        assertSame(job, sender.outgoingJobDao.get(job.getId()));

        Notifications notification = filled(new Notifications());
        Notifications storedNotification = NotificationStore.getInstance(app).saveNotification(notification).toBlocking().first();
        notification.setId(storedNotification.getId());
        assertSame(notification, storedNotification);
        assertSame(notification, NotificationStore.getInstance(app).getNotificationByTarget(notification.getNotificationId()).toBlocking().first());

        Bill bill = filled(new Bill());
        Bill storedBill = BillRepository.getInstance(app).fetchBill(bill).toBlocking().first();
        bill.setUniqueId(storedBill.getUniqueId());
        assertSame(bill, storedBill);
        assertSame(bill, BillRepository.getInstance(app).getBillById(bill.getBillId()).toBlocking().first());
    }

    @Test
    public void addressAndChatMessageStoresGiveBackWhatTheySaved() throws Exception {
        StandIns.freshProcess(); // stores made by earlier tests' apps
        garritor.goodbox.Ui.signIn("9876500041");
        BaseApplication app = BaseApplication.getInjectedInstance();

        // an address the person saved: stored by its tag, read back in last-shared order
        Address address = filled(new Address());
        Address storedAddress = AddressRepository.getInstance(app).saveAddress(address).toBlocking().first();
        address.setId(storedAddress.getId());
        assertSame(address, storedAddress);
        Address listed = null;
        for (Address a : AddressRepository.getInstance(app).getAddressesByLastShared().toBlocking().first()) {
            if (address.getTag().equals(a.getTag())) listed = a;
        }
        assertSame(address, listed);

        // a text message from a business: stored once, read back by its message id
        OutgoingMessage message = filled(new OutgoingMessage());
        message.setToUserId(garritor.goodbox.Ui.credentials().getUsername());
        message.setChatType(ChatConstants.ChatKind.chat);
        message.setAlert(false); // read from the payload when it arrives; the table has no column for it
        UserChatListData chats = UserChatListData.getInstance(app);
        assertTrue(chats.observeUpdateMessage(message, false, false).toBlocking().first());
        OutgoingMessage storedMessage = chats.observeMessageById(message.getChatMessageId()).toBlocking().first();
        assertNotNull("the message is stored", storedMessage);
        message.setId(storedMessage.getId());
        assertSame(message, storedMessage);
    }

    /** Gives every plain field of the entity (not its row id) a value of its own. */
    private static <T> T filled(T entity) throws IllegalAccessException {
        int n = 1;
        for (Field field : fields(entity.getClass())) {
            Class<?> type = field.getType();
            n++;
            if (field.getName().equals("id") || field.getName().equals("uniqueId")) {
                continue;
            }
            if (type == String.class) {
                field.set(entity, field.getName() + "-" + n);
            } else if (type == int.class || type == Integer.class) {
                field.set(entity, 100 + n);
            } else if (type == long.class || type == Long.class) {
                field.set(entity, 1000000L * n + 7);
            } else if (type == double.class || type == Double.class) {
                field.set(entity, n + 0.25);
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, n % 2 == 0);
            } else if (type.isEnum()) {
                Object[] constants = type.getEnumConstants();
                field.set(entity, constants[n % constants.length]);
            }
        }
        return entity;
    }

    /** Every plain field compares equal; the message names each that does not. */
    private static void assertSame(Object saved, Object stored) throws IllegalAccessException {
        assertNotNull(saved.getClass().getSimpleName() + " read back", stored);
        List<String> differing = new ArrayList<>();
        for (Field field : fields(saved.getClass())) {
            Class<?> type = field.getType();
            if (type.isPrimitive() || type.isEnum() || type == String.class || Number.class.isAssignableFrom(type)
                    || type == Boolean.class) {
                Object expected = field.get(saved);
                Object actual = field.get(stored);
                if (expected == null ? actual != null : !expected.equals(actual)) {
                    differing.add(field.getName() + ": saved " + expected + ", read " + actual);
                }
            }
        }
        assertTrue(saved.getClass().getSimpleName() + " " + differing, differing.isEmpty());
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
