/*
 * Bottom-anchored dialog for writing a comment that mixes text, inline face icons, @-mention tags
 * and pictures. Pictures start uploading through the presenter as soon as they are picked, and the
 * upload callbacks set each picture's state in the grid adapter. Pressing send waits for all
 * uploads, then packs the text, the returned picture aids and the mentioned user ids into one
 * JsonObject for listener. Opening the keyboard closes the face and picture panels, and checking
 * either panel hides the keyboard. hint must be set before the dialog is created, since only
 * onCreateDialog reads it.
 */
package com.norrolio.l4_clean.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.norrolio.l4_clean.support.GridLayoutItemDecoration;
import com.norrolio.arad.utils.KeyboardUtils;
import com.norrolio.arad.utils.SizeUtils;
import com.norrolio.arad.utils.ToastUtils;
import com.norrolio.l3_common.support.SimpleObserver;
import com.norrolio.l3_common.ui.AlertFragment;
import com.norrolio.l3_common.util.ArraysUtil;
import com.norrolio.l3_common.util.CommonUtil;
import com.norrolio.l3_common.widget.FacePanelView;
import com.norrolio.l3_common.widget.MyRadioButton;
import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.adapter.AlbumPicturesGridAdapter;
import com.norrolio.l4_clean.adapter.BasePicturesGridAdapter;
import com.norrolio.l4_clean.base.LTBaseDialogFragment;
import com.norrolio.l4_clean.model.bean.AtUser;
import com.norrolio.l4_clean.mvp.contract.AddCommentContract;
import com.norrolio.l4_clean.mvp.model.AddCommentModelImpl;
import com.norrolio.l4_clean.mvp.presenter.AddCommentPresenterImpl;
import com.norrolio.l4_clean.support.rich_text.TagSpan;
import com.norrolio.l4_clean.ui.module_circle.AtSomebodyActivity;
import com.google.gson.JsonObject;
import com.garrotra.uploadlibrary.mvp.core.upload.UploadException;
import com.garrotra.uploadlibrary.mvp.core.upload.UploadResponse;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

/**
 * 发布评论Dialog
 * <p>
 * 外部需实现{@link OnAddCommentListener}接口的
 * {@link OnAddCommentListener#onAddComment(JsonObject)}方法
 * 用于接受评论的所有内容
 */
public class AddCommentDialogFragment extends LTBaseDialogFragment<AddCommentPresenterImpl, AddCommentModelImpl>
        implements AddCommentContract.View,
        FacePanelView.OnFaceItemClickListener,
        BasePicturesGridAdapter.ActionHandler<AlbumFile> {
    /**
     * Request codes that tell picker results apart in onActivityResult; REQ_PICTURE is also given
     * to the album pickers, whose selections are handled in their onResult callbacks, so its case
     * there does nothing.
     */
    private static final int REQ_AT_USER = 0x17A;
    private static final int REQ_PICTURE = 0x17B;


    @BindView(R.id.text_cancel)
    TextView textCancel;
    @BindView(R.id.text_send)
    TextView textSend;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.radio_face)
    MyRadioButton radioFace;
    @BindView(R.id.radio_pics)
    MyRadioButton radioPics;
    @BindView(R.id.img_at)
    ImageView imgAt;
    @BindView(R.id.grid_pictures)
    RecyclerView gridPictures;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.root)
    ConstraintLayout rootLayout;
    @BindView(R.id.face_panel)
    FacePanelView facePanel;

    private AlbumPicturesGridAdapter picturesGridAdapter;
    /**
     * The current selection: send waits on it, the album pickers get it as their checked list, and
     * picker results replace its contents in place.
     */
    private final ArrayList<AlbumFile> pictures = new ArrayList<>();
    /**
     * Handle for the keyboard-visibility listener, released in onDestroyView.
     */
    private Unregistrar keyboardListener;

    /**
     * Placeholder for the input; applied only in onCreateDialog, so set it before the dialog is
     * shown.
     */
    public String hint;
    /**
     * Receives the packed comment on send; if it is null, uploads still finish but nothing is
     * packed and the dialog stays open.
     */
    public OnAddCommentListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomReplyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_add_comment_dialog);
        dialog.setCanceledOnTouchOutside(true);
        // The window is pinned to the bottom edge and stretched to full width.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
        }
        // Views are bound from the dialog's content, so this must follow setContentView and
        // precede the setup calls below that use them.
        ButterKnife.bind(this, dialog);

        if (!TextUtils.isEmpty(hint)) {
            editContent.setHint(hint);
        }

        facePanel.setOnFaceItemClickListener(this);
        initKeyBoard();
        initPictureGrid();

        return dialog;
    }


    private void initKeyBoard() {
        // Registered on the host activity; when the keyboard opens both radios are unchecked,
        // which through onCheckedChanged hides the face panel and picture grid.
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(
                getActivity(),
                isOpen -> {
                    if (isOpen) {
                        // close emoji & picture layout
                        radioFace.setChecked(false);
                        radioPics.setChecked(false);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops the listener from touching this fragment's views after they are
        // gone.
        keyboardListener.unregister();
        super.onDestroyView();
    }

    private void initPictureGrid() {
        // The adapter gets this fragment as its ActionHandler, so picture actions come back to
        // onPictureClicked, onPictureDeleteClicked and onAddPicture; the grid has five columns
        // with 10 dp spacing.
        picturesGridAdapter = new AlbumPicturesGridAdapter(getContext(), pictures, true, this);
        gridPictures.setLayoutManager(new GridLayoutManager(getContext(), 5));
        gridPictures.setAdapter(picturesGridAdapter);
        gridPictures.addItemDecoration(new GridLayoutItemDecoration(SizeUtils.dp2px(10), 5));
    }

    @OnClick({R.id.text_cancel, R.id.text_send, R.id.img_at})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                //取消
                dismiss();
                break;
            case R.id.text_send:
                //发送
                showProgressWithText(true, "上传图片中...");

                // waitUploadComplete emits the upload responses for the current pictures; the
                // subscription is kept in mRxManage.
                mPresenter.waitUploadComplete(pictures)
                        .subscribe(new SimpleObserver<List<UploadResponse<AlbumFile, JsonObject>>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                mRxManage.add(d);
                            }

                            @Override
                            public void onNext(List<UploadResponse<AlbumFile, JsonObject>> uploadResponses) {
                                hideProgress();

                                if (listener != null) {
                                    StringBuilder builder = new StringBuilder();
                                    // Joins each response's "aid" with commas and no trailing
                                    // comma: aids 11 and 12 give "11,12".
                                    for (int i = 0; i < uploadResponses.size(); i++) {
                                        UploadResponse<AlbumFile, JsonObject> response = uploadResponses.get(i);
                                        builder.append(response.result.get("aid").getAsString());
                                        if (i != uploadResponses.size() - 1) {
                                            builder.append(',');
                                        }
                                    }

                                    JsonObject data = new JsonObject();
                                    // content is the raw editor text, so faces travel as
                                    // "{:name:}" tokens and mentions as plain "@name " text, with
                                    // the ids sent separately.
                                    data.addProperty("content", editContent.getText().toString());
                                    data.addProperty("pics", builder.toString());

                                    //at user 的id字段
                                    StringBuilder users = new StringBuilder();

                                    Spannable spannable = editContent.getText();
                                    // Mentions are found by their TagSpan, whose tag_data holds
                                    // the AtUser set in onActivityResult; each id is followed by a
                                    // comma, so users 5 and 9 give "5,9," and no mentions give an
                                    // empty string.
                                    TagSpan[] tagSpans = spannable.getSpans(0, spannable.length(), TagSpan.class);
                                    if (!ArraysUtil.isEmpty(tagSpans)) {
                                        
                                        for (TagSpan span : tagSpans) {
                                            Object obj = span.getTag(R.id.tag_data);

                                            if (obj != null && obj instanceof AtUser) {
                                                users.append(((AtUser) obj).getUserId()).append(',');
                                            }
                                        }
                                    }
                                    data.addProperty("users", users.toString());

                                    listener.onAddComment(data);

                                    // Dismissal only follows a successful hand-off; on error below
                                    // the dialog stays open so the user can retry.
                                    dismiss();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideProgress();

                                // UploadException means a picture upload failed and gets its own
                                // toast; any other error goes to the shared error display.
                                if (e instanceof UploadException) {
                                    ToastUtils.showShort("上传图片失败");
                                } else {
                                    CommonUtil.showErrorMsg(e);
                                }
                            }
                        });
                break;
            case R.id.img_at:
                //at somebody
                startActivityForResult(new Intent(getContext(), AtSomebodyActivity.class), REQ_AT_USER);
                break;
        }
    }

    @OnCheckedChanged({R.id.radio_pics, R.id.radio_face})
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Opening either panel hides the soft keyboard; unchecking, including the uncheck done by
        // the keyboard listener, hides the matching panel.
        if (isChecked) {
            KeyboardUtils.hideSoftInput(editContent);
        }

        switch (button.getId()) {
            case R.id.radio_face:
                facePanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;

            case R.id.radio_pics:
                gridPictures.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onFaceItemClick(FacePanelView facePanel, String face, int faceId) {
        int index = editContent.getSelectionStart();

        // "delete" is the panel's backspace item, acting only when there is text before the
        // cursor: a face icon just before a bare cursor goes as a whole token, anything else takes a
        // DEL key event.
        if ("delete".equals(face)) {
            //delete
            if (index > 0) {
                Editable text = editContent.getText();
                ImageSpan[] faces = text.getSpans(index - 1, index, ImageSpan.class);
                // Requiring selectionEnd to equal the cursor sends a non-empty selection down the
                // DEL path, which removes the whole selection.
                if (faces.length > 0 && editContent.getSelectionEnd() == index) {
                    text.delete(text.getSpanStart(faces[0]), text.getSpanEnd(faces[0]));
                } else {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    editContent.dispatchKeyEvent(event);
                }
            }

        } else {
            // A face is stored as the text token "{:face:}" with an ImageSpan covering all of it,
            // so the text keeps the code while the editor draws a 20 dp icon.
            String s = "{:" + face + ":}";
            int size = SizeUtils.dp2px(20);
            Drawable drawable = getResources().getDrawable(faceId);
            drawable.setBounds(0, 0, size, size);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            SpannableString spannableString = new SpannableString(s);
            spannableString.setSpan(imageSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Insert at the cursor when it lies inside the text, otherwise append; the cursor then
            // moves past the token, e.g. "{:smile:}" (9 chars) inserted at 4 leaves it at 13.
            if (index >= 0 && index < editContent.getText().length()) {
                editContent.getEditableText().insert(index, spannableString);

            } else {
                editContent.getEditableText().append(spannableString);
            }

            editContent.setSelection(index + s.length());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_AT_USER:
                    if (data != null) {
                        // The picked user arrives as the "user" parcelable; a non-empty name
                        // becomes "@name " with a trailing space, e.g. "Ann" gives "@Ann ", 5
                        // characters long.
                        AtUser user = data.getParcelableExtra("user");

                        String name = user.getName();
                        if (!TextUtils.isEmpty(name)) {
                            name = "@" + name + " ";
                        }

                        int index = editContent.getSelectionStart();

                        TagSpan tagSpan = new TagSpan(name, getResources().getColor(R.color.colorPrimary));
                        // The AtUser is kept on the span under tag_data, which is where send reads
                        // the mentioned ids from.
                        tagSpan.setTag(R.id.tag_data, user);

                        SpannableString spannableString = new SpannableString(name);
                        spannableString.setSpan(tagSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Same placement as faces: insert at the cursor inside the text, else
                        // append, then move the cursor past the mention.
                        if (index >= 0 && index < editContent.getText().length()) {
                            editContent.getEditableText().insert(index, spannableString);

                        } else {
                            editContent.getEditableText().append(spannableString);
                        }

                        editContent.setSelection(index + name.length());
                    }
                    break;

                case REQ_PICTURE:
                    break;
            }
        }
    }

    // picture states: 0 normal, 1 uploading, 2 failed
    @Override
    public void beforeUpload(AlbumFile uploadItem) {
        // The presenter's per-picture callbacks move each picture between these states in the
        // adapter, and setUploadPercent passes upload progress to it.
        picturesGridAdapter.setState(uploadItem, 1);
    }

    @Override
    public void onUploadInProgress(AlbumFile uploadItem, double percent) {
        picturesGridAdapter.setUploadPercent(uploadItem, percent);
    }

    @Override
    public void onUploadFailed(AlbumFile uploadItem, Throwable throwable) {
        throwable.printStackTrace();
        // Marking a picture 2 makes a later tap in onPictureClicked retry its upload.
        picturesGridAdapter.setState(uploadItem, 2);
    }

    @Override
    public void onUploadSuccess(AlbumFile uploadItem, JsonObject result) {
        picturesGridAdapter.setState(uploadItem, 0);
    }

    @Override
    public void onUploadComplete(List<UploadResponse<AlbumFile, JsonObject>> completeList,
                                 List<AlbumFile> failedList) {

        // Final pass after a batch: successes are reset to 0 and failures set to 2, whatever the
        // per-item callbacks left.
        for (UploadResponse<AlbumFile, JsonObject> complete : completeList) {
            picturesGridAdapter.setState(complete.source, 0);
        }

        for (AlbumFile failed : failedList) {
            picturesGridAdapter.setState(failed, 2);
        }
    }

    @Override
    public void onPictureClicked(BasePicturesGridAdapter<AlbumFile> adapter, AlbumFile picture, int position, int state) {
        // State 2 is a failed picture, and a tap retries only that one; any other state opens the
        // gallery preview at the tapped position, where pictures can be unchecked.
        if (state == 2) {
            // failed picture: retry upload
            mPresenter.upload(picture);

        } else {
            Album.galleryAlbum(this)
                    .requestCode(REQ_PICTURE)
                    .checkedList(pictures)
                    .currentPosition(position)
                    .checkable(true)
                    .onResult((requestCode, result) -> {
                        // Pictures missing from the returned list have their upload tasks removed
                        // before the list is replaced; unlike onAddPicture, no upload starts here.
                        List<AlbumFile> needRemove = new ArrayList<>();
                        for (AlbumFile pic : pictures) {
                            if (!result.contains(pic)) {
                                needRemove.add(pic);
                            }
                        }
                        mPresenter.removeTasks(needRemove);

                        pictures.clear();
                        pictures.addAll(result);
                        picturesGridAdapter.notifyDataSetChanged();
                    })
                    .start();
        }
    }

    @Override
    public void onPictureLongClicked(BasePicturesGridAdapter<AlbumFile> adapter, AlbumFile picture, int position, int state) {
        // A long press leads to the same confirmed delete as the delete action.
        onPictureDeleteClicked(adapter, picture, position, state);
    }

    @Override
    public void onPictureDeleteClicked(BasePicturesGridAdapter<AlbumFile> adapter, AlbumFile picture, int position, int state) {
        new AlertFragment.Builder(getContext())
                .setTitle(R.string.alert_title)
                .setMessage("是否删除该图片")
                .setPositiveButton(R.string.alert_confirm, (dialog, which) -> {
                    List<AlbumFile> list = adapter.getPictures();
                    // The picture is removed only if still in the adapter's list, guarding against
                    // a list changed while the alert was open; its upload task is then dropped
                    // too.
                    if (list != null && list.indexOf(picture) != -1) {
                        list.remove(picture);
                        adapter.notifyItemRemoved(position);

                        mPresenter.removeTask(picture);
                    }
                })
                .setNegativeButton(R.string.alert_cancel, null)
                .create()
                .show(getFragmentManager(), "alert_delete");
    }

    @Override
    public void onAddPicture(BasePicturesGridAdapter<AlbumFile> adapter) {
        // Multiple-choice picker with camera, limited to MAX_COUNT and pre-checked with the
        // current pictures; its result replaces the whole selection.
        Album.image(this)
                .multipleChoice()
                .requestCode(REQ_PICTURE)
                .columnCount(4)
                .selectCount(BasePicturesGridAdapter.MAX_COUNT)
                .camera(true)
                .checkedList(pictures)
                .onResult((requestCode, result) -> {
                    // Deselected pictures lose their upload tasks, the list is replaced, and the
                    // full result is then handed to the presenter for upload.
                    List<AlbumFile> needRemove = new ArrayList<>();

                    for (AlbumFile pic : pictures) {
                        if (!result.contains(pic)) {
                            needRemove.add(pic);
                        }
                    }
                    mPresenter.removeTasks(needRemove);

                    pictures.clear();
                    pictures.addAll(result);
                    picturesGridAdapter.notifyDataSetChanged();

                    // 添加图片后开始上传
                    mPresenter.upload(result);
                })
                .start();
    }

    @Override
    public void replySuccess(JsonObject result) {
        // Success logs the result, shows a toast and closes the dialog; replyFailed shows the
        // error and leaves the dialog open.
        Log.d("TAG", result.toString());
        ToastUtils.showShort("评论成功");
        dismiss();
    }

    @Override
    public void replyFailed(Throwable e) {
        CommonUtil.showErrorMsg(e);
    }


    /**
     * Receives the packed comment with the keys content, pics and users.
     */
    public interface OnAddCommentListener {
        void onAddComment(JsonObject data);
    }
}
