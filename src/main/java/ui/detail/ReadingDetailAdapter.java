/*
 * Binds a list of ReadingItem to ndvi_single_row rows in a RecyclerView. It keeps the caller's
 * list reference rather than a copy, so getItemCount and binding always reflect that list's
 * current contents. Each row shows the sample number with a leading "#" and two values rounded to
 * two decimals.
 */
package ui.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import data.model.ReadingItem;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;

import java.util.List;

/**
 * One row a sample, as the main screen shows it: plot number, NDVI and coefficient of variation.
 */
public class ReadingDetailAdapter extends RecyclerView.Adapter<ReadingDetailAdapter.ViewHolder> {

  public final LayoutInflater inflater;
  public final List<ReadingItem> samples;

  public ReadingDetailAdapter(Context context, List<ReadingItem> samples) {
    this.inflater = LayoutInflater.from(context);
    this.samples = samples;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
    // lets the row's layout params resolve.
    return new ViewHolder(inflater.inflate(R.layout.ndvi_single_row, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    ReadingItem sample = samples.get(position);
    // Sample number 2 shows as "#2".
    holder.plotNo.setText("#" + sample.sampleNumber);
    // String.format uses the default locale, so the decimal separator follows the device; 0.1
    // becomes "0.10" where the separator is a period.
    holder.ndvi.setText(String.format("%.2f", sample.ndvi));
    // The variance field fills the coefficient-of-variation column.
    holder.cv.setText(String.format("%.2f", sample.variance));
  }

  @Override
  public int getItemCount() {
    return samples.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public final TextView plotNo;
    public final TextView ndvi;
    public final TextView cv;

    /**
     * The three views are looked up once per holder, so binding a recycled row does no further
     * searching.
     */
    public ViewHolder(View itemView) {
      super(itemView);
      plotNo = itemView.findViewById(R.id.tv_plotNo_collected);
      ndvi = itemView.findViewById(R.id.tv_ndvi_value_collected);
      cv = itemView.findViewById(R.id.tv_cv);
    }
  }
}
