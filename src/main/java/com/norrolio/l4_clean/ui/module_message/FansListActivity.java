/*
 * Lists a user's fans by reusing the follow-list screen, which supplies the user_id parameter, the
 * adapter, the JSON parsing and the item clicks; only the title and the request differ.
 */
package com.norrolio.l4_clean.ui.module_message;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonObject;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l4_clean.model.api.L4ApiService;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 粉丝列表 of the user in the "user_id" extra (none: the current user).
 */
@Route(path = "/dh/fanslist")
public class FansListActivity extends FollowListActivity {

    @Override
    public String setupToolBarTitle() {
        return "粉丝";
    }

    @Override
    protected Observable<JsonObject> request(Map<String, Object> params, int pageIndex) {
        // Asks for 20 fans per page, the same page size as the parent's follow request.
        return API.getInstance(L4ApiService.class).myFansList(params, pageIndex, 20);
    }
}
