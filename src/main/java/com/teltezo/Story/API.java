package com.teltezo.Story;

import android.os.Handler;
import android.os.Looper;

import app.frame.FrameResponse;

import com.teltezo.Thumbnail.ThumbBackground;
import com.teltezo.Thumbnail.ThumbSticker;
import com.teltezo.logo.LogoBackground;
import com.teltezo.logo.LogoSticker;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Every call the screens make to the content server. Paths, query names and JSON keys are listed
 * in the README; images are fetched separately from "/public" on the same server.
 */
public interface API {

    String BASE_URL = "http://media.example/";

    @GET("api/categories")
    Call<CategoryData> getCategories();

    // A null catId drops the parameter; the server then answers an empty list.
    @GET("api/subcategories")
    Call<SubCategoryData> getSubCategories(@Query("cat_id") String catId);

    // type is "3 X 1", "3 X 2", "3 X 3" or "3 X 4".
    @GET("api/instagrid")
    Call<InstaGridData> getInstaGrid(@Query("type") String type);

    // Empty page and limit ask for the whole list, in the same order as the pages.
    @GET("api/frames")
    Call<FrameResponse> getFrames(@Query("page") String page, @Query("limit") String limit);

    @GET("api/backgrounds")
    Call<ThumbBackground> getThumbBackgrounds(@Query("type") String type, @Query("page") String page);

    @GET("api/backgrounds")
    Call<LogoBackground> getLogoBackgrounds(@Query("type") String type, @Query("page") String page);

    @GET("api/stickers")
    Call<ThumbSticker> getThumbStickers(@Query("type") String type, @Query("page") String page);

    @GET("api/stickers")
    Call<LogoSticker> getLogoStickers(@Query("type") String type, @Query("page") String page);

    static API apiInterface() {
        return Holder.service;
    }

    /**
     * Builds the one Retrofit service on first use. Answers are handed to the main thread, which
     * alone may touch the screens' views (Retrofit does so by itself only when it runs on Dalvik).
     */
    final class Holder {
        static final API service = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build()
                .create(API.class);
    }
}
