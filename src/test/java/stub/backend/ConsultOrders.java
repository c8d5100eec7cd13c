package stub.backend;

/** Test helper of the consultation jobs: marks an order paid, as the payment notice would. */
public final class ConsultOrders {

    private ConsultOrders() {
    }

    public static void pay(BackendServer server, String sn) {
        if (!server.setOrderPaid(sn)) {
            throw new IllegalStateException("not payable: " + sn);
        }
    }
}
