/*
 * Holds one login record of eight values and copies it to and from two key-value stores,
 * PrefManager and AccountStore, under the same key names. The factories read every key with
 * empty-string or false defaults, and the save methods write all eight back. Reading from one
 * store and saving to the other therefore moves the whole record between them. The alias methods
 * at the end only forward to these factories, savers and getters.
 */
package garritor.goodbox.chat;

import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.PrefManager;

public class LoginCredentials {

    /**
     * Both stores use these keys; changing a key string leaves values stored under the old key
     * unread. The nickname and token keys use a different prefix from the others, so they must be
     * matched exactly.
     */
    public static String USERNAME_KEY = "LOGIN_USERNAME";
    public static String PASSWORD_KEY = "LOGIN_PASSWORD";
    public static String CLIENT_ID_KEY = "LOGIN_CLIENTID";
    public static String SERVER_URI_KEY = "LOGIN_SERVERURI";
    public static String PHONE_NUM_KEY = "LOGIN_PHONENUM";
    public static String VERIFIED_KEY = "LOGIN_VERIFIED";
    public static String NICKNAME_KEY = "KEY_LOGIN_USERNICK";
    public static String AUTH_TOKEN_KEY = "KEY_AUTH_TOKEN";


    /**
     * Missing keys are requested with empty-string and false defaults, one read per field.
     */
    public static LoginCredentials fromPrefs(PrefManager prefs) {
        return new LoginCredentials(
                prefs.getString(USERNAME_KEY, ""),
                prefs.getString(PASSWORD_KEY, ""),
                prefs.getString(CLIENT_ID_KEY, ""),
                prefs.getString(SERVER_URI_KEY, ""),
                prefs.getString(PHONE_NUM_KEY, ""),
                prefs.getBoolean(VERIFIED_KEY, false),
                prefs.getString(NICKNAME_KEY, ""),
                prefs.getString(AUTH_TOKEN_KEY, ""));
    }

    public static LoginCredentials fromAccount(AccountStore account) {
        return new LoginCredentials(
                account.getString(USERNAME_KEY, ""),
                account.getString(PASSWORD_KEY, ""),
                account.getString(CLIENT_ID_KEY, ""),
                account.getString(SERVER_URI_KEY, ""),
                account.getString(PHONE_NUM_KEY, ""),
                account.getBoolean(VERIFIED_KEY, false),
                account.getString(NICKNAME_KEY, ""),
                account.getString(AUTH_TOKEN_KEY, ""));
    }

    /**
     * Writes all eight values, empty strings included, so a save replaces every key rather than
     * merging with what is stored.
     */
    public void saveToAccount(AccountStore account){
        account.putString(USERNAME_KEY, getUsername());
        account.putString(PASSWORD_KEY, getPassword());
        account.putString(CLIENT_ID_KEY, getClientId());
        account.putString(SERVER_URI_KEY, getServerUri());
        account.putString(PHONE_NUM_KEY, getPhoneNum());
        account.putBoolean(VERIFIED_KEY, isVerified());
        account.putString(NICKNAME_KEY, getNickname());
        account.putString(AUTH_TOKEN_KEY, getAuthToken());
    }

    /**
     * Uses the same keys as saveToAccount, so a record moves between the two stores unchanged.
     */
    public void saveToPrefs(PrefManager prefs){
        prefs.putString(USERNAME_KEY, getUsername());
        prefs.putString(PASSWORD_KEY, getPassword());
        prefs.putString(CLIENT_ID_KEY, getClientId());
        prefs.putString(SERVER_URI_KEY, getServerUri());
        prefs.putString(PHONE_NUM_KEY, getPhoneNum());
        prefs.putBoolean(VERIFIED_KEY, isVerified());
        prefs.putString(NICKNAME_KEY, getNickname());
        prefs.putString(AUTH_TOKEN_KEY, getAuthToken());
    }


    /**
     * Private, so instances come only from the static factories; the setters then allow edits
     * before a save.
     */
    private LoginCredentials(String username, String password, String clientId, String serverUri,
                             String phoneNum, boolean verified, String nickname, String authToken) {
        setUsername(username);
        setPassword(password);
        setClientId(clientId);
        setServerUri(serverUri);
        setPhoneNum(phoneNum);
        setVerified(verified);
        setNickname(nickname);
        setAuthToken(authToken);
    }

    private String username;
    private String password;
    private String clientId;
    private String serverUri;
    private String phoneNum;
    private boolean verified;
    private String nickname;
    private String authToken;


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getServerUri() {
        return serverUri;
    }

    public void setServerUri(String serverUri) {
        this.serverUri = serverUri;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    /*
     * The rest of the app reads the same fields under these names: the user id (the MQTT
     * username, also the address the topics are built on) and the session id (the MQTT client id).
     */

    public static LoginCredentials load(PrefManager prefs) {
        // Same as fromPrefs; fromPrefManager below is another alias for it.
        return fromPrefs(prefs);
    }

    public static LoginCredentials load(AccountStore account) {
        // Same as fromAccount, as is fromAccountStore below.
        return fromAccount(account);
    }

    public static LoginCredentials fromPrefManager(PrefManager prefs) {
        return fromPrefs(prefs);
    }

    public static LoginCredentials fromAccountStore(AccountStore account) {
        return fromAccount(account);
    }

    public void save(PrefManager prefs) {
        // The save overloads pick the store by parameter type and delegate to saveToPrefs or
        // saveToAccount.
        saveToPrefs(prefs);
    }

    public void save(AccountStore account) {
        saveToAccount(account);
    }

    public String getUserId() {
        // getUserId and getId both return the username field.
        return getUsername();
    }

    public String getId() {
        return getUsername();
    }

    public String getSessionId() {
        // getSessionId, getSessionToken and getAgentId all return the client id, so a setClientId
        // call changes all three.
        return getClientId();
    }

    public String getSessionToken() {
        return getClientId();
    }

    public String getAgentId() {
        return getClientId();
    }

    public String getPhone() {
        // getPhone and getDisplayName return the phone number and nickname fields unchanged.
        return getPhoneNum();
    }

    public String getDisplayName() {
        return getNickname();
    }
}
