// Stand-in for the channel SDK's sign-in result (outside code, see README).
package com.deepsea.login;

public class LoginResult {
    private final String uid;
    private final String token;
    private final String ext;

    public LoginResult(String uid, String token, String ext) {
        this.uid = uid;
        this.token = token;
        this.ext = ext;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getExt() {
        return ext;
    }
}
