package com.norrolio.l3_common.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrolio.arad.error.AradException;
import com.norrolio.arad.http.IPageModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Turns the server's answers into what the screens use: a failed answer becomes an AradException
 * with the server's code and message, requests run on the io threads and answers arrive on the
 * main thread.
 */
public class RxHelper {

    private static final Gson GSON = new Gson();

    private static <T> Observable<T> schedule(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static <T> Observable<HttpModel<T>> check(Observable<HttpModel<T>> upstream) {
        return schedule(upstream).map(model -> {
            if (!model.success) {
                throw new AradException(model.code, model.msg);
            }
            return model;
        });
    }

    public static <T> ObservableTransformer<HttpModel<T>, T> handleResult() {
        return upstream -> check(upstream).map(model -> model.data);
    }

    public static <T> ObservableTransformer<HttpModel<T>, List<T>> handleListResult() {
        return upstream -> check(upstream).map(model -> model.list == null ? new ArrayList<>() : model.list);
    }

    public static <T> ObservableTransformer<HttpModel<T>, IPageModel<T>> handlePageResult(int pageIndex) {
        return handlePageResult(pageIndex, false);
    }

    /**
     * @param onePage the endpoint sends the whole list at once, so there is no next page
     */
    public static <T> ObservableTransformer<HttpModel<T>, IPageModel<T>> handlePageResult(int pageIndex, boolean onePage) {
        return upstream -> check(upstream).map(model -> {
            PageModel<T> page = new PageModel<>();
            page.currentPage = pageIndex;
            page.totalPage = onePage ? pageIndex : model.totalPage;
            if (model.list != null) {
                page.dataList = model.list;
            }
            return page;
        });
    }

    public static ObservableTransformer<JsonObject, JsonObject> handleJsonResult() {
        return handleJsonResult(true);
    }

    /**
     * @param switchThread false leaves the request on the thread it is subscribed on, for a
     *                     request made inside a chain that already runs there
     */
    public static ObservableTransformer<JsonObject, JsonObject> handleJsonResult(boolean switchThread) {
        return upstream -> (switchThread ? schedule(upstream) : upstream).map(json -> {
            JsonElement success = json.get("success");
            if (success == null || !success.getAsBoolean()) {
                throw new AradException(string(json, "code"), string(json, "msg"));
            }
            return json;
        });
    }

    public static <T> ObservableTransformer<JsonObject, IPageModel<T>> convertPage(Type listType, int pageIndex) {
        return convertPage(listType, pageIndex, false);
    }

    /**
     * Reads the rows of an answer that handleJsonResult has checked from its "list".
     *
     * @param listType the type of the whole list, e.g. ArrayList&lt;User&gt;
     * @param onePage  the endpoint sends the whole list at once, so there is no next page
     */
    public static <T> ObservableTransformer<JsonObject, IPageModel<T>> convertPage(Type listType, int pageIndex, boolean onePage) {
        return upstream -> upstream.map(json -> {
            PageModel<T> page = new PageModel<>();
            page.currentPage = pageIndex;
            page.totalPage = onePage || !json.has("totalPage") ? pageIndex : json.get("totalPage").getAsInt();
            List<T> list = json.has("list") ? GSON.fromJson(json.get("list"), listType) : null;
            if (list != null) {
                page.dataList = list;
            }
            return page;
        });
    }

    private static String string(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
