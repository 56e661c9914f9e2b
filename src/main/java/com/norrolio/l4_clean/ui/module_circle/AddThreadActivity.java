/*
 * Screen for composing a circle post. A RecyclerView shows a title row followed by one or more
 * content blocks, each holding text and attached media. Pictures and videos from the camera or
 * album are uploaded as soon as they are added, and the presenter's upload callbacks pass state
 * and progress to every grid adapter in picAdapterHolder. Faces and @-mentions are inserted as
 * spans into whichever EditText has focus. Publishing needs the category info from
 * loadCategoryInfo, waits for each block's uploads in list order, turns the blocks into a JSON
 * section list and sends it with the title, fid, type and mentioned user ids.
 */
package com.norrolio.l4_clean.ui.module_circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.arad.Arad;
import com.norrolio.arad.support.recyclerview.divider.HorizontalDividerItemDecoration;
import com.norrolio.arad.utils.KeyboardUtils;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.arad.utils.ViewUtils;
import com.norrolio.arad.utils.statusbar.ImmersionBar;
import com.norrolio.l3_common.model.EventModel;
import com.norrolio.l3_common.model.RxHelper;
import com.norrolio.l3_common.model.api.API;
import com.norrolio.l3_common.support.ActionSheet;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.ui.AlertFragment;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.widget.FacePanelView;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.AlbumPicturesGridAdapter;
import com.norrolio.l4_clean.adapter.multi_type.add_post.PictureActionCallback;
import com.norrolio.l4_clean.adapter.multi_type.add_post.PostContent;
import com.norrolio.l4_clean.adapter.multi_type.add_post.PostContentViewBinder;
import com.norrolio.l4_clean.adapter.multi_type.add_post.PostTitle;
import com.norrolio.l4_clean.adapter.multi_type.add_post.PostTitleViewBinder;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.model.api.L4ApiService;
import com.norrolio.l4_clean.model.bean.AddColumnInfoBean;
import com.norrolio.l4_clean.model.bean.AtUser;
import com.norrolio.l4_clean.mvp.contract.AddPostContract;
import com.norrolio.l4_clean.mvp.model.AddPostModelImpl;
import com.norrolio.l4_clean.mvp.presenter.AddPostPresenterImpl;
import com.norrolio.l4_clean.support.rich_text.TagSpan;
import com.norrolio.l4_clean.ui.common.CameraActivity;
import com.norrolio.l4_clean.util.PictureFileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garrotra.cropfilterlibrary.util.CropUtil;
import com.garrotra.myannotation.Injecter;
import com.garrotra.myannotation.extra.StringExtra;
import com.garrotra.uploadlibrary.mvp.core.upload.UploadResponse;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * 圈子 - 帖子添加
 */
@Route(path = "/dh/showPost")
public class AddThreadActivity extends LTBaseActivity<AddPostPresenterImpl, AddPostModelImpl>
        implements AddPostContract.View, FacePanelView.OnFaceItemClickListener, PictureActionCallback {

    /**
     * Request codes passed to the screens this activity launches; onActivityResult branches only
     * on REQ_CAMERA and REQ_AT_USER.
     */
    private static final int REQ_CAMERA = 0x141;
    private static final int REQ_PICTURE = 0x142;
    private static final int REQ_AT_USER = 0x143;

    /**
     * These flags are set from intent extras by the generated ARouter injector; an absent extra
     * leaves them false.
     */
    @Autowired
    boolean addPicFromCamera;
    @Autowired
    boolean addPicFromPick;
    @Autowired
    boolean addVideoFromCamera;
    @Autowired
    boolean addVideoFromLocal;

    @Autowired
    String circleTitle;

    /**
     * Sent both to loadCategoryInfo and to threadAdd when publishing.
     */
    @Autowired
    String fid;

    /**
     * Passed to PostContentViewBinder, so it must be injected before initContent runs.
     */
    @StringExtra("内容")
    @Autowired
    String hint;

    @BindView(R.id.img_at)
    ImageView imgAt;
    @BindView(R.id.list_content)
    RecyclerView listContent;
    @BindView(R.id.ll_bottom_bar)
    LinearLayout llBottomBar;
    @BindView(R.id.check_face)
    CheckBox checkFace;
    @BindView(R.id.text_add_illustrated)
    TextView textAddIllustrated;
    @BindView(R.id.face_panel)
    FacePanelView facePanel;
    @BindView(R.id.bottom_line)
    View bottomLine;

    /**
     * Serializes the flattened section list into the content string sent by addPost.
     */
    private final Gson gson = new Gson();

    private MultiTypeAdapter contentAdapter;
    /**
     * Backs the adapter: the title row sits first and content blocks follow it, and addPost walks
     * this list in display order.
     */
    private final Items items = new Items();
    private final PostTitle postTitle = new PostTitle();
    /**
     * The first content block; an optional media extra seeds it in onCreate.
     */
    private final PostContent defaultContent = new PostContent(false);
    /**
     * Shared with the content binder; the upload callbacks below loop over every adapter it holds.
     */
    private final Collection<AlbumPicturesGridAdapter> picAdapterHolder = new HashSet<>();
    /**
     * The block that receives the next camera or album result.
     */
    private PostContent currentPostContent = null;

    /**
     * Both the title edit and the content edits use this listener. The bottom bar shows only when
     * the view reporting the change is a content edit, and the face panel with its line shows only
     * if the face box is also checked. hasFocus isn't read, so a view losing focus is also judged
     * by its own id.
     */
    private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            boolean isContent = (v.getId() == R.id.edit_content);
            ViewUtils.setVisibility(isContent ? View.VISIBLE : View.GONE, llBottomBar);
            ViewUtils.setVisibility(isContent && checkFace.isChecked() ? View.VISIBLE : View.GONE, bottomLine, facePanel);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_thread);
        // Extras must be injected before initContent hands hint to the binder and before
        // loadCategoryInfo reads fid.
        ARouter.getInstance().inject(this);
        Injecter.injectExtra(this);
        // Views are bound before initContent and initKeyBoard touch listContent, checkFace and
        // facePanel.
        ButterKnife.bind(this);
        disableSlideBack();

        // A media extra is added to the first block and its upload starts straight away.
        AlbumFile albumFile = getIntent().getParcelableExtra("media");
        if (albumFile != null) {
            defaultContent.pictures.add(albumFile);
            mPresenter.upload(albumFile);
        }

        initContent();
        initKeyBoard();
        mPresenter.loadCategoryInfo(fid);

        // Until a picture button in some block is tapped, camera and album results go to the first
        // block.
        currentPostContent = defaultContent;
    }

    @Override
    protected void setStatusBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true);
        final View aradStatusBar = findViewById(R.id.arad_status_bar);
        // If the layout contains an arad_status_bar view, that view backs the status bar;
        // otherwise the bar takes colorPrimary and the content fits system windows.
        if (null != aradStatusBar) {
            mImmersionBar.statusBarView(aradStatusBar).init();
        } else {
            mImmersionBar.statusBarColor(R.color.colorPrimary).fitsSystemWindows(true).init();
        }
    }

    private void initContent() {
        // The title is added first, so content blocks added later always follow it.
        items.add(postTitle);
        items.add(defaultContent);
        contentAdapter = new MultiTypeAdapter(items);
        // Both binders share one focus listener, so the bottom bar follows whichever row reports a
        // focus change.
        contentAdapter.register(PostTitle.class, new PostTitleViewBinder(onFocusChangeListener));
        // The content binder gets the adapter, the list, the presenter, picAdapterHolder and this
        // activity as PictureActionCallback. Its rows can therefore reach the shared list and
        // upload state, and they report picture taps back through onAddPictureBtnClick and
        // onPicturePreview.
        contentAdapter.register(PostContent.class, new PostContentViewBinder(this.hint, contentAdapter, items, mPresenter, picAdapterHolder, onFocusChangeListener, this));
        listContent.setLayoutManager(new LinearLayoutManager(this));
        listContent.setAdapter(contentAdapter);
        listContent.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.lineSize)
                .colorResId(R.color.grey)
                .build());
    }

    private void initKeyBoard() {
        // When the keyboard opens, unchecking the face box fires onFaceBtnChecked, which hides the
        // panel. Checking the box hides the keyboard, so the two don't show together.
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            if (isOpen) {
                checkFace.setChecked(false);
            }
        });

        facePanel.setOnFaceItemClickListener(this);
    }

    @Override
    public String setupToolBarTitle() {
        // A missing circleTitle extra leaves the field null, so an empty title is shown instead.
        return this.circleTitle == null ? "" : this.circleTitle;
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        // The toolbar arrow goes through onBackPressed, so it also asks for confirmation.
        leftButton.setOnClickListener(v -> AddThreadActivity.this.onBackPressed());

        return true;
    }

    @Override
    public boolean setupToolBarRightButton2(View rightButton2) {
        // The cast requires the toolbar's second right button to be a TextView.
        TextView rightButton = (TextView) rightButton2;

        rightButton.setText("发布");
        final int padding = SizeUtils.dp2px(13);
        rightButton.setPadding(padding, padding, padding, padding);

        rightButton2.setOnClickListener(v -> AddThreadActivity.this.addPost());

        return true;
    }


    @Override
    public void onBackPressed() {
        // Leaving needs confirmation: only the positive button reaches the superclass
        // onBackPressed.
        new AlertFragment.Builder(this)
                .setTitle(R.string.alert_title)
                .setMessage("是否退出")
                .setPositiveButton(R.string.alert_confirm, (dialog, which) -> AddThreadActivity.super.onBackPressed())
                .setNegativeButton(R.string.alert_cancel, null)
                .create().show(getSupportFragmentManager(), "alert_quit");
    }

    @OnClick({R.id.img_at, R.id.text_add_illustrated})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_at:
                atSomeone();
                break;
            case R.id.text_add_illustrated:
                addIllustrated();
                break;
        }
    }

    @OnCheckedChanged(R.id.check_face)
    public void onFaceBtnChecked(CompoundButton button, boolean isChecked) {
        // Runs on every change of the face box, including the setChecked(false) made by the
        // keyboard listener.
        openOrCloseFacePanel();
    }

    private void addIllustrated() {
        // New blocks go to the end of items. With the title and first block present, the size goes
        // from 2 to 3 and row 2 is reported as inserted.
        items.add(new PostContent(true));
        contentAdapter.notifyItemRangeInserted(items.size() - 1, 1);
    }

    private void atSomeone() {
        // The chosen user comes back in onActivityResult under REQ_AT_USER.
        ARouter.getInstance().build("/dh/at_user").navigation(this, REQ_AT_USER);
    }

    private void addPost() {
        // info stays null until onLoadCategoryInfoSuccess, so publishing is refused before the
        // category request answers.
        if (postTitle.info == null) {
            ToastUtils.showShort("数据未加载完成，请稍后");
        } else {
            String typeId = null;
            // The first checked type wins; none checked is refused only where a type is required.
            for (AddColumnInfoBean.TypesBean bean : postTitle.info.getTypes()) {
                if (bean.isChecked) {
                    typeId = String.valueOf(bean.getId());
                    break;
                }
            }
            if (typeId == null && postTitle.info.isType_require()) {
                ToastUtils.showShort("请选择主题类别");
                return;
            }

            showProgress();
            // Collects mention ids across all blocks. flatMap reads it only after toList has
            // gathered every block, so by then it is complete.
            final StringBuilder users = new StringBuilder();
            // A copy is needed because lambdas may only capture effectively final locals.
            final String finalTypeId = typeId;
            // concatMap keeps blocks in list order and builds each block's sections from the
            // responses that waitUploadComplete returns for that block's pictures.
            Observable.fromIterable(items)
                    .filter(o -> o instanceof PostContent)
                    .cast(PostContent.class)
                    .concatMap(postContent -> mPresenter.waitUploadComplete(postContent.pictures)
                            .concatMap((Function<List<UploadResponse<AlbumFile, JsonObject>>, ObservableSource<Map<String, Object>>>) uploadResponses -> {

                                // Mentions are found as TagSpans in the block text, which must be
                                // a Spannable. Each TagSpan carrying an AtUser adds its id and a
                                // comma, so ids 12 and 34 give "12,34,".
                                final TagSpan[] tagSpans = ((Spannable) postContent.content).getSpans(0, postContent.content.length(), TagSpan.class);
                                if (!ArraysUtil.isEmpty(tagSpans)) {
                                    for (TagSpan tagSpan : tagSpans) {
                                        Object tag = tagSpan.getTag(R.id.tag_data);
                                        if (tag != null && tag instanceof AtUser) {
                                            users.append(((AtUser) tag).getUserId()).append(',');
                                        }
                                    }
                                }

                                // Each block yields one text entry holding its whole text, then
                                // one entry per upload response in the order returned.
                                final List<Map<String, Object>> section = new ArrayList<>();
                                Map<String, Object> text = new ArrayMap<>();
                                text.put("content", postContent.content.toString());
                                text.put("type", "text");
                                section.add(text);

                                for (UploadResponse<AlbumFile, JsonObject> response : uploadResponses) {
                                    Map<String, Object> pic = new ArrayMap<>();
                                    // A video entry lists one object holding pic_aid and video_aid
                                    // from the upload result; any other media lists only its aid
                                    // string as an img entry.
                                    if (response.source.getMediaType() == AlbumFile.TYPE_VIDEO) {
                                        Map<String, Object> video = new ArrayMap<>();
                                        video.put("pic_aid", response.result.get("pic_aid").getAsString());
                                        video.put("video_aid", response.result.get("video_aid").getAsString());
                                        pic.put("list", Collections.singletonList(video));
                                        pic.put("type", "video");
                                    } else {
                                        pic.put("list", Collections.singletonList(response.result.get("aid").getAsString()));
                                        pic.put("type", "img");
                                    }
                                    section.add(pic);
                                }

                                // Sections are emitted one at a time, so toList flattens all
                                // blocks into one list; two blocks with one image each give four
                                // entries.
                                return Observable.fromIterable(section);
                            }))

                    .toList()
                    .toObservable()
                    .flatMap((Function<List<Map<String, Object>>, ObservableSource<JsonObject>>) maps -> {
                        // The whole flattened list becomes the content JSON. It is sent with the
                        // title, fid, the chosen type id (null when none is checked) and the
                        // mention ids.
                        final String content = gson.toJson(maps);
                        return API.getInstance(L4ApiService.class)
                                .threadAdd(postTitle.title, content, fid, finalTypeId, users.toString())
                                .compose(RxHelper.handleJsonResult());
                    })
                    .subscribe(new SimpleObserver<JsonObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // The subscription is handed to mRxManage along with the activity's
                            // other requests.
                            mRxManage.add(d);
                        }

                        @Override
                        public void onNext(JsonObject jsonObject) {
                            hideProgress();
                            ToastUtils.showShort("发帖成功");

                            // Two bus events announce the new thread before the screen closes.
                            Arad.bus.post(new EventModel.RefreshEvent("addThread"));
                            Arad.bus.post(new EventModel.AddPostEvent());

                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            // On failure the screen stays open and the draft is left as it was.
                            CommonUtil.showErrorMsg(e);
                        }
                    });
        }
    }

    private void openOrCloseFacePanel() {
        // Checking the box hides the keyboard before the panel appears. Unlike the focus listener,
        // this doesn't check which edit has focus.
        if (checkFace.isChecked()) {
            KeyboardUtils.hideSoftInput(this);
            ViewUtils.setVisibility(View.VISIBLE, facePanel, bottomLine);
        } else {
            ViewUtils.setVisibility(View.GONE, facePanel, bottomLine);
        }
    }

    @Override
    public void beforeUpload(AlbumFile source) {
        // The callback doesn't say which block owns the file, so every grid adapter is told. State
        // 1 is set before upload, 2 on failure and 0 on success.
        for (AlbumPicturesGridAdapter adapter : picAdapterHolder) {
            adapter.setState(source, 1);
        }
    }

    @Override
    public void onUploadInProgress(AlbumFile source, double percent) {
        // Progress goes to every adapter for the same reason.
        for (AlbumPicturesGridAdapter adapter : picAdapterHolder) {
            adapter.setUploadPercent(source, percent);
        }
    }

    @Override
    public void onUploadFailed(AlbumFile source, Throwable error) {
        error.printStackTrace();
        for (AlbumPicturesGridAdapter adapter : picAdapterHolder) {
            adapter.setState(source, 2);
        }
    }

    @Override
    public void onUploadSuccess(AlbumFile source, JsonObject s) {
        for (AlbumPicturesGridAdapter adapter : picAdapterHolder) {
            adapter.setState(source, 0);
        }
    }

    @Override
    public void onUploadComplete(List<UploadResponse<AlbumFile, JsonObject>> complete, List<AlbumFile> failed) {
        // A final pass sets state 0 for each completed file and 2 for each failed one in every
        // adapter, matching onUploadSuccess and onUploadFailed.
        for (AlbumPicturesGridAdapter adapter : picAdapterHolder) {
            for (UploadResponse<AlbumFile, JsonObject> response : complete) {
                adapter.setState(response.source, 0);
            }
            for (AlbumFile f : failed) {
                adapter.setState(f, 2);
            }
        }
    }

    @Override
    public void onLoadCategoryInfoSuccess(AddColumnInfoBean info) {
        // Storing info is what lets addPost go ahead.
        this.postTitle.info = info;

        // The title row is redrawn with the loaded info; the -1 check guards against a list that
        // lacks it.
        int pos = items.indexOf(postTitle);
        if (pos != -1) {
            contentAdapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onFaceItemClick(FacePanelView view, String face, final int faceId) {
        // Faces go into whichever EditText has focus, title or content; with no focused EditText
        // the click is ignored.
        final View focusView = getCurrentFocus();
        if (focusView != null && focusView instanceof EditText) {
            final EditText editText = (EditText) focusView;
            final int index = editText.getSelectionStart();
            // "delete" is a sentinel, not a face name. When the cursor is not at the start, a face
            // icon just before a bare cursor goes as a whole token; anything else takes a backspace
            // key event.
            if ("delete".equals(face)) {
                if (index > 0) {
                    Editable text = editText.getText();
                    ImageSpan[] faces = text.getSpans(index - 1, index, ImageSpan.class);
                    if (faces.length > 0 && editText.getSelectionEnd() == index) {
                        text.delete(text.getSpanStart(faces[0]), text.getSpanEnd(faces[0]));
                    } else {
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }
                }
            } else {
                // The text holds a token such as {:smile:} (nine characters for the face "smile"),
                // and a 20dp ImageSpan draws the icon over it, so the sent text keeps the token.
                final String s = "{:" + face + ":}";
                final int size = SizeUtils.dp2px(20);

                Drawable drawable = getResources().getDrawable(faceId);
                drawable.setBounds(0, 0, size, size);
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

                SpannableString spannableString = new SpannableString(s);
                spannableString.setSpan(imageSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                // A cursor inside the text gets the token inserted there; a cursor at the end, or
                // no selection (-1), appends it.
                if (index >= 0 && index < editText.getText().length()) {
                    editText.getEditableText().insert(index, spannableString);
                } else {
                    editText.getEditableText().append(spannableString);
                }

                // The cursor lands after the token: index 3 plus 9 gives 12.
                editText.setSelection(index + s.length());
            }
        }
    }

    @Override
    public void onAddPictureBtnClick(PostContent postContent) {
        // Offers camera or album. The tapped block becomes currentPostContent only once an option
        // is chosen, and that block then receives the result.
        new ActionSheet.Builder().addMenu("拍摄", "照片或小视频")
                .addMenu("从相册选择", "照片或小视频")
                .setListener((id, which, extData) -> {
                    currentPostContent = postContent;
                    switch (which) {
                        case 0:
                            // Camera output goes under DCIM/dzlt/ and returns in onActivityResult
                            // under REQ_CAMERA; overridePendingTransition(0, 0) drops the switch
                            // animation.
                            CameraActivity.openCamera(AddThreadActivity.this, REQ_CAMERA, 2000, 10000, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/dzlt/");
                            overridePendingTransition(0, 0);
                            break;
                        case 1:
                            // The album allows up to 9 files per pick in a 4-column grid with its
                            // own camera off. It returns through onResult, not through
                            // onActivityResult.
                            Album.album(AddThreadActivity.this)
                                    .multipleChoice()
                                    .requestCode(REQ_PICTURE)
                                    .columnCount(4)
                                    .selectCount(9)
                                    .camera(false)
                                    .cameraVideoQuality(1)
                                    .onResult((requestCode, result) -> {
                                        if (currentPostContent != null) {
                                            List<AlbumFile> pictures = currentPostContent.pictures;
                                            // All picks are appended to the current block, which
                                            // is flagged requireUpdate and redrawn, and the whole
                                            // batch is uploaded at once.
                                            pictures.addAll(result);
                                            currentPostContent.requireUpdate = true;
                                            contentAdapter.notifyDataSetChanged();
                                            mPresenter.upload(result);

                                        }
                                    })
                                    .start();
                            break;
                    }
                })
                .create()
                .show(getSupportFragmentManager(), "action_sheet");
    }

    @Override
    public void onPicturePreview(PostContent postContent, AlbumFile currentFile) {
        List<AlbumFile> pictures = postContent.pictures;
        // If the file isn't found in the block, the gallery opens at its first item.
        int currentPosition = pictures.indexOf(currentFile);
        if (currentPosition == -1) {
            currentPosition = 0;
        }
        // checkable(false) makes the gallery view-only over the block's own list.
        Album.galleryAlbum(AddThreadActivity.this)
                .requestCode(REQ_PICTURE)
                .checkedList(postContent.pictures)
                .currentPosition(currentPosition)
                .checkable(false)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; anything else leaves the draft unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CAMERA:
                    AlbumFile media = CameraActivity.getVideoOrPicture(data);
                    if (media != null) {
                        // media type 1 is an image: crop it before adding
                        if (media.getMediaType() == AlbumFile.TYPE_IMAGE) {
                            Uri source = Uri.fromFile(new File(media.getPath()));
                            // The crop writes to a file derived from the capture path, and the
                            // current block is read only when the crop finishes.
                            Uri out = Uri.fromFile(CropUtil.getCropFileFromPath(media.getPath()));
                            CropUtil.cropToFile(this, source, out)
                                    .subscribe(new SimpleObserver<File>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            super.onSubscribe(d);
                                            mRxManage.add(d);
                                        }

                                        @Override
                                        public void onNext(File file) {
                                            if (currentPostContent != null) {
                                                // The cropped file is wrapped as a new AlbumFile,
                                                // added to the block and uploaded; the uncropped
                                                // capture isn't attached.
                                                AlbumFile cropped = PictureFileUtils.createAlbumFile(file, false);
                                                currentPostContent.pictures.add(cropped);
                                                currentPostContent.requireUpdate = true;
                                                contentAdapter.notifyDataSetChanged();
                                                mPresenter.upload(cropped);
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            // A failed crop attaches nothing.
                                            ToastUtils.showShort("添加图片失败");
                                        }
                                    });

                        } else {
                            if (currentPostContent != null) {
                                // Non-image media is attached and uploaded without cropping.
                                currentPostContent.pictures.add(media);
                                currentPostContent.requireUpdate = true;
                                contentAdapter.notifyDataSetChanged();
                                mPresenter.upload(media);
                            }
                        }
                    }
                    break;
                case REQ_AT_USER:
                    if (data != null) {
                        // 插入@用户
                        AtUser user = data.getParcelableExtra("user");

                        // A non-empty name becomes "@name ", so "Ann" gives "@Ann", five
                        // characters with the trailing space.
                        String name = user.getName();
                        if (!TextUtils.isEmpty(name)) {
                            name = "@" + name + " ";
                        }

                        final View focusView = getCurrentFocus();
                        if (focusView != null && focusView instanceof EditText) {
                            final EditText editText = (EditText) focusView;
                            final int index = editText.getSelectionStart();
                            // The TagSpan colours the mention and stores the AtUser under
                            // R.id.tag_data, which addPost reads back to send the user id.
                            final TagSpan tagSpan = new TagSpan(name, getResources().getColor(R.color.colorPrimary));
                            tagSpan.setTag(R.id.tag_data, user);

                            SpannableString spannableString = new SpannableString(name);
                            spannableString.setSpan(tagSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                            // Insertion and cursor placement follow the same rule as faces: with
                            // the cursor at 4, inserting "@Ann " moves it to 9.
                            if (index >= 0 && index < editText.getText().length()) {
                                editText.getEditableText().insert(index, spannableString);
                            } else {
                                editText.getEditableText().append(spannableString);
                            }

                            editText.setSelection(index + name.length());
                        }

                    }

                    break;
            }
        }
    }


}
