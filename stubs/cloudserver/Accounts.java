// Replacement of the business server's account token service for running and testing on this machine: it trades an
// account's authorization code (accounts.json: [{"code","userId"}]) and the client's public key for an access token
// and a session (records/sessions.json), refreshes the token against the session key's signature, and refuses a token
// of its own once it has expired, as the gateway does.
package cloudserver;

import cloudserver.CloudServer.Answer;
import cloudserver.CloudServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

final class Accounts {
    static final String TOKEN_PATH = "/v1/petalvideoeditor/user/access-token/";

    private static final String ACCOUNTS = "accounts.json";

    private static final String SESSIONS = "records/sessions.json";

    /** The gateway's answer to an expired access token. */
    private static final String TOKEN_EXPIRED = "40100001001";

    /** The answer to an authorization code that no account holds. */
    private static final String CODE_REFUSED = "4010006002";

    /** The answer to a refresh the server can't tie to a session: the user signs in again. */
    private static final String SIGN_IN_AGAIN = "4010006004";

    private static final long TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000L;

    private Accounts() {
    }

    /**
     * The refusal of a request that carries one of this server's access tokens after its expiry, else null.
     */
    static Answer expired(Request request, DataFolder data) throws IOException {
        if (request.token.isEmpty()) {
            return null;
        }
        for (JsonElement element : data.records(SESSIONS)) {
            JsonObject session = element.getAsJsonObject();
            if (request.token.equals(Routes.string(session, "accessToken"))
                && session.get("expiresAt").getAsLong() <= System.currentTimeMillis()) {
                return Answer.envelope(TOKEN_EXPIRED, "access token expired", null);
            }
        }
        return null;
    }

    static Answer answer(String name, Request request, DataFolder data) throws IOException {
        return "query".equals(name) ? query(request, data) : refresh(request, data);
    }

    /** A listed code and the client's public key: a new session, answered with its token and user info. */
    private static Answer query(Request request, DataFolder data) throws IOException {
        String code = request.string("code");
        String publicKey = request.string("publicKey");
        for (JsonElement element : data.records(ACCOUNTS)) {
            JsonObject account = element.getAsJsonObject();
            if (code != null && code.equals(Routes.string(account, "code")) && publicKey != null) {
                JsonObject session = new JsonObject();
                session.addProperty("userId", Routes.string(account, "userId"));
                session.addProperty("userInfo", CloudServer.newId());
                session.addProperty("publicKey", publicKey);
                JsonArray sessions = data.records(SESSIONS);
                sessions.add(session);
                return Answer.ok(issue(session, sessions, data));
            }
        }
        return Answer.envelope(CODE_REFUSED, "authorization code refused", null);
    }

    /**
     * logInSign is the Base64 of {"timestamp","signAlg","signature","userInfo"}: the timestamp's decimal text signed
     * (SHA256withECDSA) with the key whose public half the session holds.
     */
    private static Answer refresh(Request request, DataFolder data) throws IOException {
        try {
            JsonObject sign = JsonParser.parseString(new String(Base64.getDecoder().decode(
                request.string("logInSign")), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray sessions = data.records(SESSIONS);
            for (JsonElement element : sessions) {
                JsonObject session = element.getAsJsonObject();
                if (!Routes.string(session, "userInfo").equals(Routes.string(sign, "userInfo"))) {
                    continue;
                }
                Signature verifier = Signature.getInstance("SHA256withECDSA");
                verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(Routes.string(session, "publicKey")))));
                verifier.update(Routes.string(sign, "timestamp").getBytes(StandardCharsets.UTF_8));
                if (verifier.verify(Base64.getDecoder().decode(Routes.string(sign, "signature")))) {
                    return Answer.ok(issue(session, sessions, data));
                }
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            // an unreadable sign or key: refused below
        }
        return Answer.envelope(SIGN_IN_AGAIN, "sign in again", null);
    }

    private static JsonObject issue(JsonObject session, JsonArray sessions, DataFolder data) throws IOException {
        session.addProperty("accessToken", CloudServer.newId());
        session.addProperty("expiresAt", System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        data.write(SESSIONS, sessions);
        JsonObject answer = new JsonObject();
        answer.addProperty("accessToken", Routes.string(session, "accessToken"));
        answer.addProperty("userInfo", Routes.string(session, "userInfo"));
        return answer;
    }
}
