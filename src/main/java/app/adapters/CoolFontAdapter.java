/*
 * Shows a list of ready-made text strings in a RecyclerView, one row per string, and copies a
 * row's string to the system clipboard when its share icon is tapped. onCreateViewHolder inflates
 * a row and wraps it in FontViewHolder, which looks up the text and icon views once.
 * onBindViewHolder then fills those views from the fonts list and attaches the copy listener.
 * getItemCount and the bind step both read the same fonts list, so changes to that list need to be
 * reported to the adapter.
 */
package app.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.teltezo.R;

import java.util.ArrayList;

public class CoolFontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Backing list, held by the reference passed to the constructor; bind positions index straight
     * into it.
     */
    public ArrayList<String> fonts;

    public CoolFontAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.fonts = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is passed
        // only so the row XML's layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coolfont_recycler_raw, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder myHolder, final int position) {
        // onCreateViewHolder only makes FontViewHolder, so this check just guards the cast.
        if (myHolder instanceof FontViewHolder) {
            FontViewHolder holder = (FontViewHolder) myHolder;
            holder.fontText.setText(fonts.get(position));
            holder.shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The string is read again at tap time, through the position this row was
                    // bound with.
                    String clipboardText = fonts.get(position);
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // getSystemService may return null; in that case nothing is copied and no
                    // toast appears.
                    if (clipboardManager != null) {
                        // "CoolFont" is only the clip's label; the copied content is the row
                        // string alone.
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("CoolFont", clipboardText));
                        Toast.makeText(context, "Text copied", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        public TextView fontText;
        public ImageView shareImage;

        public FontViewHolder(View view) {
            super(view);

            fontText = view.findViewById(R.id.tvFontStyle);
            shareImage = view.findViewById(R.id.imgShare);
        }
    }
}
