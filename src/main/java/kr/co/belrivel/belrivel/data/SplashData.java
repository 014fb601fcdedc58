/*
 * Immutable pair of a rank and an image URL; only the image URL can be read.
 */
package kr.co.belrivel.belrivel.data;

public class SplashData {
    private final String mRank;
    private final String mImgURL;

    public SplashData(String rank, String imgUrl) {
        this.mRank = rank;
        this.mImgURL = imgUrl;
    }

    public String getmImgURL() {
        return mImgURL;
    }
}
