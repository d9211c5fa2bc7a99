// Part of the backend stand-in: everything the server holds, in memory, seeded from stubs/server/data.json.
package backend;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Last SMS code sent, by phone and SMS type ("register", "forgetPwd", "modifyPhone"). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The last SMS code sent, whoever it went to. */
    public volatile String lastSms;
    public Version version = new Version();
    public List<Map<String, Object>> banners = new ArrayList<>();
    public List<Map<String, Object>> notices = new ArrayList<>();
    public Map<String, String> protocols = new ConcurrentHashMap<>();
    public List<Map<String, Object>> contacts = new ArrayList<>();
    /** Partner offers: credit cards and loan products. */
    public List<Map<String, Object>> cardOffers = new ArrayList<>(), loanProducts = new ArrayList<>();
    /** Card, loan and agent applications as sent, with their id, kind and merchant. */
    public final List<Map<String, String>> applications = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Feedback the merchants sent: merchantId, opinionType, opinionContent. */
    public final List<Map<String, Object>> opinions = new ArrayList<>();
    /** The points mall's sign-in page. */
    public String mallUrl;
    /** The folder of the seed file, which also holds the pictures its addresses name (banners, notices, partner icons). */
    public java.io.File folder;
    /** Registered card readers, the trades taken with them, area codes by city, cards that passed the four-factor check. */
    public List<Device> devices = new ArrayList<>();
    public final List<Trade> trades = new java.util.concurrent.CopyOnWriteArrayList<>();
    public Map<String, String> areas = new ConcurrentHashMap<>();
    public final java.util.Set<String> authedCards = ConcurrentHashMap.newKeySet();
    int nextId = 1000;
    int nextOrderNo = 1;

    public static class Version {
        public String clientVersion = "3.0.5";
        public String releaseUrl = "";
        public String versionStatus = "10";
        public String releaseNote = "";
    }

    /** The seed data file: users, version, banners, notices, protocols, contacts and the mall. */
    static class Seed {
        List<User> users = new ArrayList<>();
        Version version;
        List<Map<String, Object>> banners, notices, contacts, cardOffers, loanProducts;
        Map<String, String> protocols;
        String mallUrl;
        List<Device> devices;
        Map<String, String> areas;
    }

    public static Store load() throws IOException {
        return load(System.getProperty("backend.data", "stubs/server/data.json"));
    }

    public static Store load(String file) throws IOException {
        Store s = new Store();
        s.folder = new java.io.File(file).getAbsoluteFile().getParentFile();
        try (Reader r = new FileReader(file, java.nio.charset.StandardCharsets.UTF_8)) {
            Seed seed = Backend.GSON.fromJson(r, Seed.class);
            for (User u : seed.users) s.users.put(u.mobilePhone, u);
            if (seed.version != null) s.version = seed.version;
            if (seed.banners != null) s.banners = seed.banners;
            if (seed.notices != null) s.notices = seed.notices;
            if (seed.contacts != null) s.contacts = seed.contacts;
            if (seed.protocols != null) s.protocols.putAll(seed.protocols);
            if (seed.cardOffers != null) s.cardOffers = seed.cardOffers;
            if (seed.loanProducts != null) s.loanProducts = seed.loanProducts;
            s.mallUrl = seed.mallUrl;
            if (seed.devices != null) s.devices = seed.devices;
            if (seed.areas != null) s.areas.putAll(seed.areas);
        }
        return s;
    }

    /** Points a merchant holds: earned from approved trades, less those exchanged. */
    long score(User u) {
        return Records.score(this, u);
    }

    synchronized int nextOrderNo() {
        return nextOrderNo++;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }
}
