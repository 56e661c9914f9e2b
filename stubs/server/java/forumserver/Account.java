package forumserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** One user account of the forum server, as it keeps it. ForumServer.userJson writes it for the app. */
public class Account {

    public final String userId;
    /** The account's token: the session cookie's value and the User-Agent token of a main account. */
    public final String token;
    /** The auth value appended to "...u=" links. */
    public final String u;

    public String name;
    public String password;
    /** null while the account has no phone bound. */
    public String phone;
    public String head;
    public String headpic;
    public String sign = "";
    /** "1" male, "2" female. */
    public String sex = "1";
    /** yyyy-MM-dd, null while unset. */
    public String birth;
    public int score;
    /** Wallet balance (yuan): only the forum's web pages top it up. */
    public double wallet;
    public String wxOpenid;
    public String qqOpenid;
    /** 1 chat allowed, -1 not. */
    public int isChat = 1;
    /** Who may see the home page, 1..5. */
    public int privacy = 1;

    /** User ids of this account's sub-accounts. */
    public final List<String> children = new ArrayList<>();
    /** Visitors of the home page: user id -> time of the last visit (ms), the latest last. */
    public final Map<String, Long> visitors = new LinkedHashMap<>();
    /** User ids this account follows (its fans are the accounts following it; friends follow both ways). */
    public final Set<String> follows = new LinkedHashSet<>();
    /** User ids this account has blocked. */
    public final Set<String> blacks = new LinkedHashSet<>();
    /** Circle ids this account has joined (followed). */
    public final Set<String> circles = new LinkedHashSet<>();
    /** Friend applications to this account, oldest first. */
    public final List<JsonObject> friendApplies = new ArrayList<>();
    /** System notifications to this account not yet fetched, oldest first. */
    public final List<JsonObject> notifications = new ArrayList<>();
    /** Pages this account collected, oldest first. */
    public final List<JsonObject> collections = new ArrayList<>();
    /** The last place the account was seen at (nearby people); located is false until then. */
    public boolean located;
    public double lat;
    public double lng;

    Account(String userId, String token, String u) {
        this.userId = userId;
        this.token = token;
        this.u = u;
    }
}
