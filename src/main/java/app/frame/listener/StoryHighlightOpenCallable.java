/*
 * When called, opens StoryHighlightSavedActivity with the file's absolute path under the extra key
 * storyHighlight, then finishes the download screen; it always returns null.
 */
package app.frame.listener;

import android.content.Intent;

import com.teltezo.Activity.StoryHighlightSavedActivity;
import com.teltezo.Activity.StoryImageDownloadActivity;

import java.io.File;
import java.util.concurrent.Callable;

public class StoryHighlightOpenCallable implements Callable {
    public final StoryImageDownloadActivity activity;
    public final File file;

    public StoryHighlightOpenCallable(StoryImageDownloadActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public Object call() {
        Intent intent = new Intent(activity, StoryHighlightSavedActivity.class);
        intent.putExtra("storyHighlight", file.getAbsolutePath());
        activity.startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the saved screen does
        // not return here.
        activity.finish();
        return null;
    }
}
