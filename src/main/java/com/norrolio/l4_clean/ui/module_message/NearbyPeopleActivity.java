/*
 * Lists nearby users on the route /dh/nearbyPeople, filtered by a sex value chosen from an action
 * sheet. loadData first obtains a location: it uses a cached one if it is younger than TIMEOUT,
 * and otherwise requests permissions and asks LocationManager for a fix. It then calls the
 * nearby-user API with the coordinates, or with 0,0 when no location is available. The cached
 * location, its timestamp and the filter are shared fields that the toolbar sheet and loadData
 * both use.
 */
package com.norrolio.l4_clean.ui.module_message;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.location.BDLocation;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.recyclerview.divider.HorizontalDividerItemDecoration;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.support.ActionSheet;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.NearbyUserViewBinder;
import com.norrolio.l4_clean.base.LTBaseListActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.garrotra.baidu_map.LocationManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@Route(path = "/dh/nearbyPeople")
public class NearbyPeopleActivity extends LTBaseListActivity<User> {

    /**
     * 5 * 60 * 60 * 1000 ms is 18,000,000 ms, or five hours. A cached location older than that is
     * fetched again.
     */
    private static final long TIMEOUT = 5 * 60 * 60 * 1000;

    private final Items items = new Items();

    /**
     * Last verified location and when it was stored; both are written together, only inside the
     * location stream.
     */
    private BDLocation bdLocation;
    private long getLocationTime;

    /**
     * Index of the last tapped filter menu entry, 0 to 2, sent unchanged as the sex parameter. The
     * start value 0 matches the first entry.
     */
    private int sex = 0;

    @Override
    public String setupToolBarTitle() {
        return "附近的人";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @Override
    public boolean setupToolBarRightButton1(View rightButton1) {
        ((ImageView) rightButton1).setImageResource(R.drawable.icon_more);
        rightButton1.setOnClickListener(v -> {
            new ActionSheet.Builder()
                    .setTitle("筛选")
                    .setMenus("查看全部", "只看男生", "只看女生")
                    .setListener((id, clickIndex, extData) -> {
                        sex = clickIndex;
                        // Refreshing through the layout makes the next loadData call pick up the
                        // new sex value.
                        getRefreshLayout().autoRefresh();
                    })
                    .create()
                    .show(getSupportFragmentManager(), "action_sheet");
        });
        return true;
    }

    @Override
    protected RecyclerView.Adapter<?> provideAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(User.class, new NearbyUserViewBinder());
        return adapter;
    }

    @Override
    public Observable<? extends IPageModel<User>> loadData(Map<String, Object> params, int pageIndex) {
        // Marker object compared by identity below; when it arrives, 0 is sent for both
        // coordinates. A new one is made on each call.
        BDLocation error = new BDLocation();
        Observable<BDLocation> bdLocationObservable;
        // Fetches anew when nothing is cached or the cache is older than TIMEOUT; otherwise it
        // reuses the cache without a permission prompt.
        if (bdLocation == null || System.currentTimeMillis() - getLocationTime > TIMEOUT) {
            bdLocationObservable = new RxPermissions(this)
                    .request(Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .flatMap(granted -> {
                        // RxPermissions emits one Boolean for the whole request, true only when
                        // every listed permission is granted. When it is false, the marker is
                        // emitted and the request goes out with 0,0.
                        if (granted) {
                            // Timed only once granted, so the permission dialog may stay open.
                            return LocationManager.getInstance().getLocation(1)
                                    .timeout(3, TimeUnit.SECONDS)
                                    .doOnNext(bdLocation -> {
                                        // Only verified fixes are cached, but an unverified one
                                        // still flows on to the request below, since it is not the
                                        // marker.
                                        if (LocationManager.verifyLocation(bdLocation)) {
                                            NearbyPeopleActivity.this.bdLocation = bdLocation;
                                            getLocationTime = System.currentTimeMillis();
                                        }
                                    });
                        }
                        return Observable.just(error);
                    });
        } else {
            bdLocationObservable = Observable.just(bdLocation);
        }
        // A 3-second timeout or any location error becomes the marker, so the user list still
        // loads.
        return bdLocationObservable.onErrorReturn(throwable -> error)
                .flatMap(bdLocation -> {
                    if (bdLocation != error) {
                        params.put("lat", bdLocation.getLatitude());
                        params.put("lng", bdLocation.getLongitude());
                    } else {
                        params.put("lat", 0);
                        params.put("lng", 0);
                    }

                    // The field is read when the stream runs, not when loadData is called.
                    params.put("sex", sex);

                    // Requests 20 users per page. The lat, lng and sex entries above are written
                    // into the caller's params map itself.
                    return API.getInstance(L4ApiService.class).userNearbyList(params, pageIndex, 20)
                            .compose(RxHelper.handlePageResult(pageIndex));
                });
    }

    @Override
    protected void initList() {
        super.initList();
        getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.lineSize)
                .colorResId(R.color.lineColor)
                .build());
    }

    @Override
    public void loadDataComplete(List<User> beans) {
        // Copies the presenter's list rather than the beans argument, so the rows mirror the
        // presenter's state.
        items.clear();
        items.addAll(mPresenter.getList());
        getAdapter().notifyDataSetChanged();
    }
}
