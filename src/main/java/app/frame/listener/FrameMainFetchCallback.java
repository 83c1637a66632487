package app.frame.listener;

import app.adapters.FrameGridAdapter;
import app.frame.FrameResponse;
import com.teltezo.Activity.FrameMainActivity;
import com.teltezo.Story.CustomProgressbar;

import i.a0;
import i.d_2;
import i.f_2;

public class FrameMainFetchCallback implements f_2<FrameResponse> {
    public final FrameMainActivity activity;

    public FrameMainFetchCallback(FrameMainActivity activity) {
        this.activity = activity;
    }

    /**
     * The progress bar hides only when the body carries a frame list. Any exception in here is
     * printed and swallowed.
     */
    @Override
    public void a(d_2<FrameResponse> call, a0<FrameResponse> response) {
        final FrameResponse respo = response.b;

        try {
            if (respo.getFrames() != null) {

                CustomProgressbar.hideProgressBar();
                activity.frames = respo.getFrames();
                if (activity.frames != null && activity.frames.size() > 0) {
                    FrameGridAdapter adapter = new FrameGridAdapter(activity, activity.frames);
                    activity.frameAdapter = adapter;
                    activity.frameListView.setAdapter(adapter);
                    // Runs only after the new adapter is attached, using the activity's current
                    // framePosition.
                    FrameMainActivity.loadFrameAndAnimate(activity, activity.framePosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On failure the progress bar is hidden; frames and adapter stay as they were.
     */
    @Override
    public void b(d_2<FrameResponse> call, Throwable t) {
        CustomProgressbar.hideProgressBar();
    }
}
