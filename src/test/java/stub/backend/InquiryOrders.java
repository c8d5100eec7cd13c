package stub.backend;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;

/** Test helper of the inquiry jobs: pays a consultation order, as the payment notice would, and may move its start. */
public final class InquiryOrders {

    private InquiryOrders() {
    }

    public static void pay(BackendServer server, String sn) {
        if (!server.setOrderPaid(sn)) {
            throw new IllegalStateException("not payable: " + sn);
        }
    }

    /** Pays the order and lets its video start in the given number of seconds. */
    @SuppressWarnings("unchecked")
    public static void payAndStartIn(BackendServer server, String sn, long seconds) throws Exception {
        pay(server, sn);
        Field a = BackendServer.class.getDeclaredField("api");
        a.setAccessible(true);
        Api api = (Api) a.get(server);
        Field o = Api.class.getDeclaredField("orders");
        o.setAccessible(true);
        synchronized (api) {
            ((Map<String, JsonObject>) o.get(api)).get(sn).addProperty("begin", System.currentTimeMillis() + seconds * 1000);
        }
    }
}
