package stub.backend;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test helper: pays orders as the payment notice would (only tests may), and reads the backend's state where
 * no endpoint shows it.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static void pay(BackendServer server, String sn) {
        if (!server.setOrderPaid(sn)) {
            throw new IllegalStateException("not payable: " + sn);
        }
    }

    /** Marks the order paid and lets its video start in the given number of seconds (negative: already started). */
    @SuppressWarnings("unchecked")
    public static void payAndStartIn(BackendServer server, String sn, long seconds) throws Exception {
        pay(server, sn);
        Field a = BackendServer.class.getDeclaredField("api");
        a.setAccessible(true);
        Api api = (Api) a.get(server);
        Field o = Api.class.getDeclaredField("orders");
        o.setAccessible(true);
        synchronized (api) {
            JsonObject order = ((Map<String, JsonObject>) o.get(api)).get(sn);
            order.addProperty("begin", System.currentTimeMillis() + seconds * 1000);
            order.addProperty("slotId", "moved"); // its slot is free again for the next test

        }
    }

    /** The backend's record of a user (all fields, the push client id too). */
    @SuppressWarnings("unchecked")
    public static JsonObject user(BackendServer server, String phone) throws Exception {
        Field a = BackendServer.class.getDeclaredField("api");
        a.setAccessible(true);
        Api api = (Api) a.get(server);
        Field u = Api.class.getDeclaredField("users");
        u.setAccessible(true);
        synchronized (api) {
            return ((Map<String, JsonObject>) u.get(api)).get(phone).deepCopy();
        }
    }
}
