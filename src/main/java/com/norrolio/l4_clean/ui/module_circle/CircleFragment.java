/*
 * Shows the circle screen: a header with the user's background, avatar, level icon and name, two
 * radio tabs over a two-page ViewPager of CircleChildFragment lists, and a pull-to-refresh layout
 * that reloads whichever page is current. onViewCreated fills the header, sets up the pull
 * handler, builds the pages, and then registers on the Arad bus so that login events redraw the
 * header. onDestroyView undoes both the binding and the registration. Tabs and pages keep each
 * other in step, and the second tab opens only after AccountLoginUtil.ensureLogin(true) passes;
 * otherwise the first tab is checked again. A toolbar button opens a three-item popup menu, built
 * on first use, whose rows route through ARouter.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.arad.support.recyclerview.loadmore.LoadMorePresenterImpl;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.l2_recyclerview.RecyclerViewPtrHandler;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.bean.User;
import com.norrolio.l3_common.util.AccountLoginUtil;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.widget.MyRadioButton;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.SimpleFragmentPagerAdapter;
import com.norrolio.l4_clean.base.LTBaseFragment;
import com.norrolio.l4_clean.util.PtrSpringHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the click listener for the toolbar's right button and, through IRefreshableParent,
 * hands out its pull-to-refresh layout.
 */
public class CircleFragment extends LTBaseFragment implements View.OnClickListener, IRefreshableParent {
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.text_name)
    TextView textName;
    @BindView(R.id.img_level)
    ImageView imgLevel;
    @BindView(R.id.radio_tab_0)
    MyRadioButton radioTab0;
    @BindView(R.id.radio_tab_1)
    MyRadioButton radioTab1;

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.refresh_layout)
    PtrFrameLayout refreshLayout;


    /**
     * Page fragments in page order: index 0 is the TYPE_MY_CIRCLE page and index 1 the
     * TYPE_FRIEND_TIMELINE page. The pull handler looks pages up here by
     * ViewPager.getCurrentItem().
     */
    final List<CircleChildFragment> fragments = new ArrayList<>();

    /**
     * Set in onCreateView and released in onDestroyView, so it holds the bindings for the current
     * view only.
     */
    Unbinder unbinder;
    /**
     * Built on the first call to showPopMenu and reused after that; only its anchor changes
     * between shows.
     */
    private ListPopupWindow popupMenu;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_circle, container, false);
        // Binding must happen here, before onViewCreated, because every init step there touches
        // the bound views.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initPtr runs before initViewPager fills the fragments list. This works because the pull
        // handler reads that list only when a pull actually happens.
        initHeader();
        initPtr();
        initViewPager();

        // Registered last, so a login event cannot reach initHeader before the header views are
        // bound; this pairs with the unregister in onDestroyView.
        Arad.bus.register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws the header each time the fragment is shown again, since the login state may have
        // changed while it was hidden. The view check skips the redraw when no views are bound.
        if (!hidden && getView() != null) {
            initHeader();
        }
    }

    @Override
    public String setupToolBarTitle() {
        return "圈子";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        return true;
    }

    @Override
    public boolean setupToolBarRightButton1(View rightButton1) {
        // The cast assumes the toolbar passes an ImageView. Clicks on it come back to onClick with
        // the id toolbar_right_btn1.
        ImageView iv = (ImageView) rightButton1;
        iv.setImageResource(R.drawable.icon_add);
        iv.setOnClickListener(this);
        return true;
    }

    @Override
    @OnClick(R.id.img_avatar)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_avatar:
                ARouter.getInstance().build("/dh/userHome").navigation(getActivity());

                break;
            case R.id.toolbar_right_btn1:
                showPopMenu(v);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // An open menu goes with the view it is anchored to.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }

        Arad.bus.unregister(this);
    }

    @OnCheckedChanged({R.id.radio_tab_0, R.id.radio_tab_1})
    public void onViewCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only the newly checked button acts; the callback for the partner being unchecked is
        // ignored.
        if (isChecked) {
            switch (button.getId()) {
                case R.id.radio_tab_0:
                    viewPager.setCurrentItem(0, true);
                    break;
                case R.id.radio_tab_1:
                    // When ensureLogin(true) returns false, the page does not move. The first tab
                    // is checked again on a later pass of the message loop, after this change has
                    // finished dispatching, and that re-check comes back here and selects page 0.
                    if (AccountLoginUtil.ensureLogin(true)) {
                        viewPager.setCurrentItem(1, true);
                    } else {
                        radioTab0.post(() -> radioTab0.setChecked(true));
                    }
                    break;
            }
        }
    }


    //<editor-fold desc="Widget Initial">
    private void initPtr() {

        PtrSpringHelper helper = new PtrSpringHelper(imgProgress, imgBg, SizeUtils.dp2px(222));
        helper.attachTo(refreshLayout, true);

        // Keeps horizontal swipes between pages from being taken as a pull.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new RecyclerViewPtrHandler(appbar, null) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refresh the page that is currently shown
                final LoadMorePresenterImpl presenter = fragments.get(viewPager.getCurrentItem()).mPresenter;
                // A page whose presenter is not set cannot load, so the refresh is ended at once
                // rather than left waiting on a load.
                if (presenter != null) {
                    presenter.loadDataFirst();
                } else {
                    frame.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // check the scroll state of the current page's list
                final CircleChildFragment fragment = fragments.get(viewPager.getCurrentItem());
                // The page's list is passed only once that page's view exists; before then the
                // handler is given null.
                setRecyclerView(fragment.getView() != null ? fragment.getRecyclerView() : null);

                return super.checkCanDoRefresh(frame, content, header);
            }
        });


    }


    /**
     * Used by initPtr and bound together with the other fields, even though it is declared down
     * here.
     */
    @BindView(R.id.img_progress)
    ImageView imgProgress;

    private void initViewPager() {
        // Cleared first so that a second call after the view is rebuilt does not leave old
        // fragments ahead of the new ones, which would shift the index lookups.
        fragments.clear();

        CircleChildFragment fragment0 = new CircleChildFragment();
        fragment0.setType(CircleChildFragment.TYPE_MY_CIRCLE);
        CircleChildFragment fragment1 = new CircleChildFragment();
        fragment1.setType(CircleChildFragment.TYPE_FRIEND_TIMELINE);
        fragments.add(fragment0);
        fragments.add(fragment1);

        // The adapter is given the same list, so page positions line up with list indexes.
        viewPager.setAdapter(new SimpleFragmentPagerAdapter(getChildFragmentManager(), fragments));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page checks the matching tab, which goes through
                // onViewCheckedChanged. Swiping to page 1 while logged out therefore ends up back
                // on page 0 through the login check there.
                if (position == 0) {
                    radioTab0.performClick();
                } else {
                    radioTab1.performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initHeader() {
        // Logged out: a fixed background, the default avatar, a cleared level icon and a login
        // prompt in place of the name.
        if (!AccountLoginUtil.isLogin()) {
            imgBg.setImageResource(R.drawable.headpic_212_150);

            Glide.with(this)
                    .load(R.drawable.default_avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imgAvatar);

            imgLevel.setImageDrawable(null);
            textName.setText("请登录");

        } else {
            User user = AppHolder.getInstance().user;

            // An empty headpic falls back to the bundled background, and the same image is shown
            // if the load fails.
            Glide.with(this)
                    .load(TextUtils.isEmpty(user.getHeadpic()) ? R.drawable.headpic_212_150 : user.getHeadpic())
                    .apply(RequestOptions.errorOf(R.drawable.headpic_212_150))
                    .into(imgBg);

            Glide.with(this)
                    .load(user.getHead())
                    .apply(RequestOptions.circleCropTransform())
                    .into(imgAvatar);

            Glide.with(this)
                    .load(user.getGroup_ico_src())
                    .into(imgLevel);

            textName.setText(user.getName());
        }
    }


    @SuppressLint("RtlHardcoded")
    private void showPopMenu(View anchorView) {
        if (popupMenu == null) {
            // Built once; the menu data, adapter, size and click routing below are set only on
            // this first call.
            popupMenu = new ListPopupWindow(getContext());

            List<Map<String, Object>> data = new ArrayList<>();

            Map<String, Object> map = new ArrayMap<>();

            map.put("image", R.drawable.icon_search_new);
            map.put("text", "搜索");
            data.add(map);

            map = new ArrayMap<>();
            map.put("image", R.drawable.icon_scan);
            map.put("text", "扫一扫");
            data.add(map);

            map = new ArrayMap<>();
            map.put("image", R.drawable.icon_track);
            map.put("text", "运动轨迹");
            data.add(map);

            // Each row map is read by key, so the keys in the from array line up one-to-one with
            // the view ids in the to array.
            SimpleAdapter adapter = new SimpleAdapter(getContext(), data, R.layout.item_pop_menu,
                    new String[]{"image", "text"}, new int[]{R.id.image, R.id.text});

            popupMenu.setAdapter(adapter);
            popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_menu_bg));
            // The menu is 150 dp wide and is shifted 118 dp to the left of the anchor.
            popupMenu.setWidth(SizeUtils.dp2px(150));
            popupMenu.setHorizontalOffset(SizeUtils.dp2px(-118));
            popupMenu.setDropDownGravity(Gravity.BOTTOM);

            popupMenu.setOnItemClickListener((parent, view, position, id) -> {
                // Positions follow the order the rows were added: 0 is the icon_search_new row, 1
                // is icon_scan and 2 is icon_track. Any other position only dismisses the menu.
                if (position == 0) {
                    ARouter.getInstance().build("/dh/search").navigation(getActivity());
                } else if (position == 1) {
                    ARouter.getInstance().build("/dh/qr_code").navigation(getActivity());
                } else if (position == 2) {
                    ARouter.getInstance().build("/dh/locus").navigation(getActivity());
                }

                popupMenu.dismiss();
            });
        }

        // The anchor is set on every show, not only at creation, so a menu built for an earlier
        // view attaches to the current button.
        popupMenu.setAnchorView(anchorView);
        popupMenu.show();

        ListView listView = popupMenu.getListView();
        // getListView() is null until the popup has been shown, and each show builds a new list,
        // so the divider is set once a list exists.
        if (listView != null)
            listView.setDivider(getResources().getDrawable(R.drawable.horizontal_line));
    }
    //</editor-fold>

    @Override
    public PtrFrameLayout getRefreshLayout() {
        // Null once onDestroyView has unbound the views.
        return refreshLayout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EventModel.LoginEvent event) {
        initHeader();
    }

}
