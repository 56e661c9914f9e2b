package com.norrolio.l4_clean.util;

import com.norrolio.arad.http.IPageModel;
import com.norrolio.l3_common.model.PageModel;

import io.reactivex.Observable;

/**
 * Answers that need no server.
 */
public class MockService {

    /**
     * One page with no rows and none after it.
     */
    public static <T> Observable<IPageModel<T>> emptyPage() {
        return Observable.<IPageModel<T>>just(new PageModel<T>());
    }
}
