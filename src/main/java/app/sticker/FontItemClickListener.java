/*
 * Click handler for one font row. It passes the font at the holder's current adapter position to
 * the adapter's listener, then records the bound position as selected and rebinds all rows. Any
 * exception, including one thrown by the listener, skips the selection update and shows a toast
 * instead.
 */
package app.sticker;

import android.view.View;
import android.widget.Toast;

public class FontItemClickListener implements View.OnClickListener {
    public final FontAdapter.FontViewHolder viewHolder;
    public final int position;
    public final FontAdapter adapter;

    public FontItemClickListener(FontAdapter adapter, FontAdapter.FontViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            adapter.listener.onFontSelected(adapter.fonts.get(viewHolder.getAdapterPosition()));
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Toast.makeText(adapter.context, "Text sticker is not selected", Toast.LENGTH_SHORT).show();
        }
    }

}
