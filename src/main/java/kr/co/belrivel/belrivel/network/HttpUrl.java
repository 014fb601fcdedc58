package kr.co.belrivel.belrivel.network;

import java.net.URI;

/**
 * The shop server. It is https://m-brand01.mall.example unless the system property shop.server
 * gives another protocol and host (e.g. http://127.0.0.1:8080). The preload answer may switch the
 * protocol.
 */
public class HttpUrl {
    private static final String DEFAULT_SERVER = "https://m-brand01.mall.example";
    private static final HttpUrl instance = new HttpUrl();
    private String protocol;

    public static HttpUrl getInstance() {
        return instance;
    }

    private static URI server() {
        return URI.create(System.getProperty("shop.server", DEFAULT_SERVER));
    }

    /**
     * The shop's host name, without port.
     */
    public static String getDomain() {
        return server().getHost();
    }

    public String getServerUrl() {
        URI server = server();
        return (protocol == null ? server.getScheme() : protocol) + "://" + server.getRawAuthority();
    }

    public String getSecureServerUrl() {
        URI server = server();
        return server.getScheme() + "://" + server.getRawAuthority();
    }

    public void setHttp(String protocol) {
        if (protocol != null && !protocol.isEmpty()) {
            this.protocol = protocol;
        }
    }
}
