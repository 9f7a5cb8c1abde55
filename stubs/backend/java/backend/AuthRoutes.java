// Stand-in for the app's backend server (test code): organization lookup, sign-in, tokens, password reset, device tokens.
package backend;

import backend.Model.Organization;
import backend.Model.ResetRequest;
import backend.Model.Token;
import backend.Model.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** The calls of networking/api/AuthApi.kt, the JSON token refresh, and the external login page. */
final class AuthRoutes {
    private final Store store;
    private final Views views;

    private AuthRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    static void register(Router router, Store store, Views views) {
        AuthRoutes r = new AuthRoutes(store, views);
        router.get("api/organizations/{identifier}", r::organization)
                .post("oauth/token", r::token)
                .post("oauth/revoke", r::revoke)
                .get("oauth/authorize", r::authorizePage)
                .post("oauth/authorize", r::authorize)
                .get("oauth/logout", r::logoutPage)
                .post("api/reset_password_requests", r::resetPasswordRequest)
                .post("api/reset_password", r::resetPassword)
                .patch("api/oneapp/device_tokens", r::deviceTokens);
    }

    /** GET api/organizations/{identifier}: by identifier_name (any case) or numeric id. */
    private Reply organization(Call call) {
        Organization org = store.organization(call.param("identifier"))
                .orElseThrow(() -> ApiError.notFound("We couldn't find an organization called \"" + call.param("identifier") + "\"."));
        return Reply.ok(views.organization(org));
    }

    /**
     * POST oauth/token. Form bodies: grant_type=password (username, password, client_id) and
     * grant_type=authorization_code (code, redirect_uri, client_id). JSON body: grant_type=refresh_token
     * (refresh_token, client_id). Failures answer 401 (the app logs out on a 401 refresh).
     */
    private Reply token(Call call) {
        String grantType = call.field("grant_type");
        String clientId = call.field("client_id");
        if ("password".equals(grantType)) {
            Organization org = organizationForLogin(call);
            if (!org.usesPasswordLogin()) {
                throw new ApiError(400, "unauthorized_client",
                        org.name + " signs in through its own login page, not with a password.");
            }
            User user = store.userByLogin(org, call.field("username"))
                    .filter(u -> u.password != null && u.password.equals(call.field("password")))
                    .orElseThrow(() -> new ApiError(401, "invalid_grant", "The e-mail or password is incorrect."));
            return Reply.ok(views.authToken(store.issueToken(user, clientId)));
        }
        if ("refresh_token".equals(grantType)) {
            Token token = store.refresh(call.field("refresh_token"))
                    .orElseThrow(() -> new ApiError(401, "invalid_grant", "Your session has expired. Please sign in again."));
            return Reply.ok(views.authToken(token));
        }
        if ("authorization_code".equals(grantType)) {
            User user = store.redeemAuthorizationCode(call.field("code"), call.field("redirect_uri"))
                    .orElseThrow(() -> new ApiError(401, "invalid_grant", "The sign-in link has expired. Please try again."));
            return Reply.ok(views.authToken(store.issueToken(user, clientId)));
        }
        throw new ApiError(400, "unsupported_grant_type", "Unsupported grant type: " + grantType);
    }

    /**
     * The organization a password login is for: the Organization-Identifier header the app sends,
     * else the only organization (with password login) that has this username.
     */
    private Organization organizationForLogin(Call call) {
        String identifier = call.header("Organization-Identifier");
        if (identifier != null && !identifier.isBlank()) {
            return store.organization(identifier).orElseThrow(() -> ApiError.notFound("Unknown organization \"" + identifier + "\"."));
        }
        List<Organization> candidates = new ArrayList<>();
        for (Organization org : store.data.organizations) {
            if (org.usesPasswordLogin() && store.userByLogin(org, call.field("username")).isPresent()) candidates.add(org);
        }
        if (candidates.size() == 1) return candidates.get(0);
        throw ApiError.badRequest("Choose your organization before signing in.");
    }

    /** POST oauth/revoke {client_id, token}: revokes the token pair; unknown tokens are ignored. */
    private Reply revoke(Call call) {
        String token = call.field("token");
        if (token == null || token.isBlank()) throw ApiError.badRequest("No token to revoke.");
        store.revoke(token);
        return Reply.empty();
    }

    /**
     * GET oauth/authorize?organization=…&client_id=…&redirect_uri=…&state=…: the external login page
     * that organizations without password login point the app's web view to.
     */
    private Reply authorizePage(Call call) {
        Organization org = store.organization(call.query.get("organization"))
                .orElseThrow(() -> ApiError.notFound("Unknown organization."));
        return Reply.html(200, loginPage(org, call.query.get("client_id"), call.query.get("redirect_uri"), call.query.get("state"), null));
    }

    /** POST oauth/authorize (form): checks the password and redirects to redirect_uri with ?code=. */
    private Reply authorize(Call call) {
        Organization org = store.organization(call.field("organization"))
                .orElseThrow(() -> ApiError.notFound("Unknown organization."));
        String clientId = call.field("client_id");
        String redirectUri = call.field("redirect_uri");
        String state = call.field("state");
        if (redirectUri == null || redirectUri.isBlank()) throw ApiError.badRequest("redirect_uri is missing.");
        Optional<User> user = store.userByLogin(org, call.field("username"))
                .filter(u -> u.password != null && u.password.equals(call.field("password")));
        if (user.isEmpty()) {
            return Reply.html(401, loginPage(org, clientId, redirectUri, state, "The e-mail or password is incorrect."));
        }
        String code = store.issueAuthorizationCode(user.get(), clientId, redirectUri).code;
        StringBuilder location = new StringBuilder(redirectUri).append(redirectUri.contains("?") ? '&' : '?')
                .append("code=").append(code);
        if (state != null && !state.isEmpty()) location.append("&state=").append(URLEncoder.encode(state, StandardCharsets.UTF_8));
        return Reply.redirect(location.toString());
    }

    /**
     * GET oauth/logout?organization=…: the external logout page (the organization's
     * mobile_training_third_party_oauth_logout_url) that the app opens after signing out.
     */
    private Reply logoutPage(Call call) {
        Organization org = store.organization(call.query.get("organization"))
                .orElseThrow(() -> ApiError.notFound("Unknown organization."));
        return Reply.html(200, "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + html(org.name) + "</title></head><body>"
                + "<h1>" + html(org.name) + "</h1><p>You are signed out.</p></body></html>");
    }

    private static String loginPage(Organization org, String clientId, String redirectUri, String state, String error) {
        return "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + html(org.name) + "</title></head><body>"
                + "<h1>" + html(org.name) + "</h1>"
                + (error == null ? "" : "<p class=\"error\">" + html(error) + "</p>")
                + "<form method=\"post\" action=\"authorize\">"
                + hidden("organization", org.identifierName) + hidden("client_id", clientId)
                + hidden("redirect_uri", redirectUri) + hidden("state", state)
                + "<label>E-mail <input name=\"username\" type=\"text\"></label>"
                + "<label>Password <input name=\"password\" type=\"password\"></label>"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
    }

    private static String hidden(String name, String value) {
        return value == null ? "" : "<input type=\"hidden\" name=\"" + name + "\" value=\"" + html(value) + "\">";
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * POST api/reset_password_requests {identifier_value, phone_number, identifier_type, app_schema}:
     * creates a reset code for the user. The second value ("phone_number", may also hold an e-mail)
     * must match the user's phone or e-mail when given.
     */
    private Reply resetPasswordRequest(Call call) {
        Organization org = organizationForReset(call);
        String identifier = Call.string(call.json(), "identifier_value");
        if (identifier == null || identifier.isBlank()) throw ApiError.badRequest("Enter your e-mail or employee number.");
        User user = store.userByLogin(org, identifier)
                .orElseThrow(() -> ApiError.notFound("We couldn't find a user with that identifier."));
        String second = Call.string(call.json(), "phone_number");
        if (second != null && !second.isBlank() && !matchesContact(user, second)) {
            throw ApiError.invalid("The details don't match our records.", "base",
                    List.of("The phone number or e-mail does not belong to this user."));
        }
        store.createResetRequest(user);
        return Reply.created(Json.obj().build());
    }

    private Organization organizationForReset(Call call) {
        String identifier = call.header("Organization-Identifier");
        if (identifier != null && !identifier.isBlank()) {
            return store.organization(identifier).orElseThrow(() -> ApiError.notFound("Unknown organization \"" + identifier + "\"."));
        }
        String login = Call.string(call.json(), "identifier_value");
        List<Organization> candidates = new ArrayList<>();
        for (Organization org : store.data.organizations) {
            if (store.userByLogin(org, login).isPresent()) candidates.add(org);
        }
        if (candidates.size() == 1) return candidates.get(0);
        throw ApiError.badRequest("Choose your organization first.");
    }

    /** E-mail (any case) or phone number (digits only; "+47…" and "0047…" match). */
    private static boolean matchesContact(User user, String value) {
        if (user.email != null && user.email.equalsIgnoreCase(value.trim())) return true;
        String given = digits(value);
        String known = digits(user.phoneNumber);
        return given.length() >= 6 && known.length() >= 6 && (known.endsWith(given) || given.endsWith(known));
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "").replaceFirst("^00", "");
    }

    /** POST api/reset_password {password, request_code} → {identifier_value, password}. */
    private Reply resetPassword(Call call) {
        String code = Call.string(call.json(), "request_code");
        String password = Call.string(call.json(), "password");
        ResetRequest request = (code == null ? Optional.<ResetRequest>empty() : store.openResetRequest(code))
                .orElseThrow(() -> ApiError.invalid("This password link is no longer valid.", "request_code",
                        List.of("Request the password reset again.")));
        User user = store.user(request.userId).orElseThrow();
        int minLength = store.organizationOf(user).settings.passwordMinLength;
        if (password == null || password.length() < minLength) {
            throw ApiError.invalid("The password is too short.", "base",
                    List.of("Use at least " + minLength + " characters."));
        }
        user.password = password;
        request.used = true;
        return Reply.ok(Json.obj()
                .put("identifier_value", store.loginIdentifier(user))
                .put("password", password)
                .build());
    }

    /**
     * PATCH api/oneapp/device_tokens {token, user_sids}: sent without Authorization; the token is
     * registered for exactly the users with those sids.
     */
    private Reply deviceTokens(Call call) {
        String token = Call.string(call.json(), "token");
        if (token == null || token.isBlank()) throw ApiError.badRequest("No device token.");
        List<String> sids = new ArrayList<>();
        JsonElement element = call.json().get("user_sids");
        if (element != null && element.isJsonArray()) {
            for (JsonElement sid : (JsonArray) element) {
                if (!sid.isJsonNull()) sids.add(sid.getAsString());
            }
        }
        store.registerDeviceToken(token, sids);
        return Reply.noContent();
    }
}
