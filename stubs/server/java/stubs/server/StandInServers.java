// Starts the stand-ins for the operator's servers together, on loopback: the billing and API HTTP server
// (BillingServer) and the provisioning/SIP/sign-up/IM servers (SignallingServer), which hands out the
// billing server's URL in provisioning. Accounts are shared: a number signed up on either one can log in
// on both. Start it in-process with StandInServers.start(seedFile), or from the command line:
// java stubs.server.StandInServers [seedFile] [billingPort] [provisioningPort].
package stubs.server;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public final class StandInServers {
    public final BillingServer billing;
    public final SignallingServer signalling;

    private StandInServers(BillingServer billing, SignallingServer signalling) {
        this.billing = billing;
        this.signalling = signalling;
    }

    public static StandInServers start(Path seedFile) throws IOException {
        return start(seedFile, 0, 0);
    }

    public static StandInServers start(Path seedFile, int billingPort, int provisioningPort) throws IOException {
        BillingServer billing = BillingServer.start(billingPort, seedFile);
        SignallingServer signalling = SignallingServer.start(billing.url(), provisioningPort);
        for (Map.Entry<String, String> e : billing.accounts().entrySet()) signalling.addUser(e.getKey(), e.getValue());
        signalling.setSignUpListener(billing::openAccount);
        signalling.setCallRecorder((id, user, direction, number, start, millis, paid) -> billing.recordCall(id, user, direction, number, start, millis / 1000,
                paid ? CallRoutes.paidCallCost(billing, user, number, millis) : 0));
        billing.setAccountListener(signalling::addUser);
        signalling.setSmsListener(sms -> MessagingRoutes.sendSms(billing, sms[0], sms[1], sms[2]));
        signalling.setCurrency(billing.store.setting("currency", ""));
        signalling.setBalanceSource(user -> {
            double balance = billing.balanceOf(user);
            return Double.isNaN(balance) ? "" : String.format(java.util.Locale.US, "%.2f", balance);
        });
        signalling.setPaidCallCheck((user, number) -> CallRoutes.paidCallRefusal(billing, user, number));
        signalling.setPaidCallCharge((user, number) -> CallRoutes.paidCallCharge(billing, user, number));
        signalling.setSignUpStatusSource(billing::signUpStatusOf);
        return new StandInServers(billing, signalling);
    }

    public void stop() {
        signalling.stop();
        billing.stop();
    }

    public static void main(String[] args) throws Exception {
        Path seed = Paths.get(args.length > 0 ? args[0] : "stubs/server/billing-seed.json");
        StandInServers s = start(seed, args.length > 1 ? Integer.parseInt(args[1]) : 0, args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("billing_url=" + s.billing.url());
        System.out.println("provisioning_server=" + s.signalling.provisioningAddress());
        Thread.currentThread().join();
    }
}
