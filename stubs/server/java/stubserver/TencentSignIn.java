// Stand-in for Tencent Weibo's sign-in service (OAuth2), at QQ_OAUTH_URL of res/values/strings.xml in the
// stand-in server: the authorize page signs the user in at once and redirects to redirect_uri with a fresh
// code; the token exchange trades a code that it gave out, once, for access_token=…&refresh_token=…&expires_in=…
// and answers error=invalid_grant to any other.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class TencentSignIn {
	static final Set<String> CODES = ConcurrentHashMap.newKeySet();

	static void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		BackendServer.form(ex.getRequestURI().getRawQuery(), p);
		String path = ex.getRequestURI().getPath(), to = p.get("redirect_uri"), reply = "error=invalid_grant";
		BackendServer.say(ex.getRequestMethod() + " " + path + " " + p);
		if (path.endsWith("/authorize") && to != null) {
			String code = UUID.randomUUID().toString().replace("-", "");
			CODES.add(code);
			ex.getResponseHeaders().set("Location", to + (to.contains("?") ? "&" : "?") + "code=" + code);
			BackendServer.say("  signed in, code " + code);
			BackendServer.send(ex, 302, "text/plain", new byte[0]);
			return;
		}
		if (path.endsWith("/access_token") && CODES.remove(String.valueOf(p.get("code"))))
			reply = "access_token=" + UUID.randomUUID().toString().replace("-", "") + "&refresh_token="
					+ UUID.randomUUID().toString().replace("-", "") + "&expires_in=604800";
		BackendServer.say("  -> " + reply);
		BackendServer.send(ex, reply.startsWith("error") ? 400 : 200, "text/plain;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
	}
}
