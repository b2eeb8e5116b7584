/*
 * Declares the server's GET endpoints for Retrofit to implement. Each method returns nothing and
 * hands the parsed body or the failure to its Callback, so the shapes differ: ImageArray wrappers,
 * a bare Image list, or Post lists.
 */
package com.sysatix.app.rest;

import com.sysatix.app.rest.model.Image;
import com.sysatix.app.rest.model.ImageArray;
import com.sysatix.app.rest.model.Post;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ApiService {
    @GET("/recent")
    void getRecent(Callback<ImageArray> callback);

    @GET("/popular")
    void getPopular(Callback<List<Image>> callback);

    @GET("/featured")
    void getFeatured(Callback<ImageArray> callback);

    @GET("/search")
    void search(@Query("q") String query, Callback<List<Post>> callback);

    /**
     * The category string is put into the {slug} path segment exactly as the caller passes it.
     */
    @GET("/category/{slug}")
    void getByCategory(@Path("slug") String category, Callback<List<Post>> callback);
}
