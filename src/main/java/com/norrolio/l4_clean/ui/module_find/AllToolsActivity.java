/*
 * Lets the user pick and order their own tools from the full tool catalogue, using two grids that
 * share ToolBean objects. getData loads the catalogue from the server and takes "my tools" from
 * the local database, falling back to the server's defaults. The toolbar button switches edit
 * mode: it unlocks checkboxes in both grids and drag reordering in the top grid. Leaving edit mode
 * writes the chosen list back to the database and posts an event. Checkbox listeners keep the
 * isMine flags in the full grid in step with the contents of myTools.
 */
package com.norrolio.l4_clean.ui.module_find;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.util.AppHolder;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.JsonHelper;
import com.norrolio.l3_common.util.Lazy;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.multi_type.common.Label;
import com.norrolio.l4_clean.adapter.multi_type.common.LabelViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.find.ToolViewBinder;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.ToolBean;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@Route(path = "/dh/allTools")
public class AllToolsActivity extends LTBaseActivity {

    @BindView(R.id.grid_my_tools)
    RecyclerView gridMyTools;
    @BindView(R.id.grid_all_tools)
    RecyclerView gridAllTools;

    private final Type toolListType = new TypeToken<ArrayList<ToolBean>>() {
    }.getType();
    private final Type toolsGroupListType = new TypeToken<ArrayList<ToolsGroup>>() {
    }.getType();
    private final List<ToolBean> myTools = new ArrayList<>();
    /**
     * Mixes Label headers and ToolBean entries in a single list, so code walking it must skip
     * non-ToolBean items.
     */
    private final Items allTools = new Items();
    private final ToolViewBinder myToolsBinder = new ToolViewBinder();
    private final ToolViewBinder allToolsBinder = new ToolViewBinder();
    /**
     * Built on first use, which is the first edit-mode toggle; by then initMyToolsGrid has set the
     * adapter that the callback captures.
     */
    private final Lazy<ItemTouchHelper> touchHelperLazy = new Lazy<ItemTouchHelper>() {
        @Override
        protected ItemTouchHelper init() {
            // Dragging is allowed in all four directions, and swipe directions are 0, so items can
            // only be moved, never swiped away.
            ItemTouchHelperCallback callback = new ItemTouchHelperCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            callback.adapter = gridMyTools.getAdapter();
            callback.items = myTools;
            return new ItemTouchHelper(callback);
        }
    };
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_tools);
        ButterKnife.bind(this);

        initMyToolsGrid();
        initAllToolsGrid();
        getData();
    }

    @Override
    public String setupToolBarTitle() {
        return "更多";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }

    @Override
    public boolean setupToolBarRightButton2(View rightButton2) {
        TextView textView = (TextView) rightButton2;
        // Sets the label to match the current mode when the toolbar is set up.
        if (editMode) {
            textView.setText("完成");
        } else {
            textView.setText("管理");
        }
        rightButton2.setOnClickListener(v -> {
            // Both binders are switched and both grids refreshed so every visible cell redraws in
            // the new mode.
            editMode = !editMode;
            myToolsBinder.setEditMode(editMode);
            allToolsBinder.setEditMode(editMode);
            gridMyTools.getAdapter().notifyDataSetChanged();
            gridAllTools.getAdapter().notifyDataSetChanged();

            if (editMode) {
                textView.setText("完成");
                touchHelperLazy.get().attachToRecyclerView(gridMyTools);
            } else {
                textView.setText("管理");
                // Passing null detaches the drag helper, so the top grid stops reacting to drags.
                touchHelperLazy.get().attachToRecyclerView(null);

                //保存至本地数据库
                final LiteOrm liteOrm = Arad.db.getLiteOrm();
                // Deletes all of this user's stored tools before saving, so removed tools do not
                // linger; the save then writes myTools in its current order.
                liteOrm.delete(WhereBuilder.create(ToolBean.class).equals("userId", AppHolder.getInstance().user.getUser_id()));
                liteOrm.save(myTools);

                //通知 我的工具 已编辑
                Arad.bus.post(new EventModel.ToolsEditEvent());
            }
        });
        return true;
    }

    private void initMyToolsGrid() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(myTools);
        adapter.register(ToolBean.class, myToolsBinder);

        gridMyTools.setLayoutManager(new GridLayoutManager(this, 5));
        gridMyTools.setAdapter(adapter);
        gridMyTools.setNestedScrollingEnabled(false);

        // Unchecking a tool in the top grid removes that object and clears isMine on the first
        // catalogue entry with the same picId, so the full grid shows it as not chosen.
        myToolsBinder.setCheckedChangeListener(item -> {
            myTools.remove(item);
            gridMyTools.getAdapter().notifyDataSetChanged();

            for (Object obj : allTools) {
                if (!(obj instanceof ToolBean)) {
                    continue;
                }

                ToolBean tool = (ToolBean) obj;
                if (TextUtils.equals(item.getPicId(), tool.getPicId())) {
                    tool.isMine = false;
                    gridAllTools.getAdapter().notifyDataSetChanged();
                    break;
                }
            }
        });
    }

    private void initAllToolsGrid() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(allTools);
        adapter.register(ToolBean.class, allToolsBinder);
        adapter.register(Label.class, new LabelViewBinder());

        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        // Labels take all 5 spans and tools take 1. A group of 7 tools therefore gives a header
        // row, then rows of 5 and 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return allTools.get(position) instanceof Label ?
                        layoutManager.getSpanCount() : 1;
            }
        });

        gridAllTools.setLayoutManager(layoutManager);
        gridAllTools.setAdapter(adapter);
        gridAllTools.setNestedScrollingEnabled(false);

        // The branch follows item.isMine as it stands when the listener runs: false removes the
        // first myTools entry with the same picId, true adds the item unless a tool with that
        // picId is already there. Both loops stop at the first match, so at most one entry
        // changes.
        allToolsBinder.setCheckedChangeListener(item -> {
            if (!item.isMine) {
                //从 我的工具中 把此项删除
                for (ToolBean tool : myTools) {
                    if (TextUtils.equals(tool.getPicId(), item.getPicId())) {
                        myTools.remove(tool);
                        gridMyTools.getAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                //把此项 添加到我的工具
                boolean hasTheItem = false;
                for (ToolBean tool : myTools) {
                    if (TextUtils.equals(tool.getPicId(), item.getPicId())) {
                        hasTheItem = true;
                        break;
                    }
                }
                if (!hasTheItem) {
                    // Adds the catalogue object itself, so the two grids then share this ToolBean
                    // instance.
                    myTools.add(item);
                    gridMyTools.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    private void getData() {
        API.getInstance(L4ApiService.class)
                .toolsAllGet()
                .compose(RxHelper.handleResult())
                .subscribe(new SimpleObserver<JsonObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registers the subscription with mRxManage.
                        mRxManage.add(d);
                    }

                    @Override
                    public void onNext(JsonObject json) {
                        final JsonHelper jsonHelper = JsonHelper.from(json);
                        final String userId = AppHolder.getInstance().user.getUser_id();

                        //从本地数据库拿我的工具
                        List<ToolBean> localMyTools = Arad.db.getLiteOrm().query(QueryBuilder
                                .create(ToolBean.class)
                                .whereEquals("userId", userId));
                        // An empty or missing local list falls back to the "default" array of the
                        // response, so a new user starts with the server's defaults.
                        if (ArraysUtil.isEmpty(localMyTools)) {
                            // 本地数据库没有，使用默认工具
                            localMyTools = jsonHelper.get(toolListType, "default");
                        }
                        myTools.clear();
                        myTools.addAll(localMyTools);
                        // Every loaded tool is stamped with the current user's id, which the later
                        // delete-and-save in edit mode matches on.
                        for (ToolBean tool : myTools) {
                            tool.isMine = true;
                            tool.userId = userId;
                        }

                        //填充所有工具
                        allTools.clear();
                        List<ToolsGroup> allToolsList = jsonHelper.get(toolsGroupListType, "all");
                        // Each group becomes one full-width label (10 dp and 5 dp padding)
                        // followed by its tools, in the server's order.
                        for (ToolsGroup group : allToolsList) {
                            allTools.add(new Label(group.name).setPadding(SizeUtils.dp2px(10), SizeUtils.dp2px(5)));
                            allTools.addAll(group.items);
                        }

                        //标注工具是否是我的工具
                        for (Object o : allTools) {
                            if (!(o instanceof ToolBean)) {
                                continue;
                            }

                            ToolBean item = (ToolBean) o;
                            item.userId = userId;
                            // Compares by picId because catalogue entries and myTools entries are
                            // separate objects after loading; any match marks the entry as mine.
                            for (ToolBean tool : myTools) {
                                if (TextUtils.equals(tool.getPicId(), item.getPicId())) {
                                    item.isMine = true;
                                }
                            }
                        }

                        gridMyTools.getAdapter().notifyDataSetChanged();
                        gridAllTools.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Holds one element of the "all" array: a group name and the tools under it.
     */
    private static class ToolsGroup {
        String name;
        List<ToolBean> items;
    }

    /**
     * Carries the list and adapter of the top grid, which the Lazy initializer sets before the
     * helper is built.
     */
    private static class ItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {
        private RecyclerView.Adapter<?> adapter;
        private List<?> items;

        ItemTouchHelperCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }


        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
            // The item moves to toPosition and those between shift by one, as the grid shows it
            // (ItemTouchHelper hands a grid's onMove positions a row apart).
            Collections.rotate(items.subList(Math.min(fromPosition, toPosition), Math.max(fromPosition, toPosition) + 1),
                    fromPosition < toPosition ? -1 : 1);
            // Updates the list before notifying the adapter, so the grid's animation matches the
            // data it binds next.
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    }
}
