// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the routes of NID capture and verification, and each account's sign-up status (1 active, 2 blocked,
// 4 awaiting NID verification; the seed's "signupStatus" per account), which the switch and the sign-up
// server report. The operator's check of an uploaded NID is a test's own call to setSignUpStatus.
// It also stands in for the NID OCR server (NIDImageTakerActivity, reached through the app's
// "nid_ocr_server" setting): it reads the card's machine-readable code (a QR code holding
// "NID:<number>;DOB:<day month year>;NAME:<name>") from the image it is sent.
package stubs.server;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class NidRoutes {
    private NidRoutes() {
    }

    static void register(BillingServer s) {
        s.route("/api/v1/getDataFromNidImage", NidRoutes::readNidImage);
    }

    /** The account's sign-up status, or 0 when it has none. */
    static int status(BillingStore.Account a) {
        return a == null ? 0 : (int) BillingStore.num(a.profile.get("signupStatus"));
    }

    /** status 200 with nid, dob, name and file_id (the image's hash), or status 400 when no card code is found. */
    private static BillingServer.Reply readNidImage(Request r) {
        Request.Part part = r.files.get("nid_image");
        Map<String, String> card = new LinkedHashMap<>();
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(part.data));
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
            for (String field : code.split(";")) {
                int colon = field.indexOf(':');
                if (colon > 0) card.put(field.substring(0, colon).trim(), field.substring(colon + 1).trim());
            }
        } catch (Exception e) {
            return BillingServer.json(Json.obj("status", 400));
        }
        if (!card.containsKey("NID")) return BillingServer.json(Json.obj("status", 400));
        return BillingServer.json(Json.obj("status", 200, "nid", card.get("NID"), "dob", card.getOrDefault("DOB", "not_found"),
                "name", card.getOrDefault("NAME", "not_found"), "file_id", BillingStore.md5(new String(part.data, java.nio.charset.StandardCharsets.ISO_8859_1))));
    }
}
