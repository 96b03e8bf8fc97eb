/*
 * Shows the device's images in a three-column grid built entirely in code, lets the user pick one
 * or several, and returns their file paths. onCreate reads the intent extras, queries MediaStore
 * once through loadImages, then builds the title bar and grid; grid taps go either to openCamera
 * or to select. mImages holds every path and mSelected the chosen ones in tap order, and
 * ImageAdapter reads both to draw each Cell. done() is the only place that sets a result, used by
 * single mode, the done text and the camera path.
 */
package com.quatalix.component.ImagesSelector;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册选图片：extras "show_camera"（第一格拍照）、"max_select_count"（最多几张）、
 * "select_count_mode"（1 多选，点"完成"返回；否则点一张就返回）。
 * 返回 RESULT_OK，"select_result" 是选中图片的路径（ArrayList&lt;String&gt;）；拍照后连同已选的一起返回。
 */
public class MultiImageSelectorActivity extends AppCompatActivity {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    /**
     * Mode value for multi-select; any other value of the mode extra means single-select.
     */
    public static final int MODE_MULTI = 1;

    /**
     * Request code matched in onActivityResult to recognise the camera's reply.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int COLUMNS = 3;

    /**
     * Filled once in onCreate and never refreshed, so a photo taken with the camera is not added
     * to this list.
     */
    private final List<String> mImages = new ArrayList<>();
    /**
     * An ArrayList because it is passed straight to putStringArrayListExtra; order is the order in
     * which images were picked.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private boolean mShowCamera;
    private int mMaxCount;
    private boolean mMulti;
    private TextView mDoneText;
    private BaseAdapter mAdapter;
    /**
     * Content URI of the pending camera photo; saved in onSaveInstanceState so it survives the
     * activity being recreated while the camera app is open.
     */
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore the pending camera URI first; without it onActivityResult after recreation would
        // have no row to read the photo from.
        if (savedInstanceState != null) {
            mCameraUri = savedInstanceState.getParcelable("camera_uri");
        }
        // Defaults when extras are missing: camera cell on, limit 9, multi mode.
        mShowCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        mMaxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        // Any mode value other than 1 gives single-select; e.g. 0 makes the first tapped image
        // return at once.
        mMulti = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
        // Loaded before the adapter exists, so the grid's first count already includes every
        // image.
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setBackgroundColor(Color.parseColor("#333333"));
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView backText = titleText("返回");
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addView(backText);
        TextView title = titleText("选择图片");
        title.setGravity(Gravity.CENTER);
        // Zero width with weight 1 lets the title fill the space between the back and done texts.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mDoneText = titleText("");
        mDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        // INVISIBLE keeps the done text's width in single mode, so the title layout is the same in
        // both modes.
        mDoneText.setVisibility(mMulti ? View.VISIBLE : View.INVISIBLE);
        titleBar.addView(mDoneText);
        root.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, dp(48));

        GridView gridView = new GridView(this);
        gridView.setNumColumns(COLUMNS);
        gridView.setHorizontalSpacing(dp(2));
        gridView.setVerticalSpacing(dp(2));
        mAdapter = new ImageAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera cell on, position 0 is the camera and image positions shift by
                // one, which getItem undoes.
                if (mShowCamera && position == 0) {
                    openCamera();
                } else {
                    select((String) mAdapter.getItem(position));
                }
            }
        });
        // Height 0 with weight 1 makes the grid take all height below the 48dp title bar.
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        // Runs after mDoneText exists; with the defaults it shows 完成(0/9).
        updateDoneText();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null when no camera launch has happened; onCreate then restores null.
        outState.putParcelable("camera_uri", mCameraUri);
    }

    /** 相册里的图片，新的在前 */
    private void loadImages() {
        // Only the DATA column is read, so each entry is a file path rather than a content URI.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, so only the camera cell shows if it is enabled.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImages.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    /** 点一张：已选的取消，未选的选上 */
    private void select(String path) {
        // remove doubles as the membership test: true means the path was selected and is now
        // dropped, then the grid redraws.
        if (!mSelected.remove(path)) {
            // Single mode returns at once with the tapped path, skipping the count limit.
            if (!mMulti) {
                mSelected.add(path);
                done();
                return;
            }
            // The limit applies only to additions; e.g. with mMaxCount 9 and 9 picked, a tenth tap
            // shows the toast and changes nothing, while deselecting still works.
            if (mSelected.size() >= mMaxCount) {
                Toast.makeText(this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            mSelected.add(path);
        }
        // Redraw so each cell's check mark matches mSelected.
        mAdapter.notifyDataSetChanged();
        updateDoneText();
    }

    private void updateDoneText() {
        mDoneText.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    private void done() {
        // The list can be empty, e.g. when done is tapped with nothing picked or the camera
        // photo's path could not be read.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, mSelected));
        finish();
    }

    /** 拍的照片存进相册（MediaStore 给的地址），不需要 FileProvider */
    private void openCamera() {
        // The row is created before launching so onActivityResult can later read its file path, or
        // delete it if nothing was taken.
        mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // No camera app: remove the empty row so it does not stay in the gallery.
            getContentResolver().delete(mCameraUri, null, null);
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored; the super call above still runs for them.
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // Reads the DATA path of the inserted row, the same column loadImages uses, so camera
            // and gallery picks come back in one format.
            Cursor cursor = getContentResolver().query(mCameraUri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Appended after the existing picks without the count check in select; e.g. 9
                    // picks with limit 9 return 10 paths.
                    mSelected.add(cursor.getString(0));
                }
                cursor.close();
            }
            // Returns right after any successful shot, in multi mode as well.
            done();
        } else {
            // Cancelled or failed capture: delete the placeholder row so no empty image remains.
            getContentResolver().delete(mCameraUri, null, null);
        }
    }

    /**
     * Shared style for the three title-bar texts: white, 16sp, 12dp side padding.
     */
    private TextView titleText(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(dp(12), 0, dp(12), 0);
        return textView;
    }

    /**
     * Converts dp to pixels, truncating; e.g. 48dp at density 2.0 gives 96 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera when enabled; e.g. 20 images give 21 cells.
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Must not be called for the camera position: with the camera on, position 0 maps to
            // index -1.
            return mImages.get(mShowCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled camera cells apart from image cells, so the Cell cast
            // in getView never receives a camera cell.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mShowCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    // The camera cell is built with no image view, shows only its label and is
                    // returned unchanged when recycled.
                    convertView = new Cell(MultiImageSelectorActivity.this, null);
                }
                return convertView;
            }
            Cell cell = convertView == null ? new Cell(MultiImageSelectorActivity.this, new SimpleDraweeView(
                    MultiImageSelectorActivity.this)) : (Cell) convertView;
            String path = (String) getItem(position);
            // Reload only when the recycled cell showed another path, so rebinding the same image
            // starts no new request.
            if (!path.equals(cell.path)) {
                cell.path = path;
                // Decoded at about 120dp square instead of full size to keep grid memory low.
                int size = dp(120);
                // setOldController lets Fresco reuse the cell's previous controller instead of
                // building a fresh one.
                cell.image.setController(Fresco.newDraweeControllerBuilder()
                        .setOldController(cell.image.getController())
                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
                                .setResizeOptions(new ResizeOptions(size, size)).build())
                        .build());
            }
            // The check mark is set on every bind, even when the image is not reloaded, so
            // selection changes show after notifyDataSetChanged.
            cell.check.setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
            return cell;
        }
    }

    /** 正方形的格子：一张缩略图和右上角的选中标记；没有图片时是"拍照"格 */
    private static class Cell extends FrameLayout {
        /**
         * null for the camera cell; image cells always have one.
         */
        final SimpleDraweeView image;
        final TextView check;
        /**
         * Path currently shown, compared in getView to skip reloading; null until the first bind.
         */
        String path;

        Cell(Context context, SimpleDraweeView image) {
            super(context);
            this.image = image;
            check = new TextView(context);
            check.setTextColor(Color.WHITE);
            check.setGravity(Gravity.CENTER);
            // A null image marks the camera cell: dark background and a full-size 拍照 label, with
            // no check mark.
            if (image == null) {
                setBackgroundColor(Color.DKGRAY);
                check.setText("拍照");
                addView(check, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return;
            }
            setBackgroundColor(Color.LTGRAY);
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The check mark is 24dp square, e.g. 72 px at density 3.0, placed in the top-right
            // corner.
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            check.setText("✓");
            check.setBackgroundColor(Color.parseColor("#FF6C8C"));
            addView(check, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec makes every cell as tall as it is wide.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
