/*
 * The app's state shared by its screens. The preload answer and login data start as null and are
 * replaced through setters. The TabMapper is made once with the object and kept for its whole
 * life.
 */
package kr.co.belrivel.belrivel.data;

import android.content.Context;

import kr.co.belrivel.belrivel.network.HttpUrl;

/**
 * The app's state shared by its screens: the preload answer, the logged-in member and the tabs.
 */
public class ElandData {
    private final TabMapper tabMapper = new TabMapper();
    private ResPreload resPreload;
    private LoginData loginData;

    public ElandData(Context context) {
    }

    public ResPreload getResPreload() {
        return resPreload;
    }

    public void setResPreload(ResPreload resPreload) {
        this.resPreload = resPreload;
    }

    public LoginData getLoginData() {
        return loginData;
    }

    /**
     * A null value means logged out; SettingActvity reads this to label its button.
     */
    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }

    public TabMapper getTabMapper() {
        return tabMapper;
    }

    /**
     * Both URLs are built on each call from HttpUrl's current server URL plus a fixed path.
     */
    public String getLoginUrl() {
        return HttpUrl.getInstance().getServerUrl() + "/login/initLogin.action";
    }

    public String getLogoutUrl() {
        return HttpUrl.getInstance().getServerUrl() + "/login/logout.action";
    }
}
