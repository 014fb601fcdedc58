/*
 * Immutable holder of an id, a real name and a count, set once in the constructor; only the real
 * name can be read.
 */
package kr.co.belrivel.belrivel.data;

/**
 * The member the shop page logged in.
 */
public class LoginData {
    private final String id;
    private final String realName;
    private final String count;

    public LoginData(String id, String realName, String count) {
        this.id = id;
        this.realName = realName;
        this.count = count;
    }

    public String getRealName() {
        return realName;
    }
}
