package com.huawei.videoeditor.editor.cloudmusic.net;

import com.huawei.videoeditor.editor.cloudmusic.meidaobject.ContentTypeList;
import com.huawei.videoeditor.editor.cloudmusic.meidaobject.MusicListInfoResult;
import com.huawei.videoeditor.editor.cloudmusic.meidaobject.SongInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * music download interface
 */
public interface IDownloadAPI {
    /**
     * return download file
     *
     * @param fileUrl file url
     * @return streamed response body
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String fileUrl);

    /**
     * query content info use content_type as part of parameters
     *
     * @param categoryName category name
     * @param contentType content type
     * @param start pagination start position
     * @param limit pagination limit
     * @param authorization token
     *
     * @return refer to ContentTypeList result
     */
    @GET("music-operation-service/v1/service/category/detail/bycontenttype?")
    Call<ContentTypeList> queryContentInfo(@Query("categoryName") String categoryName,
        @Query("contentType") String contentType, @Query("start") int start, @Query("limit") int limit,
        @Header("Authorization") String authorization);

    /**
     * query music list info by music list id
     *
     * @param musicListId music list id
     * @param start pagination start position
     * @param limit pagination limit
     * @param authorization token
     *
     * @return refer to MusicListInfoResult result
     */
    @GET("music-operation-service/v1/service/musiclist/detail/bymusiclistid?")
    Call<MusicListInfoResult> queryMusicListById(@Query("musicListID") String musicListId, @Query("start") int start,
        @Query("limit") int limit, @Header("Authorization") String authorization);

    /**
     * query song value by song Id ,return SongInfo result
     *
     * @param contentCode song code
     * @param contentType content type
     * @param qualityType quality type
     * @param authorization token
     *
     * @return refer to SongInfo result
     */
    @FormUrlEncoded
    @POST("music-play-service/v1/service/file/download/bycontentcode?")
    Call<SongInfo> querySongById(@Field("contentCode") String contentCode, @Field("contentType") int contentType,
        @Field("qualityType") int qualityType, @Header("Authorization") String authorization);
}
