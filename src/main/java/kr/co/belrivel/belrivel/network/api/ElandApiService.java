/*
 * Declares the shop API as Retrofit methods; each returns a Call that sends nothing until it is
 * executed or enqueued. The answer is read into the named Res type or left as a raw body. Paths
 * that begin with a slash start at the server root, whatever path the client's base URL has.
 */
package kr.co.belrivel.belrivel.network.api;

import java.util.Map;

import kr.co.belrivel.belrivel.data.ResBarcode;
import kr.co.belrivel.belrivel.data.ResPreload;
import kr.co.belrivel.belrivel.data.ResUploadAuthority;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The shop's app API.
 */
public interface ElandApiService {
    /**
     * Retrofit omits a query parameter whose value is null, so a null timeout sends the request
     * without it.
     */
    @GET("/api/app/preload.action")
    Call<ResPreload> preLoad(@Query("os_type") String osType, @Query("timeout") String timeout);

    @GET("/api/app/splashImage.action")
    Call<ResponseBody> getSplashImage(@Query("disp_mall_no") String mallNo);

    @GET("/api/goods/barcode.action")
    Call<ResBarcode> getBarcode(@Query("barcode") String barcode);

    @GET("/api/upload/authority.action")
    Call<ResUploadAuthority> getUploadAuthority(@Query("file_name") String fileName, @Query("upload_type") String type);

    /**
     * The whole URL comes from the caller; the raw body must be read or closed to free the
     * connection, as BuildTest does with string().
     */
    @GET
    Call<ResponseBody> getImage(@Url String url);

    /**
     * Posts the image with the authority's form fields; url "" is the upload URL itself.
     */
    @Multipart
    @POST
    Call<ResponseBody> newImgUpload(@Url String url, @PartMap Map<String, RequestBody> params,
                                    @Part MultipartBody.Part file);
}
