/*
 * Shows one of two lists inside a refresh layout that a parent provides: the user's circles (type
 * 0) or friends' posts (type 1), chosen by setType. When logged out it loads an empty page, and
 * the empty view then shows a button that opens the login route. It has no pull-to-refresh layout
 * of its own. In onAttach it takes one from a parent fragment or, failing that, from an activity
 * that implements IRefreshableParent. Views are bound in onCreateView and unbound in
 * onDestroyView. While its view exists it listens on the bus for login and logout events and
 * reloads the first page on each.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.recyclerview.divider.HorizontalDividerItemDecoration;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.PageModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.ViewUtil;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.circle_group.CircleItemViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.post.FriendsPostViewBinder;
import com.norrolio.l4_clean.base.LTBaseListFragment;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.CircleItemBean;
import com.norrolio.l4_clean.model.bean.PostBean;
import com.norrolio.l4_clean.util.MockService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleChildFragment extends LTBaseListFragment<Object> {

  public static final int TYPE_MY_CIRCLE = 0;
  public static final int TYPE_FRIEND_TIMELINE = 1;
  @BindView(R.id.arad_loading_empty)
  LinearLayout aradLoadingEmpty;
  @BindView(R.id.empty_image)
  ImageView emptyImage;
  @BindView(R.id.empty_text)
  TextView emptyText;
  @BindView(R.id.empty_button)
  Button emptyButton;
  /**
   * Set in onCreateView and released in onDestroyView.
   */
  Unbinder unbinder;
  private final Items items = new Items();
  /**
   * Source of the refresh layout; it stays null when neither the parent fragment nor the activity
   * implements IRefreshableParent.
   */
  private IRefreshableParent refreshableParent = null;
  /**
   * 默认为我的圈子
   */
  private int type = TYPE_MY_CIRCLE;
  /**
   * Keeps the generic ArrayList<CircleItemBean> type at run time so gson can parse the circle list
   * into beans.
   */
  private final Type circleItemListType = new TypeToken<ArrayList<CircleItemBean>>() {
  }.getType();
  private final Gson gson = new Gson();

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Registered here and unregistered in onDestroyView, so the login and logout events only
    // reach a live view.
    Arad.bus.register(this);

    // Relies on onCreateView having already bound the empty-view fields, which runs before
    // onViewCreated.
    initEmptyView();
  }

  private void initEmptyView() {
    aradLoadingEmpty.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    aradLoadingEmpty.setPadding(0, SizeUtils.dp2px(30), 0, 0);

    emptyImage.setImageResource(R.drawable.circle_pic_visitor);
    emptyText.setVisibility(View.VISIBLE);
    emptyText.setText("加入有意思的圈子，结交有意思的人");
    // Starts hidden; contentLoadingEmpty shows the button only while the user is logged out.
    emptyButton.setVisibility(View.GONE);
    emptyButton.setText("立即登陆");
    emptyButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
    emptyButton.setBackgroundResource(R.drawable.btn_circle_login);
    // Clearing the minimum height lets the 30dp size set below take effect instead of the button's
    // default minimum.
    emptyButton.setMinHeight(0);
    ViewUtil.resetPadding(emptyButton, 0);
    ViewUtil.resetSize(emptyButton, SizeUtils.dp2px(100), SizeUtils.dp2px(30));

    emptyButton.setOnClickListener(v -> ARouter.getInstance().build("/dh/loginWithId").navigation(getActivity()));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Arad.bus.unregister(this);
    unbinder.unbind();
  }

  /**
   * Must be set before the first load; any value other than the two constants makes loadData
   * return an empty observable.
   */
  public void setType(int type) {
    this.type = type;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_circle_child;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Reset on every attach so a fragment attached again does not keep a former parent.
    refreshableParent = null;
    Fragment parent = getParentFragment();
    if (parent != null && parent instanceof IRefreshableParent) {
      refreshableParent = (IRefreshableParent) parent;
    }
    // 如果父Fragment没有实现该接口
    if (refreshableParent == null) {
      // Falls back to the host activity when the parent fragment does not supply a refresh layout.
      if (getActivity() instanceof IRefreshableParent) {
        refreshableParent = (IRefreshableParent) getActivity();
      }
    }
  }

  @Nullable
  @Override
  public PtrFrameLayout getRefreshLayout() {
    // Returns null when no IRefreshableParent was found, so callers must allow for a missing
    // refresh layout.
    return refreshableParent != null ? refreshableParent.getRefreshLayout() : null;
  }

  /**
   * Left empty because the refresh layout belongs to the parent, not to this fragment.
   */
  @Override
  protected void initPtr() {
  }

  @Override
  public Observable<? extends IPageModel<Object>> loadData(Map<String, Object> params, int pageIndex) {
    // Raw type so that branches producing differently typed page models can all be returned as
    // IPageModel<Object>.
    Observable observable;

    // The login check comes before the type, so a logged-out user gets the empty page for either
    // list.
    if (!AccountLoginUtil.isLogin()) {
      observable = MockService.emptyPage();

    } else if (type == TYPE_MY_CIRCLE) {
      observable = API.getInstance(L4ApiService.class)
        .circleIndex(params, pageIndex, 20)
        .compose(RxHelper.handleJsonResult())
        .map(jsonObject -> {
          // The circle response is not paged, so the page model reports a single page. For
          // pageIndex 1 it holds currentPage 1 and totalPage 1.
          PageModel<Object> pageModel = new PageModel<>();
          pageModel.totalPage = 1;
          pageModel.currentPage = pageIndex;
          // The raw List cast lets the CircleItemBean list be stored in a PageModel<Object>.
          pageModel.dataList = (List) gson.fromJson(jsonObject.get("my_circle_list"), circleItemListType);

          return pageModel;
        });

    } else if (type == TYPE_FRIEND_TIMELINE) {
      // These entries go into the shared params map and stay in it for later loads.
      params.put("type", 2);
      params.put("user_id", AppHolder.getInstance().user.getUser_id());

      observable = API.getInstance(L4ApiService.class).userActivityPage(params, pageIndex, 20)
        .compose(RxHelper.handlePageResult(pageIndex))
        .map(pageModel -> pageModel);
    } else {
      // An unknown type completes without emitting any page.
      observable = Observable.empty();
    }

    return observable;
  }

  @Override
  public void loadDataComplete(List<Object> beans) {
    items.clear();
    // Rebuilds the list from the presenter's full list rather than from beans alone.
    items.addAll(mPresenter.getList());

    getAdapter().notifyDataSetChanged();
  }

  @Override
  protected RecyclerView.Adapter<?> provideAdapter() {
    MultiTypeAdapter adapter = new MultiTypeAdapter(items);
    // Circle rows and post rows each need their own binder, since the list holds CircleItemBean or
    // PostBean depending on type.
    adapter.register(CircleItemBean.class, new CircleItemViewBinder(getActivity()));
    adapter.register(PostBean.class, new FriendsPostViewBinder());
    return adapter;
  }

  @Override
  protected void initList() {
    super.initList();
    getRecyclerView().addItemDecoration(
      new HorizontalDividerItemDecoration.Builder(getActivity())
        .sizeResId(R.dimen.lineSize)
        .colorResId(R.color.lineColor)
        .build());
  }

  @Override
  protected boolean canControlToolbar() {
    return false;
  }

  @Override
  public void contentLoadingEmpty() {
    super.contentLoadingEmpty();

    // The login button in the empty view shows only while logged out.
    ViewUtils.setVisibility(AccountLoginUtil.isLogin() ? View.GONE : View.VISIBLE, emptyButton);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginEvent(EventModel.LoginEvent event) {
    // Reloads from the first page, so the empty guest page is replaced by the newly logged-in
    // user's list.
    mPresenter.loadDataFirst();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLogoutEvent(EventModel.LogoutEvent event) {
    // Reloads as logged out: the empty page with its login button replaces the last user's list.
    mPresenter.loadDataFirst();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    assert rootView != null;
    // Binding must happen here, because onViewCreated's initEmptyView uses these fields right
    // after this returns.
    unbinder = ButterKnife.bind(this, rootView);

    return rootView;
  }


}
