// Part of the stand-in for the operator's billing and API HTTP server (written from the app's callers):
// the file routes. profilePictureHandler.do keeps profile data and the profile, NID and selfie pictures;
// UploadDownloadFile.do and api/downloadAttachment.jsp store and hand out chat and broadcast files.
// Replies are "status=<code>[,key=value]" texts; codes: 0 done, 106 invalid nonce, 108 invalid password,
// 109 invalid user, 110 new nonce, 111/112 picture hash known/unknown, 113 missing parameter,
// 114 invalid parameter, 115 picture not yet set.
package stubs.server;

import java.nio.file.Files;
import java.nio.file.Path;

final class FileRoutes {
    private static final String[] PROFILE_FIELDS =
            {"name", "emailID", "nationality", "dateOfBirth", "state", "nationalOrPassportID", "gender", "address"};

    private FileRoutes() {
    }

    static void register(BillingServer s) {
        s.route("/profilePictureHandler.do", r -> profile(s, r));
        s.route("/UploadDownloadFile.do", r -> uploadDownload(s, r));
        s.route("/api/downloadAttachment.jsp", r -> attachment(s, r));
        s.route("/adFiles/", r -> seedFile(s, "ads", r, "video/mp4"));
    }

    /** The reply for a request whose nonce login did not pass, or null when it passed. */
    static BillingServer.Reply loginFailure(BillingServer s, Request r, BillingServer.Auth auth) {
        switch (auth) {
            case NO_USER: return BillingServer.text("status=109");
            case NO_PASSWORD: return BillingServer.text("status=110,nonce=" + s.store.issueNonce(s.user(r).user));
            case BAD_NONCE: return BillingServer.text("status=106,nonce=" + s.store.issueNonce(s.user(r).user));
            case BAD_PASSWORD: return BillingServer.text("status=108");
            default: return null;
        }
    }

    private static BillingServer.Reply profile(BillingServer s, Request r) {
        BillingServer.Auth auth = s.auth(r);
        BillingStore.Account a = s.user(r);
        String hash = r.get("hash");
        if (auth == BillingServer.Auth.NO_PASSWORD && !hash.isEmpty()) {
            int code = hash.equals(a.pictureHash) && a.pictures.containsKey("profile") ? 111 : 112;
            return BillingServer.text("status=" + code + ",nonce=" + s.store.issueNonce(a.user));
        }
        BillingServer.Reply failure = loginFailure(s, r, auth);
        if (failure != null) return failure;
        String type = r.get("requesttype");
        switch (type) {
            case "getNonce":
                if ("1".equals(r.get("updateData"))) updateProfile(a, r);
                return BillingServer.text("status=0");
            case "uploadImage": return upload(a, r, "profile");
            case "uploadNidImage": return upload(a, r, "nid");
            case "uploadNidBackImage": return upload(a, r, "nidBack");
            case "uploadSelfieImage": return upload(a, r, "selfie");
            case "downloadImage": return download(s, a, r, "profile");
            case "downloadNidImage": return download(s, a, r, "nid");
            case "downloadNidBackImage": return download(s, a, r, "nidBack");
            case "getProfileInfo": {
                StringBuilder b = new StringBuilder("status=0,");
                for (int k = 0; k < PROFILE_FIELDS.length; k++) {
                    if (k > 0) b.append("<br>");
                    b.append(PROFILE_FIELDS[k]).append('=').append(a.profile.getOrDefault(PROFILE_FIELDS[k], ""));
                }
                return BillingServer.text(b.toString());
            }
            default:
                return BillingServer.text("status=114");
        }
    }

    /** Stores the profile fields sent; a value keeps no ',', '=' or '<', which the reply format uses. */
    private static void updateProfile(BillingStore.Account a, Request r) {
        for (String f : PROFILE_FIELDS) {
            if (r.params.containsKey(f)) a.profile.put(f, r.get(f).replaceAll("[,=<]", " ").trim());
        }
    }

    private static BillingServer.Reply upload(BillingStore.Account a, Request r, String kind) {
        Request.Part part = r.files.get("imageFile");
        String hash = r.get("hash");
        if (part == null) {
            // Without a file only the profile picture already stored under this hash can be kept.
            if (!kind.equals("profile") || hash.isEmpty() || !hash.equals(a.pictureHash) || !a.pictures.containsKey(kind)) {
                return BillingServer.text("status=113");
            }
        } else {
            a.pictures.put(kind, part.data);
            if (kind.equals("profile")) a.pictureHash = hash.isEmpty() ? BillingStore.md5(new String(part.data, java.nio.charset.StandardCharsets.ISO_8859_1)) : hash;
        }
        if ("1".equals(r.get("updateData"))) updateProfile(a, r);
        return BillingServer.text("status=0");
    }

    private static BillingServer.Reply download(BillingServer s, BillingStore.Account a, Request r, String kind) {
        String target = r.get("targetUser");
        BillingStore.Account owner = target.isEmpty() ? a : s.store.account(target);
        if (owner == null && !target.isEmpty()) owner = s.store.account(target.replaceAll("\\D", ""));
        if (owner == null) return BillingServer.text("status=114");
        byte[] picture = owner.pictures.get(kind);
        return picture == null ? BillingServer.text("status=115") : BillingServer.bytes(picture, "image/jpeg");
    }

    private static BillingServer.Reply uploadDownload(BillingServer s, Request r) {
        BillingServer.Reply failure = loginFailure(s, r, s.auth(r));
        if (failure != null) return failure;
        BillingStore.Account a = s.user(r);
        String type = r.first("requestType", "requesttype");
        if (type.equals("upload")) {
            Request.Part part = r.files.containsKey("file") ? r.files.get("file") : r.files.get("newFile");
            if (part == null) return BillingServer.text("status=113");
            String base = baseName(part.fileName).replaceAll("[^A-Za-z0-9._-]", "_");
            String name = a.user + "_" + s.store.nextId() + "_" + base;
            s.store.files.put(name, new BillingStore.StoredFile(a.user, part.data));
            return BillingServer.text("status=0,filename=" + name);
        }
        if (type.equals("download")) {
            return storedFile(s, r.get("filename"));
        }
        if (type.equals("getNonce")) {
            return BillingServer.text("status=110,nonce=" + s.store.issueNonce(a.user));
        }
        return BillingServer.text("status=114");
    }

    private static BillingServer.Reply storedFile(BillingServer s, String fileName) {
        if (fileName.isEmpty()) return BillingServer.text("status=113");
        BillingStore.StoredFile f = s.store.files.get(baseName(fileName));
        return f == null ? BillingServer.text("status=114") : BillingServer.bytes(f.data, "application/octet-stream");
    }

    /** Broadcast attachments: the first request proves the password with an empty nonce and gets a nonce. */
    private static BillingServer.Reply attachment(BillingServer s, Request r) {
        BillingStore.Account a = s.user(r);
        if (a == null) return BillingServer.text("status=109");
        if (r.get("nonce").isEmpty()) {
            if (!BillingStore.md5(a.user + a.password).equalsIgnoreCase(r.get("password"))) return BillingServer.text("status=108");
            return BillingServer.text("status=110,nonce=" + s.store.issueNonce(a.user));
        }
        BillingServer.Reply failure = loginFailure(s, r, s.auth(r));
        if (failure != null) return failure;
        return storedFile(s, r.get("fileName"));
    }

    /**
     * Media the seed data names (ad videos, voicemail recordings), read from the folder of that name
     * beside the seed file; 404 when the file is not there.
     */
    static BillingServer.Reply seedFile(BillingServer s, String folder, Request r, String type) {
        Path p = s.dataDir.resolve(folder).resolve(baseName(r.path));
        try {
            if (Files.isRegularFile(p)) return BillingServer.bytes(Files.readAllBytes(p), type);
        } catch (java.io.IOException ignored) {
            // answered as not found below
        }
        return new BillingServer.Reply(404, "text/plain", new byte[0]);
    }

    static String baseName(String path) {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }
}
