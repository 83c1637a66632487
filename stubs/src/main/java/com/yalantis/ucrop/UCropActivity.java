/*
 * Stand-in for uCrop's crop screen (com.yalantis.ucrop, not served by any registry here).
 * Own code written from the app's callers (MainActivity through UCrop): it
 * reads its options under the "com.panaromainsta.ucrop." prefix, shows the picked image with a
 * frame of the chosen ratio that the user can move, really crops the image and writes the output
 * file, then answers with the output URI and the grid of the chosen ratio (RowCount/ColumnCount
 * count the inner grid lines: an N:1 ratio gives N - 1 column lines, so N pieces across).
 */
package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Reads its options from the intent, decodes the input image and shows it under a frame of the
 * selected ratio. On Crop it writes that part of the image to the output URI and answers
 * RESULT_OK, or RESULT_ERROR with the throwable. Unlike uCrop's crop screen, the user cannot zoom
 * or rotate the image. setRatio fixes the frame at the largest centred size for the ratio, and
 * dragging only moves it.
 */
public class UCropActivity extends AppCompatActivity {

    /**
     * uCrop keys its extras under its own package prefix, com.yalantis.ucrop., while this stub
     * reads and writes every extra under this prefix instead.
     */
    public static final String EXTRA_PREFIX = "com.panaromainsta.ucrop.";
    public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + "InputUri";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + "OutputUri";
    public static final String EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT = EXTRA_PREFIX + "AspectRatioSelectedByDefault";
    public static final String EXTRA_ASPECT_RATIO_OPTIONS = EXTRA_PREFIX + "AspectRatioOptions";
    public static final String EXTRA_ERROR = EXTRA_PREFIX + "Error";
    /** Result code of a failed crop; the cause travels under EXTRA_ERROR. */
    public static final int RESULT_ERROR = 96;

    private Bitmap source;
    private ArrayList<AspectRatio> ratios;
    private int selected;
    private CropView cropView;
    private final ArrayList<TextView> ratioViews = new ArrayList<>();
    private int widgetColor;
    private int logoColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            source = loadBitmap((Uri) intent.getParcelableExtra(EXTRA_INPUT_URI));
        } catch (Exception | OutOfMemoryError e) {
            finishWithError(e);
            return;
        }
        ratios = intent.getParcelableArrayListExtra(EXTRA_ASPECT_RATIO_OPTIONS);
        if (ratios == null || ratios.isEmpty()) {
            ratios = new ArrayList<>();
            ratios.add(new AspectRatio("1:1", 1f, 1f));
        }
        selected = Math.max(0, Math.min(intent.getIntExtra(EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, 0), ratios.size() - 1));
        widgetColor = intent.getIntExtra(EXTRA_PREFIX + "UcropToolbarWidgetColor", Color.BLACK);
        logoColor = intent.getIntExtra(EXTRA_PREFIX + "UcropLogoColor", Color.GRAY);
        if (intent.hasExtra(EXTRA_PREFIX + "StatusBarColor")) {
            getWindow().setStatusBarColor(intent.getIntExtra(EXTRA_PREFIX + "StatusBarColor", Color.BLACK));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(intent.getIntExtra(EXTRA_PREFIX + "ToolbarColor", Color.WHITE));
        toolbar.setTitle(intent.getStringExtra(EXTRA_PREFIX + "UcropToolbarTitleText"));
        toolbar.setTitleTextColor(widgetColor);
        int cancelIcon = intent.getIntExtra(EXTRA_PREFIX + "UcropToolbarCancelDrawable", 0);
        if (cancelIcon != 0) {
            toolbar.setNavigationIcon(cancelIcon);
        }
        toolbar.setNavigationContentDescription("Cancel");
        toolbar.setNavigationOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        TextView done = new TextView(this);
        done.setId(android.R.id.button1);
        done.setText("Crop");
        done.setTextColor(widgetColor);
        done.setTextSize(18);
        done.setPadding(24, 12, 24, 12);
        done.setOnClickListener(v -> crop());
        toolbar.addView(done, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        cropView = new CropView();
        root.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout ratioBar = new LinearLayout(this);
        for (int i = 0; i < ratios.size(); i++) {
            final int index = i;
            TextView ratioView = new TextView(this);
            ratioView.setId(android.R.id.text1);
            ratioView.setText(ratios.get(i).getAspectRatioTitle());
            ratioView.setTextSize(18);
            ratioView.setPadding(36, 24, 36, 24);
            ratioView.setOnClickListener(v -> select(index));
            ratioViews.add(ratioView);
            ratioBar.addView(ratioView);
        }
        HorizontalScrollView ratioScroll = new HorizontalScrollView(this);
        ratioScroll.addView(ratioBar);
        if (!intent.getBooleanExtra(EXTRA_PREFIX + "HideBottomControls", false)) {
            root.addView(ratioScroll);
        }
        setContentView(root);
        select(selected);
    }

    /** Makes the ratio at index the frame's ratio, centred on the image at its largest size. */
    private void select(int index) {
        selected = index;
        for (int i = 0; i < ratioViews.size(); i++) {
            ratioViews.get(i).setTextColor(i == index ? widgetColor : logoColor);
        }
        cropView.setRatio(ratios.get(index));
    }

    private void crop() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(EXTRA_OUTPUT_URI);
        try {
            Rect area = cropView.cropRect;
            Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
            String formatName = intent.getStringExtra(EXTRA_PREFIX + "CompressionFormatName");
            Bitmap.CompressFormat format = formatName != null
                    ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
            int quality = intent.getIntExtra(EXTRA_PREFIX + "CompressionQuality", 90);
            OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(new File(output.getPath()))
                    : getContentResolver().openOutputStream(output);
            try {
                if (!cropped.compress(format, quality, out)) {
                    throw new IOException("Cannot write " + output);
                }
            } finally {
                out.close();
            }
            // uCrop's result has no RowCount or ColumnCount extras. It carries the output URI with
            // the crop's aspect ratio, size and offsets, and this stub returns none of those.
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_OUTPUT_URI, output)
                    .putExtra(EXTRA_PREFIX + "RowCount", cropView.rows - 1)
                    .putExtra(EXTRA_PREFIX + "ColumnCount", cropView.columns - 1));
            finish();
        } catch (Exception | OutOfMemoryError e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Throwable error) {
        setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, error));
        finish();
    }

    /** Decodes the picked image as stored. */
    private Bitmap loadBitmap(Uri uri) throws IOException {
        Bitmap bitmap;
        // uCrop scales large images down and applies their EXIF rotation while loading. This stub
        // decodes the whole image as stored, so a big picture can fail here, and onCreate then
        // answers with RESULT_ERROR.
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(new File(uri.getPath()))
                : getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        return bitmap;
    }

    /** The image fitted in the view, with the crop frame (in image pixels) and its grid drawn on. */
    private class CropView extends View {
        final Rect cropRect = new Rect();
        int columns = 1;
        int rows = 1;
        private final Paint shade = new Paint();
        private final Paint line = new Paint();
        private float lastX;
        private float lastY;

        CropView() {
            super(UCropActivity.this);
            shade.setColor(0x99000000);
            line.setColor(Color.WHITE);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(3);
        }

        void setRatio(AspectRatio ratio) {
            int width = source.getWidth();
            int height = source.getHeight();
            float r = ratio.getAspectRatioX() / ratio.getAspectRatioY();
            int cropWidth = width;
            int cropHeight = Math.round(width / r);
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = Math.round(height * r);
            }
            cropWidth = Math.max(1, Math.min(cropWidth, width));
            cropHeight = Math.max(1, Math.min(cropHeight, height));
            int left = (width - cropWidth) / 2;
            int top = (height - cropHeight) / 2;
            cropRect.set(left, top, left + cropWidth, top + cropHeight);
            columns = Math.max(1, Math.round(ratio.getAspectRatioX()));
            rows = Math.max(1, Math.round(ratio.getAspectRatioY()));
            invalidate();
        }

        private float scale() {
            return Math.min(getWidth() / (float) source.getWidth(), getHeight() / (float) source.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float scale = scale();
            float dx = (getWidth() - source.getWidth() * scale) / 2;
            float dy = (getHeight() - source.getHeight() * scale) / 2;
            RectF shown = new RectF(dx, dy, dx + source.getWidth() * scale, dy + source.getHeight() * scale);
            canvas.drawBitmap(source, null, shown, null);
            RectF frame = new RectF(dx + cropRect.left * scale, dy + cropRect.top * scale,
                    dx + cropRect.right * scale, dy + cropRect.bottom * scale);
            canvas.drawRect(shown.left, shown.top, shown.right, frame.top, shade);
            canvas.drawRect(shown.left, frame.bottom, shown.right, shown.bottom, shade);
            canvas.drawRect(shown.left, frame.top, frame.left, frame.bottom, shade);
            canvas.drawRect(frame.right, frame.top, shown.right, frame.bottom, shade);
            canvas.drawRect(frame, line);
            for (int i = 1; i < columns; i++) {
                float x = frame.left + frame.width() * i / columns;
                canvas.drawLine(x, frame.top, x, frame.bottom, line);
            }
            for (int i = 1; i < rows; i++) {
                float y = frame.top + frame.height() * i / rows;
                canvas.drawLine(frame.left, y, frame.right, y, line);
            }
        }

        /** Dragging moves the frame over the image; it stays inside the image. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE && scale() > 0) {
                float scale = scale();
                int dx = Math.round((event.getX() - lastX) / scale);
                int dy = Math.round((event.getY() - lastY) / scale);
                int left = Math.max(0, Math.min(cropRect.left + dx, source.getWidth() - cropRect.width()));
                int top = Math.max(0, Math.min(cropRect.top + dy, source.getHeight() - cropRect.height()));
                // What was moved is consumed; at an edge the finger's place becomes the new start.
                lastX = left == cropRect.left + dx ? lastX + dx * scale : event.getX();
                lastY = top == cropRect.top + dy ? lastY + dy * scale : event.getY();
                cropRect.offsetTo(left, top);
                invalidate();
            } else {
                lastX = event.getX();
                lastY = event.getY();
            }
            return true;
        }
    }
}
