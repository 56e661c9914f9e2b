package com.norrolio.l4_clean.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrolio.l4_clean.R;
import com.norrolio.l4_clean.base.LTBaseActivity;
import com.norrolio.l4_clean.util.PictureFileUtils;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;

/**
 * 拍摄：a photo or a short video taken with the album's camera into saveDir, handed back as the
 * result (read it with getVideoOrPicture).
 */
public class CameraActivity extends LTBaseActivity {

    /**
     * @param minDuration   shortest video in ms (the album's camera limits only the longest)
     * @param maxDuration   longest video in ms
     * @param saveDir       folder of the new file, ending with "/"
     */
    public static void openCamera(Activity activity, int requestCode, int minDuration, int maxDuration, String saveDir) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class)
                .putExtra("maxDuration", maxDuration)
                .putExtra("saveDir", saveDir), requestCode);
    }

    /**
     * @return the photo or video of a result, null when there is none
     */
    public static AlbumFile getVideoOrPicture(Intent data) {
        String path = data == null ? null : data.getStringExtra("path");
        return path == null ? null : PictureFileUtils.createAlbumFile(new File(path), data.getBooleanExtra("video", false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        String saveDir = getIntent().getStringExtra("saveDir");
        new File(saveDir).mkdirs();
        String name = saveDir + System.currentTimeMillis();
        findViewById(R.id.text_photo).setOnClickListener(v -> Album.camera(this).image()
                .filePath(name + ".jpg")
                .onResult((requestCode, path) -> done(path, false))
                .start());
        findViewById(R.id.text_video).setOnClickListener(v -> Album.camera(this).video()
                .filePath(name + ".mp4")
                .limitDuration(getIntent().getIntExtra("maxDuration", 10000))
                .onResult((requestCode, path) -> done(path, true))
                .start());
    }

    private void done(String path, boolean video) {
        setResult(RESULT_OK, new Intent().putExtra("path", path).putExtra("video", video));
        finish();
    }

    @Override
    public String setupToolBarTitle() {
        return "拍摄";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        leftButton.setOnClickListener(v -> onBackPressed());
        return true;
    }
}
