/*
 * Stand-in for RichText (com.zzhoujay.richtext), which no registry serves: shows HTML in a
 * TextView through android.text.Html. Pictures are loaded with Glide and sized through the
 * ImageFixCallback; links are styled through the LinkFixCallback and are clickable only when
 * asked.
 */
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zzhoujay.richtext.callback.ImageFixCallback;
import com.zzhoujay.richtext.callback.LinkFixCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the HTML into spans with android.text.Html, sets them on the TextView, and then loads each
 * img source as a bitmap with Glide. Each picture is a PictureDrawable whose bounds follow its
 * ImageHolder's size, which starts at 0 by 0 and which the ImageFixCallback may change at init, at
 * the start of loading, when the bitmap's size is known (through the SizeHolder scale), and on
 * success or failure. After a load, the text is set again so the new size is laid out. A load or
 * failure that arrives once the TextView shows other text is dropped. Each link span is replaced
 * by one in the LinkFixCallback's colour and underline, which opens its URL only when clickable is
 * true.
 */
public class RichText {

    private final String html;
    private ImageFixCallback imageFixCallback;
    private LinkFixCallback linkFixCallback;
    private boolean clickable = true;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    public RichText fix(ImageFixCallback callback) {
        imageFixCallback = callback;
        return this;
    }

    public RichText linkFix(LinkFixCallback callback) {
        linkFixCallback = callback;
        return this;
    }

    /**
     * true: links open their URL when tapped; false: they are only styled.
     */
    public RichText clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public RichText into(TextView textView) {
        final List<PictureDrawable> pictures = new ArrayList<>();
        Spanned spanned = Html.fromHtml(html == null ? "" : html, source -> {
            PictureDrawable picture = new PictureDrawable(new ImageHolder(source));
            if (imageFixCallback != null) {
                imageFixCallback.onInit(picture.holder);
            }
            picture.fitHolder();
            pictures.add(picture);
            return picture;
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        fixLinks(textView, text);
        textView.setText(text);
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Loads start once the text is shown: a picture in Glide's memory cache arrives at once.
        for (PictureDrawable picture : pictures) {
            load(textView, picture);
        }
        return this;
    }

    private void fixLinks(TextView textView, SpannableStringBuilder text) {
        int defaultColor = textView.getLinkTextColors() != null
                ? textView.getLinkTextColors().getDefaultColor() : textView.getCurrentTextColor();
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            LinkHolder holder = new LinkHolder(defaultColor);
            if (linkFixCallback != null) {
                linkFixCallback.fix(holder);
            }
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            Object style = clickable
                    ? new LinkSpan(span.getURL(), holder.color, holder.underLine)
                    : new LinkStyleSpan(holder.color, holder.underLine);
            text.setSpan(style, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void load(final TextView textView, final PictureDrawable picture) {
        if (imageFixCallback != null) {
            imageFixCallback.onLoading(picture.holder);
        }
        picture.fitHolder();
        Glide.with(textView).asBitmap().load(picture.holder.source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (!isShownIn(textView, picture)) {
                    return;
                }
                ImageHolder.SizeHolder sizeHolder = new ImageHolder.SizeHolder(resource.getWidth(), resource.getHeight());
                if (imageFixCallback != null) {
                    imageFixCallback.onSizeReady(picture.holder, resource.getWidth(), resource.getHeight(), sizeHolder);
                }
                int width = sizeHolder.drawnWidth();
                int height = sizeHolder.drawnHeight();
                picture.holder.setSize(width, height);
                if (imageFixCallback != null) {
                    imageFixCallback.onImageReady(picture.holder, width, height);
                }
                picture.bitmap = resource;
                picture.fitHolder();
                refresh(textView);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (!isShownIn(textView, picture)) {
                    return;
                }
                if (imageFixCallback != null) {
                    imageFixCallback.onFailure(picture.holder, new IOException("cannot load " + picture.holder.source));
                }
                picture.fitHolder();
                refresh(textView);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                picture.bitmap = null;
            }
        });
    }

    /**
     * False once the TextView shows other text (e.g. a recycled row).
     */
    private static boolean isShownIn(TextView textView, PictureDrawable picture) {
        CharSequence text = textView.getText();
        if (!(text instanceof Spanned)) {
            return false;
        }
        Spanned spanned = (Spanned) text;
        for (ImageSpan span : spanned.getSpans(0, spanned.length(), ImageSpan.class)) {
            if (span.getDrawable() == picture) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lays the text out again so the new picture sizes take effect.
     */
    private static void refresh(TextView textView) {
        textView.setText(textView.getText());
    }

    /**
     * The picture in the text: empty until loaded, sized by its holder, with the holder's border.
     */
    private static class PictureDrawable extends Drawable {

        final ImageHolder holder;
        Bitmap bitmap;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PictureDrawable(ImageHolder holder) {
            this.holder = holder;
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        void fitHolder() {
            setBounds(0, 0, Math.max(holder.width, 0), Math.max(holder.height, 0));
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, bounds, paint);
            }
            if (holder.borderSize > 0) {
                borderPaint.setStrokeWidth(holder.borderSize);
                borderPaint.setColor(holder.borderColor);
                canvas.drawRect(bounds, borderPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * A clickable link (opens its URL) drawn in the holder's colour and underline.
     */
    private static class LinkSpan extends URLSpan {

        private final int color;
        private final boolean underLine;

        LinkSpan(String url, int color, boolean underLine) {
            super(url);
            this.color = color;
            this.underLine = underLine;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(underLine);
        }
    }

    /**
     * A link that is only drawn as one: not a ClickableSpan, so taps go to the row.
     */
    private static class LinkStyleSpan extends CharacterStyle {

        private final int color;
        private final boolean underLine;

        LinkStyleSpan(int color, boolean underLine) {
            this.color = color;
            this.underLine = underLine;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(underLine);
        }
    }
}
