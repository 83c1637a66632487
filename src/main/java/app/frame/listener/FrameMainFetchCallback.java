package app.frame.listener;

import app.adapters.FrameGridAdapter;
import app.frame.FrameResponse;
import com.teltezo.Activity.FrameMainActivity;
import com.teltezo.Story.CustomProgressbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrameMainFetchCallback implements Callback<FrameResponse> {
    public final FrameMainActivity activity;

    public FrameMainFetchCallback(FrameMainActivity activity) {
        this.activity = activity;
    }

    /**
     * The progress bar hides on every reply; the list is shown only when the body carries one. Any
     * exception in here is printed and swallowed.
     */
    @Override
    public void onResponse(Call<FrameResponse> call, Response<FrameResponse> response) {
        final FrameResponse data = response.body();
        // Hidden first, so that an error reply without a list does not leave it up.
        CustomProgressbar.hideProgressBar();

        try {
            if (data != null && data.getFrames() != null) {

                activity.frames = data.getFrames();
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
    public void onFailure(Call<FrameResponse> call, Throwable t) {
        CustomProgressbar.hideProgressBar();
    }
}
