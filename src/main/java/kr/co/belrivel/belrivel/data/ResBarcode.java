package kr.co.belrivel.belrivel.data;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the barcode API: the goods page of a code, no URL for an unknown code.
 */
public class ResBarcode {
    @SerializedName("detail_url")
    private String detailUrl;

    public String getDetailUrl() {
        return detailUrl;
    }
}
