/*
 * Tag gives the tabs and menu items their lowercase strings, and a TabMapper maps eight of those
 * strings to fixed paths on the shop server. Lookups go by string. getBottomTab wraps whatever the
 * map holds, so a tag without a page gets a BottomTab whose link URL is null.
 */
package kr.co.belrivel.belrivel.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The tags of the bottom tabs and menu items, and the shop pages they open.
 */
public class TabMapper {

    public enum Tag {
        FIRST("first"), SECOND("second"), THIRD("third"), FOURTH("fourth"), FIFTH("fifth"),
        HOME("home"), WISH("wish"), MYPAGE("mypage"), CATEGORY("category"), NOTICE("notice"),
        COUNSEL("counsel"), ALIM("alim"), SETTING("setting"), CART("cart"), VIEWCOLLECT("viewcollect"),
        /**
         * Enum names and strings can differ: SHOOPENMYPAGE is "shopenmypage" and RECENT is
         * "lately_url". Match by the string, not by name().
         */
        SHOOPENMYPAGE("shopenmypage"), POINT("point"), CURATION("curation"), RECENT("lately_url"),
        DELIVERY("delivery"), MORE("more");

        private final String tag;

        Tag(String tag) {
            this.tag = tag;
        }

        /**
         * The Tag of a tag string, null for an unknown one.
         */
        public static Tag fromString(String tag) {
            for (Tag t : values()) {
                // Matching ignores case, so "HOME" and "Home" both give HOME. A null argument
                // matches nothing and returns null.
                if (t.tag.equalsIgnoreCase(tag)) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return tag;
        }
    }

    public static class BottomTab {
        private final String linkUrl;

        BottomTab(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        /**
         * The page's path on the shop server, null for a tag without a page.
         */
        public String getLinkUrl() {
            return linkUrl;
        }
    }

    private final Map<String, String> links = new HashMap<>();

    public TabMapper() {
        links.put(Tag.HOME.toString(), "/main/initMain.action");
        links.put(Tag.DELIVERY.toString(), "/mypage/initOrderDeliveryList.action");
        links.put(Tag.RECENT.toString(), "/goods/initLatelyGoodsList.action");
        links.put(Tag.WISH.toString(), "/mypage/initWishList.action");
        links.put(Tag.MYPAGE.toString(), "/mypage/initMyPageMain.action");
        links.put(Tag.COUNSEL.toString(), "/custcenter/initCounselList.action");
        links.put(Tag.NOTICE.toString(), "/custcenter/initNoticeList.action");
        links.put(Tag.CART.toString(), "/cart/initCart.action");
    }

    public BottomTab getBottomTab(String tag) {
        // Unlike Tag.fromString this lookup is case-sensitive, so "HOME" finds no path. Each call
        // returns a new BottomTab.
        return new BottomTab(links.get(tag));
    }
}
