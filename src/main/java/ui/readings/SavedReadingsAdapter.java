/*
 * Shows each SavedReading in the platform's two-line list item and forwards row taps to one
 * ItemClickListener. onBindViewHolder puts the file name on the first line and joins field id,
 * location and creation time on the second. The list is held by reference, and each ViewHolder
 * reports its current adapter position to the listener on a click.
 */
package ui.readings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import data.model.SavedReading;

import java.util.List;

/**
 * One row a saved file: its name, then field id, location and creation time.
 */
public class SavedReadingsAdapter extends RecyclerView.Adapter<SavedReadingsAdapter.ViewHolder> {

  public final LayoutInflater inflater;
  public final List<SavedReading> readings;
  public ItemClickListener clickListener;

  public SavedReadingsAdapter(Context context, List<SavedReading> readings) {
    this.inflater = LayoutInflater.from(context);
    this.readings = readings;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // simple_list_item_2 supplies the text1 and text2 views that the ViewHolder looks up.
    return new ViewHolder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    SavedReading reading = readings.get(position);
    holder.fileName.setText(reading.fileName);
    // Plain string concatenation, so a null field appears as the text "null" between the " | "
    // separators.
    holder.details.setText(reading.fieldId + " | " + reading.location + " | " + reading.creationTime);
  }

  @Override
  public int getItemCount() {
    return readings.size();
  }

  /**
   * Only one listener is held; a later call replaces the earlier one.
   */
  public void setClickListener(ItemClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public interface ItemClickListener {
    void onItemClick(View view, int position);
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView fileName;
    public final TextView details;

    public ViewHolder(View itemView) {
      super(itemView);
      fileName = itemView.findViewById(android.R.id.text1);
      details = itemView.findViewById(android.R.id.text2);
      // The whole row view is the click target, with this holder as its handler.
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // The position is taken at click time, so it follows inserts and removals made since
      // binding; RecyclerView returns NO_POSITION (-1) while the item has no current position.
      clickListener.onItemClick(view, getBindingAdapterPosition());
    }
  }
}
