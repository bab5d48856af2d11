/*
 * Holds a logged-in account's id, names, type, avatar and token, and persists it through Android
 * SharedPreferences. Static helpers keep two private preference files: one for the session fields,
 * written by setCache and read by getCache, and one for the saved username and hashed password,
 * written by setUser and read by getUser. Clearing the session through exit or setCache(null)
 * leaves the saved credentials file untouched.
 */
package cn.com.pelveno.administrator.myapplication.user.bean;

import android.app.Activity;
import android.content.SharedPreferences;

import static android.content.Context.MODE_PRIVATE;

public class Login {
    /**
     * Names of the two private preference files; keeping the session and the saved credentials
     * apart lets each be cleared on its own.
     */
    private static final String LOGIN_CACHE = "8123";
    private static final String LOGIN_USER = "8129";

    public long Id;

    public String name;

    public String nickname;

    public int type;

    public String head;

    public String token;

    public Login() {
    }

    public Login(long id, String name, int type, String nickname, String head, String token) {
        this.Id = id;
        this.name = name;
        this.type = type;
        this.nickname = nickname;
        this.head = head;
        this.token = token;
    }

    @Override
    public String toString() {
        return "Login{" +
                "Id=" + Id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", nickname='" + nickname + '\'' +
                ", head='" + head + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    /**
     * Overwrites every session key on each call; a null bean clears the whole session file
     * instead, the same as exit.
     */
    public static void setCache(Activity ac, Login bean) {
        if (bean == null) ac.getSharedPreferences(LOGIN_CACHE, MODE_PRIVATE).edit().clear().apply();
        else ac.getSharedPreferences(LOGIN_CACHE, MODE_PRIVATE).edit()
                .putLong("id", bean.Id)
                .putString("name", bean.name)
                .putInt("type", bean.type)
                .putString("nickname", bean.nickname)
                .putString("head", bean.head)
                .putString("token", bean.token)
                .apply();
    }

    public static void exit(Activity ac) {
        ac.getSharedPreferences(LOGIN_CACHE, MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Never returns null: with no saved session it yields id 0, type 0 and empty strings, so
     * callers must check those values to detect a logged-out state.
     */
    public static Login getCache(Activity ac) {
        SharedPreferences sp = ac.getSharedPreferences(LOGIN_CACHE, MODE_PRIVATE);
        long id = sp.getLong("id", 0);
        String name = sp.getString("name", "");
        int type = sp.getInt("type", 0);
        String nickname = sp.getString("nickname", "");
        String head = sp.getString("head", "");
        String token = sp.getString("token", "");
        return new Login(id, name, type, nickname, head, token);
    }

    /**
     * Per the SharedPreferences editor contract, a null username or hash removes that key rather
     * than storing null.
     */
    public static void setUser(Activity ac, String username, String md5Psw) {
        ac.getSharedPreferences(LOGIN_USER, MODE_PRIVATE).edit()
                .putString("username", username)
                .putString("md5pwd", md5Psw)
                .apply();
    }

    /**
     * Returns null unless both the username and the hashed password were saved, so a half-written
     * entry counts as none.
     */
    public static User getUser(Activity ac) {
        SharedPreferences sp = ac.getSharedPreferences(LOGIN_USER, MODE_PRIVATE);
        String name = sp.getString("username", null);
        String password = sp.getString("md5pwd", null);
        if (name == null || password == null) return null;
        return new User(name, password);
    }

    public static class User {
        public String username;
        public String md5pwd;

        public User(String username, String md5pwd) {
            this.username = username;
            this.md5pwd = md5pwd;
        }
    }

}
