/*
 * Declares the server's HTTP endpoints as Retrofit methods and exposes one shared implementation,
 * BUILD, built when the interface is first used. Gson converts JSON bodies into the Data and
 * DataList envelopes around the bean types, and callers enqueue the returned Call objects. Login,
 * registration and binding send form-encoded POSTs; the rest are GETs with query parameters.
 */
package cn.com.pelveno.administrator.myapplication.base;

import cn.com.pelveno.administrator.myapplication.main.bean.CarouselImage;
import cn.com.pelveno.administrator.myapplication.main.bean.GuessWant;
import cn.com.pelveno.administrator.myapplication.main.bean.Version;
import cn.com.pelveno.administrator.myapplication.news.bean.Article;
import cn.com.pelveno.administrator.myapplication.news.bean.Channel;
import cn.com.pelveno.administrator.myapplication.news.bean.News;
import cn.com.pelveno.administrator.myapplication.news.bean.Picture;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 服务器接口。地址取系统属性 app.server，默认是本机。
 */
public interface ServiceApi {
    /**
     * Retrofit rejects a base URL that does not end in a slash, so an app.server value must end
     * with one; the relative paths below are appended to it.
     */
    ServiceApi BUILD = new Retrofit.Builder()
            .baseUrl(System.getProperty("app.server", "http://127.0.0.1:8080/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ServiceApi.class);

    /**
     * FormUrlEncoded is required for Field parameters; each pair is sent as name=value in the
     * request body.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<Data<Login>> userLogin(@Field("username") String username, @Field("password") String md5pwd, @Field("type") int type);

    @FormUrlEncoded
    @POST("user/register")
    Call<Data<Login>> userRegister(@Field("username") String username, @Field("password") String md5pwd);

    @FormUrlEncoded
    @POST("user/bind")
    Call<Data<Login>> userBind(@Field("username") String username, @Field("password") String md5pwd, @Field("type") int type);

    @GET("home/carousel")
    Call<DataList<CarouselImage>> homeCarouselImage();

    @GET("home/guess")
    Call<DataList<GuessWant>> guessWant();

    /**
     * Returns the raw body instead of a converted bean, leaving the JSON for the caller to read
     * and parse.
     */
    @GET("product")
    Call<ResponseBody> productDetail(@Query("id") long id);

    @GET("version")
    Call<Data<Version>> updateVersion(@Query("type") String type);

    @GET("news/channel")
    Call<Data<Channel>> newsChannel();

    @GET("news/list")
    Call<DataList<News>> newsArticle(@Query("channel") long channelId, @Query("start") int start);

    @GET("news/search")
    Call<DataList<News>> newsSearch(@Query("keyword") String keyword, @Query("start") int start);

    @GET("news/article")
    Call<Data<Article>> newsArticleDetails(@Query("id") long id);

    @GET("news/picture")
    Call<Data<Picture>> newsPictureDetails(@Query("id") long id);
}
