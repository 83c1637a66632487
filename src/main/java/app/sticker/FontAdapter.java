/*
 * RecyclerView adapter that shows one row for each Typeface in fonts, with each row's label drawn
 * in that font. Binding a row attaches a FontItemClickListener that carries the row's position.
 * That listener passes the chosen font to listener, stores the position in selectedPosition and
 * calls notifyDataSetChanged, so every row rebinds and only the selected row gets the selected
 * background. The fields are public because the click listener reads and writes them directly.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltezo.R;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {
    public ArrayList<Typeface> fonts;
    public FontSelectListener listener;
    /**
     * -1 matches no position, so no row is highlighted until the first click.
     */
    public int selectedPosition = -1;
    public Context context;

    public interface FontSelectListener {
       void onFontSelected(Typeface typeface);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        return new FontViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_fontitem, parent, false));
    }

    public FontAdapter(Context context, ArrayList<Typeface> fonts, FontSelectListener listener) {
        this.context = context;
        this.fonts = fonts;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // fonts must be non-null, and the row count always equals its size.
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder fontViewHolder = (FontViewHolder) holder;
        fontViewHolder.fontName.setTypeface(fonts.get(position));

        fontViewHolder.container.setOnClickListener(new FontItemClickListener(this,fontViewHolder, position));
        fontViewHolder.fontName.setBackground((position == 0?context.getResources().getDrawable(R.drawable.selected_sticker_background):
                context.getResources().getDrawable(R.drawable.sticker_background)));

        // Compares against the stored selection, so rows rebound after a click pick up the new
        // highlight.
        fontViewHolder.fontName.setBackground((selectedPosition == position?context.getResources().getDrawable(R.drawable.selected_sticker_background):
                context.getResources().getDrawable(R.drawable.sticker_background)));

    }

    /**
     * Caches the font label and its clickable container from the inflated row.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder  {
        public TextView fontName;
        public LinearLayout container;

        public FontViewHolder(View view) {
            super(view);
            fontName = view.findViewById(R.id.textfiltername);
            container = view.findViewById(R.id.text_style_parent);
        }

    }
}
