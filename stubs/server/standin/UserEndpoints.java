package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static standin.State.pick;
import static standin.State.row;
import static standin.State.str;

/**
 * Stand-in for the maker's cloud, written from the app's callers: the paths of LoginApi (user/...):
 * sessions, accounts, mailed codes, help pages, consumables, firmware for pairing.
 */
final class UserEndpoints {
    private static final Random RANDOM = new Random();

    private UserEndpoints() {
    }

    static void register(Map<String, Endpoint> m, final State s) {
        // {} -> Session {soft, system{cookie, ...}}: a new session, nobody logged in on it
        m.put("user/initSoft.do", c -> {
            String cookie = "SESSION=" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + c.region;
            s.sessions.put(cookie, "");
            Map<String, Object> system = pick(s.system, "defaultLanguage", "suggestMail", "suggestPhone");
            system.put("cookie", cookie);
            return row("soft", State.copy(s.soft), "system", system);
        });
        // {account, password, loginType "1" phone / "2" e-mail} -> AllData {token, face, nickName, userId}
        m.put("user/login.do", c -> {
            String session = s.session(c);
            if (session == null) {
                throw new Refused("3", "Your session has expired, please restart the app");
            }
            Map<String, Object> a = find(s, "1".equals(c.p("loginType")) ? "phone" : "email", c.need("account"));
            if (a == null) {
                throw new Refused("1", "This account does not exist");
            }
            if (!str(a, "password").equals(c.p("password"))) {
                throw new Refused("1", "Wrong account or password");
            }
            s.sessions.put(session, str(a, "userId"));
            a.put("token", s.newId("T"));
            return row("token", a.get("token"), "face", a.get("faceImg"), "nickName", a.get("nickName"),
                    "userId", a.get("userId"));
        });
        // {} -> null; the session stays, without its account
        m.put("user/logout.do", c -> {
            String session = s.session(c);
            if (session != null) {
                s.sessions.put(session, "");
            }
            return null;
        });
        // {} -> User
        m.put("user/getUserInfo.do", c -> user(s.accounts.get(s.userId(c))));
        // {email, type "1" register / "2" reset password / "3" change e-mail} -> null; the code goes to the log
        m.put("user/sendMail.do", c -> {
            String email = c.need("email");
            String type = c.need("type");
            Map<String, Object> a = find(s, "email", email);
            if ("1".equals(type) && a != null) {
                throw new Refused("1", "This e-mail is already registered");
            }
            if ("2".equals(type) && a == null) {
                throw new Refused("1", "No account uses this e-mail");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.mailCodes.put(email + "/" + type, code);
            System.out.println("mail to " + email + ": code " + code);
            return null;
        });
        // {email, type, code} -> null, refused when the code is not the one mailed
        m.put("user/checkMail.do", c -> {
            checkCode(s, c.need("email"), c.need("type"), c.p("code"));
            return null;
        });
        // {email, code, newPassword} -> null; the code is the reset-password one (type "2")
        m.put("user/findPwdByMail.do", c -> {
            Map<String, Object> a = find(s, "email", c.need("email"));
            if (a == null) {
                throw new Refused("1", "No account uses this e-mail");
            }
            checkCode(s, c.p("email"), "2", c.p("code"));
            a.put("password", c.need("newPassword"));
            s.mailCodes.remove(c.p("email") + "/2");
            return null;
        });
        // {email, password, code} -> null; the register screen sends no code (""), a given code must match
        m.put("user/registerMail.do", c -> {
            String email = c.need("email");
            if (find(s, "email", email) != null) {
                throw new Refused("1", "This e-mail is already registered");
            }
            if (!c.p("code").isEmpty()) {
                checkCode(s, email, "1", c.p("code"));
            }
            String id = s.newId("U");
            s.accounts.put(id, row("userId", id, "email", email, "phone", "", "password", c.need("password"),
                    "nickName", email.substring(0, Math.max(0, email.indexOf('@'))), "faceImg", "", "address", "",
                    "birthday", "", "country", "", "countryCode", "", "sex", "", "errorMsg", "1",
                    "defaultDeviceId", ""));
            return null;
        });
        // {oldCode, newEmail, code} -> null: oldCode was mailed to the current address, code to the new one
        m.put("user/changeMail.do", c -> {
            Map<String, Object> a = s.accounts.get(s.userId(c));
            String newEmail = c.need("newEmail");
            Map<String, Object> other = find(s, "email", newEmail);
            if (other != null && other != a) {
                throw new Refused("1", "This e-mail is already registered");
            }
            checkCode(s, str(a, "email"), "3", c.p("oldCode"));
            checkCode(s, newEmail, "3", c.p("code"));
            s.mailCodes.remove(str(a, "email") + "/3");
            s.mailCodes.remove(newEmail + "/3");
            a.put("email", newEmail);
            return null;
        });
        // {oldPassword, newPassword} -> null
        m.put("user/changeLoginPwd.do", c -> {
            Map<String, Object> a = s.accounts.get(s.userId(c));
            if (!str(a, "password").equals(c.p("oldPassword"))) {
                throw new Refused("1", "The old password is wrong");
            }
            a.put("password", c.need("newPassword"));
            return null;
        });
        // {} -> null; the account is gone, its robots unbound, its sessions logged out
        m.put("user/delAccount.do", c -> {
            String id = s.userId(c);
            s.accounts.remove(id);
            for (Map<String, Object> d : s.devicesOf(id)) {
                d.put("userId", "");
            }
            for (Map.Entry<String, String> e : s.sessions.entrySet()) {
                if (id.equals(e.getValue())) {
                    e.setValue("");
                }
            }
            return null;
        });
        // {fileName, file (Base64)} -> AllData {fileId, url}
        m.put("user/uploadFile.do", c -> {
            s.userId(c);
            String name = c.p("fileName");
            String id = s.newId("F") + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            s.files.put(id, Base64.getDecoder().decode(c.need("file")));
            return row("fileId", id, "url", "{base}file/" + id);
        });
        // {fileId} -> null; the account's faceImg becomes that file
        m.put("user/setUserFaceImg.do", c -> {
            Map<String, Object> a = s.accounts.get(s.userId(c));
            if (!s.files.containsKey(c.need("fileId"))) {
                throw new Refused("1", "No such file");
            }
            a.put("faceImg", "{base}file/" + c.p("fileId"));
            return null;
        });
        // {nickName} -> null; getUserInfo returns the new name
        m.put("user/setNickName.do", c -> {
            s.accounts.get(s.userId(c)).put("nickName", c.need("nickName"));
            return null;
        });
        // {sex, birthday, address, country, countryCode} -> null; getUserInfo returns the new values
        m.put("user/setUserInfo.do", c -> {
            Map<String, Object> a = s.accounts.get(s.userId(c));
            for (String k : new String[]{"sex", "birthday", "address", "country", "countryCode"}) {
                if (c.params.containsKey(k)) {
                    a.put(k, c.p(k));
                }
            }
            return null;
        });
        // {title, content} -> null; the feedback joins the account's list, with its own page
        m.put("user/addSuggest.do", c -> {
            String user = s.userId(c);
            String id = s.newId("S");
            s.pages.put("feed-" + id, "<html><body><h1>" + html(c.need("title")) + "</h1><p>" + html(c.p("content"))
                    + "</p><p>Thank you, we will answer soon.</p></body></html>");
            s.feedbacks.add(row("feedId", id, "userId", user, "iTitle", c.p("title"), "content", c.p("content"),
                    "isPass", "0", "iUrl", "{base}page/feed-" + id,
                    "createTime", String.valueOf(System.currentTimeMillis())));
            return null;
        });
        // {cuPage, pageSize} -> [Feed {feedId, iTitle, isPass, iUrl, createTime}], newest first
        m.put("user/suggestList.do", c -> {
            String user = s.userId(c);
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> f : s.feedbacks) {
                if (user.equals(f.get("userId"))) {
                    all.add(0, pick(f, "feedId", "iTitle", "isPass", "iUrl", "createTime"));
                }
            }
            return State.page(c, all, c.pageNo("cuPage"), size(c));
        });
        // {} -> Agreement {agTitle, agContent, publishTime}
        m.put("user/getLastAgreement.do", c -> s.agreement);
        // {cuPage, pageSize} -> [RobotHelp {qTitle, qUrl}]
        m.put("user/questionsList.do", c -> State.page(c, s.questions, c.pageNo("cuPage"), size(c)));
        // {cuPage, pageSize} -> [RobotHelp {robotId, robotModel, robotName, robotImg}], one per robot model
        m.put("user/getRobotHelpList.do", c -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> p : s.products.values()) {
                all.add(Views.goods(p));
            }
            return State.page(c, all, c.pageNo("cuPage"), size(c));
        });
        // {robotId} -> RobotHelp {helpTextUrl, htmlVideoUrl, ...}
        m.put("user/getRobotHelpInfo.do", c -> pick(RobotEndpoints.product(s, c.need("robotId")),
                "robotId", "robotModel", "robotName", "robotImg", "helpTextUrl", "htmlVideoUrl"));
        // {version} -> Version {isNeedUpdate "true"/"false", systemVersion, title, content, isForce, androidUrl};
        // an app that sends no version is taken as current
        m.put("user/checkNewVersionLogo.do", c -> {
            Map<String, Object> v = pick(s.appVersion, "systemVersion", "title", "content", "isForce", "androidUrl");
            String mine = c.p("version");
            boolean newer = !mine.isEmpty() && !"null".equals(mine) && Views.compare(mine, str(v, "systemVersion")) < 0;
            v.put("isNeedUpdate", newer ? "true" : "false");
            return v;
        });
        // {deviceId, deviceType} -> [Material]
        m.put("user/getMaterialTimeList.do", c -> {
            s.myDevice(c, c.need("deviceId"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : s.consumables.get(c.p("deviceId"))) {
                out.add(material(x));
            }
            return out;
        });
        // {deviceId, deviceType, materialId} -> null; that consumable's used time goes back to 0
        m.put("user/resetMaterialUsedTime.do", c -> {
            s.myDevice(c, c.need("deviceId"));
            for (Map<String, Object> x : s.consumables.get(c.p("deviceId"))) {
                if (str(x, "materialId").equals(c.p("materialId"))) {
                    x.put("usedTime", "0");
                    return null;
                }
            }
            throw new Refused("1", "No such consumable");
        });
        // {robotId, deviceId, deviceType} -> VersionData of the model's Wi-Fi module
        m.put("user/getRobotWifiUpdateInfo.do", c -> {
            String robotId = c.p("robotId");
            if (robotId.isEmpty() && s.devices.containsKey(c.p("deviceId"))) {
                robotId = str(s.devices.get(c.p("deviceId")), "robotId");
            }
            for (Map<String, Object> f : s.firmware) {
                if (str(f, "robotId").equals(robotId) && "wifi".equals(str(f, "softName"))) {
                    return Views.versionData(f);
                }
            }
            throw new Refused("1", "No firmware for this robot");
        });
    }

    /** User: the account without its password. */
    static Map<String, Object> user(Map<String, Object> a) {
        return pick(a, "userId", "email", "phone", "nickName", "faceImg", "address", "birthday", "country",
                "countryCode", "sex", "errorMsg");
    }

    /** Material: a consumable with its remaining time. */
    static Map<String, Object> material(Map<String, Object> x) {
        Map<String, Object> out = State.pick(x, "materialId", "materialName", "materialImg", "usedTime", "totalTime",
                "shopUrl");
        int left = Integer.parseInt(str(x, "totalTime")) - Integer.parseInt(str(x, "usedTime"));
        out.put("remainTime", String.valueOf(Math.max(0, left)));
        return out;
    }

    static Map<String, Object> find(State s, String key, String value) {
        for (Map<String, Object> a : s.accounts.values()) {
            if (!value.isEmpty() && value.equalsIgnoreCase(str(a, key))) {
                return a;
            }
        }
        return null;
    }

    static void checkCode(State s, String email, String type, String code) {
        String sent = s.mailCodes.get(email + "/" + type);
        if (sent == null || !sent.equals(code.trim())) {
            throw new Refused("1", "The verification code is wrong");
        }
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static int size(Call c) {
        return c.p("pageSize").isEmpty() ? 10 : Integer.parseInt(c.p("pageSize"));
    }
}
