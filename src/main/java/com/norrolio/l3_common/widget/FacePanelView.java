/*
 * Builds a fixed grid of face items in code, seven to a row, each item a TextView with its
 * drawable above its label. Every row is a horizontal LinearLayout whose cells share its width by
 * weight. NAMES, LABELS and DRAWABLES are parallel arrays read at the same index, and each item's
 * click lambda captures its own name and drawable id. The listener is read only when a tap
 * happens, so it can be set, changed or cleared after the panel is built.
 */
package com.norrolio.l3_common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrolio.l3_common.R;

/**
 * A grid of faces and, last, a delete item. A tap reports the face's name (the text the app
 * inserts as {:name:}) and its drawable; the delete item reports the name "delete".
 */
public class FacePanelView extends LinearLayout {

    private static final int COLUMNS = 7;

    /**
     * These three arrays must keep the same length and order, because index i of each describes
     * one item; "delete" stays last so it ends the grid.
     */
    private static final String[] NAMES = {"smile", "laugh", "cry", "angry", "shy", "surprise", "cool",
            "love", "sad", "sweat", "sleep", "kiss", "bye", "delete"};
    private static final String[] LABELS = {"微笑", "大笑", "大哭", "发怒", "害羞", "惊讶", "酷",
            "色", "难过", "流汗", "睡", "亲亲", "再见", "删除"};
    private static final int[] DRAWABLES = {R.drawable.face_smile, R.drawable.face_laugh, R.drawable.face_cry,
            R.drawable.face_angry, R.drawable.face_shy, R.drawable.face_surprise, R.drawable.face_cool,
            R.drawable.face_love, R.drawable.face_sad, R.drawable.face_sweat, R.drawable.face_sleep,
            R.drawable.face_kiss, R.drawable.face_bye, R.drawable.face_delete};

    private OnFaceItemClickListener onFaceItemClickListener;

    public FacePanelView(Context context) {
        this(context, null);
    }

    public FacePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(6);
        LinearLayout row = null;
        // A new row starts whenever i is a multiple of COLUMNS; with 14 items that is at i = 0 and
        // i = 7, which gives two full rows.
        for (int i = 0; i < NAMES.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final String name = NAMES[i];
            final int drawableId = DRAWABLES[i];
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            item.setText(LABELS[i]);
            item.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
            // A tap made before setOnFaceItemClickListener is called, or after it is cleared, is
            // ignored.
            item.setOnClickListener(v -> {
                if (onFaceItemClickListener != null) {
                    onFaceItemClickListener.onFaceItemClick(this, name, drawableId);
                }
            });
            // Width 0 with weight 1 splits the row's width evenly among its cells.
            row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Keeps the last row's cells as wide as the others.
        for (int i = NAMES.length % COLUMNS; i > 0 && i < COLUMNS; i++) {
            // Runs only when the last row is partial: 14 % 7 is 0, so nothing is added now; with
            // 10 items, i would run from 3 to 6 and add four empty cells.
            row.addView(new TextView(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnFaceItemClickListener(OnFaceItemClickListener listener) {
        onFaceItemClickListener = listener;
    }

    /**
     * The result is truncated to whole pixels; 6 dp at density 2.5 gives 15 px.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * face is the NAMES entry and faceDrawableId is the DRAWABLES entry at the same index.
     */
    public interface OnFaceItemClickListener {
        void onFaceItemClick(FacePanelView view, String face, int faceDrawableId);
    }
}
